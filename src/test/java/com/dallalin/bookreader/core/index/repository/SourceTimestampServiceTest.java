/*
 * Checks SourceTimestampService. saveRecord keeps at most one record per book and channel and
 * stamps that channel's timestamp for the book. queryTimestamp reports the stamps of both
 * channels.
 */
package com.dallalin.bookreader.core.index.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallalin.bookreader.TestApp;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.db.SourceRecord;
import com.dallalin.bookreader.core.index.data.db.TimestampRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceTimestampServiceTest {

    private static SourceRecord record(String bookId, ApiChannel channel) {
        SourceRecord record = new SourceRecord();
        record.bookId = bookId;
        record.apiChannel = channel;
        return record;
    }

    @Test
    public void oneRecordPerBookAndChannelAndATimestampPerChannel() {
        TestApp.start();
        SourceTimestampService service = SourceTimestampService.getInstance();

        service.saveRecord(record("b1", ApiChannel.ZHUISHU), "b1", ApiChannel.ZHUISHU);
        // Saving the same book and channel again still leaves one record.
        service.saveRecord(record("b1", ApiChannel.ZHUISHU), "b1", ApiChannel.ZHUISHU);
        service.saveRecord(record("b2", ApiChannel.JIASTON), "b2", ApiChannel.JIASTON);
        // A null record adds nothing but sets b1's JIASTON stamp to -1.
        service.saveRecord(null, "b1", ApiChannel.JIASTON);

        assertEquals(1, service.queryRecords("b1").size());
        assertEquals(ApiChannel.JIASTON, service.queryRecords("b2").get(0).apiChannel);
        TimestampRecord timestamps = service.queryTimestamp("b1");
        assertTrue(timestamps.zssqTimestamp > 0);
        assertEquals(-1, timestamps.jstTimestamp);
        // A book never saved under ZHUISHU reads 0 for that channel.
        assertEquals(0, service.queryTimestamp("b2").zssqTimestamp);
    }
}
