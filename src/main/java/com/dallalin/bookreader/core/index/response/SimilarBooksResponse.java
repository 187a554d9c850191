/*
 * Models the recommend answer for one book as SimilarBook items, and builds the request with the
 * book id in the path.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * Books like a given one.
 */
public class SimilarBooksResponse {

    public List<SimilarBook> books;

    public static class SimilarBook extends BookItem {
    }

    public static class Request extends ApiRequest<SimilarBooksResponse> {
        public Request(String bookId) {
            super("/book/" + bookId + "/recommend", SimilarBooksResponse.class);
        }
    }
}
