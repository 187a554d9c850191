/*
 * Holds one page of fuzzy search results. Request sends the query, a start offset and a page size
 * to /book/fuzzy-search. The reply is parsed into total and a list of BookSourceBean, each
 * carrying the matched parts in Highlight.
 */
package com.dallalin.bookreader.core.index.bean;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search results; total counts them all.
 */
public class BookSourceInfo {

    public int total;
    public List<BookSourceBean> books;

    public static class BookSourceBean implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public int latelyFollower;
        public Highlight highlight;

        /**
         * Runs the intro through BookUtil.formatTitle and turns the result into a String for
         * display.
         */
        public String getDisplayIntro() {
            return BookUtil.formatTitle(shortIntro).toString();
        }
    }

    /**
     * The parts of the title and of the author that match the search.
     */
    public static class Highlight implements Serializable {
        public List<String> title;
        public List<String> author;
    }

    public static class Request extends ApiRequest<BookSourceInfo> {
        public Request(String query, int start, int limit) {
            super("/book/fuzzy-search", BookSourceInfo.class);
            add("query", query);
            // start is the offset of the first result and limit the page size, so the third page
            // of 20 starts at 40.
            add("start", start);
            add("limit", limit);
        }
    }
}
