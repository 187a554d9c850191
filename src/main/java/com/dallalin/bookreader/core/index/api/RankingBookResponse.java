/*
 * Gson model of a ranking reply, whose books sit inside a ranking object, with the request that
 * builds its path from the ranking id; RankingBook's display getters return the raw text through
 * BookUtil.formatTitle.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The books of one ranking.
 */
public class RankingBookResponse {

    /**
     * The books are read from ranking.books, one level below the top of the reply.
     */
    public Ranking ranking;

    public static class Ranking {
        public List<RankingBook> books;
    }

    /**
     * A ranked book; lists of them are also cached as JSON.
     */
    public static class RankingBook {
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
        public boolean isRecommend;

        public String getDisplayTitle() {
            return BookUtil.formatTitle(title).toString();
        }

        public String getDisplayIntro() {
            return BookUtil.formatTitle(shortIntro).toString();
        }

        public String getDisplayAuthor() {
            return BookUtil.formatTitle(author).toString();
        }
    }

    public static class RankingBookRequest extends ApiRequest<RankingBookResponse> {
        public RankingBookRequest(String rankingId) {
            // The id becomes the last segment of the path just as given.
            super("/ranking/" + rankingId, RankingBookResponse.class);
        }
    }
}
