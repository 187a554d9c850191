/*
 * Wraps the mix-atoc answer, whose chapters sit under toc; BookSourceDetail's second constructor
 * unwraps it into a plain detail.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;

/**
 * The chapters of a book from its default source.
 */
public class BookSourceDetailResponse {

    public BookSourceDetail toc;

    public static class Request extends ApiRequest<BookSourceDetailResponse> {
        public Request(String bookId) {
            super("/mix-atoc/" + bookId, BookSourceDetailResponse.class);
        }
    }
}
