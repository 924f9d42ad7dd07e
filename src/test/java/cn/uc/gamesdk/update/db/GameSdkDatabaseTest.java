/*
 * Robolectric tests for GameSdkDatabase through a subclass bound to the ucid_history table, with
 * account as its unique column. They check that both the external-storage store and the internal
 * store are created at version 4 with six tables, and that a version-2 file is upgraded in place.
 * They also check that counting, duplicate removal and trimming act on each store as expected.
 * Helpers insert rows, read one column as strings and collect the failures DatabaseHelper logged;
 * DatabaseHelperTest reuses that last helper.
 */
package cn.uc.gamesdk.update.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.global.GlobalVars;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameSdkDatabaseTest {

    @Before
    public void setUp() {
        GlobalVars.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DatabasePool.closeAll();
    }

    /** What a caller supplies: the table and its unique columns. */
    private static GameSdkDatabase ucidHistory() {
        return new GameSdkDatabase() {
            {
                // Assigned in an instance initializer because an anonymous class has no
                // constructor.
                tableName = DatabaseTables.UcidHistoryTable.TABLE_NAME;
            }

            @Override
            protected String[] getUniqueColumns() {
                return new String[]{"account"};
            }
        };
    }

    private static void insert(SQLiteDatabase db, String account, long lastLoginTime) {
        ContentValues row = new ContentValues();
        row.put("account", account);
        row.put("last_login_time", lastLoginTime);
        // insertOrThrow turns a failed insert into a test failure instead of a -1 return.
        db.insertOrThrow("ucid_history", null, row);
    }

    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> values = new ArrayList<String>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /** What DatabaseHelper logged through Logger.log: its failures. */
    static List<String> failuresLogged() {
        List<String> failures = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataBaseHelper")) {
            // Logger.log starts each message with the bracketed category, so "[DB]" picks out
            // entries logged with category DB.
            if (item.msg.startsWith("[DB]")) {
                failures.add(item.msg);
            }
        }
        return failures;
    }

    @Test
    public void createsTheSixTablesInBothDatabasesAtVersion4() {
        GameSdkDatabase db = ucidHistory();
        // The main store sits on external storage and is a different file from the internal one.
        assertTrue(db.getDatabase().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertNotEquals(db.getDatabase().getPath(), db.getInternalDatabase().getPath());
        for (SQLiteDatabase store : new SQLiteDatabase[]{db.getDatabase(), db.getInternalDatabase()}) {
            assertEquals(4, store.getVersion());
            // Android's android_metadata and SQLite's own sqlite_ tables are excluded, leaving
            // just the six schema tables, sorted by name.
            assertEquals(Arrays.asList("account_history", "cmccauthinfo", "msg_tips_info", "qq_history",
                            "ucid_game", "ucid_history"),
                    column(store, "select name from sqlite_master where type = 'table'"
                            + " and name not like 'sqlite%' and name != 'android_metadata' order by name"));
        }
    }

    @Test
    public void upgradesAnEarlierDatabaseOnceAndKeepsItsRows() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/db");
        dir.mkdirs();
        // Builds a version-2 file where the main store is expected, with an ucid_history table
        // that lacks the status and p2 columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "ucgame_sdk.db"), null);
        old.execSQL("CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT,"
                + " last_login_time INTEGER, is_random_password INTEGER)");
        insert(old, "alice", 1);
        old.setVersion(2);
        old.close();

        // Cleared before the first open, so the final check covers both the upgrade and the second
        // construction.
        ShadowLog.clear();
        SQLiteDatabase upgraded = ucidHistory().getDatabase();
        assertEquals(4, upgraded.getVersion());
        // The existing row survives with status filled as A; ifnull is needed because NULL
        // concatenated with || yields NULL.
        assertEquals(Arrays.asList("alice|A|null"), column(upgraded,
                "select account || '|' || status || '|' || ifnull(p2, 'null') from ucid_history"));

        // a second start finds both columns and adds neither again
        DatabasePool.closeAll();
        ucidHistory();
        // An empty list means no column was added twice and nothing else failed.
        assertEquals(new ArrayList<String>(), failuresLogged());
    }

    @Test
    public void countsEachStoreOnItsOwn() {
        GameSdkDatabase db = ucidHistory();
        insert(db.getDatabase(), "alice", 1);
        insert(db.getDatabase(), "bob", 2);
        insert(db.getInternalDatabase(), "carol", 3);
        // Argument 1 selects the main store (2 rows) and 0 the internal one (1 row).
        assertEquals(2, db.getRecordCount(1));
        assertEquals(1, db.getRecordCount(0));
    }

    @Test
    public void removeDuplicatesKeepsTheLatestRowOfEachAccountInBothStores() {
        GameSdkDatabase db = ucidHistory();
        for (SQLiteDatabase store : new SQLiteDatabase[]{db.getDatabase(), db.getInternalDatabase()}) {
            insert(store, "alice", 1);
            insert(store, "bob", 2);
            insert(store, "alice", 3);
        }
        // One call cleans both stores: of alice's rows with _id 1 and 3, only 3 remains.
        assertTrue(db.removeDuplicates());
        for (SQLiteDatabase store : new SQLiteDatabase[]{db.getDatabase(), db.getInternalDatabase()}) {
            assertEquals(Arrays.asList("2 bob", "3 alice"),
                    column(store, "select _id || ' ' || account from ucid_history order by _id"));
        }
    }

    @Test
    public void trimRecordsKeepsTheLatest20OnlyPast50Rows() {
        GameSdkDatabase db = ucidHistory();
        for (int i = 0; i < 50; i++) {
            // last_login_time is 100 - i, so a lower _id means a later login.
            insert(db.getDatabase(), "a" + i, 100 - i);
        }
        for (int i = 0; i <= 50; i++) {
            insert(db.getInternalDatabase(), "a" + i, 100 - i);
        }
        // The main store holds exactly 50 rows and is left alone; the internal one holds 51 and is
        // cut to 20.
        assertTrue(db.trimRecords());
        assertEquals(50, db.getRecordCount(1));
        assertEquals(20, db.getRecordCount(0));
        // The kept ids 1 through 20 carry times 100 down to 81, the highest, so latest means
        // largest last_login_time.
        assertEquals(Arrays.asList("1", "20"), column(db.getInternalDatabase(),
                "select min(_id) from ucid_history union all select max(_id) from ucid_history"));
    }
}
