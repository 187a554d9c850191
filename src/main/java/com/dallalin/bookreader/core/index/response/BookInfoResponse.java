/*
 * Models one book's detail answer as plain public fields, and builds a request whose path ends
 * with the book id.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;

/**
 * The details of one book; updated has the form 2019-05-01T12:34:56.789Z.
 */
public class BookInfoResponse {

    public String _id;
    public String title;
    public String author;
    public String cover;
    public String longIntro;
    public int latelyFollower;
    public boolean isSerial;
    public String lastChapter;
    public String updated;

    public static class Request extends ApiRequest<BookInfoResponse> {
        public Request(String bookId) {
            // The id is concatenated into the path as given.
            super("/book/" + bookId, BookInfoResponse.class);
        }
    }
}
