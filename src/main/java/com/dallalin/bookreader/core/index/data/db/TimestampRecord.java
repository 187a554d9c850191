/*
 * Maps one book's fetch times, one per API channel, to the timestamp_record table with a generated
 * id.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When the sources of a book were last fetched from each API channel; 0 never, -1 the channel has
 * no source for it.
 */
@DatabaseTable(tableName = "timestamp_record")
public class TimestampRecord {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String bookId;
    @DatabaseField
    public long jstTimestamp;
    @DatabaseField
    public long zssqTimestamp;

    public TimestampRecord() {
    }

    /**
     * A new record starts with both times at 0, the never-fetched state.
     */
    public TimestampRecord(String bookId) {
        this.bookId = bookId;
    }
}
