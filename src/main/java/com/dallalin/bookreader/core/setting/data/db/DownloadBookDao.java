package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.core.index.data.db.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

/**
 * The books queued for download, in the database of the given helper.
 */
public class DownloadBookDao extends BaseDao<DownloadBook, String> {

    public DownloadBookDao(OrmLiteSqliteOpenHelper helper, Dao<DownloadBook, String> dao) {
        super(dao);
    }
}
