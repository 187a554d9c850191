/*
 * Checks BookInfoService requests against the local test server. Each request posts one event,
 * which the Events helper registered in setUp collects and await returns. A test that makes two
 * requests answered by the same event type clears the collected events in between, so await can
 * only match the second answer.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.domian.BookItem;
import com.dallalin.bookreader.core.index.domian.SourceBeanHolder;
import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;
import com.dallalin.bookreader.core.index.event.BookInfoEvent;
import com.dallalin.bookreader.core.index.event.BookListEvent;
import com.dallalin.bookreader.core.index.event.BookSourceEvent;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.event.LatestBooksEvent;
import com.dallalin.bookreader.core.index.event.SimilarBooksEvent;
import com.dallalin.bookreader.core.index.event.SourceListEvent;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookInfoServiceTest {

    /**
     * Registered before each test and unregistered after it, so it only holds events of the
     * running test.
     */
    private final TestServer.Events events = new TestServer.Events();
    private final BookInfoService service = BookInfoService.getInstance();
    /**
     * Base URL from TestServer.start; the chapter links of a source are expected to be built on
     * it.
     */
    private String server;

    @Before
    public void setUp() {
        TestApp.start();
        server = TestServer.start();
        events.register();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * Keeps list order, so the assertions check order as well as content.
     */
    private static List<String> ids(List<BookItem> books) {
        List<String> ids = new ArrayList<>();
        for (BookItem book : books) {
            ids.add(book._id);
        }
        return ids;
    }

    @Test
    public void bookInfoOrTheErrorOfAnUnknownBook() {
        service.requestBookInfo("g2");
        BookInfoEvent info = events.await(BookInfoEvent.class);
        // A known book answers with code 0 and fills only bookDetail; bookInfo stays null.
        assertEquals(0, info.code);
        assertFalse(info.bookDetail.isSerial);
        assertEquals("第二章 赏花宴", info.bookDetail.lastChapter);
        assertNull(info.bookInfo);

        // Drops the first answer so the await below can only match the failed request.
        events.clear();
        service.requestBookInfo("none");
        BookInfoEvent failed = events.await(BookInfoEvent.class);
        // An unknown id gives the server's HTTP status and reason as code and message, with no
        // detail.
        assertEquals(404, failed.code);
        assertEquals("Not Found", failed.message);
        assertNull(failed.bookDetail);
    }

    @Test
    public void anAuthorsOtherBooksAndSimilarAndLatestBooks() {
        service.requestAllAuthorBooks("b1", "风吟");
        BookListEvent author = events.await(BookListEvent.class);
        // The list leaves out the book the request was made from, so one id remains, while total
        // still counts both of the author's books.
        assertEquals(List.of("b2"), ids(author.books));
        assertEquals(2, author.total);

        service.requestSimilarBooks("b1");
        assertEquals(List.of("b3", "b2"), ids(events.await(SimilarBooksEvent.class).books));

        service.requestLatestBooks("b1", true, 0);
        // The answer comes back marked as the last page and with needDetail set.
        LatestBooksEvent latest = events.await(LatestBooksEvent.class);
        assertEquals(List.of("b4", "b3", "b2", "b5"), ids(latest.books));
        assertTrue(latest.isLastPage && latest.needDetail);
    }

    @Test
    public void sourcesOfABookWithTheCurrentOneMarked() {
        // The second argument names the current source: the other source is listed first and only
        // the current one is marked.
        service.requestSourceList("g1", "g1-json");
        List<SourceBeanHolder> list = events.await(SourceListEvent.class).sources;
        assertEquals("g1-html", list.get(0).sourceBean._id);
        assertEquals(List.of(false, true), List.of(list.get(0).isCurrentSource, list.get(1).isCurrentSource));

        service.requestBookSources("g1", "g1-html");
        ArrayList<SourceEntityHolder> sources = events.await(BookSourceEvent.class).sources;
        // Each source carries its own last chapter; the current source, g1-html, comes first here.
        assertEquals("第三章 夜宴", sources.get(1).sourceEntity.lastChapter);
        assertTrue(sources.get(0).isCurrentSource);
    }

    @Test
    public void chaptersOfASourceOrOfTheDefaultSource() {
        // With a source id the chapters come from that source: the json source has a JSON path
        // locator, and its chapter links point at this server.
        service.requestBookSource("b2", "b2-json", false);
        BookSourceDetail json = events.await(ChapterEvent.class).bookSource;
        assertEquals("json", json.contentType);
        assertTrue(json.getContentLocator().contains("$.chapter.body"));
        assertEquals(server + "/chapter/b2-json/1", json.chapters.get(1).link);

        events.clear();
        // A null source id falls back to the book's html source, whose locator is a CSS selector.
        service.requestBookSource("b2", null, false);
        BookSourceDetail html = events.await(ChapterEvent.class).bookSource;
        assertEquals("b2-html", html._id);
        assertTrue(html.getContentLocator().contains("#content"));
        assertEquals(2, html.chapters.size());
    }
}
