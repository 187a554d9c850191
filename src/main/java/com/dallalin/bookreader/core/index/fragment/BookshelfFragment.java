/*
 * Shows the saved books in a list or three-column grid, with pull-to-refresh, an announcement
 * line, a banner container that holds a subscribe banner and an ad slot, and title-bar buttons for
 * settings, search and downloads. Loading is driven by events: loadBookshelf asks BookshelfService
 * to sync, and the nested BookshelfHandler passes load, update and refresh events back into the
 * fragment between onCreateView and onDestroyView. Removing a book goes through the bound
 * DownloadService. After the user confirms, the book is parked in pendingBook and its downloads
 * are deleted. Only the service's onDeleted callback for that id then removes the book from
 * storage and from the list.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.fb.FBBookShelfProvider;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseFragment;
import com.dallalin.bookreader.common.view.CommonTitleBarView;
import com.dallalin.bookreader.common.view.SubscribeBanner;
import com.dallalin.bookreader.core.index.adapter.BookshelfAdapter;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.event.BookUpdateEvent;
import com.dallalin.bookreader.core.index.event.BookshelfLoadEvent;
import com.dallalin.bookreader.core.index.event.BookshelfRefreshEvent;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.dallalin.bookreader.core.setting.model.DownloadTask;
import com.dallalin.bookreader.core.setting.service.DownloadService;

import java.util.List;

/**
 * The three adapter callbacks below come from the interfaces implemented here; updateLayoutManager
 * registers this fragment with each adapter it builds.
 */
