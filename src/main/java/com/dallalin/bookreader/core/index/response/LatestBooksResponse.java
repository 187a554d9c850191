/*
 * Models one page of latest books and builds its request with the book id in the path and start
 * and limit as parameters.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * One page of the latest books of the same kind as a book.
 */
public class LatestBooksResponse {

    public List<BookItem> books;

    public static class Request extends ApiRequest<LatestBooksResponse> {
        public Request(String bookId, int offset, int limit) {
            super("/book/" + bookId + "/latest", LatestBooksResponse.class);
            // offset is sent as start: with limit 20 the third page has offset 40.
            add("start", offset);
            add("limit", limit);
        }
    }
}
