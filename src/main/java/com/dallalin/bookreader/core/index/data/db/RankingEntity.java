/*
 * Maps a ranking from the server's ranking list to the ranking table. Each row is keyed by the
 * ranking's own id and tagged with the type of the list it came from.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.core.index.api.RankingListResponse;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A ranking; type is 1 male, 2 female, 3 epub, 4 picture.
 */
@DatabaseTable(tableName = "ranking")
public class RankingEntity {

    /**
     * Storing the same id twice maps to one row, so createOrUpdate overwrites it rather than
     * adding a duplicate.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String shortTitle;
    @DatabaseField
    public String totalRank;
    @DatabaseField
    public String monthRank;
    @DatabaseField
    public int type;

    public RankingEntity() {
    }

    public RankingEntity(RankingListResponse.RankingBook ranking, int type) {
        id = ranking.id;
        shortTitle = ranking.shortTitle;
        totalRank = ranking.totalRank;
        monthRank = ranking.monthRank;
        this.type = type;
    }
}
