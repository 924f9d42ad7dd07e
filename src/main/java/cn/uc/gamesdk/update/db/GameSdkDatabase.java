/*
 * Base for table classes that share one SQLite file, ucgame_sdk.db at schema version 4. Its six
 * tables are registered once in a static block and passed, with the shared LOCK, to the
 * BaseDatabase constructor. Subclasses set tableName and supply getUniqueColumns. The helpers here
 * then count rows, delete duplicate rows and trim history to the newest rows, with
 * removeDuplicates and trimRecords each run for store mode 1 and then mode 0.
 */
package cn.uc.gamesdk.update.db;

import android.database.Cursor;

import cn.uc.gamesdk.update.config.LogConfig;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

public abstract class GameSdkDatabase extends BaseDatabase {

    /**
     * log Tag
     */
    public final static String TAG = "GameSdkDb";

    /**
     * trimRecords acts only when a store has more than 50 rows, and then cuts it back to the 20
     * newest, so a store can grow to 50 rows before any trimming.
     */
    protected final static int MAX_RECORDS = 50;

    protected final static int KEEP_RECORDS = 20;

    private final static String DB_DIR = "/ucgamesdk/db";

    private final static String DB_NAME = "ucgame_sdk.db";

    private final static int DB_VERSION = 4;

    /**
     * Static monitor shared with BaseDatabase and held by getRecordCount; a zero-length array
     * serves only as a lock object.
     */
    public static byte[] LOCK = new byte[0];

    private final static ArrayList<TableDefinition> TABLES = new ArrayList<TableDefinition>();

    /**
     * Empty by default; a subclass must set it before these helpers run, because it is pasted
     * straight into the SQL text.
     */
    protected String tableName = "";

    static {
        // UCID历史记录表
        TABLES.add(new TableDefinition(DatabaseTables.UcidHistoryTable.TABLE_NAME,
                DatabaseTables.UcidHistoryTable.CREATE_SQL,
                DatabaseTables.UcidHistoryTable.UPGRADE_SQL,
                DatabaseTables.UcidHistoryTable.UPGRADE_COLUMNS));

        // CMCC认证表
        TABLES.add(new TableDefinition(DatabaseTables.CmccAuthInfoTable.TABLE_NAME,
                DatabaseTables.CmccAuthInfoTable.CREATE_SQL));

        // UCID游戏记录表
        TABLES.add(new TableDefinition(DatabaseTables.UcidGameTable.TABLE_NAME,
                DatabaseTables.UcidGameTable.CREATE_SQL));

        //消息内容表
        TABLES.add(new TableDefinition(DatabaseTables.MsgTipsInfoTable.TABLE_NAME,
                DatabaseTables.MsgTipsInfoTable.CREATE_SQL));

        // 账户历史记录表
        TABLES.add(new TableDefinition(DatabaseTables.AccountHistoryTable.TABLE_NAME,
                DatabaseTables.AccountHistoryTable.CREATE_SQL));

        // qq信息缓存表
        TABLES.add(new TableDefinition(DatabaseTables.QqHistoryTable.TABLE_NAME,
                DatabaseTables.QqHistoryTable.CREATE_SQL));

    }

    /**
     * Columns whose values together identify one logical record; it must return at least one name,
     * or the GROUP BY built below is empty.
     */
    protected abstract String[] getUniqueColumns();

    public GameSdkDatabase() {
        super(TAG, TABLES, DB_VERSION, DB_NAME, DB_DIR, LOCK);
    }

    public int getRecordCount(int storeMode) {
        int total = 0;
        String sql = "select count(*) from " + this.tableName;
        synchronized (LOCK) {
            Cursor c = null;
            try {
                // Mode 1 reads getDatabase; any other value reads getInternalDatabase.
                if (storeMode == 1) {
                    c = getDatabase().rawQuery(sql, null);
                } else {
                    c = getInternalDatabase().rawQuery(sql, null);
                }
                // Errors are logged and leave the count at 0, which trimRecords treats as nothing
                // to trim.
                if (c != null && c.moveToNext()) {
                    total = c.getInt(0);
                }
            } catch (Exception e) {
                Logger.log(TAG, "getUcidRecordCount",
                        "DB", "获取ucid_history表记录条数出错", e, 2,
                        LogConfig.DEFAULT);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return total;
    }

    protected String buildDuplicateWhereClause() {
        // 查找重复记录条件:唯一列相同的记录只保留_id最大的一条
        StringBuffer uniqueColums = new StringBuffer();
        for (String column : getUniqueColumns()) {
            if (uniqueColums.length() > 0) {
                uniqueColums.append(",");
            }
            uniqueColums.append(column);
        }
        // For tableName "ucid_game" with columns account and game_id this gives "_id not in
        // (select max(_id) from ucid_game group by account,game_id)", which keeps only the highest
        // _id in each group.
        return String.format("%s not in (select max(%s) from %s group by %s)",
                "_id", "_id", tableName, uniqueColums.toString());
    }

    public boolean removeDuplicates() {
        String whereClause = buildDuplicateWhereClause();
        // The same clause is applied to mode 1 and then mode 0; the method returns true whatever
        // deleteWhere does.
        deleteWhere(whereClause, tableName,
                1);

        deleteWhere(whereClause, tableName,
                0);
        return true;
    }

    /**
     * For ucid_history this gives "_id not in (select _id from ucid_history order by
     * last_login_time DESC limit 0,20)", so the table needs a last_login_time column.
     */
    protected String buildKeepWhereClause() {
        // 只保留最近的20条记录
        // _id not in (select _id from ucid_history order by last_login_time
        // desc limit 0,20)
        return String
                .format("%s not in (select %s from %s order by %s DESC limit 0,%d)",
                        "_id",
                        "_id", tableName,
                        "last_login_time", KEEP_RECORDS);
    }

    // 保留最得最近20条记录
    public boolean trimRecords() {
        String whereClause = buildKeepWhereClause();
        // Each store is checked on its own: with 51 rows in mode 1 and 50 in mode 0, only mode 1
        // is cut back to its 20 rows with the latest last_login_time.
        if (getRecordCount(1) > MAX_RECORDS) {
            deleteWhere(whereClause, tableName,
                    1);
        }

        if (getRecordCount(0) > MAX_RECORDS) {
            deleteWhere(whereClause, tableName,
                    0);
        }
        return true;
    }
}
