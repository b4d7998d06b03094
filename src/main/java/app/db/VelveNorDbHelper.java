/*
 * Opens the app's SQLite database through ORMLite at schema version 2 and hands out Dao objects
 * for entity classes. One shared instance comes from getInstance, and getDao caches each Dao by
 * the class's simple name. onCreate builds the Book table. onUpgrade adds a column for databases
 * older than version 2 and then empties the cache.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.screen.log.AppLog;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenvivo.velvenor.entity.book.Book;

import java.sql.SQLException;
import java.util.HashMap;

public class VelveNorDbHelper extends OrmLiteSqliteOpenHelper implements DaoProvider {
    public static volatile VelveNorDbHelper mInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * helper, and the second check under the class lock stops two threads from each creating one.
     * Only the first caller's context is used.
     */
    public static VelveNorDbHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VelveNorDbHelper.class) {
                if (mInstance == null) {
                    mInstance = new VelveNorDbHelper(context);
                }
            }
        }
        return mInstance;
    }


    public HashMap<String, Dao> daoCache;

    public VelveNorDbHelper(Context context) {
        super(context, "VelveNorDB", null, 2);
        daoCache = new HashMap<>();
    }

    /**
     * Synchronized, so two threads cannot both miss the cache and create separate Dao objects for
     * one class. Returns null if ORMLite throws.
     */
    @Override
    public synchronized Dao getDao(Class clazz) {
        String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            return daoCache.get(className);
        } else {
            try {
                Dao dao = super.getDao(clazz);
                daoCache.put(className, dao);
                return dao;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        AppLog.debug("创建数据库");
        try {
            TableUtils.createTableIfNotExists(connectionSource, Book.class);
        } catch (SQLException e) {
            AppLog.debug("创建数据库 异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        AppLog.debug("更新数据库 = 2" + "oldVersion = " + oldVersion);
        if (oldVersion < 2) {
            try {
                Dao dao = getDao(Book.class);
                dao.executeRawNoArgs("alter table book_info add column content_length_to_server integer");
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        daoCache.clear();
    }
}
