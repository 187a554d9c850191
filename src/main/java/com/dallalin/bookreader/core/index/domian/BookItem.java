/*
 * Holds a book of a list as the server sends it. The title, intro and author getters pass each
 * field through BookUtil.formatTitle and return the result as a String, while the other fields are
 * read directly.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.BookUtil;

/**
 * A book in a list: an author's books, similar books and the latest books.
 */
public class BookItem {

    public String _id;
    public String title;
    public String author;
    public String shortIntro;
    public String cover;
    public String site;
    public String lastChapter;
    public int latelyFollower;

    public String getTitle() {
        return BookUtil.formatTitle(title).toString();
    }

    public String getDescription() {
        return BookUtil.formatTitle(shortIntro).toString();
    }

    public String getAuthor() {
        return BookUtil.formatTitle(author).toString();
    }
}
