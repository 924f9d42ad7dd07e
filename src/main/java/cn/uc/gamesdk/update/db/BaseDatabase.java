/*
 * Base for database classes: it wraps a DatabaseHelper built from table definitions, version, name
 * and directory, and exposes the helper's main and internal writable databases. Deletes run under
 * a lock object the caller supplies, so instances given the same array run their deletes one at a
 * time.
 */
package cn.uc.gamesdk.update.db;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.update.config.LogConfig;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

public abstract class BaseDatabase {

    private String tag;

    private byte[] lock;

    private DatabaseHelper helper;

    public BaseDatabase(String tag, ArrayList<TableDefinition> tables,
                        int version, String dbName, String dbDir, byte[] lock) {
        this.tag = tag;
        this.lock = lock;
        this.helper = new DatabaseHelper(tables, version, dbName, dbDir);
    }

    /**
     * 主数据库，使用SD Card时在SD Card上
     */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * 应用程序内部数据库
     */
    public SQLiteDatabase getInternalDatabase() {
        return helper.getInternalWritableDatabase();
    }

    /**
     * storeMode 为 1 时删除主数据库中的记录，为 0 时删除内部数据库中的记录
     */
    public void deleteWhere(String whereClause, String tableName, int storeMode) {
        synchronized (lock) {
            try {
                // Any storeMode other than 1, not just 0, selects the internal database.
                SQLiteDatabase db = storeMode == 1 ? getDatabase() : getInternalDatabase();
                // A null whereClause deletes every row; failures are logged at priority 2
                // (Log.VERBOSE) and are not rethrown.
                db.delete(tableName, whereClause, null);
            } catch (Exception e) {
                Logger.log(tag, "deleteWhere", "DB", "删除" + tableName + "表记录出错", e, 2,
                        LogConfig.DEFAULT);
            }
        }
    }
}
