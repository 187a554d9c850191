/*
 * Text helpers for book data: the author label and count formatting from string resources, a
 * conversion to traditional Chinese chosen by the current locale, and MD5 keys. Every method
 * treats a null string as empty.
 */
package com.dallalin.bookreader.common.util;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.net.UUIDHelper;
import com.ebooktxt.reader.novel.romance.R;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.Locale;

public final class BookUtil {

    private static final int TEN_THOUSAND = 10000;

    private BookUtil() {
    }

    public static String getAuthorTitle(String author) {
        return CommonUtil.context.getString(R.string.book_author_title_format, nullToEmpty(author));
    }

    /**
     * 12345 gives "1.2万"; counts below ten thousand stay as they are.
     */
    public static String formatCount(int count) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        // For 12345 the float quotient 1.2345 is passed to the format resource, which fixes the
        // digits shown.
        return CommonUtil.context.getString(R.string.book_count_ten_thousand_format, count / (float) TEN_THOUSAND);
    }

    public static CharSequence formatTitle(String title) {
        return shouldConvertText() ? convertText(title) : nullToEmpty(title);
    }

    public static String toKey(String text) {
        // Null text and empty text give the same key.
        return UUIDHelper.MD5Encode(nullToEmpty(text));
    }

    /**
     * The server's texts are simplified Chinese; they are converted while the app shows
     * traditional Chinese.
     */
    public static boolean shouldConvertText() {
        Locale locale = CommonUtil.context.getResources().getConfiguration().locale;
        // Only an exact match with zh_TW converts; other traditional locales such as zh_HK do not.
        return Locale.TRADITIONAL_CHINESE.equals(locale);
    }

    public static CharSequence convertText(String text) {
        return ZhConverterUtil.toTraditional(nullToEmpty(text));
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
