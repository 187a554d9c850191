/*
 * Drives the settings, history, disclaimer and download screens under Robolectric, each test
 * starting TestApp itself. Much of the work finishes on other threads and reports through the main
 * looper, so tests poll by idling the looper against a ten-second deadline. The helpers wait for a
 * text change, lay a RecyclerView out at once so rows can be read, and press a button on the
 * latest AlertDialog. tearDown resets the subscription flag and the default locale, since the
 * tests change both.
 */
package com.dallalin.bookreader.core.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.app.SplashActivity;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.reader.manager.ReaderSettings;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;
import com.dallalin.bookreader.core.setting.alarm.AppSettings;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryBookDao;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.model.DownloadTask;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionManager;
import com.ebooktxt.reader.novel.romance.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Captured when the test instance is built, so tearDown can put the default locale back after
     * the language switch.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        SubscriptionManager.getInstance().setSubscribedForTest(false);
        Locale.setDefault(locale);
    }

    /**
     * Turns the main looper until the view shows a text other than the given one.
     */
    private static String changed(TextView view, String text) throws InterruptedException {
        // Ten-second deadline; the loop ends on a change or on timeout, and on timeout the
        // unchanged text is returned so the caller's assert shows what was stuck.
        long end = System.currentTimeMillis() + 10000;
        while (view.getText().toString().equals(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return view.getText().toString();
    }

    /**
     * Lays the list out now, with no turn of the main looper, and returns a row.
     */
    private static View row(RecyclerView list, int position) {
        // Exact 1080x1920 specs force a full measure and layout; without them the list has no view
        // holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the latest dialog is an AlertDialog; button is one of the DialogInterface.BUTTON_
     * constants.
     */
    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void settingsShowUnpaidCleanTheCacheSwitchRemindersAndRestartInTheLanguage() throws Exception {
        Application app = TestApp.start();
        // One saved chapter makes the cache non-empty; the expected 21 bytes matches seven
        // characters at three UTF-8 bytes each.
        ReaderSettings.getInstance().saveChapter("b1", "第一章 残剑", "边城的风很大。");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        // unpaid: the row offers the subscription, which does not go through
        assertEquals(app.getString(R.string.disclaimer_subscribe), text(decor, R.id.setting_sub));
        // Under Robolectric billing is unavailable, so the tap only shows a toast and the app
        // stays unsubscribed.
        activity.findViewById(R.id.setting_sub).performClick();
        assertEquals(app.getString(R.string.subscription_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(SubscriptionManager.getInstance().isSubscribed());

        TextView cacheSize = activity.findViewById(R.id.setting_cache_size);
        // The size is computed after the screen appears, so the test waits for the view to leave
        // "" and then, after the clear is confirmed, to leave the 21-byte text.
        assertEquals(Formatter.formatFileSize(app, 21), changed(cacheSize, ""));
        activity.findViewById(R.id.setting_cache).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Formatter.formatFileSize(app, 0), changed(cacheSize, Formatter.formatFileSize(app, 21)));
        assertFalse(BookFileUtils.getChapterFile("b1", "第一章 残剑").exists());

        // update reminders: off cancels; on without notifications turns back and offers the setting
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ToggleButton toggle = activity.findViewById(R.id.setting_alarms_toggle);
        // Alarms are scheduled first so that the toggle's first click has alarms to cancel.
        AlarmScheduler.getInstance().scheduleAlarms();
        toggle.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // With notifications off, turning reminders on is refused: the toggle stays unchecked,
        // nothing is scheduled, and the dialog's positive button opens the app notification
        // settings once the looper is idled.
        shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        // With notifications on, the same click succeeds and schedules two alarms.
        assertEquals(2, alarms.getScheduledAlarms().size());

        ComponentName launcher = new ComponentName(app, SplashActivity.class);
        activity.findViewById(R.id.setting_language).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks entry 2. The test expects language value 2, a Traditional Chinese locale, text
        // conversion switched on, and the screen finishing while the splash screen is started with
        // FLAG_ACTIVITY_CLEAR_TASK.
        languages.getListView().performItemClick(null, 2, 2);
        assertEquals(2, AppSettings.getInstance().getLanguage());
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        assertTrue(BookUtil.shouldConvertText());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void historyNewestFirstOpensTheBookAndIsCleared() throws Exception {
        TestApp.start();
        HistoryBookDao dao = ContentModule.getInstance().get(HistoryDataManager.class).getHistoryDao();
        // Read times 1000 and 2000; newest first means g1 (2000) is expected in row 0 and b1 in
        // row 1.
        for (String[] read : new String[][]{{"b1", "星河剑主", "1000"}, {"g1", "凤栖深宫", "2000"}}) {
            HistoryBook book = new HistoryBook();
            book.id = read[0];
            book.title = read[1];
            book.readTime = Long.parseLong(read[2]);
            dao.save(book);
        }
        HistoryBookListActivity activity = Robolectric.buildActivity(HistoryBookListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_book_list_recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // The list fills asynchronously, so the test turns the looper until rows appear; the same
        // deadline also bounds the wait after clearing.
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("凤栖深宫", text(row(list, 0), R.id.history_book_list_name));
        assertEquals("星河剑主", text(row(list, 1), R.id.history_book_list_name));

        // Tapping the newest row opens BookDetailActivity with g1 as the book id extra.
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // The title bar's right image asks to clear the history; after confirming, the test waits
        // for the list to empty, then checks the DAO and the empty page.
        activity.findViewById(R.id.common_title_bar_right_image).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        while (list.getAdapter().getItemCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(dao.queryAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_empty).getVisibility());
    }

    @Test
    public void theDisclaimerIsShown() {
        Application app = TestApp.start();
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        // One idle lets anything posted during setup reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.disclaimer_content), text(activity.getWindow().getDecorView(), R.id.disclaimer_content));
    }

    @Test
    public void downloadsShowProgressPauseForSubscribersAndAreDeleted() throws Exception {
        Application app = TestApp.start();
        TestServer.start();
        // Three downloads are stored before the service is created, so it starts with b1 running
        // and the other two waiting.
        for (String[] book : new String[][]{{"b1", "星河剑主"}, {"b2", "九霄神帝"}, {"b3", "万古丹尊"}}) {
            DownloadBookManager.getInstance().getDao().save(new DownloadBook(book[0], book[1]));
        }
        // The service is bound by hand: its binder is registered with the shadow application and
        // onServiceConnected is called directly, so the activity connects without a looper turn.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        service.create();
        // b1 downloads on the service's thread; its reports wait on the main looper, which the
        // test does not turn until the deletes, so b1 stays the running task
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).create().start().resume().get();
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        long end = System.currentTimeMillis() + 10000;
        // Waits only on b1's progress counter and does not idle the looper, keeping b1 in the
        // running row with all three chapters done.
        while (binder.getTasks().get(0).progress < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        View running = row(list, 0);
        assertEquals("星河剑主", text(running, R.id.download_list_item_title));
        assertEquals("3/3章", text(running, R.id.download_list_item_progress_text));
        // The running row's progress text is drawn in common_blue, and its button offers pause.
        assertEquals(app.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue),
                ((TextView) running.findViewById(R.id.download_list_item_progress_text)).getCurrentTextColor());
        assertEquals("暂停", text(running, R.id.download_list_item_button));
        assertEquals("等待", text(row(list, 1), R.id.download_list_item_button));
        assertEquals("等待下载", text(row(list, 1), R.id.download_list_item_progress_text));

        // pause and resume are for subscribers: others are offered the subscription
        row(list, 1).findViewById(R.id.download_list_item_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(0, binder.getTasks().get(1).status);
        SubscriptionManager.getInstance().setSubscribedForTest(true);
        // Once subscribed, the first tap pauses b2 ("继续") and the second puts it back to waiting
        // ("等待").
        row(list, 1).findViewById(R.id.download_list_item_button).performClick();
        assertEquals("继续", text(row(list, 1), R.id.download_list_item_button));
        row(list, 1).findViewById(R.id.download_list_item_button).performClick();
        assertEquals("等待", text(row(list, 1), R.id.download_list_item_button));

        // delete by the button and by a long press, each after its confirmation
        row(list, 1).findViewById(R.id.download_list_item_delete).performClick();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        row(list, 2).performLongClick();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle only b1 remains among the tasks.
        for (DownloadTask task : binder.getTasks()) {
            assertEquals("b1", task.bookId);
        }
        // Turning the looper now lets b1's waiting reports through until the task list empties;
        // the DAO must then be empty and the empty page shown.
        while (!binder.getTasks().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(DownloadBookManager.getInstance().getDao().queryAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_empty).getVisibility());
        service.destroy();
    }
}
