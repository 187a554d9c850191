/*
 * Builds each category tab page by hand. instantiateItem inflates view_category_content, and
 * setupRecyclerView fills it with a three-column grid backed by a new CategorySubjectAdapter,
 * headed by a FrameLayout used for ads. The adapter and header for each position are kept in
 * SparseArrays, so setSubjects can push data that arrives later into the page already built for
 * that position. refreshSubjects fills the grid and shows the ad once both the adapter and the
 * section's subjects exist. Tapping a category opens CategoryBookListActivity for it.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBCategory1Provider;
import com.dallalin.bookreader.ad.providers.fb.FBCategory2Provider;
import com.dallalin.bookreader.core.index.activity.CategoryBookListActivity;
import com.dallalin.bookreader.core.index.domian.CategoryItem;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;

import java.util.List;

/**
 * 书籍分类页的 Pager 适配器。
 */
public class CategoryPagerAdapter extends PagerAdapter {

    /**
     * Sections by page position. getCount and getPageTitle read their size and titles, and
     * setSubjects stores category lists into them.
     */
    private SparseArray<Section> sections;

    private CategoryFragment categoryFragment;

    /**
     * Subject adapters by page position; each rebuild of a page replaces the entry, so
     * refreshSubjects reaches the grid that is currently live.
     */
    private SparseArray<CategorySubjectAdapter> subjectAdapters = new SparseArray<>();

    private FrameLayout frameLayout;

    /**
     * Each page's header layout, by position.
     */
    private SparseArray<FrameLayout> headerFrames = new SparseArray<>();

    public CategoryPagerAdapter(CategoryFragment categoryFragment, SparseArray<Section> sections) {
        this.categoryFragment = categoryFragment;
        this.sections = sections;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the last section gives an empty title instead of looking up a missing
        // section; for example, position 3 with 3 sections returns "".
        return sections == null || position + 1 > sections.size() ? "" : sections.get(position).title;
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(categoryFragment.getActivity())
                .inflate(R.layout.view_category_content, container, false);
        setupRecyclerView(position, view);
        container.addView(view);
        return view;
    }

    private void setupRecyclerView(final int position, View view) {
        // Without an attached activity the page stays empty and nothing is recorded for the
        // position, so later setSubjects calls find no adapter for it.
        if (categoryFragment.getActivity() != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.book_category_recycler_view);

            final CategorySubjectAdapter subjectAdapter = new CategorySubjectAdapter();
            subjectAdapters.put(position, subjectAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(categoryFragment.getActivity(), 3));

            frameLayout = new FrameLayout(categoryFragment.getActivity());

            // Full width and the view's own height. The field keeps only the latest page's layout.
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (frameLayout.getParent() != null) {
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
            }

            subjectAdapter.b(frameLayout);
            headerFrames.put(position, frameLayout);

            recyclerView.setAdapter(subjectAdapter);

            // Item taps go to onCategoryClick with the tapped adapter and position.
            subjectAdapter.a((c_2.d) (adapter, itemView, itemPosition) -> onCategoryClick(adapter, itemView, itemPosition));

            // Subjects already stored on the section are shown at once; if there are none yet,
            // setSubjects fills the grid later.
            refreshSubjects(position);
        }
    }


    private void onCategoryClick(c_2 adapter, View view, int position) {
        CategoryItem item = (CategoryItem) adapter.g(position);
        // When no CategoryItem comes back for the tapped position, nothing opens.
        if (item != null) {
            categoryFragment.startActivity(CategoryBookListActivity.createIntent(
                    categoryFragment.getActivity(), item.name, item.sectionList));
        }
    }

    public void setSubjects(int position, List<CategoryItem> subjects) {
        // The list is stored on the section first, so a page built after this call still gets it
        // through setupRecyclerView; a section must exist at this position.
        sections.get(position).subjects = subjects;
        refreshSubjects(position);
    }

    private void refreshSubjects(int position) {
        CategorySubjectAdapter adapter = subjectAdapters.get(position);
        Section section = sections.get(position);
        // Both must exist: the adapter is missing until the page is built, and the subjects until
        // setSubjects runs, so whichever comes second fills the grid.
        if (adapter != null && section.subjects != null) {
            adapter.a(section.subjects);
            showAd(position);
        }
    }

    /**
     * The first page's header shows FBCategory1Provider's ad and the second's FBCategory2Provider's,
     * with the page's categories; one not loaded by then shows when the page is built again.
     */
    private void showAd(int position) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        // Pages after the second get no ad.
        if (position == 0) {
            FBCategory1Provider.INSTANCE.show(categoryFragment.getActivity(), headerFrames.get(position));
        } else if (position == 1) {
            FBCategory2Provider.INSTANCE.show(categoryFragment.getActivity(), headerFrames.get(position));
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; the adapter and header kept for the position stay in their
        // arrays until the page is built again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * One tab's data: a public title, plus its category list, which only this adapter reads and
     * writes.
     */
    public static class Section {
        public String title;

        private List<CategoryItem> subjects;
    }

}
