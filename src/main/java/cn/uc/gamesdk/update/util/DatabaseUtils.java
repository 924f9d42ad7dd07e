package cn.uc.gamesdk.update.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {

    public static boolean tableExists(String table, SQLiteDatabase db) {
        return count("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{table}, db) > 0;
    }

    public static boolean columnExists(String table, String column, SQLiteDatabase db) {
        // Names are bound as parameters, so they need no quoting.
        return count("select count(*) from pragma_table_info(?) where name = ?",
                new String[]{table, column}, db) > 0;
    }

    private static int count(String sql, String[] args, SQLiteDatabase db) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // An empty result reads as 0, and the finally closes the cursor even if reading
            // throws.
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
