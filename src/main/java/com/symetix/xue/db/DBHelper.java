/*
 * Creates and upgrades the SQLite file that the task, learn and examination DAOs share. onCreate
 * builds all three tables at the current layout. onUpgrade replays every step after the installed
 * version in order, so a version 1 file gains minfo, then the learn table and count, then the
 * examination table, then encrypt.
 */
package com.symetix.xue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME ="sundata_pad.db";
    /**
     * Raising this runs onUpgrade on installed files; each new step needs its own oldVersion check
     * below.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String TASK_TABLE_NAME = "tasks_manger";
    public static final String LEARN_TABLE_NAME = "learn_table_name";
    public static final String EXAMINATION_NAME = "examination";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTaskTable(db);
        createLearnTable(db);
        createExaminationTable(db);
    }

    /**
     * 升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 file gets minfo here; from version 2 on, the column is expected to
        // exist already.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + TASK_TABLE_NAME + " ADD COLUMN " + "minfo" + " VARCHAR ");

        }

        // These are separate ifs, not else-if, so an old file falls through every later step;
        // oldVersion 3, for example, runs only the examination and encrypt steps.
        if (oldVersion < 3) {
            createLearnTable(db);
            db.execSQL("ALTER TABLE " + TASK_TABLE_NAME + " ADD COLUMN " + "count" + " INTEGER ");
        }
        if (oldVersion < 4) {
            createExaminationTable(db);
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + TASK_TABLE_NAME + " ADD COLUMN " + "encrypt" + " INTEGER ");
        }
    }


    /**
     * 创建任务表
     */
    private void createTaskTable(SQLiteDatabase db) {
        // A fresh install gets minfo, count and encrypt straight from this column list, matching
        // what the upgrade steps add.
        String sql = "CREATE TABLE IF NOT EXISTS " + TASK_TABLE_NAME
                + String.format(
                "(%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s LONG, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                "id", "type", "state", "count", "encrypt",
                "time", "sid", "pid", "name",
                "url", "path", "cover", "pname",
                "uid", "minfo");
        db.execSQL(sql);
    }

    /**
     * 创建学习表
     */
    private void createLearnTable(SQLiteDatabase db) {
        // No key or unique constraint here; duplicates are kept out only by LearnDAO.isExist
        // before each insert.
        String sql = "CREATE TABLE IF NOT EXISTS " + LEARN_TABLE_NAME
                + String.format(
                "(%s INTEGER, %s INTEGER, %s INTEGER, %s LONG )", "id", "uid",
                "type", "time");
        db.execSQL(sql);
    }

    /**
     * 创建评测表
     */
    private void createExaminationTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + EXAMINATION_NAME
                + String.format(
                "(%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )", "id", "pid",
                "url", "path", "name");
        db.execSQL(sql);
    }

}
