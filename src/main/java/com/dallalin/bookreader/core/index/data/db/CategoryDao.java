/*
 * Reads the stored categories of one type through BaseDao's column-value query, giving an empty
 * list when none match or the query fails.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public class CategoryDao extends BaseDao<CategoryEntity, Integer> {

    public CategoryDao(Dao<CategoryEntity, Integer> dao) {
        super(dao);
    }

    public List<CategoryEntity> queryByType(int type) {
        return queryBy("type", type);
    }
}
