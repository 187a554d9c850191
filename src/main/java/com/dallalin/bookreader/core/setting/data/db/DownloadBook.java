package com.dallalin.bookreader.core.setting.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book queued for download, until all its chapters are saved.
 */
@DatabaseTable(tableName = "book_download")
public class DownloadBook {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String title;
    @DatabaseField(columnName = "api_channel", defaultValue = "0")
    public int apiChannel;

    public DownloadBook() {
    }

    public DownloadBook(String bookId, String title) {
        this.id = bookId;
        this.title = title;
    }
}
