/*
 * Shows one ranking page per entry of the sections SparseArray, with page positions used directly
 * as keys. Each page inflates view_ranking_content, keeps its view in itemViews and binds a header
 * plus hot, praise and search book blocks from its RankingSection. The setRankingItems and
 * set*Books methods store data in the section and rebind only when that page's view exists;
 * otherwise instantiateItem binds the stored data when the page is built. A block stays hidden
 * until it has both a subject and a non-empty book list, and it shows at most six books. Tapping a
 * book calls BookDetailActivity.start, and tapping a block's more button opens
 * RankingBookListActivity.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBRankingProvider;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.domian.RankingItem;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;

import java.util.List;

public class RankingPagerAdapter extends PagerAdapter {
    /**
     * Page views keyed by position. instantiateItem replaces the entry and destroyItem leaves it
     * in place, so a later bind for that index still reaches the last view inflated for it.
     */
    private SparseArray<View> itemViews = new SparseArray<>();
    private RankingFragment fragment;
    /**
     * Keys are read as page positions, so a pager of getCount() pages maps to keys 0 through size
     * - 1.
     */
    private SparseArray<RankingSection> sections;

    public RankingPagerAdapter(RankingFragment fragment, SparseArray<RankingSection> sections) {
        this.fragment = fragment;
        this.sections = sections;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // position + 1 <= size is the same as position < size. With 2 sections, position 1 gives
        // sections.get(1).pageTitle and position 2 gives an empty title, as does a null sections
        // array.
        return sections != null && position + 1 <= sections.size() ? sections.get(position).pageTitle : "";
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is recorded in itemViews before bindSection, because every bind step looks the
        // page view up there and returns early without it.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_ranking_content, container, false);
        itemViews.put(position, view);
        bindSection(position);

        // It is inflated with attachToRoot false, so it is added to the container here. The
        // returned view is itself the page key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the section data and the itemViews entry stay, so the page
        // rebinds in full when it is instantiated again.
        container.removeView((View) object);
    }

    /**
     * Sets all three subjects of one section and rebinds the whole page, header included. A null
     * subject hides its block even when that block already has books.
     */
    public void setRankingItems(int index, RankingItem hotRanking, RankingItem praiseRanking, RankingItem searchRanking) {
        RankingSection section = sections.get(index);
        section.hotSubject = hotRanking;
        section.praiseSubject = praiseRanking;
        section.searchSubject = searchRanking;

        bindSection(index);
    }

    /**
     * Replaces only the hot books and rebinds only the hot block, leaving the header and the other
     * blocks as they are; setPraiseBooks and setSearchBooks follow the same pattern for their own
     * blocks.
     */
    public void setHotBooks(int index, List<RankingBookResponse.RankingBook> books) {
        RankingSection section = sections.get(index);
        section.hotBooks = books;
        bindHotItems(index);
    }

    public void setPraiseBooks(int index, List<RankingBookResponse.RankingBook> books) {
        RankingSection section = sections.get(index);
        section.praiseBooks = books;
        bindPraiseItems(index);
    }

    public void setSearchBooks(int index, List<RankingBookResponse.RankingBook> books) {
        RankingSection section = sections.get(index);
        section.searchBooks = books;
        bindSearchItems(index);
    }

    /**
     * A missing section skips all binding. The three blocks are bound before the header, which
     * ends by showing the ad on page 0.
     */
    private void bindSection(int index) {
        RankingSection section = sections.get(index);
        if (section != null) {
            bindHotItems(index);
            bindPraiseItems(index);
            bindSearchItems(index);
            bindHeader(index);
        }
    }

    private void bindHeader(int index) {
        View view = itemViews.get(index);
        RankingSection section = sections.get(index);

        // Returns early until the fragment has an activity, since the header's colours, drawables
        // and screen width all come from that activity's resources.
        if (fragment == null || fragment.getActivity() == null || view == null || section == null) {
            return;
        }
        view.findViewById(R.id.book_ranking_header).setOnClickListener(section.headerClickListener);
        TextView headerText = view.findViewById(R.id.book_ranking_header_text);
        headerText.setText(section.headerTitle);
        // For a screen 1080 pixels wide, the height set below is 150 * 1080 / 375 = 432 pixels,
        // truncated to an int.
        ImageView headerImage = view.findViewById(R.id.book_ranking_header_image);
        // header image height follows the screen width at a 375:150 ratio
        headerImage.getLayoutParams().height = (int) (150f * fragment.getActivity().getResources().getDisplayMetrics().widthPixels / 375f);
        // male selects the male button background, blue text and the male header image; any other
        // section gets the female set with red text.
        if (section.male) {
            headerText.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_male));
            headerText.setTextColor(fragment.getActivity().getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
            headerImage.setImageResource(R.drawable.ico_ranking_header_male);
        } else {
            headerText.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_female));
            headerText.setTextColor(fragment.getActivity().getResources().getColor(com.dallalin.bookreader.base.R.color.common_red));
            headerImage.setImageResource(R.drawable.ico_ranking_header_female);
        }
        // The tab's page ad shows on the first page, as it is built and as its rankings come, if
        // the ad has loaded by then.
        if (index == 0 && AdConfig.isAdEnabled()) {
            FBRankingProvider.INSTANCE.show(fragment.getActivity(), view.findViewById(R.id.book_ranking_ad));
        }
    }

    /**
     * Each block binder needs both the page view and the section. The hot, praise and search
     * binders differ only in the block view id and the section fields they pass to bindItemList.
     */
    private void bindHotItems(int index) {
        View view = itemViews.get(index);
        RankingSection section = sections.get(index);
        if (view == null || section == null) {
            return;
        }

        View content = view.findViewById(R.id.book_ranking_item_hot);
        bindItemList(content, section.hotBooks, section.hotSubject, section.hotLabel);
    }

    private void bindPraiseItems(int index) {
        View view = itemViews.get(index);
        RankingSection section = sections.get(index);
        if (view == null || section == null) {
            return;
        }

        View content = view.findViewById(R.id.book_ranking_item_praise);
        bindItemList(content, section.praiseBooks, section.praiseSubject, section.praiseLabel);
    }

    private void bindSearchItems(int index) {
        View view = itemViews.get(index);
        RankingSection section = sections.get(index);
        if (view == null || section == null) {
            return;
        }

        View content = view.findViewById(R.id.book_ranking_item_search);
        bindItemList(content, section.searchBooks, section.searchSubject, section.searchLabel);
    }

    private void bindItemList(View root, List<RankingBookResponse.RankingBook> bookList, RankingItem rankingItem, String label) {
        // The subject is required along with the books because the more button's listener uses it;
        // a null or empty list hides the whole block.
        if (rankingItem == null || bookList == null || bookList.isEmpty()) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(root, 12.0F);
        // Six fixed slots take books 0 to 5. With 4 books, slots 5 and 6 are hidden by bindBook,
        // and books past the sixth are not shown.
        bindBook(root.findViewById(R.id.book_ranking_item_book_1), bookList, 0);
        bindBook(root.findViewById(R.id.book_ranking_item_book_2), bookList, 1);
        bindBook(root.findViewById(R.id.book_ranking_item_book_3), bookList, 2);
        bindBook(root.findViewById(R.id.book_ranking_item_book_4), bookList, 3);
        bindBook(root.findViewById(R.id.book_ranking_item_book_5), bookList, 4);
        bindBook(root.findViewById(R.id.book_ranking_item_book_6), bookList, 5);

        TextView textView = root.findViewById(R.id.book_ranking_item_label);
        textView.setText(label);

        // Each bind sets a new listener capturing the current rankingItem, so a changed subject
        // takes effect on the next bind.
        root.findViewById(R.id.book_ranking_item_more).setOnClickListener(v -> onMoreClick(rankingItem, v));
    }

    private void onMoreClick(RankingItem rankingItem, View view) {
        String subjectTitle = rankingItem.shortTitle;
        // The tap does nothing unless the subject has a shortTitle and a non-empty
        // bookListSubjectList, which are both passed to RankingBookListActivity.createIntent.
        if (subjectTitle != null && rankingItem.bookListSubjectList != null && !rankingItem.bookListSubjectList.isEmpty()) {
            fragment.startActivity(RankingBookListActivity.createIntent(fragment.getActivity(), subjectTitle, rankingItem.bookListSubjectList));
        }
    }

    private void bindBook(View itemView, List<RankingBookResponse.RankingBook> bookList, int index) {
        // size >= index + 1 holds only when the slot has a book: for a list of 3, index 2 is shown
        // and index 3 is hidden.
        if (bookList.size() >= index + 1) {
            itemView.setVisibility(View.VISIBLE);
            RankingBookResponse.RankingBook book = bookList.get(index);
            ImageView imageView = itemView.findViewById(R.id.book_ranking_item_book_img);
            BookDetailActivity.prepareCoverView(imageView);
            ViewCompat.setElevation(imageView, 15.0F);
            ImageLoader.load(imageView.getContext(), book.cover, imageView);
            ((TextView) itemView.findViewById(R.id.book_ranking_item_book_name)).setText(book.getDisplayTitle());

            // The cover ImageView is captured along with the book so BookDetailActivity.start
            // receives it together with the id, author and cover.
            itemView.setOnClickListener(v -> onBookClick(book, imageView, v));
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private void onBookClick(RankingBookResponse.RankingBook book, ImageView imageView, View v) {
        // fragment.getActivity() is read when the tap happens, not when the page was bound.
        BookDetailActivity.start(fragment.getActivity(), book.id, book.author, book.cover, imageView);
    }

    /**
     * Per-page data for the adapter. pageTitle, the header fields, male and the three labels are
     * public for the caller to fill in. Each block's subject and books are private and can be
     * changed only through the adapter's setters.
     */
    public static class RankingSection {
        public String pageTitle;
        public String headerTitle;
        public View.OnClickListener headerClickListener;
        public boolean male;
        public int index;

        private RankingItem hotSubject;
        private List<RankingBookResponse.RankingBook> hotBooks;
        public String hotLabel;

        private RankingItem praiseSubject;
        private List<RankingBookResponse.RankingBook> praiseBooks;
        public String praiseLabel;

        private RankingItem searchSubject;
        private List<RankingBookResponse.RankingBook> searchBooks;
        public String searchLabel;
    }
}
