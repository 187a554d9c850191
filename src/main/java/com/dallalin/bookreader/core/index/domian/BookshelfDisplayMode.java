/*
 * Lists the two bookshelf layouts, each pairing a stored integer with its layout resource;
 * fromValue maps a stored integer back to its mode and falls back to MODE_LIST for any unknown
 * value, such as 7.
 */
package com.dallalin.bookreader.core.index.domian;

import android.support.annotation.LayoutRes;

import com.ebooktxt.reader.novel.romance.R;

/**
 * 书架展示方式
 */

public enum BookshelfDisplayMode {
    MODE_LIST(0, R.layout.view_bookshelf_list),
    MODE_GRID(1, R.layout.view_bookshelf_grid);

    public int layoutRes;
    public int value;

    BookshelfDisplayMode(int value, @LayoutRes int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    public static BookshelfDisplayMode fromValue(int value) {
        for (BookshelfDisplayMode mode : values()) {
            if (value == mode.value) {
                return mode;
            }
        }
        return MODE_LIST;
    }
}
