/*
 * Shows one category's books as a paged list with pull-to-refresh and a page ad. initParams fixes
 * the three category strings and the key, and these are saved and restored when the fragment is
 * recreated. Loads go through CategoryRepository and come back as CategoryBookListEvent.
 * BookListHandler drops events whose key differs from this fragment's key. It sends refresh
 * results to onBookListLoaded and paged results to onMoreBooksLoaded. A refresh starts at offset
 * 0, and load-more starts at the adapter's current item count.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBCategoryProvider;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.base.BaseFragment;
import com.dallalin.bookreader.core.index.adapter.LimitedBookListAdapter;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.event.CategoryBookListEvent;
import com.dallalin.bookreader.core.index.api.BookListModel.BookListItem;
import com.dallalin.bookreader.core.index.repository.CategoryRepository;

import java.util.Collection;

/**
 * Implementing DataChangeListener lets the host activity ask for a redraw through refreshAdapter.
 */
public class CategoryBookListFragment extends BaseFragment implements BaseActivity.DataChangeListener {
    public String majorCategory;
    public String genderCategory;
    public String typeCategory;
    public String titleText;
    public int position;
    /**
     * Used both for load requests and for matching events, so initParams must set it before
     * onCreateView.
     */
    public String bookListKey;
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private LimitedBookListAdapter adapter;
    /**
     * The head of the list, where the screen's page ad shows.
     */
    private FrameLayout adContainer;
    private BookListHandler handler;

    /**
     * Must be called before the fragment is shown. The key is built from the concatenated strings,
     * and Java concatenation turns a null category into the text "null".
     */
    public void initParams(String majorCategory, String genderCategory, String typeCategory, int position) {
        this.majorCategory = majorCategory;
        this.genderCategory = genderCategory;
        this.typeCategory = typeCategory;
        this.position = position;
        this.bookListKey = BookUtil.toKey(majorCategory + genderCategory + typeCategory);
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("major", majorCategory);
        outState.putString("gender", genderCategory);
        outState.putString("type", typeCategory);
        outState.putString("title", titleText);
        outState.putInt("position", position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // initParams also rebuilds bookListKey, which the saved state does not hold.
            initParams(savedInstanceState.getString("major"), savedInstanceState.getString("gender"),
                    savedInstanceState.getString("type"), savedInstanceState.getInt("position"));
            titleText = savedInstanceState.getString("title");
        }
        handler = new BookListHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the first load below, so the resulting event has a receiver.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_category_book_list, parent, false);
        initViews();
        loadBookList(true);
        return parent;
    }

    private void initViews() {
        setContentView(rootView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.category_book_list_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.category_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LimitedBookListAdapter(position);
        adapter.a(this::loadMore, recyclerView);
        adContainer = new FrameLayout(activity);
        // WRAP_CONTENT height keeps the empty FrameLayout at zero height until an ad is placed in
        // it.
        adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.b(adContainer);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);
        adapter.a((c_2.d) (adapter, view, position) -> onBookClick(adapter, view, position));
    }

    private void onRefresh() {
        loadBookList(false);
    }

    private void onBookClick(c_2 adapter, View view, int position) {
        BookListItem book = (BookListItem) adapter.g(position);
        if (book != null) {
            // The row's cover ImageView is passed along with the book's id, author and cover.
            BookDetailActivity.start(activity, book.id, book.author, book.cover,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    private void loadBookList(boolean useLoading) {
        if (useLoading) {
            setViewState(0);
        }
        // Offset 0 starts from the first book; the result arrives as a CategoryBookListEvent
        // routed by its isRefresh flag.
        CategoryRepository.getInstance().loadBooks(bookListKey, true, genderCategory, majorCategory, typeCategory, 0);
    }

    private void onBookListLoaded(CategoryBookListEvent event) {
        // Code 0 means success. Any other code shows state 3 on a first load or stops the spinner
        // on a pull-to-refresh, then toasts the event's message.
        if (event.code == 0) {
            if (getViewState() == 0) {
                setViewState(1);
            } else {
                swipeRefresh.setRefreshing(false);
            }
            adapter.a(event.bookList.books);
            // The response's total becomes the adapter's limit, and hasMore then decides whether
            // more pages are offered.
            adapter.setLimit(event.bookList.total);
            if (adapter.hasMore()) {
                adapter.m();
            }
            // The screen's page ad, loaded with the screen, shows with the books if it has loaded
            // by then.
            if (AdConfig.isAdEnabled()) {
                FBCategoryProvider.INSTANCE.show(activity, adContainer);
            }
        } else {
            if (getViewState() == 0) {
                setViewState(3);
            } else {
                swipeRefresh.setRefreshing(false);
            }
            ToastUtils.show(event.message);
        }
    }

    private void loadMore() {
        // The offset is the number of items already in the adapter; with 20 books loaded, the next
        // request starts at 20.
        CategoryRepository.getInstance().loadBooks(bookListKey, false, genderCategory, majorCategory, typeCategory, adapter.itemCount());
    }

    private void onMoreBooksLoaded(CategoryBookListEvent event) {
        if (event.code == 0) {
            adapter.a((Collection) event.bookList.books);
            adapter.setLimit(event.bookList.total);
            if (!adapter.hasMore()) {
                adapter.n();
            } else {
                adapter.m();
            }
        } else {
            // On failure the toast shows the event's message, and the loaded books stay in place.
            adapter.o();
            ToastUtils.show(event.message);
        }
    }

    @Override
    protected void reloadData() {
        loadBookList(true);
    }

    @Override
    public void onDestroyView() {
        handler.unregister();
        super.onDestroyView();
    }

    @Override
    public void refreshAdapter() {
        // adapter is null until initViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class BookListHandler extends EventHandler {
        private CategoryBookListFragment mView;

        private BookListHandler(CategoryBookListFragment fragment) {
            mView = fragment;
        }

        public boolean onEvent(final CategoryBookListEvent event) {
            // Each fragment handles only events that carry its own key; the return value reports
            // whether this one did.
            if (event.matches(mView.bookListKey)) {
                if (event.isRefresh) {
                    mView.onBookListLoaded(event);
                } else {
                    mView.onMoreBooksLoaded(event);
                }
                return true;
            }
            return false;
        }
    }
}
