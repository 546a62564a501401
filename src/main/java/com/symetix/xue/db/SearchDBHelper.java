/*
 * Opens or creates the search-history database through SQLiteOpenHelper, which calls onCreate to
 * build the single table the first time the file is created. deleteDataBase empties that table and
 * closes the handle.
 */
package com.symetix.xue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：一张表，_id 自增(越大越新)，name 为搜索词。
 */
public class SearchDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search_history.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "search_history";

    public SearchDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run without error when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 清空搜索历史。删的是表中的行而不是数据库文件：别的 helper(DatabaseUtil)可能还开着同一个库，
     * 删文件后它仍会读到旧数据。
     */
    public void deleteDataBase(Context context) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete(TABLE_NAME, null, null);
        } finally {
            // finally closes the handle even if the delete throws. A later getWritableDatabase
            // call on this helper reopens it.
            db.close();
        }
    }
}
