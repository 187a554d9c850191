/*
 * Shows the books that BookInfoService.requestAllAuthorBooks returns for the author and book id in
 * the launching intent, with pull-to-refresh, and opens BookDetailActivity when a row is tapped.
 * The result is not returned by the request: it arrives later as a BookListEvent through the
 * registered BookListHandler. loadBooks sets the waiting flag, and the handler passes an event to
 * handleListEvent only while that flag is set. The handler is registered in onCreate before the
 * first request and unregistered in onDestroy.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.BookListItemAdapter;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.domian.BookItem;
import com.dallalin.bookreader.core.index.repository.BookInfoService;

public class AuthorBookListActivity extends BaseActivity implements BaseActivity.DataChangeListener {

  public static final String EXTRA_AUTHOR = "bundle_author";
  public static final String EXTRA_BOOK_ID = "bundle_book_id";

  private String bookId;
  private String author;

  private SwipeRefreshLayout refreshLayout;
  private BookListItemAdapter adapter;
  private BookListHandler eventHandler = new BookListHandler(this);
  /**
   * Whether this list waits for the answer to its own request. Every receiver hears every
   * BookListEvent, so the author request of a detail page opened from here must not fill this list.
   */
  private boolean waiting;

  public AuthorBookListActivity() {
    super("author_book_list");
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering before loadBooks runs means the handler is already listening when the answer to
    // the first request is posted.
    eventHandler.register();

    bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    author = getIntent().getStringExtra(EXTRA_AUTHOR);
    // The title is built from the author extra, so a null author still reaches
    // BookUtil.getAuthorTitle.
    setPageTitle(BookUtil.getAuthorTitle(author));

    setContentView(R.layout.activity_author_book_list);

    initViews();
    loadBooks(true);
  }

  private void initViews() {
    refreshLayout = findViewById(R.id.author_book_list_swipe_refresh_layout);
    refreshLayout.setColorSchemeColors(getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue));
    // A pull reloads with showProgress false, so setPageState is not called and the rows already
    // shown stay on screen while the layout's own spinner runs.
    refreshLayout.setOnRefreshListener(() -> onRefresh());

    RecyclerView recyclerView = findViewById(R.id.author_book_list_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new BookListItemAdapter();
    recyclerView.setAdapter(adapter);

    DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
    recyclerView.addItemDecoration(divider);

    adapter.a((c_2.d) (adapter, view, position) -> onItemClick(adapter, view, position));
  }

  private void onRefresh() {
    loadBooks(false);
  }

  private void onItemClick(c_2 adapter, View view, int position) {
    BookItem bookItem = (BookItem) adapter.g(position);
    // A tap on a row with no item is ignored; otherwise the row's cover ImageView is passed along
    // with the id, author and cover.
    if (bookItem != null) {
      BookDetailActivity.start(this, bookItem._id, bookItem.author, bookItem.cover,
          (ImageView) view.findViewById(R.id.common_book_list_item_img));
    }
  }

  private void loadBooks(boolean showProgress) {
    if (showProgress) setPageState(0);
    // Set before the request goes out, so its answer is accepted; any BookListEvent that arrives
    // while this is false is dropped by the handler.
    waiting = true;
    BookInfoService.getInstance().requestAllAuthorBooks(bookId, author);
  }

  private void handleListEvent(BookListEvent event) {
    // Cleared first, so a later event from another screen's author request cannot overwrite this
    // list.
    waiting = false;
    if (event.code == 0) {
      // An empty adapter means nothing has been shown yet, so the page state changes; otherwise
      // this was a refresh and only the spinner stops. For example, a first load with no rows
      // calls setPageState(1), and a refresh over 12 rows calls setRefreshing(false).
      if (adapter.itemCount() == 0) {
        setPageState(1);
      } else {
        refreshLayout.setRefreshing(false);
      }
      // On code 0 the event's books go to the adapter even when that list is empty.
      adapter.a(event.books);
    } else {
      // On any other code, existing rows are kept and only the spinner stops; with no rows the
      // page state becomes 3. Either way event.message is shown as a toast.
      if (adapter.itemCount() == 0) {
        setPageState(3);
      } else {
        refreshLayout.setRefreshing(false);
      }
      ToastUtils.show(event.message);
    }
  }

  @Override
  protected void onRetry() {
    // A retry goes through loadBooks(true), so it resets the page state as the first load did.
    loadBooks(true);
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy, so no later event reaches this activity.
    eventHandler.unregister();
    super.onDestroy();
  }

  @Override
  public void onDataChanged() {
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  private static class BookListHandler extends EventHandler {

    private AuthorBookListActivity mView;

    private BookListHandler(AuthorBookListActivity view) {
      mView = view;
    }

    public boolean onEvent(BookListEvent event) {
      // Events that arrive while waiting is false are dropped; true is returned in both cases.
      if (mView.waiting) mView.handleListEvent(event);
      return true;
    }
  }

  /**
   * Both extras are passed unchanged to requestAllAuthorBooks, and either may be null.
   */
  public static Intent createIntent(Context context, String bookId, String author) {
    Intent intent = new Intent(context, AuthorBookListActivity.class);
    intent.putExtra(EXTRA_BOOK_ID, bookId);
    intent.putExtra(EXTRA_AUTHOR, author);
    return intent;
  }
}
