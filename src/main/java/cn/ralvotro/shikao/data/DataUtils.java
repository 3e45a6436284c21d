/*
 * Every statement and query goes through getDb, so all callers share one handle and never open the
 * database themselves.
 */
package cn.ralvotro.shikao.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's one SQLite database, opened on first use through the application context and kept in
 * moueeDb. The tables are made by CreateDBTable.
 */
public class DataUtils {

    public static final String DB_Name = "shikao.db";

    public static SQLiteDatabase moueeDb;

    /**
     * Synchronized so two threads can't open separate handles at once; a handle found closed is
     * replaced by a newly opened one.
     */
    private static synchronized SQLiteDatabase getDb(Context context) {
        if (moueeDb == null || !moueeDb.isOpen()) {
            moueeDb = context.getApplicationContext().openOrCreateDatabase(DB_Name, Context.MODE_PRIVATE, null);
        }
        return moueeDb;
    }

    public static boolean checkTableExists(Context context, String tableName) {
        // True only for a table of exactly this name; the cursor is closed even when reading
        // fails.
        Cursor cursor = getDb(context).rawQuery(
                "select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static void execSQL(Context context, String sql, Object... bindArgs) {
        getDb(context).execSQL(sql, bindArgs);
    }

    public static Cursor rawQuery(Context context, String sql, String... selectionArgs) {
        // Hands back an open Cursor; the caller must close it.
        return getDb(context).rawQuery(sql, selectionArgs);
    }
}
