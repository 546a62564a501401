/*
 * Records which items the signed-in user has learned, keyed by id and an integer type, with a
 * timestamp. addModel skips existing id and type pairs, getModelByType lists one type's rows,
 * deleteModel clears a whole type, and getLearnString flattens a type's rows into text. Every
 * query matches the uid column against the current user's pid. Each method returns null or false,
 * or does nothing, when nobody is signed in.
 */
package com.symetix.xue.db;

import android.database.Cursor;

import com.symetix.xue.bean.LearnModel;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;

import java.util.List;

public class LearnDAO extends BaseDAO {
    private static LearnDAO mInstance = null;
    public static synchronized LearnDAO getInstance() {
        if (mInstance == null) {
            mInstance = new LearnDAO();
            mInstance.mDBHelper = new DBHelper(BaseApplication.getInstance());
        }
        return mInstance;
    }

    public LearnDAO() {
        DBHelper helper = new DBHelper(BaseApplication.getInstance());
        db = helper.getWritableDatabase();
    }

    /**
     * 添加学习
     */
    public LearnModel addModel(String id, int type) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        if (isExist(id, type)) {
            return null;
        }
        // The time is the moment of insertion in epoch milliseconds; the queries below compare uid
        // with the pid passed last here.
        LearnModel model = new LearnModel(id, type, System.currentTimeMillis(), CommonUtils.getUserInfo().getPid());
        boolean flag = db.insert(DBHelper.LEARN_TABLE_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 根据学习类型，获取学习
     */
    public List<LearnModel> getModelByType(int type) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        String sql = "SELECT * FROM " + DBHelper.LEARN_TABLE_NAME + " WHERE type =  " + type + " AND uid = " + quote(CommonUtils.getUserInfo().getPid());
        Cursor cursor = db.rawQuery(sql, null);

        return getFetcherList(cursor, LEARN_MODEL_FETCHER);
    }

    /**
     * 删除学习
     */
    public void deleteModel(int type) {
        if (CommonUtils.getUserInfo() == null)
            return;
        // Removes every row of this type for the user, whatever its id.
        db.delete(DBHelper.LEARN_TABLE_NAME, "type" + "=? AND " + "uid" + "=?", new String[]{String.valueOf(type),  CommonUtils.getUserInfo().getPid()});
    }

    /**
     * 根据ID，学习类型判断是否存在
     */
    public boolean isExist(String id, int type) {
        if (CommonUtils.getUserInfo() == null)
            return false;
        // Here type is sent as a quoted literal; the column's INTEGER affinity makes '2' match a
        // stored 2.
        String sql = "SELECT  1  FROM " + DBHelper.LEARN_TABLE_NAME + " where id = " + quote(id) + " AND type = '" + type + "' AND uid = " + quote(CommonUtils.getUserInfo().getPid());
        return checkExists(sql);
    }

    private DBFetcher<LearnModel> LEARN_MODEL_FETCHER = new DBFetcher<LearnModel>() {
        @Override
        public LearnModel fetch(Cursor cursor) {
            LearnModel model = new LearnModel();
            model.setId(cursor.getString(cursor.getColumnIndex("id")));
            model.setType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            model.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            return model;
        }
    };

    /**
     * 获取列表学习
     */
    public String getLearnString(int type) {
        // Joins id-time pairs with commas: rows (a, 1000) and (b, 2000) give a-1000,b-2000. The
        // result is null, not an empty string, when no user is signed in or the type has no rows.
        List<LearnModel> modelList = getModelByType(type);
        String learnString = null;
        if (modelList != null && modelList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < modelList.size(); i++) {
                LearnModel learnModel = modelList.get(i);
                sb.append(learnModel.getId());
                sb.append("-");
                sb.append(learnModel.getTime());
                if (i < modelList.size() - 1) {
                    sb.append(",");
                }
            }
            learnString = sb.toString();
        }
        return learnString;
    }

}
