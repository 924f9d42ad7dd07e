/*
 * Demonstrates the two setup steps a GameSdkDatabase needs: the host sets the Context, and a
 * subclass names its table and unique columns. It then fills both stores and prints per-store
 * counts after removeDuplicates and after trimRecords.
 */
package example;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.db.GameSdkDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs only when named: mvn -q test -Dtest=UcidHistoryExample
 */
@RunWith(RobolectricTestRunner.class)
public class UcidHistoryExample {

    static class UcidHistoryDatabase extends GameSdkDatabase {
        UcidHistoryDatabase() {
            tableName = "ucid_history";
        }

        @Override
        protected String[] getUniqueColumns() {
            return new String[]{"account"};
        }
    }

    @Test
    public void run() {
        // the host's part
        GlobalVars.context = RuntimeEnvironment.getApplication();

        // a caller's part
        UcidHistoryDatabase history = new UcidHistoryDatabase();
        // Each store gets alice, bob and alice again, with login times 1000 to 1002.
        for (SQLiteDatabase db : new SQLiteDatabase[]{history.getDatabase(), history.getInternalDatabase()}) {
            String[] accounts = {"alice", "bob", "alice"};
            for (int i = 0; i < accounts.length; i++) {
                ContentValues row = new ContentValues();
                row.put("account", accounts[i]);
                row.put("last_login_time", 1000 + i);
                // insert returns -1 on failure rather than throwing, so a failed row does not stop
                // the run.
                db.insert("ucid_history", null, row);
            }
        }
        print("stored", history);
        // Expected to leave 2 rows per store, matching GameSdkDatabaseTest.
        history.removeDuplicates();
        print("after removeDuplicates", history);
        // Both stores stay far below the 50 rows GameSdkDatabaseTest shows being left untrimmed.
        history.trimRecords();
        print("after trimRecords", history);
    }

    private static void print(String when, GameSdkDatabase db) {
        // Argument 1 reads the main store and 0 the internal one.
        System.out.println(when + ": main store " + db.getRecordCount(1)
                + ", internal store " + db.getRecordCount(0));
    }
}
