package com.dallalin.bookreader.core.reader.page;

import com.dallalin.bookreader.core.index.data.db.BookInfo;

import java.io.Serializable;

/**
 * The book handed to the reader, the catalog and the source screens; isCollected tells whether it
 * is on the shelf.
 */
public class BookBrief implements Serializable {

    public String id;
    public String title;
    public String author;
    public String cover;
    public String updated;
    public String lastChapter;
    public boolean isSerial;
    public boolean isUpdate;
    public boolean isCollected;
    public long lastReadDate;
    public String custBookSourceId;
    public String custBookSourceType;
    public String custBookCrawlerInfo;

    /**
     * A book of the shelf.
     */
    public BookBrief(BookInfo book) {
        id = book.id;
        title = book.title;
        author = book.author;
        cover = book.cover;
        updated = book.updated;
        lastChapter = book.lastChapter;
        isSerial = book.isSerial;
        isUpdate = book.isUpdate;
        lastReadDate = book.lastReadDate;
        custBookSourceId = book.custBookSourceId;
        custBookSourceType = book.custBookSourceType;
        custBookCrawlerInfo = book.custBookCrawlerInfo;
        isCollected = true;
    }
}
