/*
 * Drives BookReaderActivity under Robolectric against the local book server. Books are put on the
 * shelf or described by a BookBrief, opened through the reader's intent, and the shown text is
 * awaited by pumping the main looper. open records each controller so tearDown can pause, stop and
 * destroy the activity; tearDown also resets the subscription flag that one test turns on. Tests
 * that reopen a book call ContentModule reset first. Tests that redirect the server restore it
 * before they end.
 */
package com.dallalin.bookreader.core.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.bookserver.BookServer;
import com.dallalin.bookreader.core.index.activity.BookApiAndSourceListActivity;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.event.BookUpdatesEvent;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.event.FetchResult;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.event.HistoryChangedEvent;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest {

    /**
     * Controllers of every activity opened in the test, torn down in opening order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final TestServer.Events events = new TestServer.Events();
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
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        SubscriptionManager.getInstance().setSubscribedForTest(false);
    }

    /**
     * The text of an html page: each line ends in a new line, and the filtered ad line leaves one.
     */
    private static String html(String... lines) {
        // For example, lines a and b give "a\nb\n\n". Json chapters are compared without this
        // helper because their text has no trailing new lines.
        return String.join("\n", lines) + "\n\n";
    }

    /**
     * Saves a shelf entry with only an id and an optional bound source; null leaves the book on
     * its html source.
     */
    private static BookBrief shelfBook(String id, String sourceId) {
        BookInfo book = new BookInfo();
        book.id = id;
        book.custBookSourceId = sourceId;
        BookshelfService.getInstance().saveBook(0, book);
        return new BookBrief(book);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the create, start, resume and visible steps, so the views are ready on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private BookReaderActivity open(BookBrief book) {
        return open(BookReaderActivity.class, BookReaderActivity.createIntent(app, book));
    }

    /**
     * Unlike Screens.await this returns quietly on timeout; callers assert afterwards, and that
     * assertion gives the failure message.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity reader, String text) throws InterruptedException {
        await(() -> text.equals(text(reader, R.id.book_reader_text)));
        assertEquals(text, text(reader, R.id.book_reader_text));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // Doesn't scroll, so the position must already be laid out, as the early rows of these
        // short lists are.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View catalogRow(Activity reader, int position) throws InterruptedException {
        return row(reader, R.id.book_reader_drawer_catalog_list, position);
    }

    private static TextView catalogTitle(Activity reader, int position) throws InterruptedException {
        return catalogRow(reader, position).findViewById(R.id.book_reader_drawer_catalog_item_title);
    }

    @Test
    public void aShelfBookShowsTheFirstChapterFromTheServerThenTheNext() throws Exception {
        BookReaderActivity reader = open(shelfBook("b1", null));
        // A first open with no saved position shows chapter 1 and its title.
        assertShown(reader, html("边城的风很大。", "林昭在废墟里拾起一柄残剑。"));
        assertEquals("第一章 残剑", text(reader, R.id.book_reader_chapter_title));

        click(reader, R.id.book_reader_next);
        assertShown(reader, html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));
        assertEquals("第二章 星图", text(reader, R.id.book_reader_chapter_title));
    }

    @Test
    public void aBookOfAJsonSourceReadsTheSameWay() throws Exception {
        assertShown(open(shelfBook("b2", "b2-json")), "他睁开眼，回到了三百年前。\n山门还在，师父也在。");
    }

    @Test
    public void theCatalogMarksTheChaptersJumpsAndReverses() throws Exception {
        BookReaderActivity reader = open(shelfBook("g1", null));
        assertShown(reader, html("宫门在她身后合上。", "沈清欢没有回头。"));
        // Opens the drawer catalog; row 2 is the third chapter.
        click(reader, R.id.book_reader_catalog);
        catalogRow(reader, 2).performClick();
        assertShown(reader, html("夜宴上灯火通明。", "有人在酒里下了毒。"));

        // The three rows take three colours, and the current chapter's row takes common_blue.
        int current = app.getResources().getColor(R.color.common_blue);
        assertEquals(app.getResources().getColor(R.color.load_txt_color_9), catalogTitle(reader, 0).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.load_txt_color_3), catalogTitle(reader, 1).getCurrentTextColor());
        assertEquals(current, catalogTitle(reader, 2).getCurrentTextColor());

        // Reversing the order keeps the current chapter marked, now in row 0.
        click(reader, R.id.book_reader_drawer_catalog_sort);
        assertEquals("第三章 夜宴", catalogTitle(reader, 0).getText().toString());
        assertEquals(current, catalogTitle(reader, 0).getCurrentTextColor());
        // the last row of the reversed list is the first chapter
        catalogRow(reader, 2).performClick();
        assertShown(reader, html("宫门在她身后合上。", "沈清欢没有回头。"));
    }

    @Test
    public void aBookmarkIsAddedAndReopensItsChapter() throws Exception {
        BookReaderActivity reader = open(shelfBook("b3", null));
        assertShown(reader, html("丹炉里的火熄了三次。", "秦墨第四次点起了它。"));
        // The bookmark is taken on the first chapter, before turning to the second.
        click(reader, R.id.book_reader_drawer_bookmark_add);
        click(reader, R.id.book_reader_next);
        assertShown(reader, html("炉底刻着一行小字。", "那是失传的丹经。"));

        View bookmark = row(reader, R.id.book_reader_drawer_bookmark_list, 0);
        assertEquals("第一章 丹炉", text(bookmark, R.id.book_reader_drawer_bookmark_item_title));
        bookmark.performClick();
        assertShown(reader, html("丹炉里的火熄了三次。", "秦墨第四次点起了它。"));
        // kept for the next start
        ContentModule.getInstance().reset(0L);
        // The reopened reader lists the bookmark with its chapter text, the lines joined without
        // the trailing blank line.
        assertEquals("丹炉里的火熄了三次。\n秦墨第四次点起了它。", text(row(open(shelfBook("b3", null)),
                R.id.book_reader_drawer_bookmark_list, 0), R.id.book_reader_drawer_bookmark_item_content));
    }

    @Test
    public void aChangedSourceIsReadFromAndKept() throws Exception {
        BookReaderActivity reader = open(shelfBook("g1", null));
        assertShown(reader, html("宫门在她身后合上。", "沈清欢没有回头。"));
        // the second chapter has been fetched ahead from the html source
        assertEquals(2, events.await(FetchResult.class, 2).size());

        // The reader starts the source list for a result. That screen and the catalog it starts
        // are built by hand from the recorded intents, and their results are passed back by hand.
        click(reader, R.id.book_reader_source);
        Intent sourcesIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
        BookApiAndSourceListActivity sources = open(BookApiAndSourceListActivity.class, sourcesIntent);
        row(sources, R.id.book_source_list_recycler_view, 1).performClick();
        Intent catalogIntent = shadowOf(sources).getNextStartedActivityForResult().intent;
        BookCatalogActivity catalog = open(BookCatalogActivity.class, catalogIntent);
        // Picking the third chapter of the json source asks for confirmation, and the positive
        // button accepts it.
        row(catalog, R.id.book_chapter_recycler_view, 2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Results go back innermost first: the catalog's to the source list, then the source
        // list's to the reader.
        shadowOf(sources).receiveResult(catalogIntent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        shadowOf(reader).receiveResult(sourcesIntent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());

        // The picked chapter now comes from the json source, and turning back reads the second
        // chapter from the same source.
        assertShown(reader, "夜宴上灯火通明。\n有人在酒里下了毒。");
        click(reader, R.id.book_reader_prev);
        assertShown(reader, "皇后摆下了一盘棋。\n她落下了第一子。");
        // The change is kept on the shelf book as its source id and type.
        BookInfo bound = BookshelfService.getInstance().getBook("g1");
        assertEquals("g1-json", bound.custBookSourceId);
        assertEquals("json", bound.custBookSourceType);
    }

    @Test
    public void aBookNotOnTheShelfIsAddedFromTheReaderAndRecordedInTheHistory() throws Exception {
        BookInfo info = new BookInfo();
        info.id = "p1";
        info.title = "山河岁月";
        BookBrief book = new BookBrief(info);
        // Not collected, so the reader shows the add button and records the book in the history.
        book.isCollected = false;
        BookReaderActivity reader = open(book);
        // The history event comes on open, before the chapter text arrives.
        assertEquals("山河岁月", events.await(HistoryChangedEvent.class).books.get(0).title);
        assertShown(reader, html("河水每年都会改道。", "村子却一直在那里。"));

        View add = reader.findViewById(R.id.book_reader_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        click(reader, R.id.book_reader_add);
        assertEquals(View.GONE, add.getVisibility());
        BookInfo saved = BookshelfService.getInstance().getBook("p1");
        assertNotNull(saved);
        // Adding from the reader binds the source the chapter was read from.
        assertEquals("p1-html", saved.custBookSourceId);
        assertEquals("html", saved.custBookSourceType);
    }

    @Test
    public void aFailedChapterShowsTheErrorStateAndRetryShowsItOnceTheServerAnswers() throws Exception {
        // Port 0 lets the system pick a free port; it is kept so the server can restart on the
        // same address.
        BookServer server = BookServer.start(0);
        int port = server.getPort();
        TestServer.pointAt(server.getUrl());
        try {
            BookReaderActivity reader = open(shelfBook("b1", null));
            assertShown(reader, html("边城的风很大。", "林昭在废墟里拾起一柄残剑。"));
            // Waits for the shown chapter and the one fetched ahead, so the second chapter can
            // still show after the server stops.
            assertEquals(2, events.await(FetchResult.class, 2).size());
            server.stop();
            click(reader, R.id.book_reader_next);
            assertShown(reader, html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));
            // The third chapter wasn't fetched ahead, so this turn fails.
            click(reader, R.id.book_reader_next);
            // the failure is told at once, before the wait for a chapter ends
            await(() -> reader.findViewById(R.id.page_error).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, reader.findViewById(R.id.page_error).getVisibility());

            server = BookServer.start(port);
            // Clicking the error view retries, and the restarted server answers.
            click(reader, R.id.page_error);
            assertShown(reader, html("天亮时他走出了城门。", "身后的城墙越来越低。"));
        } finally {
            // Stops whichever server the variable last held.
            server.stop();
        }
    }

    @Test
    public void textSizeAndNightModeChangeTheTextAndAreKeptForTheNextStart() throws Exception {
        BookReaderActivity reader = open(shelfBook("b5", null));
        assertShown(reader, html("一九九八年的夏天格外热。", "周远盘下了街角的小店。"));
        TextView text = reader.findViewById(R.id.book_reader_text);
        // The size before the change, to check that the larger setting grew it.
        float size = text.getTextSize();
        click(reader, R.id.book_reader_setting);
        click(reader, R.id.book_reader_text_larger);
        click(reader, R.id.book_reader_night);
        int night = app.getResources().getColor(R.color.reader_night_text);
        assertTrue(text.getTextSize() > size);
        assertEquals(night, text.getCurrentTextColor());

        // Reset before the second open, as in the other reopen tests.
        ContentModule.getInstance().reset(0L);
        TextView again = open(shelfBook("b5", null)).findViewById(R.id.book_reader_text);
        // Delta 0: the stored size must match exactly.
        assertEquals(text.getTextSize(), again.getTextSize(), 0f);
        assertEquals(night, again.getCurrentTextColor());
    }

    @Test
    public void aBookReopensAtTheChapterLastShown() throws Exception {
        BookReaderActivity reader = open(shelfBook("b1", null));
        assertShown(reader, html("边城的风很大。", "林昭在废墟里拾起一柄残剑。"));
        click(reader, R.id.book_reader_next);
        assertShown(reader, html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));

        ContentModule.getInstance().reset(0L);
        // The reopened reader starts at the second chapter, the last one shown.
        assertShown(open(shelfBook("b1", null)), html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));
    }

    @Test
    public void openingAShelfBookClearsItsUpdateMarkForTheNextCheck() throws Exception {
        BookInfo book = new BookInfo();
        book.id = "b1";
        book.title = "星河剑主";
        book.lastChapter = "第三章 出城";
        book.isSerial = true;
        // Marked as updated on the shelf; opening the book must clear the mark.
        book.isUpdate = true;
        BookshelfService.getInstance().saveBook(0, book);
        open(new BookBrief(book));
        assertFalse(BookshelfService.getInstance().getBook("b1").isUpdate);

        // The stored last chapter equals the server's, so the check finds no update.
        BookshelfService.getInstance().requestUpdateCheck();
        assertTrue(events.await(BookUpdatesEvent.class).updatedBooks.isEmpty());
    }

    @Test
    public void aDownloadedBookIsReadFromItsFilesWithoutTheServer() throws Exception {
        shelfBook("b4", null);
        // Queues b4 for download; creating the service downloads it, and the queue empties once it
        // has finished.
        DownloadBookManager.getInstance().getDao().save(new DownloadBook("b4", "都市至尊医生"));
        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class).create();
        await(() -> DownloadBookManager.getInstance().getDao().queryAll().isEmpty());
        download.destroy();
        // Starts and stops a server to get the URL of a port nothing listens on, so every request
        // fails to connect.
        BookServer stopped = BookServer.start(0);
        stopped.stop();
        TestServer.pointAt(stopped.getUrl());
        try {
            BookReaderActivity reader = open(new BookBrief(BookshelfService.getInstance().getBook("b4")));
            assertShown(reader, html("火车在清晨到站。", "陈默背着药箱走出车站。"));
            click(reader, R.id.book_reader_next);
            assertShown(reader, html("病人已经没了呼吸。", "他取出了第一根银针。"));
        } finally {
            // Points the service back at the test server for the following tests.
            TestServer.start();
        }
    }

    /**
     * Checks the panel settings on a running or a reopened reader: brightness, the eye-protection
     * foreground, full screen, landscape and the screen-on label.
     */
    private static void assertWindowSettings(Activity reader) {
        WindowManager.LayoutParams attributes = reader.getWindow().getAttributes();
        assertEquals(0.4f, attributes.screenBrightness, 0f);
        assertTrue(((ScrollView) reader.findViewById(R.id.book_reader_scroll)).getForeground() instanceof ColorDrawable);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertEquals("常亮：5分钟", text(reader, R.id.book_reader_screen_on));
    }

    @Test
    public void theWindowAndTurningSettingsOfThePanelTakeEffectAndAreKept() throws Exception {
        BookReaderActivity reader = open(shelfBook("b1", null));
        assertShown(reader, html("边城的风很大。", "林昭在废墟里拾起一柄残剑。"));
        click(reader, R.id.book_reader_setting);
        // One click each: brightness down, eye protection, volume-key turning, full screen,
        // landscape, screen-on time and automatic turning.
        for (int id : new int[]{R.id.book_reader_brightness_down, R.id.book_reader_eye_protection,
                R.id.book_reader_volume_turn, R.id.book_reader_full_screen, R.id.book_reader_landscape,
                R.id.book_reader_screen_on, R.id.book_reader_auto_flip}) {
            click(reader, id);
        }
        assertWindowSettings(reader);
        // Keep-screen-on holds only while the screen-on time runs, so it isn't part of the checks
        // repeated after reopening.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the volume key turns to the next chapter, and the automatic turn to the one after it
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertShown(reader, html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));
        // Ten seconds of looper time bring the automatic turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertShown(reader, html("天亮时他走出了城门。", "身后的城墙越来越低。"));
        // untouched for 5 minutes (the clock of the tests also runs on while a chapter loads)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Once the screen-on time has passed the flag is cleared.
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ContentModule.getInstance().reset(0L);
        assertWindowSettings(open(shelfBook("b1", null)));
    }

    private static ViewGroup slot(Activity reader, int id) {
        return reader.findViewById(id);
    }

    /**
     * The native and the half-page ad of the chapter shown, each another than the given one.
     */
    private static View[] chapterAds(Activity reader, View... before) {
        // Each slot's child at index 0 is its ad; before[i] pairs with ads[i], and nulls accept
        // any ad.
        View[] ads = {slot(reader, R.id.book_reader_native_ad).getChildAt(0), slot(reader, R.id.book_reader_half_ad).getChildAt(0)};
        for (int i = 0; i < ads.length; i++) {
            assertNotNull(ads[i]);
            assertNotSame(before[i], ads[i]);
        }
        return ads;
    }

    @Test
    public void eachChapterShowsTheNativeAndHalfPageAdsAndATurnWithNoInterstitialReadyTheVideoAd() throws Exception {
        // A fresh install reads reader ad version 1
        ReaderAdWrapper.init();
        // The native and half-page wrappers read their versions only after init.
        ReaderNativeAdWrapper.loadWrapperVersion();
        ReaderAdHalfProviderWrapper.loadWrapperVersion();
        BookReaderActivity reader = open(shelfBook("b1", null));
        assertShown(reader, html("边城的风很大。", "林昭在废墟里拾起一柄残剑。"));
        View[] ads = chapterAds(reader, null, null);
        click(reader, R.id.book_reader_next);
        assertShown(reader, html("剑身上浮现出一幅星图。", "他看懂了第一颗星。"));
        ads = chapterAds(reader, ads);

        // two quick turns: the second comes before the interstitial shown at the first has loaded
        // again, and the video ad shows, Unity's or else the mediated one
        boolean unity = UnityReaderVideoProvider.INSTANCE.isReady();
        // The mediated video must be ready before the turns, so at least one video source is there
        // to show.
        assertTrue(MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        reader.findViewById(R.id.book_reader_prev).performClick();
        reader.findViewById(R.id.book_reader_next).performClick();
        // A shown video is no longer ready: either the first source was ready and was used, or the
        // mediated one was used.
        assertTrue(unity && !UnityReaderVideoProvider.INSTANCE.isReady() || !MediationReaderRewardVideoProvider.INSTANCE.isAdReady());
        // The chapter turned to still gets new ads of both kinds.
        chapterAds(reader, ads);

        // A subscriber sees no ads, so both slots stay empty; tearDown turns the flag off again.
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        BookReaderActivity subscribed = open(shelfBook("b3", null));
        assertShown(subscribed, html("丹炉里的火熄了三次。", "秦墨第四次点起了它。"));
        assertEquals(0, slot(subscribed, R.id.book_reader_native_ad).getChildCount() + slot(subscribed, R.id.book_reader_half_ad).getChildCount());
    }
}
