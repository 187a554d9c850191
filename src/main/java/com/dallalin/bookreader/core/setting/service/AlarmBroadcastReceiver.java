package com.dallalin.bookreader.core.setting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.setting.alarm.AlarmScheduler;

/**
 * Receives a daily reminder alarm: the shelf is checked for new chapters, which BookUpdateNotifier
 * then tells of, and the next alarms are set, since each alarm fires once. The wake lock ends by
 * its timeout.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.getInstance().acquireWakeLock();
        BookshelfService.getInstance().requestUpdateCheck();
        AlarmScheduler.getInstance().scheduleIfEnabled();
    }
}
