/*
 * Shared SQLite helpers for the DAOs. A subclass keeps an open database in db, builds raw SQL with
 * quote, and hands the cursor to checkExists, getEntity or getFetcherList. Those helpers run a
 * DBFetcher over the rows and close the cursor afterwards. Exceptions are logged rather than
 * thrown, so callers see false, null or a partly filled list.
 */
package com.symetix.xue.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaseDAO {

    protected DBHelper mDBHelper;

    protected SQLiteDatabase db;

    /**
     * Turns the cursor's current row into one object; the helpers call it once per row and move
     * the cursor themselves.
     */
    interface DBFetcher<T> {
        public T fetch(Cursor cursor);
    }

    /**
     * 转义为SQL字符串字面量
     */
    protected static String quote(Object value) {
        // String.valueOf turns null into the text null, so a null value becomes the quoted literal
        // 'null' rather than SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 判断是否存在
     */
    public boolean checkExists(String sql) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("checkExists Error", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获取数据库List
     */
    public <T> void getFetcherList(Cursor cursor, List<T> contentList, DBFetcher<T> f) {

        try {

            // Rows are appended to whatever the list already holds; if fetch throws midway, the
            // rows read so far are kept.
            if (cursor.moveToFirst()) {
                do {
                    T content = f.fetch(cursor);
                    contentList.add(content);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("getFetcherList Error", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取数据库List
     */
    public <T> List<T> getFetcherList(Cursor cursor, DBFetcher<T> f) {

        List<T> contentList = new ArrayList<T>();

        getFetcherList(cursor, contentList, f);

        return contentList;
    }

    /**
     * 获取实体
     */
    public <T> T getEntity(Cursor cursor, DBFetcher<T> f) {
        T content = null;
        try {
            // Only the first row is read; the result is null when there are no rows or the fetcher
            // throws.
            if (cursor.moveToFirst()) {
                content = f.fetch(cursor);
            }
            return content;
        } catch (Exception e) {
            Log.e("getFetcherList Error", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

}
