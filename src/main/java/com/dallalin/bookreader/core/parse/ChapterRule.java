/*
 * Carries the rule strings for locating a chapter's title and body plus a list of text filters,
 * stored and loaded as JSON through CommonUtil.
 */
package com.dallalin.bookreader.core.parse;

import android.text.TextUtils;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterRule implements Serializable{

    /**
     * 标题规则
     */
    public String title;

    /**
     * 正文规则
     */
    public String content;

    /**
     * 过滤字符/正则数组
     */
    public ArrayList<String> filters;

    /**
     * The private constructor keeps outside code from creating an instance with new; fromJson is
     * how other classes obtain one.
     */
    private ChapterRule() {
    }

    /**
     * Returns null for empty input, and also for any parse failure, which is logged first.
     */
    public static ChapterRule fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return CommonUtil.fromJson(json, ChapterRule.class);
        } catch (Exception e) {
            KLog.e(e);
        }
        return null;
    }

    public static String toJson(ChapterRule rule) {
        if (rule == null) {
            return null;
        }

        try {
            return CommonUtil.toJson(rule);
        } catch (Exception e) {
            KLog.e(e);
        }

        return null;
    }
}
