/*
 * Robolectric tests for the settings back-end. They cover history read newest first and then
 * cleared, measuring and clearing the chapter cache, storing a language and applying it to the
 * app's resources, and turning the update reminders on and off. Each test starts the test app and
 * records posted events, because history and cache results come back as events rather than return
 * values. The default Locale is saved when the test object is built and restored after every test.
 */
package com.dallalin.bookreader.core.setting.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.text.format.Formatter;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryBookDao;
import com.dallalin.bookreader.core.setting.event.CacheClearedEvent;
import com.dallalin.bookreader.core.setting.event.CacheSizeEvent;
import com.dallalin.bookreader.core.setting.event.HistoryChangedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Records the events the managers post. Each await hands back the posted event of the named
     * type, which is how the history and cache results are read.
     */
    private final TestServer.Events events = new TestServer.Events();
    /**
     * Read when the test instance is built, before any test can change the default, so tearDown
     * has the value to put back.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = TestApp.start();
        // Registered before any manager call in the tests, so the events those calls post are
        // recorded.
        events.register();
        settings = AppSettings.getInstance();
    }

    @After
    public void tearDown() {
        events.unregister();
        // Puts the default Locale back so a language applied in one test does not carry into the
        // next.
        Locale.setDefault(locale);
    }

    @Test
    public void historyIsLoadedLastReadFirstAndCleared() {
        HistoryBookDao dao = ContentModule.getInstance().get(HistoryDataManager.class).getHistoryDao();
        for (String id : new String[]{"b1", "g1"}) {
            HistoryBook book = new HistoryBook();
            book.id = id;
            // b1 was read at 1000 and g1 at 2000, so g1 is the newer and must be listed first.
            book.readTime = id.equals("b1") ? 1000 : 2000;
            dao.save(book);
        }
        HistoryManager.getInstance().loadHistory();
        List<HistoryBook> books = events.await(HistoryChangedEvent.class).books;
        // Only the ids of the first two entries are compared, so the order is what is checked.
        assertEquals(List.of("g1", "b1"), List.of(books.get(0).id, books.get(1).id));

        // Dropping the recorded events makes the next await return the event from clearHistory,
        // not the one loadHistory already posted.
        events.clear();
        HistoryManager.getInstance().clearHistory();
        assertTrue(events.await(HistoryChangedEvent.class).books.isEmpty());
        // Clearing must empty both the list sent to listeners and the stored history table.
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void cacheSizeAndClearingIt() throws Exception {
        ReaderSettings.getInstance().saveChapter("b1", "第一章 残剑", "边城的风很大。");
        settings.loadCacheSize();
        // 21 is the UTF-8 size of the saved chapter text: seven characters of three bytes each.
        // The expected string is built with Formatter for the same context, so its units and
        // digits match the app's locale.
        assertEquals(Formatter.formatFileSize(app, 21), events.await(CacheSizeEvent.class).size);

        settings.clearCache(app);
        // After clearing, the event carries the new total of 0 bytes, formatted the same way, and
        // the chapter file itself must be gone.
        assertEquals(Formatter.formatFileSize(app, 0), events.await(CacheClearedEvent.class).size);
        assertFalse(BookFileUtils.getChapterFile("b1", "第一章 残剑").exists());
    }

    @Test
    public void theLanguageIsKeptAndGivenToTheApp() {
        // Before any setLanguage call the stored value is 0.
        assertEquals(0, settings.getLanguage());
        settings.setLanguage(2);
        // attachContext applies the stored choice to the given context's resources. Stored value 2
        // must come out as Locale.TRADITIONAL_CHINESE.
        settings.attachContext(app);
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        assertEquals(2, settings.getLanguage());
    }

    @Test
    public void updateRemindersOnAndOff() {
        // The shadow exposes the alarms set on the app's own AlarmManager service.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertTrue(settings.isAlarmsEnabled());
        // the app's start arms them
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The two alarms armed at start are cancelled first. The empty check after
        // scheduleIfEnabled then shows that a disabled setting schedules nothing.
        AlarmScheduler.getInstance().cancelAlarms();
        settings.setAlarmsEnabled(false);
        AlarmScheduler.getInstance().scheduleIfEnabled();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        settings.setAlarmsEnabled(true);
        AlarmScheduler.getInstance().scheduleIfEnabled();
        // Once enabled again, a single scheduleIfEnabled sets both reminders.
        assertEquals(2, alarms.getScheduledAlarms().size());
        AlarmScheduler.getInstance().cancelAlarms();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
