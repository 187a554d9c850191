/*
 * Fetches book data from the server for a detail screen: book detail, other books by the same
 * author, latest and similar books, a book's source list and a source's chapter catalog. Each
 * public request method passes a private fetch method to runAsync. That fetch method makes one or
 * more HttpUtil calls, maps the response into its event type, and hands the event to postEvent, so
 * callers get results from events rather than from return values. Each event has code 0 on
 * success, or the ServerException's code and message on failure. loadBookDetail, findSource and
 * buildReaderChapters also return values directly, and BookshelfService calls them;
 * buildReaderChapters can write chapter and source metadata back through ReaderSettings and
 * BookshelfService.
 */
package com.dallalin.bookreader.core.index.repository;

import android.text.TextUtils;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.event.BookSourceEvent;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.event.LatestBooksEvent;
import com.dallalin.bookreader.core.index.event.SimilarBooksEvent;
import com.dallalin.bookreader.core.index.event.SourceListEvent;
import com.dallalin.bookreader.core.index.response.BookCatalogResponse;
import com.dallalin.bookreader.core.index.response.BookInfoResponse;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.index.response.BookSourceDetailResponse;
import com.dallalin.bookreader.core.index.response.BookSourcesResponse;
import com.dallalin.bookreader.core.index.response.LatestBooksResponse;
import com.dallalin.bookreader.core.index.response.SimilarBooksResponse;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.domian.BookItem;
import com.dallalin.bookreader.core.index.domian.SourceBeanHolder;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;
import com.dallalin.bookreader.core.reader.data.db.ReaderChapter;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;

import java.util.ArrayList;
import java.util.List;

public class BookInfoService extends BaseManager {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object.
     */
    private static BookInfoService instance = new BookInfoService();


    private BookInfoService() {

    }

    public static BookInfoService getInstance() {
        return instance;
    }

    public void requestBookInfo(String bookId) {
        runAsync(() -> this.fetchBookInfo(bookId));
    }

