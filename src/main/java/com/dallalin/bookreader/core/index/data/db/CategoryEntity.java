/*
 * Maps a category to the category table with a generated row id, built from the server's category
 * item and the type of its group.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.core.index.api.CategoryResponse;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A category; type is 1 male, 2 female, 3 picture, 4 press.
 */
@DatabaseTable(tableName = "category")
public class CategoryEntity {

    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    public int rowId;
    @DatabaseField
    public String name;
    @DatabaseField
    public int bookCount;
    @DatabaseField
    public String cover;
    @DatabaseField
    public int type;

    public CategoryEntity() {
    }

    public CategoryEntity(CategoryResponse.CategoryItemResponse category, int type) {
        name = category.name;
        bookCount = category.bookCount;
        // Only the first cover is kept, and a null or empty cover list leaves cover null.
        cover = category.bookCover == null || category.bookCover.isEmpty() ? null : category.bookCover.get(0);
        this.type = type;
    }

    public String getCover() {
        return cover;
    }
}
