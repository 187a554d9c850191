/*
 * Writes the reader's ad events as debug log lines through KLog under the AdLogEventReader tag, so
 * they appear only while debug logging is on. The single enum constant is the shared instance.
 */
package com.dallalin.bookreader.ad.config;

import com.dallalin.bookreader.base.klog.KLog;

/**
 * Records the reader's ad events: which network showed an ad, and which mediation adapter served
 * it.
 */
public enum AdLogEventReader {
    INSTANCE;

    private static final String TAG = "AdLogEventReader";

    public void logAdShow(String network) {
        KLog.d(TAG, "ad_show : " + network);
    }

    public void logMediationAdapter(String adapterClassName) {
        KLog.d(TAG, "mediation_adapter : " + adapterClassName);
    }
}
