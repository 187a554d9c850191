package com.dallalin.bookreader.core.reader.data.model;

import com.dallalin.bookreader.common.util.BookUtil;

/**
 * A place marked in a book: the chapter's title, the text there and when it was marked.
 */
public class Bookmark {

    public String title;
    public String content;
    public String dateTime;

    public CharSequence getTitle() {
        return BookUtil.formatTitle(title);
    }

    public CharSequence getContent() {
        return BookUtil.formatTitle(content);
    }
}
