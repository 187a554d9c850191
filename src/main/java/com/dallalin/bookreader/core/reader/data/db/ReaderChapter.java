/*
 * One row of the reader_chapter table, which ORMLite keeps in the reader_data database that
 * ReaderPreferences opens.
 */
package com.dallalin.bookreader.core.reader.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chapter of a book as the reader keeps it. The id is taken from the chapter's link; content
 * stays null until the text is loaded, and start and end mark the text once it is.
 */
@DatabaseTable(tableName = "reader_chapter")
public class ReaderChapter {

    /**
     * The primary key, so two chapters whose links give the same id share one row.
     */
    @DatabaseField(id = true)
    public String id;
    /**
     * Indexed for the per-book lookups, such as the chapter list read when offline.
     */
    @DatabaseField(index = true)
    public String bookId;
    @DatabaseField
    public String sourceId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String link;
    @DatabaseField
    public String content;
    @DatabaseField
    public boolean isRead;
    @DatabaseField
    public int start;
    @DatabaseField
    public int end;

    /**
     * ORMLite needs the no-argument constructor to build the rows it reads.
     */
    public ReaderChapter() {
    }

    public ReaderChapter(String id, String bookId, String sourceId, String title, String link, String content,
                         boolean isRead, int start, int end) {
        this.id = id;
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.title = title;
        this.link = link;
        this.content = content;
        this.isRead = isRead;
        this.start = start;
        this.end = end;
    }
}
