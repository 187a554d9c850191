package com.dallalin.bookreader.core.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.core.setting.alarm.DownloadBookManager;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @After
    public void tearDown() {
        SubscriptionManager.getInstance().setSubscribedForTest(false);
    }

    /**
     * Lays the list out now, with no turn of the main looper, and returns a row.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void theDisclaimerIsShown() {
        Application app = TestApp.start();
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.disclaimer_content), text(activity.getWindow().getDecorView(), R.id.disclaimer_content));
    }

    @Test
    public void downloadsShowProgressPauseForSubscribersAndAreDeleted() throws Exception {
        Application app = TestApp.start();
        TestServer.start();
        for (String[] book : new String[][]{{"b1", "星河剑主"}, {"b2", "九霄神帝"}, {"b3", "万古丹尊"}}) {
            DownloadBookManager.getInstance().getDao().save(new DownloadBook(book[0], book[1]));
        }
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
        while (binder.getTasks().get(0).progress < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        View running = row(list, 0);
        assertEquals("星河剑主", text(running, R.id.download_list_item_title));
        assertEquals("3/3章", text(running, R.id.download_list_item_progress_text));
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
        for (DownloadTask task : binder.getTasks()) {
            assertEquals("b1", task.bookId);
        }
        while (!binder.getTasks().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(DownloadBookManager.getInstance().getDao().queryAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_empty).getVisibility());
        service.destroy();
    }
}
