/*
 * Supplies an ORMLite Dao for a given entity class; BaseDao builds on it.
 */
package app.db;

import com.j256.ormlite.dao.Dao;

public interface DaoProvider {
    Dao getDao(Class clazz);
}
