/*
 * Maps a book id and an API channel to the source_record table with a generated id. BookSourceDao
 * looks records up by both columns.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The source of a book on one API channel.
 */
@DatabaseTable(tableName = "source_record")
public class SourceRecord {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String bookId;
    @DatabaseField
    public ApiChannel apiChannel;
}