    /**
     * For BookInfo
     * */
    private void fetchBookInfo(String bookId) {
        // The shelf lookup runs before the network call, but bookInfo is only placed on the event
        // after getBookDetail succeeds, so a failed request posts an event with neither field set.
        BookInfoEvent event = new BookInfoEvent();
        try {
            BookInfo bookInfo = BookshelfService.getInstance().getBook(bookId);
            event.bookDetail = getBookDetail(bookId);
            event.bookInfo = bookInfo;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    /**
     * Synchronous: the caller's thread blocks on the HTTP GET. fetchBookInfo uses it, and so does
     * BookshelfService when it refreshes books without a custom source.
     */
    public BookInfoResponse getBookDetail(String bookId) throws ServerException {
        BookInfoResponse.Request request = new BookInfoResponse.Request(bookId);
        return HttpUtil.doGet(request);
    }

    public void requestAllAuthorBooks(String bookId, String author) {
        // maxNum 0 disables the limit check in toAuthorBooks, so every catalog entry except the
        // current book is returned.
        requestAuthorBooks(bookId, author, 0);
    }

    public void requestAuthorBooks(String bookId, String author, int maxNum) {
        // The fetch method takes author before bookId.
        runAsync(() -> this.fetchAuthorBooks(author, bookId, maxNum));
    }

    /**
     * For BookItem
     * */
    private void fetchAuthorBooks(String author, String bookId, int maxNum) {
        // total is the raw catalog size, so it still counts the current book and any entries cut
        // off by maxNum.
        BookListEvent event = new BookListEvent();
        try {
            BookCatalogResponse.Request request = new BookCatalogResponse.Request(author);
            BookCatalogResponse response = HttpUtil.doGet(request);
            event.books = toAuthorBooks(bookId, response, maxNum);
            event.total = response.books.size();
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    /**
     * Copies catalog entries into BookItems and skips the entry whose _id equals bookId; a null
     * bookId skips nothing. pos starts at 1 and grows after each added item, and the loop stops
     * when pos reaches maxNum. For example, maxNum 3 stops after the second added book, so this
     * returns at most maxNum minus one books when maxNum is above 1.
     */
    private List<BookItem> toAuthorBooks(String bookId, BookCatalogResponse response, int maxNum) {
        List<BookItem> books = new ArrayList<>();
        int pos = 1;
        for (int i = 0; i < response.books.size(); i++) {
            BookCatalogResponse.CatalogBook catalogBook = response.books.get(i);
            if (bookId != null && catalogBook._id.equals(bookId)) continue;
            BookItem item = new BookItem();
            item._id = catalogBook._id;
            item.title = catalogBook.title;
            item.author = catalogBook.author;
            item.shortIntro = catalogBook.shortIntro;
            item.cover = catalogBook.cover;
            item.site = catalogBook.site;
            item.latelyFollower = catalogBook.latelyFollower;
            item.lastChapter = catalogBook.lastChapter;
            books.add(item);
            pos++;
            if (maxNum > 0 && pos == maxNum) {
                break;
            }
        }
        return books;
    }

    /***
     * 请求同类推荐的数据
     * */
    public void requestLatestBooks(String bookId, boolean needDetail, int offset) {
        // The fetch method takes offset before needDetail, the reverse of this method's parameter
        // order.
        runAsync(() -> this.fetchLatestBooks(bookId, offset, needDetail));
    }

    private void fetchLatestBooks(String bookId, int offset, boolean needDetail) {
        LatestBooksEvent event = new LatestBooksEvent();
        try {
            LatestBooksResponse.Request request =
                    new LatestBooksResponse.Request(bookId, offset, 50);
            LatestBooksResponse response = HttpUtil.doGet(request);
            event.code = 0;
            event.needDetail = needDetail;
            event.books = response.books;
            event.isLastPage = response.books.size() < 50;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    /**
     * 通过id获取book少量数据
     */
    public void requestBookSource(String bookId, String sourceId, boolean needBuildChapters) {
        runAsync(() -> this.fetchBookSource(bookId, sourceId, needBuildChapters));
    }

    /**
     * With needBuildChapters, the chapter catalog is built from the loaded source and saved under
     * bookSource._id rather than the sourceId argument. That id is the one actually loaded, even
     * when sourceId was empty and the detail came from the bookId lookup.
     */
    private void fetchBookSource(String bookId, String sourceId, boolean needBuildChapters) {
        ChapterEvent event = new ChapterEvent();
        try {
            BookSourceDetail bookSource = loadBookDetail(bookId, sourceId);
            if (needBuildChapters) {
                buildReaderChapters(bookSource, bookId, bookSource._id, true);
            }
            event.bookSource = bookSource;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    /**
     * 请求数据
     */
    public void requestBookSources(String bookId, String sourceId) {
        runAsync(() -> this.fetchBookSources(bookId, sourceId));
    }

    /**
     * Holders are flagged as selected by exact _id match with sourceId; an empty _id is never
     * selected.
     */
    private void fetchBookSources(String bookId, String sourceId) {
        // A failed request reports its code and message, with an empty list.
        BookSourceEvent event = new BookSourceEvent();
        ArrayList<SourceEntityHolder> entityHolders = new ArrayList<>();
        try {
            BookSourcesResponse.Request request = new BookSourcesResponse.Request(bookId);
            BookSourcesResponse response = HttpUtil.doGet(request);
            // A null response is treated like an empty list and still reports code 0.
            if(response != null) {
                for (BookSourcesResponse.BookSourceEntity entity : response) {
                    entityHolders.add(new SourceEntityHolder(entity, !TextUtils.isEmpty(entity._id)
                            && entity._id.equals(sourceId)));
                }
            }
            event.code = 0;
        } catch (ServerException e) {
            KLog.e(e);
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        event.sources = entityHolders;
        postEvent(event);
    }

    /**
     * 相似推荐
     * */
    public void requestSimilarBooks(String bookId) {
        // Results arrive as a SimilarBooksEvent of up to three BookItems built by toSimilarBooks.
        runAsync(() -> this.fetchSimilarBooks(bookId));
    }

    private void fetchSimilarBooks(String bookId) {
        SimilarBooksEvent event = new SimilarBooksEvent();
        try {
            SimilarBooksResponse.Request request = new SimilarBooksResponse.Request(bookId);
            SimilarBooksResponse response = HttpUtil.doGet(request);
            event.books = toSimilarBooks(bookId, response);
            event.code = 0;

        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    private List<BookItem> toSimilarBooks(String bookId, SimilarBooksResponse response) {
        List<BookItem> itemList = new ArrayList<>();
        int pos = 1;
        for (int i = 0; i < response.books.size(); i++) {
            SimilarBooksResponse.SimilarBook book = response.books.get(i);
            if(book._id.equals(bookId)) continue;

            BookItem item = new BookItem();
            item._id = book._id;
            item.title = book.title;
            item.author = book.author;
            item.shortIntro = book.shortIntro;
            item.cover = book.cover;
            item.site = book.site;
            item.lastChapter = book.lastChapter;
            itemList.add(item);

            pos++;
            // Same counting as toAuthorBooks with a fixed limit: at most 3 books, never the
            // current one.
            if(pos == 4) {
                break;
            }
        }
        return itemList;
    }

    /**
     * 源列表数据
     * */
    public void requestSourceList(String bookId, String sourceId) {
        runAsync(() -> this.fetchSourceList(bookId, sourceId));
    }

    private void fetchSourceList(String bookId, String sourceId) {
        SourceListEvent event = new SourceListEvent();
        try {
            // Same request as fetchBookSources, but the result is converted by toSourceList, which
            // filters entries and wraps them in SourceBeanHolder instead.
            BookSourcesResponse response = fetchSources(bookId);
            event.code = 0;
            event.sources = toSourceList(response, sourceId);
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        postEvent(event);
    }

    /**
     * Drops every entry whose source field is "zhuishuvip" and marks the remaining entry whose _id
     * equals sourceId. Each entry's _id must be non-null here, because equals is called on it.
     */
    private List<SourceBeanHolder> toSourceList(BookSourcesResponse response, String sourceId) {
        List<SourceBeanHolder> items = new ArrayList<>();
        for (BookSourcesResponse.BookSourceEntity book : response) {
            if ("zhuishuvip".equals(book.source)) continue;

            items.add(new SourceBeanHolder(book, book._id.equals(sourceId)));
        }
        return items;
    }

    private BookSourcesResponse fetchSources(String bookId) throws ServerException {
        BookSourcesResponse.Request request = new BookSourcesResponse.Request(bookId);
        return HttpUtil.doGet(request);
    }

    /***
     * 获取书籍来源
     * */
    BookSourcesResponse.BookSourceEntity findSource(String bookId, String sourceId) throws ServerException {
        // Used by BookshelfService to refresh books bound to a custom source. The first entry
        // whose _id matches wins; if none matches, the first entry in the list is returned
        // instead, so the result is null only when the list is empty.
        BookSourcesResponse.Request request = new BookSourcesResponse.Request(bookId);
        BookSourcesResponse response = HttpUtil.doGet(request);
        BookSourcesResponse.BookSourceEntity result = null;
        for (BookSourcesResponse.BookSourceEntity source : response) {
            if (source._id.equals(sourceId)) {
                result = source;
                break;
            }
        }
        if (result == null && !response.isEmpty()) {
            result = response.get(0);
        }
        return result;
    }


    /**
     * 加载书籍数据
     * */
    public BookSourceDetail loadBookDetail(String bookId, String sourceId) throws ServerException {
        // A non-empty sourceId fetches that source's detail directly. A null or empty one falls
        // back to a lookup by bookId, whose response is wrapped in a BookSourceDetail so both
        // paths return the same type.
        BookSourceDetail sourceDetail;
        if (!TextUtils.isEmpty(sourceId)) {
            BookSourceDetail.Request request = new BookSourceDetail.Request(sourceId);
            sourceDetail = HttpUtil.doGet(request);
        } else {
            sourceDetail = loadBookDetailById(bookId);
        }
        return sourceDetail;
    }

    private BookSourceDetail loadBookDetailById(String bookId) throws ServerException {
        BookSourceDetailResponse.Request request = new BookSourceDetailResponse.Request(bookId);
        BookSourceDetailResponse response = HttpUtil.doGet(request);
        return new BookSourceDetail(response);
    }

    /**
     * 构建对应阅读的List<ReaderChapter>
     */
    public List<ReaderChapter> buildReaderChapters(BookSourceDetail bookSource, String bookId,
                                                   String sourceId, boolean needSaveReadState) {
        // Returns null instead of an empty list for a missing source or an empty bookId, so
        // callers must null-check.
        if (bookSource == null || TextUtils.isEmpty(bookId)) {
            return null;
        }
        List<ReaderChapter> catalogs = new ArrayList<>();
        for (BookSourceDetail.ChapterItem chapter : bookSource.chapters) {
            // Each chapter's id is derived from its link by ReaderUtils.getChapterId, so chapters
            // with equal links get equal ids. The other fields start with fixed defaults.
            catalogs.add(new ReaderChapter(ReaderUtils.getChapterId(chapter.link),
                    bookId, sourceId, chapter.title, chapter.link,
                    null, false, 0, 0));
        }

        // With needSaveReadState, the catalog is stored under bookId in the reader state, and the
        // shelf row's source id, content type and content locator are overwritten with this
        // source's values.
        if (needSaveReadState) {
            // save chapter catalogs
            ReaderSettings.getInstance().getReadState().saveChapters(bookId, catalogs);

            //保存本地图书数据
            BookshelfService.getInstance().updateBookMeta(bookId, bookSource._id,
                    bookSource.contentType, bookSource.getContentLocator());
        }
        return catalogs;
    }

}
