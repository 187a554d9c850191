/*
 * Models the recover answer as a list of entries, each wrapping the found book's full details, and
 * builds the request from one prepared books string.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.util.ArrayList;

/**
 * The books of an earlier shelf that the server found again.
 */
public class RecoverBooksResponse extends ArrayList<RecoverBooksResponse.RecoverBookEntry> {

    public static class RecoverBookEntry {
        /**
         * The whole BookInfoResponse, so a recovered book carries the same fields as a detail
         * answer.
         */
        public BookInfoResponse book;
    }

    /**
     * Sent by POST; the answer comes in the envelope.
     */
    public static class Request extends ApiRequest<RecoverBooksResponse> {
        /**
         * books is a JSON array of "title$#@(author" texts.
         */
        public Request(String books) {
            super("/book/recover", RecoverBooksResponse.class);
            add("books", books);
        }
    }
}
