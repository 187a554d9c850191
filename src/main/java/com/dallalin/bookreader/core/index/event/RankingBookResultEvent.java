package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.api.RankingBookResponse;

/**
 * The books of the ranking gid.
 */
public class RankingBookResultEvent extends ResultEvent {

    public String gid;
    public RankingBookResponse ranking;

    public RankingBookResultEvent(String gid) {
        this.gid = gid;
    }
}
