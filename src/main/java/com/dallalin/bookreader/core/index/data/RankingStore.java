/*
 * Keeps the rankings and the ranking page's cached cover books for one user in ranking_data.
 * createDatabase opens one database with the RankingEntity and RankingCacheEntity tables and
 * builds a DAO for each. Fetch times and block ids live in the settings from IndexStore.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;

import com.dallalin.bookreader.core.index.data.db.RankingCacheDao;
import com.dallalin.bookreader.core.index.data.db.RankingCacheEntity;
import com.dallalin.bookreader.core.index.data.db.RankingDao;
import com.dallalin.bookreader.core.index.data.db.RankingEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The rankings, the cached cover books of the ranking page, and their fetch times and ids
 * (RankingPreference).
 */
public class RankingStore extends IndexStore {

    /**
     * Both DAOs are set only in createDatabase, so the getters return null before it has run.
     */
    private RankingDao rankingDao;
    private RankingCacheDao rankingCacheDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        IndexDatabase database = new IndexDatabase(context, "ranking_data", userId, RankingEntity.class, RankingCacheEntity.class);
        rankingDao = new RankingDao(database.dao(RankingEntity.class));
        rankingCacheDao = new RankingCacheDao(database.dao(RankingCacheEntity.class));
        return database;
    }

    public RankingDao getRankingDao() {
        return rankingDao;
    }

    public RankingCacheDao getRankingCacheDao() {
        return rankingCacheDao;
    }
}
