/*
 * Turns a BookUpdatesEvent into one system notification and then reschedules the update alarm.
 * registerInstance creates a single handler and registers it through EventHandler. onEvent builds
 * the message, either the title of a single book or the number of updated books, and wraps a
 * broadcast to PushIntentReceiver in a PendingIntent. It then shows this through
 * NotificationHelper under the notification_update id.
 */
package com.dallalin.bookreader.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.util.NotificationHelper;
import com.dallalin.bookreader.core.index.event.BookUpdatesEvent;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;
import com.dallalin.bookreader.push.PushIntentReceiver;

class BookUpdateNotifier extends EventHandler {

    /**
     * Private, so instances come only from registerInstance, which App calls once in the main
     * process.
     */
    private BookUpdateNotifier() {

    }

    static void registerInstance() {
        new BookUpdateNotifier().register();
    }

    /**
     * A null or empty updatedBooks list skips the notification but still reaches the alarm
     * reschedule. Example: one book uses the single-book format with its title, while three books
     * use the multiple-book format with the count 3.
     */
    public void onEvent(BookUpdatesEvent event) {
        KLog.d("Global", "onEvent : " + (event.updatedBooks != null ? event.updatedBooks.size() : 0));
        if (event.updatedBooks != null && !event.updatedBooks.isEmpty()) {
            String msg;
            if (event.updatedBooks.size() == 1) {
                msg = CommonUtil.context.getString(R.string.notification_single_book_fromat, event.updatedBooks.get(0).title);
            } else {
                msg = CommonUtil.context.getString(R.string.notification_multiple_book_fromat, event.updatedBooks.size());
            }
            Intent intent = new Intent(CommonUtil.context, PushIntentReceiver.class);
            // A fixed request code of 3 with FLAG_UPDATE_CURRENT makes every notification reuse
            // and update the same PendingIntent rather than create a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(CommonUtil.context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper notificationHelper = new NotificationHelper(CommonUtil.context);
            // The fixed id means a newer update notification replaces the one still showing.
            notificationHelper.show(R.id.notification_update, CommonUtil.getAppName(), msg, pendingIntent);
            KLog.d("Global", "sendNotification");
        }

        // Runs for every event, including empty ones, so the alarm is rescheduled after each
        // check.
        AlarmScheduler.getInstance().scheduleIfEnabled();
    }
}
