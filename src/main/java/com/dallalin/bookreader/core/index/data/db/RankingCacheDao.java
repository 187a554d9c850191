/*
 * Gives the ranking_cache table the save, query and delete calls of BaseDao, keyed by position.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.dao.Dao;

public class RankingCacheDao extends BaseDao<RankingCacheEntity, Integer> {

    public RankingCacheDao(Dao<RankingCacheEntity, Integer> dao) {
        super(dao);
    }
}
