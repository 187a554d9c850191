/*
 * Carries the cover books of one ranking block; RankingFragment maps position to a page and block,
 * so position 5 means the female page's praise block.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.api.RankingBookResponse;

import java.util.List;

/**
 * The cover books of the ranking at a position of the ranking page (see RankingsResultEvent).
 */
public class RankingItemsResultEvent extends ResultEvent {

    public int position;
    public List<RankingBookResponse.RankingBook> books;

    public RankingItemsResultEvent(int position) {
        this.position = position;
    }
}
