/*
 * Keeps the category database for one user. createDatabase opens category_data with the
 * CategoryEntity table and builds the CategoryDao over it.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;

import com.dallalin.bookreader.core.index.data.db.CategoryDao;
import com.dallalin.bookreader.core.index.data.db.CategoryEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The categories and their fetch time (CategoryPreference).
 */
public class CategoryStore extends IndexStore {

    /**
     * Set only in createDatabase, so getCategoryDao returns null until the database has been
     * created.
     */
    private CategoryDao categoryDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        IndexDatabase database = new IndexDatabase(context, "category_data", userId, CategoryEntity.class);
        categoryDao = new CategoryDao(database.dao(CategoryEntity.class));
        return database;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
}
