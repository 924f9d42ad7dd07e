/*
 * Holds the SQL text for SQLite tables as string constants, with one nested class per table, each
 * giving a TABLE_NAME and a CREATE_SQL. Callers wrap these into TableDefinition entries, as
 * GameSdkDatabase does. Only UcidHistoryTable also supplies upgrade statements, with a matching
 * list of column names paired by index for DatabaseHelper's column-existence checks.
 */
package cn.uc.gamesdk.update.db;

public class DatabaseTables {

    /**
     * The only static nested class; the others are inner classes holding only compile-time
     * constants, which Java allows, so they are still read as DatabaseTables.X.TABLE_NAME without
     * an instance.
     */
    public static class UcidHistoryTable {

        public final static String TABLE_NAME = "ucid_history";

        /**
         * Already includes status and p2, so a newly created table has both columns and skips both
         * upgrade statements.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER, status TEXT default 'A' , p2 TEXT );";

        /**
         * SQLite fills existing rows with the default, so older rows get 'A' here, just as new
         * rows do under CREATE_SQL.
         */
        private static final String ALTER_STATUS_SQL = "alter table " + TABLE_NAME
                + " add column status TEXT default 'A' ;";
        private static final String ALTER_P2_SQL = "alter table " + TABLE_NAME
                + " add column p2 TEXT ;";

        /**
         * Index 0 must stay paired with "status" and index 1 with "p2" in UPGRADE_COLUMNS; if the
         * order or length drifts, DatabaseHelper pairs them wrongly or skips the table's upgrade.
         */
        public final static String[] UPGRADE_SQL = new String[]{
                ALTER_STATUS_SQL, ALTER_P2_SQL};

        public final static String[] UPGRADE_COLUMNS = new String[]{
                "status", "p2"};
    }

    /**
     * With no upgrade statements, a column added to this CREATE_SQL reaches only newly created
     * tables, since existing ones are never recreated; the same holds for every class below.
     */
    public class UcidGameTable {

        public final static String TABLE_NAME = "ucid_game";

        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, account TEXT, game_id INTEGER, game_name TEXT, last_login_time INTEGER );";
    }

    public class AccountHistoryTable {

        public final static String TABLE_NAME = "account_history";

        /**
         * status defaults to 'A', as in ucid_history.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, account TEXT, category INTEGER, ticket TEXT, last_login_time INTEGER , status TEXT default 'A' );";

    }

    public class GameUserHistoryTable {
        public final static String TABLE_NAME = "gameuser_history";
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );";
    }

    /**
     * 消息内容数据库
     */
    public class MsgTipsInfoTable {

        public final static String TABLE_NAME = "msg_tips_info";

        /**
         * AUTOINCREMENT stops SQLite from reusing _id values of deleted rows, unlike the plain
         * INTEGER PRIMARY KEY used by the other tables.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, ucid INTEGER, content TEXT, content_url TEXT, priority INTEGER, msg_rate INTEGER, " +
                "display_time INTEGER, start_time INTEGER, end_time INTEGER, game_id INTEGER, msg_Type INTEGER );";

    }

    public class CmccAuthInfoTable {

        public final static String TABLE_NAME = "cmccauthinfo";

        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, lastupdate INTEGER,mobilenum TEXT,kvalue TEXT,uvalue TEXT,imsi TEXT,referurl TEXT,downurl TEXT,delaydown INTEGER,delaylogin INTEGER,lvalue TEXT);";

    }

    public class RexProjTable {

        public final static String TABLE_NAME = "rex_proj";

        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, rex_proj_nbr TEXT, using_sd INTEGER, is_valid INTEGER, state INTEGER, last_modified INTEGER);";
    }

    public class RexNodeTable {

        public final static String TABLE_NAME = "rex_node";

        /**
         * rex_proj_id here and rex_node_id in rex_file are plain INTEGER columns with no FOREIGN
         * KEY clause, so SQLite does not enforce the links between these tables.
         */
        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, is_valid INTEGER, last_modified INTEGER, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, version TEXT );";
    }

    public class RexFileTable {

        public final static String TABLE_NAME = "rex_file";

        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, rex_node_id INTEGER, rex_file_name TEXT, path TEXT, last_modified INTEGER, state INTEGER );";
    }

    public class RexNodeTaskTable {

        public final static String TABLE_NAME = "rex_node_task";

        public final static String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, new_ver TEXT, is_valid INTEGER, down_path TEXT, oper TEXT );";
    }

    /**
     * qq用户信息数据库
     */
    public class QqHistoryTable {

        public final static String TABLE_NAME = "qq_history";

        /**
         * The only CREATE here with IF NOT EXISTS; every column except _id has a default, so
         * inserts may leave any of them out.
         */
        public final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY, ucid INTEGER DEFAULT 0, openid TEXT DEFAULT '', ticket TEXT DEFAULT '', access_token TEXT DEFAULT '' , qq_nickname TEXT default '', " +
                "login_name TEXT DEFAULT '', nickname TEXT DEFAULT '', last_login_time INTEGER DEFAULT 0, gameid INTEGER DEFAULT 0,status TEXT DEFAULT \"A\",ex TEXT DEFAULT '' );";
    }
}
