/*
 * Reads the stored rankings of one type, giving an empty list when none match or the query fails.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class RankingDao extends BaseDao<RankingEntity, String> {

    public RankingDao(Dao<RankingEntity, String> dao) {
        super(dao);
    }

    public List<RankingEntity> queryByType(int type) {
        return queryBy("type", type);
    }
}
