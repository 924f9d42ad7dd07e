/*
 * Robolectric tests for DatabaseHelper and DatabasePool: where the helper puts its database when
 * the last constructor flag is false, how it treats mismatched upgrade arrays, and how the pool
 * caches and closes handles per path. Each test sets GlobalVars.context first and empties the pool
 * afterwards.
 */
package cn.uc.gamesdk.update.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.global.GlobalVars;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void setUp() {
        // Set before any helper is built, as GlobalVars asks callers to do before using the
        // database.
        GlobalVars.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closes every pooled handle so the next test reopens files instead of reusing them.
        DatabasePool.closeAll();
    }

    private static ArrayList<TableDefinition> tables(TableDefinition table) {
        ArrayList<TableDefinition> tables = new ArrayList<TableDefinition>();
        tables.add(table);
        return tables;
    }

    @Test
    public void withoutSdCardTheInternalDatabaseIsTheMainOne() {
        DatabaseHelper helper = new DatabaseHelper(tables(new TableDefinition("t",
                "CREATE TABLE t (_id INTEGER PRIMARY KEY)")), 1, "own.db", "/ucgamesdk/db", false);
        // The parent of filesDir is the app's data directory, so dbDir /ucgamesdk/db lands at
        // <data>/ucgamesdk/db/own.db.
        String dataDir = RuntimeEnvironment.getApplication().getFilesDir().getParent();
        assertEquals(dataDir + "/ucgamesdk/db/own.db", helper.getWritableDatabase().getPath());
        // With the flag false there is one store: the internal and main getters return the same
        // file.
        assertEquals(helper.getInternalWritableDatabase().getPath(), helper.getWritableDatabase().getPath());
    }

    @Test
    public void updateStatementsAndColumnsOfDifferentCountsAreLoggedAndNotRun() {
        // Cleared first so only failures from building this helper are counted.
        ShadowLog.clear();
        DatabaseHelper helper = new DatabaseHelper(tables(new TableDefinition("t",
                "CREATE TABLE t (_id INTEGER PRIMARY KEY)",
                new String[]{"alter table t add column a TEXT"}, new String[]{"a", "b"})),
                1, "own.db", "/ucgamesdk/db", false);
        // One statement is paired with two columns, so the alter is not run and t keeps only _id.
        Cursor c = helper.getReadableDatabase().rawQuery("select * from t", null);
        assertEquals(1, c.getColumnCount());
        c.close();
        List<String> failures = GameSdkDatabaseTest.failuresLogged();
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).startsWith("[DB] onUpdateDB"));
    }

    @Test
    public void poolGivesOneHandleAPathUntilCloseAll() {
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/pool.db";
        SQLiteDatabase readable = DatabasePool.openReadable(path);
        SQLiteDatabase writable = DatabasePool.openWritable(path);
        // The same path and mode return the identical object, compared with ==.
        assertTrue(readable == DatabasePool.openReadable(path));
        assertTrue(writable == DatabasePool.openWritable(path));
        assertTrue(!writable.isReadOnly());
        DatabasePool.closeAll();
        assertTrue(!readable.isOpen() && !writable.isOpen());
        // After closeAll the cache is empty, so a fresh, open handle comes back.
        assertTrue(DatabasePool.openReadable(path).isOpen());
    }

    @Test
    public void poolReplacesWhatCannotBeOpenedWithANewDatabase() {
        File notADatabase = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.db");
        // A directory at the path cannot be opened as a database; the pool is expected to hand
        // back a new one that accepts a create and an insert.
        notADatabase.mkdirs();
        SQLiteDatabase db = DatabasePool.openReadable(notADatabase.getPath());
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY)");
        db.execSQL("INSERT INTO t VALUES (1)");
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "t"));
    }
}
