package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.common.util.BookUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book that was read, and when (epoch milliseconds).
 */
@DatabaseTable(tableName = "book_history")
public class HistoryBook {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String author;
    @DatabaseField
    public String cover;
    @DatabaseField
    public long readTime;

    public CharSequence getTitle() {
        return BookUtil.formatTitle(title);
    }

    public String getAuthorName() {
        return BookUtil.formatTitle(author).toString();
    }
}
