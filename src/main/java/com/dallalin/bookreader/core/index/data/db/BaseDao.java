/*
 * Wraps an OrmLite Dao for one entity type and its id type, giving subclasses create, update,
 * delete and query calls that never throw SQLException. Each call catches the exception, logs it
 * through KLog and returns false, 0, null or an empty list. queryBy and updateById take column
 * names and values as alternating arguments, and the table DAOs build their named lookups on them.
 */
package com.dallalin.bookreader.core.index.data.db;

import com.dallalin.bookreader.base.klog.KLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The common operations on one table. A failed statement is logged and reads as nothing found or
 * nothing changed.
 */
public class BaseDao<T, ID> {

    protected final Dao<T, ID> dao;

    public BaseDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public boolean save(T item) {
        try {
            // create reports the number of rows inserted, and anything but one gives false.
            return dao.create(item) == 1;
        } catch (SQLException e) {
            KLog.e(e);
            return false;
        }
    }

    public void saveAll(List<T> items) {
        // Each item is saved on its own, so a failed one is logged and skipped while the rest are
        // still tried. The caller is not told which item failed.
        for (T item : items) {
            save(item);
        }
    }

    public void createOrUpdate(T item) {
        try {
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public int update(T item) {
        try {
            return dao.update(item);
        } catch (SQLException e) {
            KLog.e(e);
            return 0;
        }
    }

    public void delete(T item) {
        try {
            dao.delete(item);
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            KLog.e(e);
        }
    }

    public T query(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            KLog.e(e);
            return null;
        }
    }

    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            KLog.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * The rows whose columns hold the given values, given as column, value, column, value...
     */
    protected List<T> queryBy(Object... columnsAndValues) {
        try {
            Where<T, ID> where = dao.queryBuilder().where();
            // Arguments come in pairs, a column name at each even index and its value after it;
            // for example, ("type", 2, "name", "x") gives type = ? AND name = ?.
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                if (i > 0) {
                    where.and();
                }
                where.eq((String) columnsAndValues[i], new SelectArg(columnsAndValues[i + 1]));
            }
            return where.query();
        } catch (SQLException e) {
            KLog.e(e);
            return new ArrayList<>();
        }
    }

    protected T findBy(Object... columnsAndValues) {
        List<T> found = queryBy(columnsAndValues);
        // When several rows match, only the first one the query returns is given back.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Sets the given columns (column, value, column, value...) of the row with the id column id;
     * returns the number of rows changed.
     */
    protected int updateById(ID id, Object... columnsAndValues) {
        try {
            UpdateBuilder<T, ID> builder = dao.updateBuilder();
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                builder.updateColumnValue((String) columnsAndValues[i], new SelectArg(columnsAndValues[i + 1]));
            }
            // The row is picked by the column named id.
            builder.where().eq("id", new SelectArg(id));
            return builder.update();
        } catch (SQLException e) {
            KLog.e(e);
            return 0;
        }
    }
}
