/*
 * Asks for the latest chapter of many shelf books in one request and parses the answer as a list
 * of id, lastChapter and updated entries.
 */
package com.dallalin.bookreader.core.index.response;

import android.text.TextUtils;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.data.db.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest chapter of each of many books.
 */
public class BookUpdateResponse extends ArrayList<BookUpdateResponse.BookUpdateEntry> {

    public static class BookUpdateEntry {
        public String _id;
        public String lastChapter;
        public String updated;
    }

    public static class Request extends ApiRequest<BookUpdateResponse> {
        public Request(List<BookInfo> books) {
            super("/book/updated", BookUpdateResponse.class);
            // The ids are joined by commas into one id parameter, in shelf order: books with ids a
            // and b send "a,b".
            List<String> ids = new ArrayList<>();
            for (BookInfo book : books) {
                ids.add(book.id);
            }
            add("id", TextUtils.join(",", ids));
        }
    }
}
