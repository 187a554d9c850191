/*
 * Models the auto-suggest answer as a list of text and tag pairs, and builds its request from the
 * typed query.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;

import java.util.List;

/**
 * Completions of a search text.
 */
public class SearchSuggestResponse {

    public List<SearchSuggestItem> keywords;

    /**
     * tag is what the text is: cat, tag, bookauthor or bookname.
     */
    public static class SearchSuggestItem {
        public String text;
        public String tag;

        public String getDisplayText() {
            // The raw text goes through BookUtil.formatTitle only for display; the text field
            // itself is left unchanged.
            return BookUtil.formatTitle(text).toString();
        }
    }

    public static class Request extends ApiRequest<SearchSuggestResponse> {
        public Request(String query) {
            super("/book/auto-suggest", SearchSuggestResponse.class);
            // The query is sent as the request's only parameter.
            add("query", query);
        }
    }
}
