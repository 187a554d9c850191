/*
 * Models a book's sources as the answer list itself, parsed straight into this ArrayList subclass,
 * and builds the request with the book id as a query parameter rather than in the path.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sources of one book.
 */
public class BookSourcesResponse extends ArrayList<BookSourcesResponse.BookSourceEntity> {

    /**
     * A site that carries the book; updated has the form 2019-05-01T12:34:56.789Z.
     */
    public static class BookSourceEntity implements Serializable {
        public String _id;
        public String source;
        public String host;
        public String lastChapter;
        public String updated;

        public String getLastChapter() {
            // Formats the last chapter title through BookUtil.formatTitle for display; the
            // lastChapter field stays raw.
            return BookUtil.formatTitle(lastChapter).toString();
        }
    }

    public static class Request extends ApiRequest<BookSourcesResponse> {
        public Request(String bookId) {
            super("/atoc", BookSourcesResponse.class);
            add("book", bookId);
        }
    }
}
