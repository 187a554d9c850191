/*
 * Maps a shelf book to the bookshelf table, keyed by its book id, and builds one from either a
 * ranking's book or the server's book details. The getters pass the title and last chapter through
 * BookUtil.formatTitle for display. setLastChapter compares the new last chapter with the stored
 * one to raise isUpdate; BookDao.updateProgress can write that column back along with updated and
 * lastChapter.
 */
package com.dallalin.bookreader.core.index.data.db;

import android.text.TextUtils;

import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.response.BookInfoResponse;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A book on the shelf. The shelf shows books by ascending sequence; the custBookSource fields name
 * the source the reader chose, its content type and its content rule.
 */
@DatabaseTable(tableName = "bookshelf")
public class BookInfo implements Serializable {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String author;
    @DatabaseField
    public String cover;
    @DatabaseField
    public String updated;
    @DatabaseField
    public String lastChapter;
    @DatabaseField
    public boolean isSerial;
    @DatabaseField
    public boolean isUpdate;
    @DatabaseField
    public long lastReadDate;
    @DatabaseField
    public long sequence;
    @DatabaseField
    public String custBookSourceId;
    @DatabaseField
    public String custBookSourceType;
    @DatabaseField
    public String custBookCrawlerInfo;

    /**
     * OrmLite uses this no-argument constructor to build the rows it reads from the table.
     */
    public BookInfo() {
    }

    /**
     * Only id, title, author, cover and sequence are taken; the other fields keep their Java
     * defaults, such as isSerial false.
     */
    public BookInfo(RankingBookResponse.RankingBook book, long sequence) {
        id = book.id;
        title = book.title;
        author = book.author;
        cover = book.cover;
        this.sequence = sequence;
    }

    /**
     * A book that the server found again for the shelf.
     */
    public BookInfo(BookInfoResponse book) {
        id = book._id;
        title = book.title;
        author = book.author;
        cover = book.cover;
        updated = book.updated;
        lastChapter = book.lastChapter;
        isSerial = book.isSerial;
    }

    public String getTitle() {
        return BookUtil.formatTitle(title).toString();
    }

    public String getLastChapter() {
        return BookUtil.formatTitle(lastChapter).toString();
    }

    /**
     * A last chapter other than the known one marks the book as updated; the mark stays until it
     * is cleared.
     */
    public void setLastChapter(String lastChapter) {
        // Both values must be non-empty and must differ. Going from Chapter 10 to Chapter 11 sets
        // isUpdate, but a first chapter after an empty one does not, and neither does an empty new
        // value.
        if (!TextUtils.isEmpty(this.lastChapter) && !TextUtils.isEmpty(lastChapter) && !this.lastChapter.equals(lastChapter)) {
            isUpdate = true;
        }
        this.lastChapter = lastChapter;
    }
}
