package com.dallalin.bookreader.core.reader.page;

import com.dallalin.bookreader.common.util.BookUtil;

/**
 * A chapter in the reader's catalog.
 */
public class PageItem {

    private final String title;
    private final boolean read;

    public PageItem(String title, boolean read) {
        this.title = title;
        this.read = read;
    }

    public CharSequence getTitle() {
        return BookUtil.formatTitle(title);
    }

    public boolean isRead() {
        return read;
    }
}
