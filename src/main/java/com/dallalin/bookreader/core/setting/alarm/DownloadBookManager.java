package com.dallalin.bookreader.core.setting.alarm;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.setting.data.DownloadDataManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;

/**
 * The books queued for download.
 */
public class DownloadBookManager extends BaseManager {

    private static DownloadBookManager instance = new DownloadBookManager();

    private DownloadDataManager store;

    private DownloadBookManager() {
        store = getDataStore(DownloadDataManager.class);
    }

    public static DownloadBookManager getInstance() {
        return instance;
    }

    public DownloadBookDao getDao() {
        return store.getBookDao();
    }
}
