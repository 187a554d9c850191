/*
 * Manages the bookshelf: book rows and display mode in BookshelfStore, plus server work that keeps
 * those rows current. Local edits write through the store's book DAO and most of them post a
 * BookshelfRefreshEvent carrying the caller's type and the book id. requestSyncBooks runs a fixed
 * sequence through runAsync: a one-time server recovery of the shelf, a one-time seeding of an
 * empty shelf from cached rankings, then a load event and optional per-book refreshes. Those
 * refreshes call BookInfoService for detail or source data, write the result back with
 * updateProgress and post a BookUpdateEvent per book. requestUpdateCheck instead checks the whole
 * shelf in one request and posts the serial books still flagged as updated.
 */
package com.dallalin.bookreader.core.index.repository;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.util.RandomUtils;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.event.BookUpdateEvent;
import com.dallalin.bookreader.core.index.event.BookUpdatesEvent;
import com.dallalin.bookreader.core.index.event.BookshelfLoadEvent;
import com.dallalin.bookreader.core.index.event.BookshelfRefreshEvent;
import com.dallalin.bookreader.core.index.event.InitialBooksEvent;
import com.dallalin.bookreader.core.index.response.BookInfoResponse;
import com.dallalin.bookreader.core.index.response.BookSourcesResponse;
import com.dallalin.bookreader.core.index.response.BookUpdateResponse;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.response.RecoverBooksResponse;
import com.dallalin.bookreader.core.index.data.BookshelfStore;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.data.kv.BookshelfPreference;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.domian.UpdateBookItem;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 书架相关操作
 */
public class BookshelfService extends BaseManager {

    /**
     * Singleton for shelf operations on the BookshelfStore, which also supplies the book DAO.
     */
    private static BookshelfService instance = new BookshelfService();

    /**
     * Supplies both the key-value settings (display mode, one-time flags) and the book DAO used
     * throughout.
     */
    private BookshelfStore store;

    private BookshelfService() {
        store = getDataStore(BookshelfStore.class);
    }

    public static BookshelfService getInstance() {
        return instance;
    }

    /**
     * 设置列表或者Grid模式
     * */
    public void setDisplayMode(BookshelfDisplayMode mode) {
        // Stored as the mode's int value; getDisplayMode converts it back with fromValue.
        store.setInt(BookshelfPreference.DISPLAY_MODE, mode.value);
    }

    public BookshelfDisplayMode getDisplayMode() {
        return BookshelfDisplayMode.fromValue(store.getInt(BookshelfPreference.DISPLAY_MODE));
    }

    public List<BookInfo> getAllBooks() {
        return store.getBookDao().queryAll();
    }

    public BookInfo getBook(String bookId) {
        return store.getBookDao().query(bookId);
    }

    public void removeBook(int type, BookInfo bookInfo) {
        // The DB row is deleted first, then the per-book reader style, config and state keyed by
        // the same id, and the event is posted only after all four removals.
        BookshelfRefreshEvent event = new BookshelfRefreshEvent(type, bookInfo.id);
        // remove book from db
        store.getBookDao().delete(bookInfo);
        // remove reader package cache
        ReaderSettings.getInstance().getReadStyle().deleteStyle(bookInfo.id);
        ReaderSettings.getInstance().getReadConfig().deleteConfig(bookInfo.id);
        ReaderSettings.getInstance().getReadState().deleteState(bookInfo.id);
        postEvent(event);
    }

    public void saveBook(int type, BookInfo bookInfo) {
        BookshelfRefreshEvent event = new BookshelfRefreshEvent(type, bookInfo.id);
        // createOrUpdate lets this serve both adding and re-saving a book. type is passed on so
        // listeners know who changed the book.
        store.getBookDao().createOrUpdate(bookInfo);
        postEvent(event);
    }

