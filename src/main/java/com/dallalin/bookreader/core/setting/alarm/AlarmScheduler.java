/*
 * Schedules two daily broadcasts to AlarmBroadcastReceiver, one near 12:00 and one near 20:00,
 * each moved by a random offset, and cancels them on request. The two PendingIntents are rebuilt
 * from the same receiver and request codes every time, so cancelAlarms matches what scheduleAlarms
 * registered. The only mutable state is the wake lock: acquireWakeLock creates it and
 * releaseWakeLock drops it, and callers pair the two around alarm work.
 */
package com.dallalin.bookreader.core.setting.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.setting.service.AlarmBroadcastReceiver;

import java.util.Calendar;

public class AlarmScheduler extends BaseManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static AlarmScheduler instance = new AlarmScheduler();

    private PowerManager.WakeLock wakeLock;

    public static AlarmScheduler getInstance() {
        return instance;
    }

    private AlarmScheduler() {

    }

    /**
     * Does nothing when alarms are off in AppSettings, and does not cancel alarms that are already
     * set.
     */
    public void scheduleIfEnabled() {
        if (AppSettings.getInstance().isAlarmsEnabled()) {
            scheduleAlarms();
        }
    }

    public void scheduleAlarms() {
        // 12:00, 20:00 每天各一次 ±15 min
        AlarmManager manager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {

            // Request codes 1 and 2 keep the two PendingIntents distinct even though their Intents
            // are identical; with a single code the evening registration would replace the noon
            // one.
            PendingIntent noonIntent = PendingIntent.getBroadcast(CommonUtil.context, 1, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent eveningIntent = PendingIntent.getBroadcast(CommonUtil.context, 2, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            cancelAlarmIntents(manager, noonIntent, eveningIntent);

            Calendar noon = Calendar.getInstance();
            noon.set(Calendar.HOUR_OF_DAY, 12);
            noon.set(Calendar.MINUTE, 0);
            noon.set(Calendar.SECOND, 0);
            // randomBetween(-15, 16) yields -15..15 minutes and randomBetween(0, 59) yields 0..58
            // seconds, so the noon alarm lands between 11:45:00 and 12:15:58.
            noon.add(Calendar.MINUTE, randomBetween(-15, 16));
            noon.add(Calendar.SECOND, randomBetween(0, 59));
            // 时间已过则推到明天
            if (noon.before(Calendar.getInstance()))
                noon.add(Calendar.DAY_OF_YEAR, 1);

            Calendar evening = Calendar.getInstance();
            evening.set(Calendar.HOUR_OF_DAY, 20);
            evening.set(Calendar.MINUTE, 0);
            evening.set(Calendar.SECOND, 0);
            evening.add(Calendar.MINUTE, randomBetween(-15, 16));
            evening.add(Calendar.SECOND, randomBetween(0, 59));
            // The offset is applied before this check, so at 19:50 a drawn 19:47 moves to tomorrow
            // while a drawn 19:58 fires today; the evening window is 19:45:00 to 20:15:58.
            if (evening.before(Calendar.getInstance()))
                evening.add(Calendar.DAY_OF_YEAR, 1);

            // From API 23, setExactAndAllowWhileIdle also fires during Doze; from API 19, plain
            // set became inexact, so setExact is used; below API 19, set is already exact.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, noon.getTimeInMillis(), noonIntent);
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), eveningIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, noon.getTimeInMillis(), noonIntent);
                manager.setExact(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), eveningIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, noon.getTimeInMillis(), noonIntent);
                manager.set(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), eveningIntent);
            }
            KLog.d("set Alarms");
        }
    }

    public void cancelAlarms() {
        AlarmManager manager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            PendingIntent noonIntent = PendingIntent.getBroadcast(CommonUtil.context, 1, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent eveningIntent = PendingIntent.getBroadcast(CommonUtil.context, 2, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            cancelAlarmIntents(manager, noonIntent, eveningIntent);
            KLog.d("cancel Alarms");
        }
    }

    /**
     * Errors are logged and swallowed so scheduling can go on; if the noon cancel throws, the
     * evening cancel is skipped.
     */
    private void cancelAlarmIntents(AlarmManager manager, PendingIntent noonIntent, PendingIntent eveningIntent) {
        try {
            manager.cancel(noonIntent);
            manager.cancel(eveningIntent);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * The 30000 ms timeout releases the partial lock by itself if releaseWakeLock is never
     * reached. Each call overwrites the field, so release only ever sees the newest lock.
     */
    public void acquireWakeLock() {
        PowerManager pm = (PowerManager) CommonUtil.context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CommonUtil.context.getPackageName() + ".Alarm");
        lock.acquire(30 * 1000);
        wakeLock = lock;
    }

    /**
     * The isHeld check matters because releasing a lock whose timeout has already run out throws.
     */
    public void releaseWakeLock() {
        PowerManager pm = (PowerManager) CommonUtil.context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        // 只释放之前获取且仍持有的锁
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Math.random() is in [0, 1), so for -15 and 16 the product is below 31, floor gives 0..30,
     * and adding min gives -15..15.
     */
    private int randomBetween(int min, int max) {
        // return random number (including min, excluding max)
        return (int) Math.floor(Math.random() * (max - min)) + min;
    }

    /**
     * Fires one broadcast about a minute from now. It reuses request code 1, so it replaces a
     * pending noon alarm, and a later scheduleAlarms or cancelAlarms removes it.
     */
    public void scheduleTestAlarm() {
        AlarmManager manager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(CommonUtil.context, 1, new Intent(CommonUtil.context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            KLog.d("TEST Alarms");
        }
    }
}
