/*
 * Stores and reads text entries in one SQLite table reached through SearchDBHelper, using its
 * "_id" and "name" columns. Each method opens its own database from the shared helper and closes
 * it before returning, so no connection is held between calls. Callers can check whether a given
 * name, or any row, already exists, and can list the latest names by descending "_id".
 */
package com.symetix.xue.comm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.symetix.xue.db.SearchDBHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {
    private SearchDBHelper helper;

    public DatabaseUtil(Context context) {
        helper = new SearchDBHelper(context);
    }

    /**
     * 向表中插入数据
     */
    public void Insert(String str) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The value is bound as a parameter rather than joined into the SQL; String.valueOf turns
        // a null argument into the text "null".
        String sql = "insert into " + SearchDBHelper.TABLE_NAME + "(name) values (?)";
        try {
            db.execSQL(sql, new Object[]{String.valueOf(str)});
        } catch (SQLException e) {
            // A failed insert is only logged, so the caller is not told it failed.
            Log.e("err", "insert failed");
        } finally {
            db.close();
        }
    }

    /**
     * 修改数据
     */
    public void Update(String str, int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", str);
        // The id is passed as text because selection arguments are bound as strings; if no row has
        // that id, nothing changes.
        db.update(SearchDBHelper.TABLE_NAME, cv, "_id=?", new String[]{id + ""});
        db.close();
    }

    /**
     * 根据ID删除数据
     */
    public void Delete(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(SearchDBHelper.TABLE_NAME, "_id=?", new String[]{id + ""});
        db.close();
    }

    /**
     * 查询全部数据找到与输入相同的数据
     */
    public boolean queryAllIsExist(String name) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Every row is read and compared in Java rather than filtered in SQL, so the work grows
        // with the table, and the match is exact and case-sensitive.
        Cursor cursor = db.query(SearchDBHelper.TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex("name"));
                if (str.equals(name)) {
                    cursor.close();
                    db.close();
                    return true;
                }
            }
            cursor.close();
            db.close();
        }
        return false;
    }

    /**
     * 按_id倒序查询最新的10条数据
     */
    public List<String> queryTen() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> list = new ArrayList<String>();
        // Ordering by "_id desc" with limit "10" gives at most ten names, highest "_id" first; an
        // empty table gives an empty list.
        Cursor cursor = db.query(SearchDBHelper.TABLE_NAME, new String[]{"name"}, null, null, null, null, "_id desc", "10");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 判断表中是否已有数据
     */
    public boolean isDataExist() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(SearchDBHelper.TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            // Only the first row matters, so a successful move is enough to answer true.
            if (cursor.moveToNext()) {
                cursor.close();
                db.close();
                return true;
            }
            cursor.close();
            db.close();
        }
        return false;
    }
}
