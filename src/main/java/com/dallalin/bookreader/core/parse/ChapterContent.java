/*
 * Holds a chapter's title and body text and converts it to and from JSON through CommonUtil.
 */
package com.dallalin.bookreader.core.parse;

import android.text.TextUtils;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.io.Serializable;

public class ChapterContent implements Serializable {

    /**
     * 标题
     */
    public String title;

    /**
     * 正文
     */
    public String content;

    /**
     * Empty or null input returns null without parsing; a parse failure is logged through KLog and
     * also returns null, so callers must null-check either way.
     */
    public static ChapterContent fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return CommonUtil.fromJson(json, ChapterContent.class);
        } catch (Exception e) {
            KLog.e(e);
        }
        return null;
    }

    public static String toJson(ChapterContent chapterContent) {
        if (chapterContent == null) {
            return null;
        }

        try {
            return CommonUtil.toJson(chapterContent);
        } catch (Exception e) {
            KLog.e(e);
        }

        return null;
    }
}
