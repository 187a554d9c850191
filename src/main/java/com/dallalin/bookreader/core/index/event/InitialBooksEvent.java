/*
 * Carries two lists together: the books placed on the shelf and their download entries; unlike the
 * result events it has no code or message.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

import java.util.List;

/**
 * The books put on an empty shelf at its first sync, and those of them queued for download.
 */
public class InitialBooksEvent {

    public List<BookInfo> books;
    public List<DownloadBook> downloadBooks;
}
