/*
 * Names the ranking page's settings. The fetch times default to 0L and are read with getLong;
 * there is one for the whole list and one for each HOT, PRAISE and SEARCH block of MALE and
 * FEMALE. The ranking ids of those blocks default to null and are read with getString.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.core.index.data.IndexStore;

/**
 * When the rankings and each cover block of the ranking page were last fetched, and the ids of
 * the rankings of those blocks.
 */
public enum RankingPreference implements IndexStore.Key {
    RANKING_LAST_TIMESTAMP(0L),
    RANKING_HOT_MALE_LAST_TIMESTAMP(0L),
    RANKING_PRAISE_MALE_LAST_TIMESTAMP(0L),
    RANKING_SEARCH_MALE_LAST_TIMESTAMP(0L),
    RANKING_HOT_FEMALE_LAST_TIMESTAMP(0L),
    RANKING_PRAISE_FEMALE_LAST_TIMESTAMP(0L),
    RANKING_SEARCH_FEMALE_LAST_TIMESTAMP(0L),
    RANKING_ID_HOT_MALE(null),
    RANKING_ID_PRAISE_MALE(null),
    RANKING_ID_SEARCH_MALE(null),
    RANKING_ID_HOT_FEMALE(null),
    RANKING_ID_PRAISE_FEMALE(null),
    RANKING_ID_SEARCH_FEMALE(null);

    private final Object defaultValue;

    RankingPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object defaultValue() {
        return defaultValue;
    }
}