    /**
     * 更新source
     */
    public void updateBookSource(int type, String bookId, boolean isSerial, String source) {
        // Writes only the serial flag and source through updateSource, then notifies listeners
        // with the caller's type.
        BookshelfRefreshEvent event = new BookshelfRefreshEvent(type, bookId);
        store.getBookDao().updateSource(bookId, isSerial, source);
        postEvent(event);
    }

    /**
     * 更新排序
     */
    public int updateBookSequence(String bookId, long sequence) {
        // Returns the DAO's result unchanged, and posts no event, unlike the other write methods.
        return store.getBookDao().updateSequence(bookId, sequence);
    }

    /***
     * 切换源处理
     * */
    public BookInfo bindCustomSource(String bookId, BookSourcesResponse.BookSourceEntity detail,
                                     BookCatalogActivity.BookSourceSnapshot snapshot) {
        // A null snapshot leaves the row untouched and returns whatever is stored, which may be
        // null. Otherwise the snapshot supplies the custom source id, type and locator, while
        // detail supplies the updated time and last chapter; isUpdate is cleared so the book no
        // longer shows as updated.
        BookInfo bookInfo = store.getBookDao().query(bookId);
        if (snapshot == null) return bookInfo;

        if (bookInfo != null) {
            bookInfo.custBookSourceId = snapshot._id;
            bookInfo.custBookSourceType = snapshot.contentType;
            bookInfo.custBookCrawlerInfo = snapshot.getContentLocator();
            bookInfo.updated = detail.updated;
            bookInfo.lastChapter = detail.lastChapter;
            bookInfo.isUpdate = false;
            store.getBookDao().update(bookInfo);
        }
        return bookInfo;
    }

    public void updateBookMeta(String bookId, String bookSourceId, String contentType, String custBookCrawlerInfo) {
        store.getBookDao().updateMeta(bookId, bookSourceId, contentType, custBookCrawlerInfo);
    }


    public void requestSyncBooks(boolean checkUpdate) {
        runAsync(() -> this.syncBooks(checkUpdate));
    }

    /**
     * 加载数据
     */
    private void syncBooks(boolean needCheckUpdate) {
        // 恢复书籍数据
        recoverBooks();

        //注入初始书数据
        injectInitialBooks();

        // Reads the shelf only after recovery and seeding, so the event reflects any rows they
        // replaced or added.
        BookshelfLoadEvent event = new BookshelfLoadEvent();
        event.books = store.getBookDao().queryAll();

        // refreshBookUpdates hands one fetchBookUpdate per book to runAsync; their
        // BookUpdateEvents are posted separately from this load event.
        if (needCheckUpdate && event.books != null && !event.books.isEmpty()) {
            refreshBookUpdates(event.books);
        }

        postEvent(event);
    }

    /**
     * 加载书籍数据
     */
    private void refreshBookUpdates(List<BookInfo> books) {
        for (BookInfo bookInfo : books) {
            refreshBook(bookInfo);
        }
    }

    /**
     * 开始刷新加载数据
     */
    private void refreshBook(BookInfo bookInfo) {
        runAsync(() -> this.fetchBookUpdate(bookInfo));
    }

