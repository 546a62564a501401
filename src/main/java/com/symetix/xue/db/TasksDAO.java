/*
 * Manages the per-user download task table. The addTask overloads build a TasksModel from a
 * course, a lesson or an asynchronous micro course, insert it once per sid, and flag TasksManager
 * that something new exists. getAllTasks reads the user's tasks newest first, and
 * getTaskParentModels and getDownloadTask split that list by TasksManager's download status.
 * getTaskParentModels groups the finished tasks that are not courseware under their parent pid.
 * The other methods look up, delete or update single rows, and getAynchronousCourse restores the
 * micro course stored as JSON in minfo.
 */
package com.symetix.xue.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseQuestionInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.Lesses;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.TaskParentModel;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.HtmlUtil;
import com.symetix.xue.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TasksDAO extends BaseDAO {
    private static TasksDAO mInstance = null;
    /**
     * Created lazily; synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized TasksDAO getInstance() {
        if (mInstance == null) {
            mInstance = new TasksDAO();
            mInstance.mDBHelper = new DBHelper(BaseApplication.getInstance());
        }
        return mInstance;
    }

    public TasksDAO() {
        DBHelper helper = new DBHelper(BaseApplication.getInstance());
        db = helper.getWritableDatabase();
    }

    /**
     * 添加任务
     */
    public TasksModel addTask(CourseInfo courseInfo, LessesListInfo lessesInfo, int state, int count, String path) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        // sid is unique per user: a lesson that is already stored returns null, as does a failed
        // insert.
        if (isExist(lessesInfo.getId())) {
            return null;
        }

        // The new-task flag is raised before the insert runs.
        TasksManager.getImpl().setHasNew(true);
        // Content type 3 becomes task type 2 and downloads the courseware; any other value becomes
        // type 1 with the video url.
        int type = lessesInfo.getContent_type().equals("3") ? 2 : 1;

        String url = lessesInfo.getContent_type().equals("3") ? lessesInfo.getCourseware() : lessesInfo.getVideo();
        // The lesson id goes in the sid slot and the course id in the pid slot, so
        // getTaskParentModels later groups lessons under their course; minfo starts as
        // StringUtil.EMPTY.
        TasksModel model = new TasksModel(count, type, state, System.currentTimeMillis(),
                lessesInfo.getId(), courseInfo.getId(), lessesInfo.getTitle(), courseInfo.getTitle(), url,
                path, courseInfo.getCover(), CommonUtils.getUserInfo().getPid(),
                StringUtil.EMPTY);
        boolean flag = db.insert(DBHelper.TASK_TABLE_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 添加任务
     */
    public TasksModel addTask(CourseInfo courseInfo, Lesses lesses, int state, int count, String path) {
        if (CommonUtils.getUserInfo() == null)
            return null;

        if (isExist(lesses.getId())) {
            return null;
        }

        TasksManager.getImpl().setHasNew(true);

        // Same type and url rule as the LessesListInfo overload, with the same id placement.
        int type = lesses.getContent_type().equals("3") ? 2 : 1;

        String url = lesses.getContent_type().equals("3") ? lesses.getCourseware() : lesses.getVideo();
        TasksModel model = new TasksModel(count, type, state, System.currentTimeMillis(),
                lesses.getId(), courseInfo.getId(), lesses.getTitle(), courseInfo.getTitle(), url,
                path, courseInfo.getCover(), CommonUtils.getUserInfo().getPid(),
                StringUtil.EMPTY);
        boolean flag = db.insert(DBHelper.TASK_TABLE_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 添加任务
     */
    public TasksModel addTask(CourseInfo courseInfo, int state, String path) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        // Here the course itself is the task, so the duplicate check uses the course id as sid.
        if (isExist(courseInfo.getId())) {
            return null;
        }

        TasksManager.getImpl().setHasNew(true);

        TasksModel model = new TasksModel(
                state, 0, 0, System.currentTimeMillis(),
                courseInfo.getId(), courseInfo.getId(), courseInfo.getTitle(), courseInfo.getTitle(), courseInfo.getVideo(),
                path, courseInfo.getCover(), CommonUtils.getUserInfo().getPid(),
                StringUtil.EMPTY);
        boolean flag = db.insert(DBHelper.TASK_TABLE_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 添加异步微课
     */
    public TasksModel addTask(AynchronousCourseDataInfo aynchronousCourseDataInfo, int count, int state, String sid, String pid, String pname, String cover, String path) {
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo == null)
            return null;
        if (isExist(sid)) {
            return null;
        }
        TasksManager.getImpl().setHasNew(true);
        //下载图片
        if (aynchronousCourseDataInfo.getQuestion() != null && aynchronousCourseDataInfo.getQuestion().size() > 0) {
            for (AynchronousCourseQuestionInfo question : aynchronousCourseDataInfo.getQuestion()){
                HtmlUtil.downloadImgFromHtml(question.toString());
            }
        }

        // The whole course object is kept as JSON in minfo so that getAynchronousCourse can
        // rebuild it; type 3 marks these tasks.
        String minfo = new Gson().toJson(aynchronousCourseDataInfo);
        // Unlike the other overloads, sid, pid, pname and cover come from the caller, while the
        // name and video url come from the micro course inside the data.
        TasksModel model = new TasksModel(count, 3, state, System.currentTimeMillis(),
                sid, pid, aynchronousCourseDataInfo.getMicroCourse().getTitle(), pname, aynchronousCourseDataInfo.getMicroCourse().getVideo(),
                path, cover, CommonUtils.getUserInfo().getPid(),
                minfo);
        boolean flag = db.insert(DBHelper.TASK_TABLE_NAME, null, model.toContentValues()) != -1;
        if (flag) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 获得所有任务
     */
    public List<TasksModel> getAllTasks() {
        if (CommonUtils.getUserInfo() == null)
            return null;
        // Newest first, which decides each group's details in addTaskModel.
        String sql = "SELECT * FROM " + DBHelper.TASK_TABLE_NAME + " WHERE " + "uid" + " = " + quote(CommonUtils.getUserInfo().getPid()) + " ORDER BY " + "time" + " DESC  ";
        Cursor cursor = db.rawQuery(sql, null);

        return getFetcherList(cursor, TASK_MODEL_FETCHER);
    }
    /**
     * 获得所有完成的任务的父目录
     */
    public List<TaskParentModel> getTaskParentModels() {
        // getAllTasks returns null when no user is signed in, and the list below then stays empty.
        List<TasksModel> tasksModelList = getAllTasks();
        List<TaskParentModel> taskParentModels = new ArrayList<>();
        if (tasksModelList != null && tasksModelList.size() > 0) {
            for (TasksModel tasksModel : tasksModelList) {
                // Keeps only the tasks that TasksManager reports as downloaded, checked by id and
                // path.
                int status = TasksManager.getImpl().getStatus(tasksModel.getId(), tasksModel.getPath());
                if (TasksManager.getImpl().isDownloadStatus(status)) {
                    addTaskModel(tasksModel, taskParentModels);
                }
            }
        }
        return taskParentModels;
    }

    /**
     * 添加模块
     */
    private void addTaskModel( TasksModel tasksModel,List<TaskParentModel> taskParentModels) {
        /** 过滤掉微课件格式 */
        if (tasksModel.getType() == 2) {
            return;
        }
        // A task joins the first group with its pid; because the input is newest first, each
        // group's type, cover, name and count come from its newest task.
        TaskParentModel model = getTaskParentModel(taskParentModels, tasksModel);
        if (model != null) {
            model.getCompleteTasksModels().add(tasksModel);
        } else {
            model = new TaskParentModel();
            model.setType(tasksModel.getType());
            model.setPid(tasksModel.getPid());
            model.setCover(tasksModel.getCover());
            model.setName(tasksModel.getPname());
            List<TasksModel> tasksModelList = new ArrayList<>();
            tasksModelList.add(tasksModel);
            model.setCount(tasksModel.getCount());
            model.setCompleteTasksModels(tasksModelList);
            taskParentModels.add(model);
        }
    }

    /**
     * 获取任务模块
     */
    private TaskParentModel getTaskParentModel(List<TaskParentModel> taskParentModels,TasksModel tasksModel) {
        // Linear scan by pid, so grouping n tasks into g groups costs up to n times g comparisons.
        for (TaskParentModel taskParentModel : taskParentModels) {
            if (taskParentModel.getPid().equals(tasksModel.getPid())) {
                return taskParentModel;
            }
        }
        return null;
    }

    /**
     * 获得未完成任务
     */
    public List<TasksModel> getDownloadTask() {
     // The complement of getTaskParentModels: every task not yet downloaded, type 2 included,
     // newest first. Returns an empty list, not null, when nobody is signed in.
     List<TasksModel> tasksModelList = getAllTasks();
     List<TasksModel> outList = new ArrayList<>();
        if (tasksModelList != null && tasksModelList.size() > 0) {
            for (TasksModel tasksModel : tasksModelList) {
       int status = TasksManager.getImpl().getStatus(tasksModel.getId(), tasksModel.getPath());
       if (!TasksManager.getImpl().isDownloadStatus(status)) {
           outList.add(tasksModel);
       }
   }
  }
  return outList;
  }

    /**
     * 获得任务
     */
    public TasksModel getTaskModelBySid(String sid) {
        if (CommonUtils.getUserInfo() == null)
            return null;
        String sql = "SELECT * FROM " + DBHelper.TASK_TABLE_NAME + " WHERE sid =  " + quote(sid) + " AND uid = " + quote(CommonUtils.getUserInfo().getPid());
        Cursor cursor = db.rawQuery(sql, null);

        // Only the first row with this sid is used; the result is null when none matches.
        return getEntity(cursor, TASK_MODEL_FETCHER);
    }


    /**
     * 删除任务
     */
    public void deleteTask(TasksModel task) {
        if (CommonUtils.getUserInfo() == null)
            return;
        // Deletes by the numeric row id, not by sid.
        db.delete(DBHelper.TASK_TABLE_NAME, "id" + "=? AND " + "uid" + "=?", new String[]{String.valueOf(task.getId()),  CommonUtils.getUserInfo().getPid()});
    }

    /**
     * 判断任务是否存在
     */
    public boolean isExist(String sid) {
        if (CommonUtils.getUserInfo() == null)
            return false;
        // Every addTask overload calls this first, so it defines a duplicate: the same sid for the
        // same user.
        String sql = "SELECT  1  FROM " + DBHelper.TASK_TABLE_NAME + " where sid = " + quote(sid) + " AND uid = " + quote(CommonUtils.getUserInfo().getPid());
        return checkExists(sql);
    }

    /**
     * 更新播放状态
     */
    public void updatePlayState(int id) {
        if (CommonUtils.getUserInfo() == null)
            return;
        ContentValues cv = new ContentValues();
        // Only state changes, and 1 is written regardless of the current value.
        cv.put("state", 1);
        db.update(DBHelper.TASK_TABLE_NAME, cv, "id" + "=? AND " + "uid" + "=?", new String[]{String.valueOf(id), CommonUtils.getUserInfo().getPid()});
    }

    /**
     * 更新加密状态(是否需要解密)
     */
    public void updateEncryptState(String path, int encrypt) {
        ContentValues cv = new ContentValues();
        cv.put("encrypt", encrypt);
        // Matches on path, so every row of this user stored with that path gets the value.
        db.update(DBHelper.TASK_TABLE_NAME, cv, "path" + "=? AND " + "uid" + "=?" , new String[]{path, CommonUtils.getUserInfo().getPid()});
    }

    public int getEncryptState(String path) {
        String sql = "SELECT * FROM " + DBHelper.TASK_TABLE_NAME + " WHERE path = " + quote(path) + " AND uid = "
                + quote(CommonUtils.getUserInfo().getPid());
        Cursor cursor = db.rawQuery(sql, null);
        // The first row with this path supplies the flag.
        TasksModel model = getEntity(cursor, TASK_MODEL_FETCHER);
        return model.getEncrypt();
    }

    /**
     * Reads every column by name, including minfo, count and encrypt, the columns that DBHelper's
     * upgrade steps add.
     */
    private DBFetcher<TasksModel> TASK_MODEL_FETCHER = new DBFetcher<TasksModel>() {
        @Override
        public TasksModel fetch(Cursor cursor) {
            TasksModel model = new TasksModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            model.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            model.setType(cursor.getInt(cursor.getColumnIndex("type")));
            model.setState(cursor.getInt(cursor.getColumnIndex("state")));
            model.setName(cursor.getString(cursor.getColumnIndex("name")));
            model.setPname(cursor.getString(cursor.getColumnIndex("pname")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            model.setPath(cursor.getString(cursor.getColumnIndex("path")));
            model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
            model.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            model.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            // minfo holds JSON only for type 3 tasks; the other overloads store StringUtil.EMPTY.
            model.setMinfo(cursor.getString(cursor.getColumnIndex("minfo")));
            model.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            model.setEncrypt(cursor.getInt(cursor.getColumnIndex("encrypt")));
            return model;
        }
    };

    //获取异步微课
    public AynchronousCourseDataInfo getAynchronousCourse(String sid) {
        TasksModel tasksModel = getTaskModelBySid(sid);
        if (tasksModel != null) {
            String minfo = tasksModel.getMinfo();
            if (!StringUtil.isEmpty(minfo)) {
                Gson gson = new Gson();
                // Parses the JSON that the micro course addTask stored; the result is null when
                // there is no user, no row, or minfo is empty.
                return gson.fromJson(minfo, AynchronousCourseDataInfo.class);
            }
        }
        return null;
    }
}
