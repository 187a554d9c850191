/*
 * Tests BookshelfService: saving, ordering and removing books, and requestSyncBooks, which answers
 * with a BookshelfLoadEvent listing the shelf. The first sync in a run recovers the shelf from the
 * server. If the shelf is empty and rankings are cached, that first sync instead seeds it with
 * initial books and queues them for download. Later syncs only reload the local shelf. book builds
 * serial entries, and sync waits for one load and returns the ids in shelf order.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.event.BookUpdateEvent;
import com.dallalin.bookreader.core.index.event.BookshelfLoadEvent;
import com.dallalin.bookreader.core.index.event.BookshelfRefreshEvent;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.event.InitialBooksEvent;
import com.dallalin.bookreader.core.index.event.RankingItemsResultEvent;
import com.dallalin.bookreader.core.index.event.RankingsResultEvent;
import com.dallalin.bookreader.core.reader.data.model.ReadState;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BookshelfServiceTest {

    private final TestServer.Events events = new TestServer.Events();
    private BookshelfService shelf;

    @Before
    public void setUp() {
        TestApp.start();
        TestServer.start();
        events.register();
        shelf = BookshelfService.getInstance();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * sequence sets the book's place on the shelf. lastChapter is compared with the server's when
     * an update check runs.
     */
    static BookInfo book(String id, String title, String author, String lastChapter, long sequence) {
        BookInfo book = new BookInfo();
        book.id = id;
        book.title = title;
        book.author = author;
        book.lastChapter = lastChapter;
        book.isSerial = true;
        book.sequence = sequence;
        return book;
    }

    private List<String> sync() {
        // Clears old events so the load event awaited below belongs to this sync.
        events.clear();
        shelf.requestSyncBooks(false);
        List<String> ids = new ArrayList<>();
        for (BookInfo book : events.await(BookshelfLoadEvent.class).books) {
            ids.add(book.id);
        }
        return ids;
    }

    /**
     * Reads the id of BookInfo and DownloadBook items into a sorted set, so comparisons ignore
     * order; any other item type fails the cast.
     */
    private static Set<String> ids(List<?> items) {
        Set<String> ids = new TreeSet<>();
        for (Object item : items) {
            ids.add(item instanceof BookInfo ? ((BookInfo) item).id : ((DownloadBook) item).id);
        }
        return ids;
    }

    @Test
    public void syncRecoversTheShelfOnce() {
        // A local book saved before the first sync is replaced by the recovered shelf: only b1
        // remains, with its last chapter taken from the server.
        shelf.saveBook(0, book("x", "星河剑主", "风吟", null, 1));
        assertEquals(List.of("b1"), sync());
        assertEquals("第三章 出城", shelf.getBook("b1").lastChapter);

        // The second sync doesn't recover again, so the re-saved book stays beside b1 and no
        // initial books are sent.
        shelf.saveBook(0, book("x", "星河剑主", "风吟", null, 1));
        assertEquals(List.of("b1", "x"), sync());
        assertTrue(events.await(InitialBooksEvent.class, 0).isEmpty());
    }

    @Test
    public void syncPutsTheInitialBooksOnAnEmptyShelfOnceAndQueuesThem() {
        // Initial books are taken from the cached rankings, so the rankings and all six cover
        // blocks are loaded first.
        RankingRepository.getInstance().refresh();
        events.await(RankingsResultEvent.class);
        RankingRepository.getInstance().refreshAllRankings();
        events.await(RankingItemsResultEvent.class, 6);

        // Compared as sets because the order of the initial books isn't fixed.
        assertEquals(Set.of("g1", "g3"), new TreeSet<>(sync()));
        InitialBooksEvent initial = events.await(InitialBooksEvent.class);
        assertEquals(Set.of("g1", "g3"), ids(initial.books));
        assertEquals(Set.of("g1", "g3"), ids(initial.downloadBooks));
        assertEquals(Set.of("g1", "g3"), ids(DownloadBookManager.getInstance().getDao().queryAll()));

        // Emptying the shelf doesn't bring the initial books back, since they are placed on an
        // empty shelf only once.
        for (BookInfo book : shelf.getAllBooks()) {
            shelf.removeBook(3, book);
        }
        assertTrue(sync().isEmpty());
        assertTrue(events.await(InitialBooksEvent.class, 0).isEmpty());
    }

    @Test
    public void syncWithAnUpdateCheckMarksTheUpdatedBooks() {
        // The first sync runs the one-time recovery before the books under test are saved, so it
        // can't replace them.
        sync();
        shelf.saveBook(0, book("b1", "星河剑主", "风吟", "第二章 星图", 1));
        BookInfo custom = book("g1", "凤倾天下", "花落", "第二章 棋局", 2);
        custom.custBookSourceId = "g1-json";
        // g1 is bound to its json source, so its update is checked against that source's last
        // chapter.
        shelf.saveBook(0, custom);
        shelf.saveBook(0, book("b2", "九霄神帝", "风吟", "第二章 旧约", 3));

        events.clear();
        // true adds an update check, which posts one BookUpdateEvent per shelf book.
        shelf.requestSyncBooks(true);
        for (BookUpdateEvent update : events.await(BookUpdateEvent.class, 3)) {
            // b2 is saved with the last chapter the server has, so it alone is not updated; the
            // same flag is stored on each shelf book.
            assertEquals(!update.bookId.equals("b2"), update.isUpdate);
            assertEquals(update.isUpdate, shelf.getBook(update.bookId).isUpdate);
        }
        // The check also copies the bound source's newer last chapter onto the book.
        assertEquals("第三章 夜宴", shelf.getBook("g1").lastChapter);
    }

    @Test
    public void moveToTopRemoveWithTheReaderDataAndSaveFromTheReader() {
        sync();
        shelf.saveBook(0, book("b1", "星河剑主", "风吟", null, 1));
        shelf.saveBook(0, book("b2", "九霄神帝", "风吟", null, 2));
        // Sequence 0 moves b2 ahead of b1, whose sequence is 1.
        shelf.updateBookSequence("b2", 0);
        assertEquals(List.of("b2", "b1"), List.of(shelf.getAllBooks().get(0).id, shelf.getAllBooks().get(1).id));

        BookInfoService.getInstance().requestBookSource("b2", null, true);
        events.await(ChapterEvent.class);
        ReadState readState = ReaderSettings.getInstance().getReadState();
        // Loading b2's source for the reader leaves reader state and sets the source type on the
        // shelf book; removing b2 must clear that state.
        assertEquals(2, readState.queryAll().size());
        assertEquals("html", shelf.getBook("b2").custBookSourceType);
        shelf.removeBook(0, shelf.getBook("b2"));
        assertEquals(Set.of("b1"), ids(shelf.getAllBooks()));
        assertTrue(readState.queryAll().isEmpty());

        ReaderSettings.getInstance().addToBookshelf(new BookBrief(book("g2", "庶女谋", "花落", null, 5)));
        // after those of the two saves and the removal
        BookshelfRefreshEvent saved = events.await(BookshelfRefreshEvent.class, 4).get(3);
        // The reader's save posts a refresh of type 2 whose bookId names the book it added.
        assertEquals(2, saved.type);
        assertEquals("庶女谋", shelf.getBook(saved.bookId).title);
    }
}
