/*
 * Maps the server's ranking list into four lists of rankings, one per group. Each ranking gives
 * its short title and the ids of its weekly, total and monthly lists. RankingListRequest fetches
 * the list from /ranking/gender, and the reply is parsed into this class.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All rankings, by gender.
 */
public class RankingListResponse {

    public List<RankingBook> male;
    public List<RankingBook> female;
    public List<RankingBook> epub;
    public List<RankingBook> picture;

    /**
     * One ranking; its id lists the books of the week, totalRank and monthRank (empty when the
     * ranking has none) those of all time and of the month.
     */
    public static class RankingBook {
        /**
         * The JSON key is _id, not id.
         */
        @SerializedName("_id")
        public String id;
        public String shortTitle;
        public String totalRank;
        public String monthRank;
    }

    public static class RankingListRequest extends ApiRequest<RankingListResponse> {
        public RankingListRequest() {
            super("/ranking/gender", RankingListResponse.class);
        }
    }
}