    /**
     * 加载并且 更新
     */
    private void fetchBookUpdate(BookInfo bookInfo) {
        // Books without a custom source are refreshed from the book detail, which also supplies
        // isSerial. Books with one use findSource, which may fall back to the first listed source
        // when the stored id is gone. isUpdate is not assigned here; whatever value setLastChapter
        // leaves on it is stored and posted. A null response still posts the event with the book's
        // current values, but a ServerException is only logged and posts nothing.
        try {
            BookUpdateEvent event = new BookUpdateEvent(bookInfo.id);
            if (TextUtils.isEmpty(bookInfo.custBookSourceId)) {
                BookInfoResponse response = BookInfoService.getInstance().getBookDetail(bookInfo.id);
                if (response != null) {
                    bookInfo.isSerial = response.isSerial;
                    bookInfo.setLastChapter(response.lastChapter);
                    bookInfo.updated = response.updated;
                    bookInfo.lastChapter = response.lastChapter;
                    store.getBookDao().updateProgress(bookInfo.id,
                            bookInfo.isSerial, bookInfo.isUpdate, bookInfo.updated, bookInfo.lastChapter);
                }
            } else {
                BookSourcesResponse.BookSourceEntity bookSource = BookInfoService.getInstance().findSource(bookInfo.id,
                        bookInfo.custBookSourceId);
                if (bookSource != null) {
                    bookInfo.setLastChapter(bookSource.lastChapter);
                    bookInfo.updated = bookSource.updated;
                    bookInfo.lastChapter = bookSource.lastChapter;
                    store.getBookDao().updateProgress(bookInfo.id,
                            bookInfo.isSerial, bookInfo.isUpdate, bookInfo.updated, bookInfo.lastChapter);
                }
            }
            event.isUpdate = bookInfo.isUpdate;
            event.updated = bookInfo.updated;
            event.lastChapter = bookInfo.lastChapter;
            event.isSerial = bookInfo.isSerial;
            postEvent(event);

        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    /**
     * 按来源名称查找书源
     */
    private BookSourcesResponse.BookSourceEntity findBySource(BookSourcesResponse response, String source) {
        // Matches on the source name, not _id, and returns the first hit. source must be non-null,
        // since equals is called on it.
        if (response == null || response.isEmpty()) {
            return null;
        }
        for (BookSourcesResponse.BookSourceEntity entity : response) {
            if (source.equals(entity.source)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 初始书籍数据填充
     */
    private void fillInitialBooks(List<RankingBookResponse.RankingBook> results, List<BookInfo> initialBooks,
                                  List<DownloadBook> downloadBooks) {
        // Asks RandomUtils for 4 indexes between 0 and 9 when there are more than 10 results,
        // otherwise between 0 and size minus 1. For example, 25 results limit the picks to the top
        // ten, while 3 results span 0 to 2. Sorting keeps the chosen books in ranking order.
        int[] indexes = RandomUtils.randomIndexes(0,
                results.size() > 10 ? 9 : results.size() - 1, 4);
        if (indexes != null) {
            Arrays.sort(indexes);
            for (int index : indexes) {
                RankingBookResponse.RankingBook bookItem = results.get(index);

                // Build BookInfo and save it.
                BookInfo bookInfo = new BookInfo(bookItem, System.currentTimeMillis());
                // Each list only receives rows whose save reported success, and the book and
                // download saves are checked independently, so the two lists can differ.
                if (store.getBookDao().save(bookInfo)) {
                    initialBooks.add(bookInfo);
                }

                // Build download and save it.
                DownloadBook downloadBook = new DownloadBook(bookItem.id, bookItem.title);
                if (DownloadBookManager.getInstance().getDao().save(downloadBook)) {
                    downloadBooks.add(downloadBook);
                }
            }
        }
    }

    /**
     * 使用检查更新接口
     */
    public void requestUpdateCheck() {
        runAsync(() -> this.checkBooksUpdate());
    }

    /***
     * 数据都是直接发送出去的
     * */
    private void checkBooksUpdate() {
        // An empty shelf returns without posting any event, and so does a ServerException below.
        KLog.d("checkBooksUpdate");
        List<BookInfo> bookList = getAllBooks();
        if (bookList == null || bookList.isEmpty()) return;
        try {
            BookUpdatesEvent event = new BookUpdatesEvent();
            List<UpdateBookItem> updateBooks = new ArrayList<>();
            // One request covers the whole shelf. The nested loop then matches response entries to
            // books by id, so a book with no entry is left unchanged.
            BookUpdateResponse.Request request = new BookUpdateResponse.Request(bookList);
            BookUpdateResponse response = HttpUtil.doGet(request);

            for (BookInfo book : bookList) {
                for (BookUpdateResponse.BookUpdateEntry updateEntry : response) {
                    if (book.id.equals(updateEntry._id)) {
                        // An entry with an empty lastChapter or updated value changes nothing, but
                        // the book can still be reported below if it was already flagged.
                        if (!TextUtils.isEmpty(updateEntry.lastChapter) && !TextUtils.isEmpty(updateEntry.updated)) {
                            book.setLastChapter(updateEntry.lastChapter);
                            book.updated = updateEntry.updated;
                            book.lastChapter = updateEntry.lastChapter;
                            store.getBookDao().updateProgress(book.id,
                                    book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                        }
                        // Only serial books whose isUpdate is set are reported. The event is
                        // posted even when this list is empty.
                        if (book.isSerial && book.isUpdate) {
                            updateBooks.add(new UpdateBookItem(book.id, book.title, book.lastChapter, book.sequence));
                        }
                    }
                }
            }

            event.updatedBooks = updateBooks;
            postEvent(event);

        } catch (ServerException e) {
            KLog.e(e);
        }
    }

    /**
     * 注入初始书籍
     */
    private void injectInitialBooks() {
        // The flag makes seeding happen at most once. A shelf that already has books sets the flag
        // without seeding.
        if (store.getBoolean(BookshelfPreference.INIT_INJECT_DATA)) {
            return;
        }

        List<BookInfo> initialBooks = store.getBookDao().queryAll();
        if (initialBooks != null && !initialBooks.isEmpty()) {
            store.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
            return;
        }
        InitialBooksEvent event = new InitialBooksEvent();

        List<BookInfo> bookList = new ArrayList<>();
        List<DownloadBook> downloadBooks = new ArrayList<>();

        // Uses only the locally cached ranking, so nothing is seeded until that cache has content.
        List<RankingBookResponse.RankingBook> results = RankingRepository.getInstance().getCachedRanking(4);
        if (results != null && !results.isEmpty()) {
            fillInitialBooks(results, bookList, downloadBooks);
        }

        // The flag is set only when both a book and a download were saved, so a run that saved
        // nothing is retried on the next sync.
        if (!bookList.isEmpty() && !downloadBooks.isEmpty()) {
            store.setBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
            event.books = bookList;
            event.downloadBooks = downloadBooks;
            postEvent(event);
        }
    }

    /**
     * 恢复书籍数据
     */
    private void recoverBooks() {
        // Runs only while BOOK_RECOVER_V2 is true. The flag is cleared after any run that gets
        // past the request, including an empty shelf or a null response, but it stays set after a
        // ServerException, so recovery is retried on the next sync.
        if (!store.getBoolean(BookshelfPreference.BOOK_RECOVER_V2)) return;

        try {
            List<BookInfo> bookList = store.getBookDao().queryAll();

            JsonArray bookKeys = new JsonArray();
            if (bookList != null && !bookList.isEmpty()) {
                for (BookInfo book : bookList) {
                    if (!TextUtils.isEmpty(book.title) && !TextUtils.isEmpty(book.author)) {
                        // Each key joins title and author with the literal separator "$#@("; books
                        // missing either field are left out of the request.
                        bookKeys.add(book.title + "$#@(" + book.author);
                    }
                }
                RecoverBooksResponse.Request request = new RecoverBooksResponse.Request(bookKeys.toString());
                RecoverBooksResponse response = HttpUtil.doPost(request);

                if (response != null) {
                    // A non-null response replaces the whole shelf: every local row is deleted and
                    // only the returned entries are saved back. An empty response therefore leaves
                    // the shelf empty.
                    bookList.clear();
                    store.getBookDao().deleteAll();
                    for (RecoverBooksResponse.RecoverBookEntry entry : response) {
                        bookList.add(new BookInfo(entry.book));
                    }
                    store.getBookDao().saveAll(bookList);
                }
            }
            store.setBoolean(BookshelfPreference.BOOK_RECOVER_V2, false);

        } catch (ServerException e) {
            KLog.e(e);
        }
    }
}
