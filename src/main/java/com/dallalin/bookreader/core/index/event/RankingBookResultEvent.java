/*
 * Carries one ranking's book response tagged with its rankingId, so each RankingBookListFragment
 * can keep only the result for its own subject.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.api.RankingBookResponse;

/**
 * The books of the ranking with the id rankingId.
 */
public class RankingBookResultEvent extends ResultEvent {

    public String rankingId;
    public RankingBookResponse ranking;

    public RankingBookResultEvent(String rankingId) {
        this.rankingId = rankingId;
    }
}
