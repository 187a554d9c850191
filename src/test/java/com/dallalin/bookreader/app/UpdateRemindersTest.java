/*
 * Checks the daily update reminders end to end. AlarmScheduler sets alarms near noon and 8 pm; an
 * alarm broadcast makes the app check the shelved serial books for updates; BookUpdateNotifier
 * then posts a notification whose text depends on how many books updated, and a tap on it opens
 * the launcher. fireAlarm replays the first scheduled alarm the way the system would: it cancels
 * all pending alarms, clears old events, broadcasts the alarm, waits for BookUpdatesEvent, and
 * idles before reading the notification.
 */
package com.dallalin.bookreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.event.BookUpdatesEvent;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class UpdateRemindersTest {

    private final TestServer.Events events = new TestServer.Events();
    private Application app;
    private ShadowAlarmManager alarms;

    /**
     * Saves a serial book to the shelf with the given title and last chapter, so the next update
     * check includes it.
     */
    private void shelve(String id, String title, String lastChapter) {
        BookInfo book = new BookInfo();
        book.id = id;
        book.title = title;
        book.lastChapter = lastChapter;
        book.isSerial = true;
        BookshelfService.getInstance().saveBook(0, book);
    }

    /**
     * Fires an alarm, as the system does (it is no longer pending then), and returns the text of
     * the notification that follows.
     */
    private String fireAlarm() {
        // Takes the intent wrapped by the first alarm's PendingIntent before cancelling. After
        // cancelling, the list of scheduled alarms is empty.
        Intent alarm = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        // Cancelling first means the later alarm count holds only the alarms that handling the
        // broadcast set again.
        AlarmScheduler.getInstance().cancelAlarms();
        // Clearing old events makes await wait for this alarm's BookUpdatesEvent, not an earlier
        // one.
        events.clear();
        app.sendBroadcast(alarm);
        events.await(BookUpdatesEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Reads the content text of the first posted notification.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString();
    }

    @Test
    public void theDailyAlarmsLeadToANotificationThatOpensTheApp() throws Exception {
        app = TestApp.start();
        TestServer.start();
        events.register();
        // Registers the notifier before any alarm fires, so it receives BookUpdatesEvent.
        BookUpdateNotifier.registerInstance();
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

        AlarmScheduler.getInstance().scheduleIfEnabled();
        Set<Integer> hours = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.triggerAtTime);
            // Converts each trigger time to minutes since midnight. Anything before 16:00 counts
            // as the noon alarm, the rest as the evening one, and each must fall within 15 minutes
            // of its hour. For example, 12:10 gives 730 minutes, which is below 960, so hour 12,
            // and |730 − 720| = 10 ≤ 15.
            int minutes = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
            int hour = minutes < 16 * 60 ? 12 : 20;
            assertTrue(time.getTime().toString(), Math.abs(minutes - hour * 60) <= 15);
            // Each alarm is due within the next 24 hours.
            assertTrue(alarm.triggerAtTime - System.currentTimeMillis() < 24 * 3600 * 1000L);
            hours.add(hour);
        }
        // Both the noon and the evening slot have an alarm.
        assertEquals(Set.of(12, 20), hours);

        shelve("b1", "星河剑主", "第二章 星图");
        // With one updated book, the notification names that book.
        assertEquals("《星河剑主》有新章节了，快来看看吧", fireAlarm());
        // the alarms are set again
        assertEquals(2, alarms.getScheduledAlarms().size());

        shelve("g1", "凤倾天下", "第二章 棋局");
        // With two updated books on the shelf, the text gives their count instead.
        assertEquals("书架上有2本书更新了，快来看看吧", fireAlarm());

        ComponentName launcher = new ComponentName(app, SplashActivity.class);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The content intent is replayed as a broadcast. Its receiver starts the launcher with
        // FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs.
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        events.unregister();
    }
}
