/*
 * Keeps one open SQLiteDatabase per path in each of two static maps, one filled by openReadable
 * and one by openWritable, so later opens of the same path return the cached handle. Both open
 * methods use the same flags and differ only in the map they fill. When the first open throws, the
 * file is deleted and opened again as a new empty database. closeAll closes both maps and empties
 * them.
 */
package cn.uc.gamesdk.update.db;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.update.util.FileUtils;

import java.util.HashMap;

/**
 * 数据库连接池
 *
 */
public class DatabasePool {

    /**
     * Keyed by the path string exactly as passed, so two spellings of one file get separate
     * handles.
     */
    private static final HashMap<String, SQLiteDatabase> readCache;

    private static final HashMap<String, SQLiteDatabase> writeCache;

    static {
        writeCache = new HashMap<String, SQLiteDatabase>(2);
        readCache = new HashMap<String, SQLiteDatabase>(2);
    }

    public synchronized static SQLiteDatabase openWritable(String path) {
        SQLiteDatabase db = null;
        // Cached handles are returned without an isOpen check; only closeAll empties the caches.
        if (writeCache.containsKey(path)) {
            db = writeCache.get(path);
        } else {
            try {
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READWRITE);
                writeCache.put(path, db);
            } catch (Exception e) {
                // Recovery discards the existing file and all its rows; if the second open also
                // throws, the exception reaches the caller and nothing is cached.
                FileUtils.deleteFile(path);
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READWRITE);
                writeCache.put(path, db);
            }
        }
        return db;
    }

    /**
     * 关闭打开的数据库
     */
    public synchronized static void closeAll() {
        closeAllIn(writeCache);
        closeAllIn(readCache);
    }

    /**
     * Closes one handle without removing it from either cache.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Closes every non-null handle, then clears the map; an exception is printed and ends the loop
     * before clear runs.
     */
    private static void closeAllIn(HashMap<String, SQLiteDatabase> pool) {
        if (pool != null) {
            try {
                for (String key : pool.keySet()) {
                    SQLiteDatabase db = pool.get(key);
                    if (db != null) {
                        db.close();
                    }
                }
                pool.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens with OPEN_READWRITE and CREATE_IF_NECESSARY like openWritable, which is why
     * DatabaseHelper can create and alter tables through this handle.
     */
    public synchronized static SQLiteDatabase openReadable(String path) {
        SQLiteDatabase db = null;
        if (readCache.containsKey(path)) {
            db = readCache.get(path);
        } else {
            try {
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READWRITE);
                readCache.put(path, db);
            } catch (Exception e) {
                // 打开出现异常时将原数据库文件删除并且重新创建
                FileUtils.deleteFile(path);
                db = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READWRITE);
                readCache.put(path, db);
            }
        }
        return db;
    }

}
