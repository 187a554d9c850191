/*
 * Carries the full male and female ranking lists; RankingFragment shows only the list matching the
 * page whose header asked.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.RankingItem;

import java.util.List;

/**
 * All rankings of each gender.
 */
public class RankingListResultEvent extends ResultEvent {

    public List<RankingItem> maleRankings;
    public List<RankingItem> femaleRankings;
}
