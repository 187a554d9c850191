/*
 * Shows one book's detail page, fed by replies to requests sent through BookInfoService. onCreate
 * registers DetailHandler, reads the extras, builds the header and its lists, and calls
 * loadDetail, which records in waiting each reply it asks for before sending the request.
 * DetailHandler passes a reply on only when take finds its class in waiting; then showInfo,
 * showSection or showLatest fills the views, and showInfo in turn asks for the source list. Later
 * pages of the latest books come through loadMoreLatest, and onDestroy unregisters the handler.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a.a.c_2;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBBookDetailProvider;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.adapter.BookListItemAdapter;
import com.dallalin.bookreader.core.index.adapter.BookSourceBeanAdapter;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.BookItem;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.event.LatestBooksEvent;
import com.dallalin.bookreader.core.index.event.SimilarBooksEvent;
import com.dallalin.bookreader.core.index.event.SourceListEvent;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.index.response.BookInfoResponse;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.ebooktxt.reader.novel.romance.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The page of one book: its info, the books like it, the author's other books and its sources
 * above the latest books of its kind, which load page by page. The book can be read or added to the
 * shelf.
 */
public class BookDetailActivity extends BaseActivity {

  /**
   * Extra keys written by start and read in onCreate; when no author comes with the intent,
   * showInfo takes it from the book info.
   */
  public static final String EXTRA_BOOK_ID = "bundle_book_id";
  public static final String EXTRA_AUTHOR = "bundle_author";
  public static final String EXTRA_COVER = "bundle_cover";
  /**
   * The cover that opens this page moves into the page's own cover under this name.
   */
  private static final String COVER_TRANSITION = "book_detail_cover";
  /**
   * requestAuthorBooks keeps one fewer than its maxNum, so 3 of the author's books show.
   */
  private static final int AUTHOR_BOOKS_MAX = 4;

  private String bookId;
  private String author;
  /**
   * The server's info of the book, null until a successful BookInfoEvent; addToShelf and read do
   * nothing while it is null.
   */
  private BookInfoResponse detail;
  /**
   * The shelf's record of the book, null when it is not on the shelf; it sets the add button, the
   * source asked for in showInfo and which copy read opens.
   */
  private BookInfo shelfBook;
  /**
   * Header of the main list, holding the info, the similar, author and source lists and the ad
   * slot, with the latest books as rows below it.
   */
  private View header;
  private BookListItemAdapter latestAdapter;
  private BookListItemAdapter similarAdapter;
  private BookListItemAdapter authorAdapter;
  private BookSourceBeanAdapter sourceAdapter;
  /**
   * The events this page has asked for and not yet had. Every page of this kind hears every
   * event, so one opened from here must not fill this one.
   */
  private final Set<Class<?>> waiting = new HashSet<>();
  private final DetailHandler eventHandler = new DetailHandler(this);

  public BookDetailActivity() {
    super("book_detail");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before loadDetail sends any request, so no reply can come while nothing listens.
    eventHandler.register();
    bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    author = getIntent().getStringExtra(EXTRA_AUTHOR);
    setTitle(R.string.book_detail_title);
    setContentView(R.layout.activity_book_detail);
    if (AdConfig.isAdEnabled()) FBBookDetailProvider.INSTANCE.loadAd();
    initViews(getIntent().getStringExtra(EXTRA_COVER));
    loadDetail();
  }

