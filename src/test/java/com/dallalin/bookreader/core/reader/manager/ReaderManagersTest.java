/*
 * Exercises the chapter fetcher and the reader settings under Robolectric, against a test server
 * that each test starts itself. Every test starts the app first. The server is started before any
 * fetch, and the event collector is registered, so the asynchronous fetch can be awaited through
 * the FetchResult it posts. Saved chapters are checked by reading back the file that BookFileUtils
 * maps to a book and chapter title. The settings test changes values, resets ContentModule, and
 * expects the same values to come back and a preferences file to exist.
 */
package com.dallalin.bookreader.core.reader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.core.index.repository.BookInfoService;
import com.dallalin.bookreader.core.index.response.BookSourceDetail;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.event.FetchResult;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReaderManagersTest {

    /**
     * Collects posted events between register in setUp and unregister in tearDown; await blocks
     * until an event of the given class matches the predicate.
     */
    private final TestServer.Events events = new TestServer.Events();
    private final ContentFetcher fetcher = ContentFetcher.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.start();
        TestServer.start();
        events.register();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * Decodes as UTF-8 because the titles and text are Chinese; if no file was saved,
     * Files.readAllBytes throws rather than returning an empty string.
     */
    private static String read(String bookId, String title) throws Exception {
        return new String(Files.readAllBytes(BookFileUtils.getChapterFile(bookId, title).toPath()), "UTF-8");
    }

    @Test
    public void aChapterOfAnHtmlAndOfAJsonSourceIsSavedToItsFile() throws Exception {
        BookSourceDetail html = BookInfoService.getInstance().loadBookDetail("b1", "b1-html");
        BookSourceDetail.ChapterItem first = html.chapters.get(0);
        // The call returns before the chapter is written, so the test waits for the FetchResult
        // with this chapter's title; the last argument comes back as autoLoad, false here and true
        // in the json fetch below.
        fetcher.fetchContentAsync("b1", first.title, first.link, html.contentType, html.getContentLocator(), false);
        FetchResult result = events.await(FetchResult.class, r -> first.title.equals(r.chapterTitle));
        assertEquals("b1", result.bookId);
        assertEquals("第一章 残剑", result.chapterTitle);
        assertFalse(result.autoLoad);
        // the ad line is filtered out
        assertEquals("边城的风很大。\n林昭在废墟里拾起一柄残剑。\n\n", read("b1", "第一章 残剑"));

        // Drops the html fetch's result so the json fetch starts from an empty collector.
        events.clear();
        BookSourceDetail json = BookInfoService.getInstance().loadBookDetail("b2", "b2-json");
        // Takes chapter index 1 rather than 0, so a chapter past the first must also resolve
        // through the json content locator.
        BookSourceDetail.ChapterItem second = json.chapters.get(1);
        fetcher.fetchContentAsync("b2", second.title, second.link, json.contentType, json.getContentLocator(), true);
        assertTrue(events.await(FetchResult.class, r -> second.title.equals(r.chapterTitle)).autoLoad);
        assertEquals("旧日的约定被他记起。\n这一次他不会再失约。", read("b2", "第二章 旧约"));
    }

    @Test
    public void aFetchThatFailsLeavesNoFile() throws Exception {
        BookSourceDetail json = BookInfoService.getInstance().loadBookDetail("b2", "b2-json");
        String link = json.chapters.get(0).link;
        // Two ways to fail: a json content path that matches nothing, and an html fetch of the
        // link with "/0" turned into "/9"; both must throw ServerException with code -1000.
        String[][] failures = {
                {link, "json", "{\"content\":\"$.chapter.none\"}"},
                {link.replace("/0", "/9"), "html", "{\"content\":\"#content\"}"},
        };
        for (String[] failure : failures) {
            try {
                fetcher.fetchByRule("b2", "第一章 重生", failure[0], failure[1], failure[2]);
                // Reached only if no exception was thrown; the rule string becomes the failure
                // message.
                fail(failure[2]);
            } catch (ServerException e) {
                assertEquals(-1000, e.getCode());
            }
        }
        // An unrecognised "txt" content type does not throw but returns false, and after all three
        // attempts no chapter file exists.
        assertFalse(fetcher.fetchByRule("b2", "第一章 重生", link, "txt", "{\"content\":\"#content\"}"));
        assertFalse(BookFileUtils.getChapterFile("b2", "第一章 重生").exists());
    }

    @Test
    public void settingsAreKeptAcrossAStart() {
        ReaderSettings settings = ReaderSettings.getInstance();
        // Defaults before anything has been set.
        assertEquals(PageMode.SIMULATION, settings.getPageMode());
        assertEquals(PageStyle.BG_4, settings.getBackground());

        settings.setTextSize(24);
        settings.setNightMode(true);
        settings.setLineSpacing(LineSpacing.LARGE);
        settings.setPageMode(PageMode.SCROLL);
        // Resets the content module between writing and reading back, so the asserts below show
        // the values were stored and not only held in memory.
        ContentModule.getInstance().reset(0L);

        assertEquals(24, settings.getTextSize());
        assertTrue(settings.isNightMode());
        assertEquals(LineSpacing.LARGE, settings.getLineSpacing());
        assertEquals(PageMode.SCROLL, settings.getPageMode());
        assertTrue(new File(app.getDataDir(), "shared_prefs/ReaderPreferences_0.xml").exists());
    }
}
