package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.core.index.data.db.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading history, in the database of the given helper.
 */
public class HistoryBookDao extends BaseDao<HistoryBook, String> {

    public HistoryBookDao(OrmLiteSqliteOpenHelper helper, Dao<HistoryBook, String> dao) {
        super(dao);
    }

    /**
     * The last read first.
     */
    @Override
    public List<HistoryBook> queryAll() {
        try {
            return dao.queryBuilder().orderBy("readTime", false).query();
        } catch (SQLException e) {
            KLog.e(e);
            return new ArrayList<>();
        }
    }
}
