/*
 * Stores per-book source records and per-book fetch timestamps in IndexDataStore. saveRecord
 * upserts the record for its book and channel, then stamps the current time for that channel; a
 * null record stamps -1 instead. The timestamp record keeps separate ZHUISHU and JIASTON fields,
 * and other channels are not stamped.
 */
package com.dallalin.bookreader.core.index.repository;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.IndexDataStore;
import com.dallalin.bookreader.core.index.data.db.BookSourceDao;
import com.dallalin.bookreader.core.index.data.db.SourceRecord;
import com.dallalin.bookreader.core.index.data.db.TimestampDao;
import com.dallalin.bookreader.core.index.data.db.TimestampRecord;

import java.util.List;

public class SourceTimestampService extends BaseManager {

    private IndexDataStore dataStore;
    private static SourceTimestampService instance = new SourceTimestampService();

    private SourceTimestampService() {
        dataStore = getDataStore(IndexDataStore.class);
    }

    public static SourceTimestampService getInstance() {
        return instance;
    }

    /**
     * 根据bid获取数据
     */
    public List<SourceRecord> queryRecords(String bookId) {
        return dataStore.getBookSourceDao().queryByBookId(bookId);
    }

    /**
     * 查询时间戳
     */
    public TimestampRecord queryTimestamp(String bookId) {
        return dataStore.getTimestampDao().find(bookId);
    }

    /**
     * 保存数据
     */
    public synchronized void saveRecord(SourceRecord sourceRecord, String bookId, ApiChannel apiChannel) {
        if (sourceRecord != null) {
            BookSourceDao bookSourceDao = dataStore.getBookSourceDao();
            SourceRecord record = bookSourceDao.findByBookIdAndChannel(sourceRecord.bookId,
                    sourceRecord.apiChannel);
            if (record == null) {
                bookSourceDao.save(sourceRecord);
            } else {
                // Reusing the stored row's id makes update overwrite that row instead of adding a
                // second one.
                sourceRecord.id = record.id;
                bookSourceDao.update(sourceRecord);
            }

            //存储时间戳
            long timestamp = System.currentTimeMillis();
            updateTimestamp(bookId, apiChannel, timestamp);
        } else {
            //无来源
            updateTimestamp(bookId, apiChannel, -1);
        }
    }

    /**
     * 更新时间戳
     */
    private void updateTimestamp(String bookId, ApiChannel apiChannel, long timestamp) {
        // Channels other than ZHUISHU and JIASTON are ignored, and the boolean results of both
        // updaters are dropped here.
        if (apiChannel == ApiChannel.ZHUISHU) {
            updateZssqTimestamp(bookId, timestamp);
        } else if (apiChannel == ApiChannel.JIASTON) {
            updateJstTimestamp(bookId, timestamp);
        }
    }

    /**
     * 更新加斯汀 API
     * 若记录为null则创建记录，然后保存记录；若不为null，则直接更新记录
     */
    private boolean updateJstTimestamp(String bookId, long jstTimestamp) {
        // Creates the record with only jstTimestamp set, or updates that field by row id. True
        // means the save succeeded or at least one row changed.
        TimestampDao timestampDao = dataStore.getTimestampDao();
        TimestampRecord timestampRecord = timestampDao.find(bookId);
        if (timestampRecord == null) {
            timestampRecord = new TimestampRecord(bookId);
            timestampRecord.jstTimestamp = jstTimestamp;
            return timestampDao.save(timestampRecord);
        } else {
            return timestampDao.updateJstTimestamp(timestampRecord.id, jstTimestamp) > 0;
        }
    }

    /**
     * 更新追书神器API
     * 若记录为null则创建记录，然后保存记录；若不为null，则直接更新记录
     */
    private boolean updateZssqTimestamp(String bookId, long zssqTimestamp) {
        // Mirrors updateJstTimestamp for the zssqTimestamp field, including creating the record
        // with only this field set.
        TimestampDao timestampDao = dataStore.getTimestampDao();
        TimestampRecord timestampRecord = timestampDao.find(bookId);
        if (timestampRecord == null) {
            timestampRecord = new TimestampRecord(bookId);
            timestampRecord.zssqTimestamp = zssqTimestamp;
            return timestampDao.save(timestampRecord);
        } else {
            return timestampDao.updateZssqTimestamp(timestampRecord.id, zssqTimestamp) > 0;
        }
    }
}