public class BookshelfFragment extends BaseFragment implements c_2.b_2, c_2.d, c_2.e {
    private View rootView;
    private CommonTitleBarView titleBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout bannerContainer;
    private SubscribeBanner subscribeBanner;
    private FrameLayout adContainer;
    private BookshelfAdapter adapter;
    /**
     * Local copy of the mode; setDisplayMode keeps it and BookshelfService in step.
     */
    private BookshelfDisplayMode displayMode;
    private BookshelfHandler handler;
    private ServiceConnection serviceConnection;
    /**
     * Non-null only while DownloadService is connected; removeBook does nothing while it is null.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private DownloadService.DownloadListener downloadListener;
    /**
     * Book whose removal is waiting for the service's onDeleted callback. removeBook sets it, and
     * it is cleared by that callback or by cancelRemove. Only one removal is tracked at a time, so
     * a second confirmation replaces the first.
     */
    private BookInfo pendingBook;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created once here but registered only while a view exists. The service is
        // bound once per fragment instance, so the binding outlives view recreation until
        // onDestroy.
        handler = new BookshelfHandler(this);
        displayMode = BookshelfService.getInstance().getDisplayMode();
        initServiceConnection();
    }

    @Override
    public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
        titleBar = (CommonTitleBarView) inflater.inflate(R.layout.view_bookshelf_header, parent, false);
        return titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the first load request below, so the resulting BookshelfLoadEvent has
        // a receiver.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
        if (AdConfig.isAdEnabled()) {
            FBBookShelfProvider.INSTANCE.loadAd();
        }
        initViews();
        loadBookshelf(true, true);
        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subscribeBanner != null) {
            subscribeBanner.updateVisibility();
        }
    }

    private void initViews() {
        setContentView(rootView);
        setupTitleBar();
        setEmptyText(getString(R.string.bookshelf_empty_text));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.bookshelf_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
        swipeRefresh.setOnRefreshListener(this::refreshData);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bookshelf_recycler_view);
        bannerContainer = new LinearLayout(activity);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        // Keeps the container at least 1 pixel tall even while the banner and ad slot are empty.
        bannerContainer.setMinimumHeight(1);
        bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subscribeBanner = new SubscribeBanner(activity);
        bannerContainer.addView(subscribeBanner);
        // The page ad goes below the subscribe banner.
        adContainer = new FrameLayout(activity);
        bannerContainer.addView(adContainer);
        // Must run after bannerContainer is built, because updateLayoutManager hands it to the
        // adapter.
        updateLayoutManager();
        updateAnnouncement();
    }

    private void refreshData() {
        // Pull-to-refresh keeps the list on screen instead of switching to the loading state.
        loadBookshelf(false, true);
    }

    private void updateAnnouncement() {
        TextView announcementView = (TextView) rootView.findViewById(R.id.announcement);
        // TextUtils.isEmpty treats null and "" alike, so a missing announcement hides the view.
        if (!TextUtils.isEmpty(AdRemoteConfig.getAnnouncement())) {
            announcementView.setVisibility(View.VISIBLE);
            announcementView.setText(AdRemoteConfig.getAnnouncement());
        } else {
            announcementView.setVisibility(View.GONE);
        }
    }

    private void setupTitleBar() {
        ViewCompat.setElevation(titleBar, 10.0f);
        titleBar.setLeftImageResource(R.drawable.ico_title_setting);
        titleBar.setLeftImageOnClickListener(this::openSettings);
        titleBar.setRightImageResource(R.drawable.ico_title_search);
        titleBar.setRightImageOnClickListener(this::openSearch);
        titleBar.setRightImage2Resource(R.drawable.ico_title_download);
        titleBar.setRightImage2OnClickListener(this::openDownloadList);
    }

    private void openSettings(View view) {
        startActivity(SettingActivity.createIntent(activity));
    }

    private void openSearch(View view) {
        startActivity(SearchActivity.createIntent(activity, false));
    }

    private void openDownloadList(View view) {
        startActivity(DownloadListActivity.createIntent(activity));
    }

    private void toggleDisplayMode() {
        if (BookshelfService.getInstance().getDisplayMode() == BookshelfDisplayMode.MODE_LIST) {
            titleBar.setRightImage2Resource(R.drawable.ico_title_grid);
            setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        } else {
            titleBar.setRightImage2Resource(R.drawable.ico_title_list);
            setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        }
    }

    private void updateLayoutManager() {
        // recyclerView is null if setDisplayMode is called before the view exists; the mode is
        // then only stored, and initViews applies it later.
        if (recyclerView != null) {
            List<BookInfo> books;
            if (displayMode == BookshelfDisplayMode.MODE_LIST) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            }
            books = adapter != null ? adapter.q() : null;
            // A new adapter is built on every call from the current mode and the previous
            // adapter's books, which are null on the first call. The listeners and the banner
            // container must therefore be registered again each time.
            adapter = new BookshelfAdapter(activity, displayMode, books);
            adapter.a((c_2.d) this);
            adapter.a((c_2.e) this);
            adapter.a((c_2.b_2) this);
            // A View may have only one parent, so bannerContainer is detached from any earlier
            // parent before it goes to the new adapter.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            adapter.c(bannerContainer);
            recyclerView.setAdapter(adapter);
        }
    }

    private void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
                downloadBinder.addDownloadListener(downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android calls this only when the connection is lost, not on unbindService, so
                // onDestroy removes the listener itself.
                downloadBinder.removeDownloadListener(downloadListener);
                downloadBinder = null;
            }
        };
        // Only onDeleted acts; it completes the removal started in removeBook.
        downloadListener = new DownloadService.DownloadListener() {
            @Override
            public void onTaskListChanged() {

            }

            @Override
            public void onStart(int taskType, String bookId, DownloadTask task) {

            }

            @Override
            public void onProgress(int taskType, String bookId, DownloadTask task) {
            }

            @Override
            public void onComplete(int taskType, String bookId, DownloadTask task) {
            }

            @Override
            public void onDeleted(int taskType, String bookId, DownloadTask task) {
                // Deletions for any other book id are ignored, and so are all deletions while no
                // removal is pending.
                if (pendingBook != null && bookId.equals(pendingBook.id)) {
                    activity.dismissLoadingDialog();
                    // The book is removed from storage and from the adapter's list in place. The
                    // view then shows state 2 if the shelf is now empty and state 1 otherwise.
                    BookshelfService.getInstance().removeBook(3, pendingBook);
                    adapter.q().remove(pendingBook);
                    adapter.notifyDataSetChanged();
                    pendingBook = null;
                    setViewState(adapter.q().isEmpty() ? 2 : 1);
                }
            }
        };
        // BIND_AUTO_CREATE starts the service if needed, but the binder arrives later in
        // onServiceConnected, so downloadBinder can still be null right after onCreate.
        activity.bindService(new Intent(activity, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onItemClick(c_2 adapter, View view, int position) {
        // The reader is opened with the BookshelfService record for this id rather than with the
        // list item itself.
        BookInfo bookInfo = (BookInfo) adapter.g(position);
        if (bookInfo != null) {
            BookBrief bookBrief = new BookBrief(BookshelfService.getInstance().getBook(bookInfo.id));
            startActivity(BookReaderActivity.createIntent(activity, bookBrief));
        }
    }

    @Override
    public boolean onItemLongClick(c_2 adapter, View view, int position) {
        BookInfo bookInfo = (BookInfo) adapter.g(position);
        if (bookInfo != null) {
            // With only one book, or at position 0, the menu is skipped and removal is confirmed
            // directly; otherwise the menu offers move-to-top or remove.
            if (adapter.q().size() > 1 && position > 0) {
                showBookMenu(bookInfo);
            } else {
                confirmRemove(bookInfo);
            }
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemChildClick(c_2 adapter, View view, int position) {
        BookInfo bookInfo = (BookInfo) adapter.g(position);
        if (bookInfo != null) {
            // Same rule as the long press.
            if (adapter.q().size() > 1 && position > 0) {
                showBookMenu(bookInfo);
            } else {
                confirmRemove(bookInfo);
            }
        }
    }

    private void showBookMenu(final BookInfo book) {
        // getActivity is null once the fragment is detached, and then no menu is shown.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(book.title);
            // which is the index into R.array.bookshelf_menu: 0 moves the book to the top and 1
            // removes it.
            builder.setItems(R.array.bookshelf_menu, (dialog, which) -> onMenuItemSelected(book, dialog, which));
            builder.setPositiveButton(com.dallalin.bookreader.base.R.string.common_string_cancel, BookshelfFragment::dismissDialog);
            AlertDialog dialog = builder.create();
            dialog.show();
            // AlertDialog builds its buttons during show, so the cancel button can only be
            // recolored after that call.
            Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (buttonPositive != null) {
                buttonPositive.setTextColor(Color.BLACK);
            }
        }
    }

    private void onMenuItemSelected(BookInfo book, DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                moveToTop(book);
                break;
            case 1:
                confirmRemove(book);
                break;
            default:
                break;
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void moveToTop(BookInfo book) {
        // The book takes a sequence one below the current first book's; a first book at 5 gives 4.
        // The new value is saved, and the book is moved to index 0 locally, so the shelf updates
        // without a reload.
        book.sequence = adapter.q().get(0).sequence - 1;
        BookshelfService.getInstance().updateBookSequence(book.id, book.sequence);
        adapter.q().remove(book);
        adapter.q().add(0, book);
        adapter.notifyDataSetChanged();
    }

    private void confirmRemove(BookInfo book) {
        // The positive button starts the removal through the download service; the negative button
        // only closes the dialog and clears pendingBook.
        activity.showDialog(null, getString(R.string.bookshelf_dialog_delete_title, book.title),
                getString(R.string.bookshelf_remove_bookshelf),
                getString(com.dallalin.bookreader.base.R.string.common_string_cancel),
                (dialog, which) -> removeBook(book, dialog, which),
                (dialog, which) -> cancelRemove(dialog, which));
    }

    private void removeBook(BookInfo book, DialogInterface dialog, int which) {
        dialog.dismiss();
        // If the service is not bound yet, the dialog just closes and the book stays on the shelf.
        if (downloadBinder != null) {
            activity.showLoadingDialog();
            // pendingBook is set before deleteDownload so that onDeleted can match against it. The
            // loading dialog stays up until that callback dismisses it.
            pendingBook = book;
            downloadBinder.deleteDownload(book.id);
        }
    }

    private void cancelRemove(DialogInterface dialog, int which) {
        dialog.dismiss();
        pendingBook = null;
    }

    /**
     * useLoading shows the loading state; checkUpdate is passed through to the sync request.
     */
    private void loadBookshelf(boolean useLoading, boolean checkUpdate) {
        if (useLoading) {
            setViewState(0);
        }
        // Results come back as a BookshelfLoadEvent through BookshelfHandler, not as a return
        // value.
        BookshelfService.getInstance().requestSyncBooks(checkUpdate);
    }

    private void onBookshelfLoaded(BookshelfLoadEvent event) {
        if (getViewState() == 0) {
            setViewState(1);
        } else {
            swipeRefresh.setRefreshing(false);
        }
        adapter.a(event.books);
        // The page ad, loaded with the page, shows with the books if it has loaded by then.
        if (AdConfig.isAdEnabled()) {
            FBBookShelfProvider.INSTANCE.show(activity, adContainer);
        }
    }

    /**
     * Linear scan by id that copies the update fields from the event onto the matching shelf
     * entry.
     */
    private void onBookUpdated(BookUpdateEvent event) {
        List<BookInfo> books = adapter.q();
        final int size = books.size();
        BookInfo book;
        for (int i = 0; i < size; i++) {
            book = books.get(i);
            // Only the first book with a matching id is updated, and the list redraws once; an id
            // that is not on the shelf is ignored.
            if (book.id.equals(event.bookId)) {
                book.isUpdate = event.isUpdate;
                book.updated = event.updated;
                book.lastChapter = event.lastChapter;
                book.isSerial = event.isSerial;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The mode is saved in BookshelfService before rebuilding, so onCreate restores it the next
     * time the fragment is created.
     */
    public void setDisplayMode(BookshelfDisplayMode displayMode) {
        this.displayMode = displayMode;
        BookshelfService.getInstance().setDisplayMode(displayMode);
        updateLayoutManager();
    }

    @Override
    public boolean shouldHandleView(View target) {
        // Returns true for every view except the title bar.
        return titleBar != target;
    }

    @Override
    protected void reloadData() {
        // Same full load as the first one: loading state plus update check.
        loadBookshelf(true, true);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears the view down, so no later events reach views that are
        // gone; the bookshelf ad provider is released along with the view.
        handler.unregister();
        FBBookShelfProvider.INSTANCE.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The listener is removed here as well, because unbinding does not trigger
        // onServiceDisconnected.
        activity.unbindService(serviceConnection);
        if (downloadBinder != null) {
            downloadBinder.removeDownloadListener(downloadListener);
            downloadBinder = null;
        }
        super.onDestroy();
    }

    /**
     * Routes bus events to the fragment it holds directly; registration in onCreateView and
     * unregistration in onDestroyView limit when events arrive.
     */
    private static class BookshelfHandler extends EventHandler {
        private BookshelfFragment mView;

        private BookshelfHandler(BookshelfFragment fragment) {
            mView = fragment;
        }

        public void onEvent(BookshelfLoadEvent event) {
            // A null or empty list sets state 2 and skips onBookshelfLoaded.
            if (event.books != null && !event.books.isEmpty()) {
                mView.setViewState(1);
                mView.onBookshelfLoaded(event);
            } else {
                mView.setViewState(2);
            }
        }

        public void onEvent(BookUpdateEvent event) {
            // Events without a bookId are dropped.
            if (event.bookId != null) {
                mView.onBookUpdated(event);
            }
        }

        /**
         * 刷新
         */
        public void onEvent(BookshelfRefreshEvent event) {
            // Refresh events reload with no loading state and no update check; events of type 3
            // are ignored.
            if (event.type != 3) {
                mView.loadBookshelf(false, false);
            }
        }
    }
}
