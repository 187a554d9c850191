/*
 * Gson-mapped page of a category's books together with the request that fetches it:
 * BookListRequest gives the path, the query values and BookListModel.class as the type the reply
 * is read into, and each item's getters return its raw text run through BookUtil.formatTitle.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's books; total counts them all.
 */
public class BookListModel {

    public int total;
    public List<BookListItem> books;

    public static class BookListItem {
        /**
         * The reply's _id key fills id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public int latelyFollower;

        public String getTitle() {
            // formatTitle gives a CharSequence, so toString turns it into the String these getters
            // return.
            return BookUtil.formatTitle(title).toString();
        }

        public String getDescription() {
            return BookUtil.formatTitle(shortIntro).toString();
        }

        public String getAuthor() {
            return BookUtil.formatTitle(author).toString();
        }
    }

    public static class BookListRequest extends ApiRequest<BookListModel> {

        private static final int PAGE_SIZE = 20;

        /**
         * type is hot, new or over, or null for the press categories, which have no types.
         */
        public BookListRequest(String gender, String major, String type, int start) {
            super("/book/by-categories", BookListModel.class);
            add("gender", gender);
            add("major", major);
            if (type != null) {
                add("type", type);
            }
            add("start", start);
            // limit is always PAGE_SIZE, 20; start is chosen by the caller.
            add("limit", PAGE_SIZE);
        }
    }
}
