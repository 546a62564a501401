/*
 * Stores examination download records for the signed-in user, one row per id and user pid. Every
 * query filters on the pid from CommonUtils.getUserInfo(), and each method returns null or false
 * when nobody is signed in. addExamination checks isExist before inserting, and getExaminationById
 * maps the first matching row back through the fetcher.
 */
package com.symetix.xue.db;

import android.database.Cursor;

import com.symetix.xue.bean.ExaminationDBModel;
import com.symetix.xue.comm.download.ExaminationDownloader;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;

public class ExaminationDAO extends BaseDAO {
    private static ExaminationDAO mInstance = null;
    /**
     * Created lazily on the first call; synchronized so that concurrent first calls still build a
     * single instance.
     */
    public static synchronized ExaminationDAO getInstance() {
        if (mInstance == null) {
            mInstance = new ExaminationDAO();
            mInstance.mDBHelper = new DBHelper(BaseApplication.getInstance());
        }
        return mInstance;
    }

    public ExaminationDAO() {
        DBHelper helper = new DBHelper(BaseApplication.getInstance());
        // Opening the writable database runs DBHelper's onCreate or onUpgrade if the file is new
        // or older.
        db = helper.getWritableDatabase();
    }

    /**
     * 添加临时评测
     */
    public ExaminationDBModel addExamination(String id,String name, String url) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        // A duplicate id returns null, the same result as a failed insert or a missing user.
        if (isExist(id)) {
            return null;
        }
        ExaminationDBModel model = new ExaminationDBModel(id, CommonUtils.getUserInfo().getPid(), url, ExaminationDownloader.getFilePath(url,name),name);
        // SQLiteDatabase.insert reports failure as -1.
        boolean flag = db.insert(DBHelper.EXAMINATION_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }


    /**
     * 判断评测是否存在
     */
    public boolean isExist(String id) {
        if (CommonUtils.getUserInfo() == null)
            return false;
        // Both values go through quote, so an id containing a quote character still forms valid
        // SQL.
        String sql = "SELECT  1  FROM " + DBHelper.EXAMINATION_NAME + " where id = " + quote(id) + " AND pid = "
                + quote(CommonUtils.getUserInfo().getPid());
        return checkExists(sql);
    }

    /**
     * 根据ID获得评测
     */
    public ExaminationDBModel getExaminationById(String id) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        String sql = "SELECT * FROM " + DBHelper.EXAMINATION_NAME + " WHERE id =  " + quote(id) + " AND pid = "
                + quote(CommonUtils.getUserInfo().getPid());
        Cursor cursor = db.rawQuery(sql, null);

        return getEntity(cursor, EXAMINATION_MODEL_FETCHER);
    }

    /**
     * Columns are looked up by name, so the table's column order does not matter.
     */
    private DBFetcher<ExaminationDBModel> EXAMINATION_MODEL_FETCHER = new DBFetcher<ExaminationDBModel>() {
        @Override
        public ExaminationDBModel fetch(Cursor cursor) {
            ExaminationDBModel model = new ExaminationDBModel();
            model.setId(cursor.getString(cursor.getColumnIndex("id")));
            model.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            model.setPath(cursor.getString(cursor.getColumnIndex("path")));
            return model;
        }
    };
}
