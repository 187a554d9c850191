/*
 * Models the accurate-search answer for one author as CatalogBook items, and builds the request
 * with the author as its only parameter.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.domian.BookItem;

import java.util.List;

/**
 * The books of one author.
 */
public class BookCatalogResponse {

    public List<CatalogBook> books;

    public static class CatalogBook extends BookItem {
    }

    public static class Request extends ApiRequest<BookCatalogResponse> {
        public Request(String author) {
            super("/book/accurate-search", BookCatalogResponse.class);
            add("author", author);
        }
    }
}
