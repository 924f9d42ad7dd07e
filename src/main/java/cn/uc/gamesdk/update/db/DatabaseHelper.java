/*
 * Creates and upgrades a set of SQLite tables in one database file, optionally placing the main
 * file on external storage while also keeping a file under the app's data directory. The
 * constructor stores its arguments and immediately runs initDatabases. That method resolves both
 * paths, runs onCreateDB, onUpdateDB and updateVersion on the internal file when it differs from
 * the main one, then runs them on the main file, logging failures instead of rethrowing them.
 * Afterwards the four getters hand out cached DatabasePool connections by path.
 */
package cn.uc.gamesdk.update.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.config.LogConfig;
import cn.uc.gamesdk.update.log.Logger;
import cn.uc.gamesdk.update.util.DatabaseUtils;
import cn.uc.gamesdk.update.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper {

    public final static String TAG = "DataBaseHelper";

    private boolean useSdCard = true;

    /**
     * Path of the main database: the external-storage file when that folder exists or can be
     * created and is writable, otherwise equal to internalDbPath.
     */
    private String dbPath;

    /**
     * Always the file under the app's data directory; the getInternal* methods open this one.
     */
    private String internalDbPath;

    private String dbName;

    /**
     * Target schema version; updateVersion only raises the stored version to it and never lowers
     * it.
     */
    private int version;

    /**
     * Appended directly to the external storage root with no separator added, so it needs its own
     * leading slash, e.g. "/ucgamesdk/db".
     */
    private String subDirectory;

    private ArrayList<TableDefinition> tables;

    /**
     * Read from GlobalVars when the helper is built, so it must be set before construction;
     * initDatabases calls getFilesDir on it.
     */
    private Context context = GlobalVars.context;

    /**
     * 构造函数
     */
    public DatabaseHelper(ArrayList<TableDefinition> tables,
                          int version,
                          String dbName,
                          String subDirectory) {
        // Delegates with useSdCard true, so the main database goes to external storage whenever
        // that storage is usable.
        this(tables, version, dbName, subDirectory, true);
    }

    /**
     * 构造函数
     */
    public DatabaseHelper(ArrayList<TableDefinition> tables,
                          int version,
                          String dbName,
                          String subDirectory,
                          boolean useSdCard) {

        this.version = version;
        this.dbName = dbName;
        this.subDirectory = subDirectory;
        this.tables = tables;
        this.useSdCard = useSdCard;
        // Runs last so every field it reads is already set; construction therefore does disk and
        // schema work on the calling thread.
        this.initDatabases();
    }

    /**
     * Creates only tables that do not yet exist and skips entries with an empty name, so running
     * this on every construction leaves existing tables and their rows untouched.
     */
    private void onCreateDB(SQLiteDatabase db) throws SQLException {

        for (int i = 0; i < tables.size(); i++) {
            String tablename = tables.get(i).getTableName();

            if (StringUtils.isNotEmpty(tablename)) {
                if (!DatabaseUtils.tableExists(tablename, db)) {
                    Logger.debug(
                            TAG,
                            "onCreateDB:",
                            "create sql  == " + tables.get(i).getCreateSql());
                    db.execSQL(tables.get(i).getCreateSql());
                }
            }
        }
    }

    /**
     * 判断列是否存在，不存在时执行sql
     */
    private void alterColumn(String tableName, String sql, String colName,
                             SQLiteDatabase db)
            throws SQLException {
        // The column check makes the statement safe to repeat: an ADD COLUMN that was already
        // applied is not run again, which SQLite would reject as a duplicate column.
        boolean hadCol = DatabaseUtils.columnExists(tableName, colName, db);
        if (!hadCol) {
            db.execSQL(sql);
        }
    }

    /**
     * Runs on every construction, whatever the stored version. Each update statement is paired by
     * index with a column name and runs only when that column is missing, e.g. a ucid_history
     * table without status gets ALTER_STATUS_SQL, while one that already has p2 skips
     * ALTER_P2_SQL.
     */
    private void onUpdateDB(SQLiteDatabase db) throws SQLException {
        for (int i = 0; i < tables.size(); i++) {
            TableDefinition tableDef = tables.get(i);
            String tableName = tableDef.getTableName();
            String[] updateSqlArray = tableDef.getUpdateSqls();
            String[] upateColArray = tableDef.getUpdateColumns();
            if (updateSqlArray == null && upateColArray == null) {
                Logger.debug(TAG, "onUpdateDB", tableName
                        + " table no need Update");
                continue;
            }

            // Pairing needs equal lengths; on a mismatch no statement for that table runs and only
            // a log entry is written.
            if (updateSqlArray.length == upateColArray.length) {
                for (int j = 0; j < updateSqlArray.length; j++) {
                    this.alterColumn(tableName, updateSqlArray[j],
                            upateColArray[j], db);
                }
            } else {
                Logger.log(TAG,
                        "onUpdateDB",
                        "DB",
                        "更新语句与更新字段数目不匹配，updateSqlArray 为" + updateSqlArray.toString()
                                + " ; upateColArray 为 " + upateColArray.toString(),
                        null, 3, LogConfig.DEFAULT);
            }
        }

    }

    /**
     * Returns true when the stored version already meets or exceeds the target. Otherwise it sets
     * the version and reports whether the stored version now equals the target; the catch and
     * finally paths compare the same values, so the outcome does not depend on whether setVersion
     * throws.
     */
    private boolean updateVersion(SQLiteDatabase db) {
        boolean result = true;
        if (db.getVersion() < version) {
            try {
                db.setVersion(version);
            } catch (Exception e) {
                return db.getVersion() == version;
            } finally {
                result = db.getVersion() == version;
            }
        }
        return result;
    }

    private void initDatabases() {

        // 1.0 初始化data/data的数据库目录
        String internalDbDir = context.getFilesDir().getParent() + "/ucgamesdk/db/";

        // The internal folder is the parent of getFilesDir plus "/ucgamesdk/db/", e.g.
        // "/data/data/<app>/files" gives "/data/data/<app>/ucgamesdk/db/".
        File internalDir = new File(internalDbDir);
        if (!internalDir.exists()) {
            internalDir.mkdirs();
        }
        this.dbPath = internalDbDir + this.dbName;
        // Both paths start equal; dbPath is replaced only when external storage passes the checks
        // below.
        this.internalDbPath = this.dbPath;

        // 2.0 初始化SdCard上的数据库目录
        boolean needUseSdCard = true;
        File baseDir = Environment.getExternalStorageDirectory();
        String parent = baseDir.getAbsolutePath() + subDirectory;
        // External storage is used only when it was requested, is writable, and the target folder
        // exists or can be created; in every other case needUseSdCard ends up false and dbPath
        // stays internal.
        if (this.useSdCard && baseDir != null && baseDir.canWrite()) {
            File folder = new File(parent);
            if (folder.exists() || folder.mkdirs()) {
                // e.g. root "<root>" with subDirectory "/ucgamesdk/db" and dbName "ucgame_sdk.db"
                // gives "<root>/ucgamesdk/db/ucgame_sdk.db".
                this.dbPath = parent + File.separator + this.dbName;
                needUseSdCard = true;
            } else {
                needUseSdCard = false;
            }
        } else {
            needUseSdCard = false;
        }

        // 3.0 检测和升级上的数据库表结构
        // 仅在使用SD Card时，内部数据库与主数据库不同，需要单独处理
        if (needUseSdCard) {
            // The internal file needs its own pass only here, because without external storage it
            // is the same file as the main database handled below. It is opened through the read
            // cache, so getInternalReadableDatabase later returns this same handle.
            SQLiteDatabase internalDb = DatabasePool
                    .openReadable(this.internalDbPath);

            // 内部数据库建表
            try {
                if (internalDb != null) {
                    this.onCreateDB(internalDb);

                    // 内部数据库更新
                    this.onUpdateDB(internalDb);

                    // 更新数据库版本
                    boolean updateVer = updateVersion(internalDb);
                    if (!updateVer) {
                        Logger.log(TAG, "initDB", "DB",
                                "设置应用程序内部数据库版本号失败", null, 3,
                                LogConfig.DEFAULT);
                    }
                }
            } catch (Exception e) {
                // Logged with the exception attached; the main database pass below still runs.
                Logger.log(TAG, "initDB", "DB",
                        "应用程序内部数据库创建或更新失败", e, 2,
                        LogConfig.DEFAULT);
            }
        }
        // 打开数据库
        SQLiteDatabase db = DatabasePool.openReadable(this.dbPath);
        // Same three steps for the main file; the two branches below differ only in which log
        // message names the failing file.
        if (db != null) {
            try {
                this.onCreateDB(db);

                this.onUpdateDB(db);
                boolean updateVer = updateVersion(db);
                // 更新数据库版本
                if (!updateVer) {
                    if (needUseSdCard) {
                        Logger.log(TAG, "initDB", "DB",
                                "设置SD Card内数据库版本号失败", null,
                                3, LogConfig.DEFAULT);
                    } else {
                        Logger.log(TAG, "initDB", "DB",
                                "设置应用程序内数据库版本号失败", null,
                                3, LogConfig.DEFAULT);
                    }
                }
            } catch (Exception e) {
                if (needUseSdCard) {
                    Logger.log(TAG, "initDB", "DB",
                            "SD Card内数据库创建或更新失败", e, 2,
                            LogConfig.DEFAULT);
                } else {
                    Logger.log(TAG, "initDB", "DB",
                            "应用程序内部数据库创建或更新失败", e, 2, LogConfig.DEFAULT);
                }
            }
        }
    }

    /**
     * These getters lock this helper, and DatabasePool locks on its own class; readable and
     * writable getters use separate caches, so one path can have two open handles.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return DatabasePool.openReadable(this.dbPath);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return DatabasePool.openWritable(this.dbPath);
    }

    public synchronized SQLiteDatabase getInternalReadableDatabase() {
        return DatabasePool.openReadable(this.internalDbPath);
    }

    public synchronized SQLiteDatabase getInternalWritableDatabase() {
        return DatabasePool.openWritable(this.internalDbPath);
    }

}