  private void initViews(String cover) {
    RecyclerView recyclerView = findViewById(R.id.book_detail_recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    header = getLayoutInflater().inflate(R.layout.view_book_detail_header, recyclerView, false);
    ImageView coverView = header.findViewById(R.id.book_detail_cover);
    // The header's cover takes the transition name that start gives the tapped cover, which pairs
    // the two views.
    prepareCoverView(coverView);
    ImageLoader.load(this, cover, coverView);

    similarAdapter = initList(R.id.book_detail_similar_list, new BookListItemAdapter());
    authorAdapter = initList(R.id.book_detail_author_list, new BookListItemAdapter());
    sourceAdapter = initList(R.id.book_detail_source_list, new BookSourceBeanAdapter(this));
    header.findViewById(R.id.book_detail_author).setOnClickListener(view -> openAuthorBooks());
    header.findViewById(R.id.book_detail_author_more).setOnClickListener(view -> openAuthorBooks());
    header.findViewById(R.id.book_detail_add).setOnClickListener(view -> addToShelf());
    header.findViewById(R.id.book_detail_read).setOnClickListener(view -> read());

    // The main list's adapter carries the header and the latest books; loadMoreLatest is handed to
    // it with the list, and onBookClick handles taps on its rows.
    latestAdapter = new BookListItemAdapter();
    latestAdapter.b(header);
    latestAdapter.a(this::loadMoreLatest, recyclerView);
    latestAdapter.a((c_2.d) this::onBookClick);
    recyclerView.setAdapter(latestAdapter);
  }

  /**
   * Sets up a list inside the header; nested scrolling is off so it scrolls with the outer list
   * rather than on its own. Only book lists get onBookClick, so source rows open no book page.
   */
  private <A extends c_2<?, ?>> A initList(int id, A adapter) {
    RecyclerView list = header.findViewById(id);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setNestedScrollingEnabled(false);
    list.setAdapter(adapter);
    if (adapter instanceof BookListItemAdapter) {
      adapter.a((c_2.d) this::onBookClick);
    }
    return adapter;
  }

  private void request(Class<?> eventType) {
    waiting.add(eventType);
  }

  /**
   * Removes the event's exact class from waiting and answers whether it was there, so one request
   * lets through one reply of that class and a later one is dropped.
   */
  private boolean take(Object event) {
    return waiting.remove(event.getClass());
  }

  /**
   * Also run by onRetry to ask for every part again. The source list is left to showInfo, since it
   * needs the shelf copy's chosen source.
   */
  private void loadDetail() {
    setPageState(0);
    request(BookInfoEvent.class);
    request(SimilarBooksEvent.class);
    request(BookListEvent.class);
    request(LatestBooksEvent.class);
    BookInfoService service = BookInfoService.getInstance();
    service.requestBookInfo(bookId);
    service.requestSimilarBooks(bookId);
    service.requestAuthorBooks(bookId, author, AUTHOR_BOOKS_MAX);
    // needDetail marks the first page, which replaces the list; later pages are appended.
    service.requestLatestBooks(bookId, true, 0);
  }

  /**
   * Uses latestAdapter.itemCount() as the start and needDetail false so the reply is appended;
   * LatestBooksEvent goes back into waiting because take removed it when the previous page came.
   */
  private void loadMoreLatest() {
    request(LatestBooksEvent.class);
    BookInfoService.getInstance().requestLatestBooks(bookId, false, latestAdapter.itemCount());
  }

  private void showInfo(BookInfoEvent event) {
    // On a nonzero code the page state changes and the server's message is toasted; no view is
    // filled and the source list is not asked for.
    if (event.code != 0) {
      setPageState(3);
      ToastUtils.show(event.message);
      return;
    }
    setPageState(1);
    detail = event.bookDetail;
    shelfBook = event.bookInfo;
    // An author from the intent is kept; the info's author fills in only when none came, so
    // openAuthorBooks has one.
    if (author == null) author = detail.author;
    ((TextView) header.findViewById(R.id.book_detail_name)).setText(BookUtil.formatTitle(detail.title));
    ((TextView) header.findViewById(R.id.book_detail_author)).setText(BookUtil.formatTitle(detail.author));
    ((TextView) header.findViewById(R.id.book_detail_state)).setText(getString(R.string.book_detail_state_format,
        getString(detail.isSerial ? R.string.common_book_serial_doing : R.string.common_book_serial_done),
        BookUtil.formatCount(detail.latelyFollower)));
    ((TextView) header.findViewById(R.id.book_detail_last_chapter)).setText(getString(
        R.string.book_detail_last_chapter_format, BookUtil.formatTitle(detail.lastChapter)));
    ((TextView) header.findViewById(R.id.book_detail_intro)).setText(BookUtil.formatTitle(detail.longIntro));
    ImageLoader.load(this, detail.cover, header.findViewById(R.id.book_detail_cover));
    updateShelfButton();
    // The page ad, loaded with the page, shows with the book's info if it has loaded by then.
    if (AdConfig.isAdEnabled()) FBBookDetailProvider.INSTANCE.show(this, header.findViewById(R.id.book_detail_ad));
    request(SourceListEvent.class);
    // Asked for only now because it needs custBookSourceId from the shelf copy; a book not on the
    // shelf sends null.
    BookInfoService.getInstance().requestSourceList(bookId, shelfBook == null ? null : shelfBook.custBookSourceId);
  }

  /**
   * Disabled and relabeled once the book is on the shelf, so a second tap cannot add it again.
   */
  private void updateShelfButton() {
    TextView add = header.findViewById(R.id.book_detail_add);
    add.setEnabled(shelfBook == null);
    add.setText(shelfBook == null ? R.string.book_detail_add : R.string.book_detail_added);
  }

  /**
   * Needs the info first; the new record is kept in shelfBook, so the button changes and read
   * opens the shelf copy from then on.
   */
  private void addToShelf() {
    if (detail != null && shelfBook == null) {
      shelfBook = new BookInfo(detail);
      BookshelfService.getInstance().saveBook(1, shelfBook);
      updateShelfButton();
    }
  }

  /**
   * Reads the shelf's copy of the book, with the source chosen for it, or else the book as the
   * server describes it.
   */
  private void read() {
    if (detail != null) {
      BookBrief book = new BookBrief(shelfBook != null ? shelfBook : new BookInfo(detail));
      book.isCollected = shelfBook != null;
      startActivity(BookReaderActivity.createIntent(this, book));
    }
  }

  /**
   * A section shows only when its list has rows.
   */
  private <T> void showSection(int sectionId, c_2<T, ?> adapter, int code, List<T> items) {
    // A nonzero code hands nothing to the adapter, so rows from an earlier reply stay; visibility
    // is decided either way from whether the adapter's q() list is empty.
    if (code == 0) adapter.a(items);
    header.findViewById(sectionId).setVisibility(adapter.q().isEmpty() ? View.GONE : View.VISIBLE);
  }

  private void showLatest(LatestBooksEvent event) {
    if (event.code != 0) {
      // A failed first page changes nothing; a failed later page calls o() on the adapter.
      if (!event.needDetail) latestAdapter.o();
      return;
    }
    // needDetail tells the first page, which goes through a(List) and decides whether the latest
    // label shows, from a later page, which goes through the Collection overload of a.
    if (event.needDetail) {
      latestAdapter.a(event.books);
      header.findViewById(R.id.book_detail_latest_label)
          .setVisibility(event.books.isEmpty() ? View.GONE : View.VISIBLE);
    } else {
      latestAdapter.a((Collection<BookItem>) event.books);
    }
    if (event.isLastPage) {
      latestAdapter.n();
    } else {
      latestAdapter.m();
    }
  }

  /**
   * Shared by the main list and the header's book lists; the row's cover image is passed as the
   * shared element, so the opened page's cover moves out of it.
   */
  private void onBookClick(c_2 adapter, View view, int position) {
    BookItem book = (BookItem) adapter.g(position);
    if (book != null) {
      start(this, book._id, book.author, book.cover,
          (ImageView) view.findViewById(R.id.common_book_list_item_img));
    }
  }

  private void openAuthorBooks() {
    startActivity(AuthorBookListActivity.createIntent(this, bookId, author));
  }

  @Override
  protected void onRetry() {
    loadDetail();
  }

  @Override
  protected void onDestroy() {
    // Unregistered first so no reply reaches the page once it is destroyed; the shared ad provider
    // is destroyed whether or not ads were enabled.
    eventHandler.unregister();
    FBBookDetailProvider.INSTANCE.destroy();
    super.onDestroy();
  }

  /**
   * Static and holding the page in mView; every onEvent goes through take, so only replies this
   * page waits for reach it, each once.
   */
  private static class DetailHandler extends EventHandler {

    private final BookDetailActivity mView;

    private DetailHandler(BookDetailActivity view) {
      mView = view;
    }

    public void onEvent(BookInfoEvent event) {
      if (mView.take(event)) mView.showInfo(event);
    }

    public void onEvent(SimilarBooksEvent event) {
      if (mView.take(event)) mView.showSection(R.id.book_detail_similar, mView.similarAdapter, event.code, event.books);
    }

    public void onEvent(BookListEvent event) {
      if (mView.take(event)) mView.showSection(R.id.book_detail_author_books, mView.authorAdapter, event.code, event.books);
    }

    public void onEvent(SourceListEvent event) {
      if (mView.take(event)) mView.showSection(R.id.book_detail_sources, mView.sourceAdapter, event.code, event.sources);
    }

    public void onEvent(LatestBooksEvent event) {
      if (mView.take(event)) mView.showLatest(event);
    }
  }

  /**
   * Gives a book cover the transition name under which it moves into the detail page's cover.
   */
  public static void prepareCoverView(ImageView coverView) {
    ViewCompat.setTransitionName(coverView, COVER_TRANSITION);
  }

  /**
   * Opens the page of a book; its cover, when given, moves from coverView into the page.
   */
  public static void start(Activity activity, String bookId, String author, String cover, ImageView coverView) {
    Intent intent = new Intent(activity, BookDetailActivity.class);
    intent.putExtra(EXTRA_BOOK_ID, bookId);
    intent.putExtra(EXTRA_AUTHOR, author);
    intent.putExtra(EXTRA_COVER, cover);
    Bundle options = null;
    // The tapped cover and the page's cover both carry COVER_TRANSITION, which
    // makeSceneTransitionAnimation uses to pair them; without a coverView, options stay null and
    // the page opens with the default animation.
    if (coverView != null) {
      prepareCoverView(coverView);
      options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, coverView, COVER_TRANSITION).toBundle();
    }
    ActivityCompat.startActivity(activity, intent, options);
  }
}
