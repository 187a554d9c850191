/*
 * Maps the ranking page's cached cover books to the ranking_cache table, one row per position.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The cover books (JSON) of the ranking at a position of the ranking page, 1 to 6.
 */
@DatabaseTable(tableName = "ranking_cache")
public class RankingCacheEntity {

    /**
     * The position is the primary key, so each position holds at most one row, and createOrUpdate
     * replaces it.
     */
    @DatabaseField(id = true)
    public int position;
    @DatabaseField
    public String json;

    public RankingCacheEntity() {
    }

    public RankingCacheEntity(int position, String json) {
        this.position = position;
        this.json = json;
    }
}
