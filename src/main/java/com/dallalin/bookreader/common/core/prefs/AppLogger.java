/*
 * Appends log lines to a file in the app's files directory while a switch kept in private
 * SharedPreferences is on. The switch defaults to off and is kept across restarts. Each log call
 * reads the switch again, then opens, writes and closes the file.
 */
package com.dallalin.bookreader.common.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A switch kept across starts; while it is on, log lines are appended to app_logger.log in the
 * app's files directory.
 */
public class AppLogger {

    private static final String PREFS = "app_logger";
    private static final String KEY_ENABLED = "enabled";
    private static final String LOG_FILE = "app_logger.log";
    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /**
     * CommonUtil.context must be set before any call.
     */
    private SharedPreferences preferences() {
        return CommonUtil.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return preferences().getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        preferences().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public synchronized void log(String message) {
        // Lines logged while the switch is off are dropped, not kept for later.
        if (!isEnabled()) {
            return;
        }
        // true opens the file for appending. synchronized stops lines from concurrent callers in
        // this process from mixing. On a write failure the error is logged and the line is lost.
        try (Writer writer = new FileWriter(new File(CommonUtil.context.getFilesDir(), LOG_FILE), true)) {
            writer.write(message);
            writer.write('\n');
        } catch (IOException e) {
            KLog.e(e);
        }
    }
}
