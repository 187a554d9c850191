package com.dallalin.bookreader.core.reader.data.model;

import com.dallalin.bookreader.common.util.BookUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place marked in a book: the chapter's title, the text there and when it was marked.
 */
@DatabaseTable(tableName = "reader_bookmark")
public class Bookmark {

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(index = true)
    public String bookId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String content;
    @DatabaseField
    public String dateTime;

    public CharSequence getTitle() {
        return BookUtil.formatTitle(title);
    }

    public CharSequence getContent() {
        return BookUtil.formatTitle(content);
    }
}
