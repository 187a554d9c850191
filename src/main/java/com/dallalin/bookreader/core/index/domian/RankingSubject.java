/*
 * Pairs the id of one ranking list with the tab label shown for it, both set in the constructor.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

/**
 * One period (week, month, all time) of a ranking; label is null when the ranking has one only.
 */
public class RankingSubject implements Serializable {

    public String rankingId;
    public String label;

    public RankingSubject(String rankingId, String label) {
        this.rankingId = rankingId;
        this.label = label;
    }
}
