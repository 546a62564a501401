/*
 * Process-wide manager for course downloads: it keeps the in-memory list of download models and a
 * map from FileDownloader task id to running task. The addTask overloads pick a URL, derive a
 * per-user path with getFilePath and an id from URL and path, and return any model already holding
 * that id. Otherwise they persist the model through TasksDAO, add it to the list and start it,
 * with TasksListener receiving the callbacks. TasksDAO also holds a per-path flag that encrypt and
 * deEncrypt switch between 0 and 1. Everything is reached through getImpl, which binds the
 * download service on first use.
 */
package com.symetix.xue.comm.download;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.Lesses;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.EncryptUtil;
import com.symetix.xue.comm.util.MD5Utils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.constant.Config;
import com.symetix.xue.db.TasksDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TasksManager {


    /**
     * Kept so onCreate can remove an earlier listener before adding a new one, and so onDestroy
     * can unregister it.
     */
    private FileDownloadConnectListener connectListener;

    /**
     * Models known to this session; onCompete and deletTask remove entries, and getById scans it
     * linearly.
     */
    private List<TasksModel> modelList;
    /**
     * Running tasks by task id; entries are removed on error, pause, completion and delete, which
     * limits when updateViewHolder can attach a row.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray;

    /**
     * Created on the first getImpl call and then reused; onDestroy does not reset it.
     */
    private static TasksManager instance;



    private TasksListener tasksListener;
    /**
     * Only read and written through isHasNew and setHasNew here.
     */
    private boolean hasNew =false;
    /**
     * The collections are built and onCreate is called once, when the instance is first made;
     * later calls return the same object without rebinding.
     */
    public static TasksManager getImpl() {
        if (instance == null) {

            instance = new TasksManager();
            instance.modelList = new ArrayList<>();
            instance.taskSparseArray = new SparseArray<>();
            instance.onCreate();

        }

        return instance;
    }

    /**
     * Binds the download service and registers a listener that asks DownloadActivity to refresh on
     * connect and disconnect, if it exists and is not finishing.
     */
    public void onCreate() {
        FileDownloader.getImpl().bindService();
        // Without this, a second onCreate would leave two listeners and refresh twice per event.
        if (connectListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        }
        connectListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                if (DownloadActivity.instance != null && !DownloadActivity.instance.isFinishing()) {

                    DownloadActivity.instance.postNotifyDataChanged();
                }
            }

            @Override
            public void disconnected() {
                if (DownloadActivity.instance != null && !DownloadActivity.instance.isFinishing()) {

                    DownloadActivity.instance.postNotifyDataChanged();
                }
            }
        };

        FileDownloader.getImpl().addServiceConnectListener(connectListener);

        // Every task made by start uses this listener.
        tasksListener=new TasksListener();
    }

    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    /**
     * Does nothing if the id has no running task, i.e. before start or after error, pause,
     * completion or delete.
     */
    public void updateViewHolder(final int id, final TaskItemViewHolder holder) {
        final BaseDownloadTask task = taskSparseArray.get(id);
        if (task == null) {
            return;
        }
        task.setTag(holder);
    }

    /**
     * Pauses everything, unbinds and clears the task map but keeps modelList; because instance is
     * kept, getImpl will not rebind, so onCreate must be called directly to use downloads again.
     */
    public void onDestroy() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        connectListener=null;
        taskSparseArray.clear();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to getTaskCounts()
     * minus 1.
     */
    public TasksModel get(int index) {
        return modelList.get(index);
    }

    public TasksModel getById(int id) {
        if(modelList!=null && modelList.size()>0){
            for(TasksModel model : modelList){
                if(model.getId() == id){
                    return model;
                }
            }
        }
        // Also returned for an empty list.
        return null;
    }

    public int getStatus(final int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /**
     * Deduplicates by id only; this overload neither persists nor starts the model.
     */
    public TasksModel addTask(TasksModel tasksModel) {
        TasksModel tasks =getById(tasksModel.getId());
        if(tasks!=null){
            return tasks;
        }
        modelList.add(tasksModel);
        return tasksModel;
    }

    /**
     * Builds the task from the model's URL and path, registers it, binds the optional holder and
     * starts it.
     */
    public void start(TasksModel model, final TaskItemViewHolder holder){


        BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                .setPath(model.getPath())
                .setCallbackProgressTimes(100)
                .setListener(getImpl().getTasksListener());
        TasksManager.getImpl().addTaskForViewHolder(task);

        if (holder != null) {
            // Uses holder.id as the lookup key, so the holder is only attached when its id equals
            // the new task's id.
            TasksManager.getImpl().updateViewHolder(holder.id, holder);
        }
        task.start();

    }

    public TasksModel addTask(CourseInfo courseInfo,LessesListInfo lessesListInfo,int position) {
String url="";

        // A content type of "3" selects the courseware URL; any other value uses the video URL.
        if (lessesListInfo.getContent_type().equals("3")) {
            url=lessesListInfo.getCourseware();
        }else {
            url=lessesListInfo.getVideo();
        }

        // An empty URL gives null and nothing is stored or started.
        if(TextUtils.isEmpty(url))return null;
        String path=TasksManager.getFilePath(url);
        TasksModel tasksModel = null;

        // FileDownloader derives the same id for a task created with this URL and path, so model
        // ids match the ids seen in TasksListener callbacks.
        int id= FileDownloadUtils.generateId(url,path);


        TasksModel model =TasksManager.getImpl().getById(id);

        if(model!=null){
            return model;
        }

        // If TasksDAO returns null, the model is neither listed nor started.
        tasksModel = TasksDAO.getInstance().addTask(courseInfo,lessesListInfo,position,id,path);
        if(tasksModel!=null){
            modelList.add(tasksModel);
            // Started without a row; the download screen can attach one later through
            // updateViewHolder.
            start(tasksModel,null);
            return tasksModel;
        }
        return null;
    }

    /**
     * Same flow as the LessesListInfo overload, reading the URL from Lesses.
     */
    public TasksModel addTask(CourseInfo courseInfo,Lesses lesses,int position) {
        String url="";

        if (lesses.getContent_type().equals("3")) {
            url=lesses.getCourseware();
        }else {
            url=lesses.getVideo();
        }

        if(TextUtils.isEmpty(url))return null;
        String path=TasksManager.getFilePath(url);
        TasksModel tasksModel = null;

        int id= FileDownloadUtils.generateId(url,path);


        TasksModel model =TasksManager.getImpl().getById(id);

        if(model!=null){
            return model;
        }

        tasksModel = TasksDAO.getInstance().addTask(courseInfo,lesses,position,id,path);
        if(tasksModel!=null){
            modelList.add(tasksModel);
            start(tasksModel,null);
            return tasksModel;
        }
        return null;
    }

    /**
     * Uses the course video URL only.
     */
    public TasksModel addTask(CourseInfo courseInfo) {

        if(TextUtils.isEmpty(courseInfo.getVideo()))return null;
        String path=TasksManager.getFilePath(courseInfo.getVideo());
        TasksModel tasksModel = null;

        int id= FileDownloadUtils.generateId(courseInfo.getVideo(),path);


        TasksModel model =TasksManager.getImpl().getById(id);

        if(model!=null){
            return model;
        }


        tasksModel = TasksDAO.getInstance().addTask(courseInfo,id,path);
        if(tasksModel!=null){
            modelList.add(tasksModel);
            start(tasksModel,null);
            return tasksModel;
        }
        return null;
    }
    /**
     * Same flow as the other overloads for a micro course; after starting, the cover image is
     * fetched on the UI thread of the given activity.
     */
    public TasksModel addTask(Activity activity,AynchronousCourseDataInfo aynchronousCourseDataInfo,String sid,String cation,String duration,String date,int position) {

        if(aynchronousCourseDataInfo==null)return null;
        if(TextUtils.isEmpty(aynchronousCourseDataInfo.getMicroCourse().getVideo()))return null;
        String path=TasksManager.getFilePath(aynchronousCourseDataInfo.getMicroCourse().getVideo());
        TasksModel tasksModel = null;

        int id= FileDownloadUtils.generateId(aynchronousCourseDataInfo.getMicroCourse().getVideo(),path);


        TasksModel model =TasksManager.getImpl().getById(id);

        if(model!=null){
            return model;
        }


        tasksModel = TasksDAO.getInstance().addTask(aynchronousCourseDataInfo,id,position,sid,cation,duration,date,path);
        if(tasksModel!=null){
            modelList.add(tasksModel);
            start(tasksModel,null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cover is fetched only when the micro course is present and has a
                    // non-empty cover.
                    if (aynchronousCourseDataInfo.getMicroCourse()!=null&&!StringUtil.isEmpty(aynchronousCourseDataInfo.getMicroCourse().getCover())) {
                        PicassoUtil.downloadImage(aynchronousCourseDataInfo.getMicroCourse().getCover());
                    }
                }
            });

            return tasksModel;
        }
        return null;
    }

    public boolean isExist(String sid){
        return TasksDAO.getInstance().isExist(sid);
    }
    /**
     * True only when TasksDAO has a model for the sid and a file exists at its final path; the
     * temporary file from getTempPath is not checked.
     */
    public boolean isDownloaded(String sid) {
        TasksModel tasksModel = TasksDAO.getInstance().getTaskModelBySid(sid);
        if (tasksModel != null) {
            String path = tasksModel.getPath();
            File file = new File(path);
            return file.exists() ? true : false;
        }
        return false;
    }
    public void updatePlayState(int id){
        TasksDAO.getInstance().updatePlayState(id);
    }
    /**
     * Pauses before deleting so the downloader stops writing, then unregisters and unlists the
     * model. The database row and both files are removed even when the model is no longer in
     * modelList, for example after completion.
     */
    public void deletTask(TasksModel model){
        TasksModel tasksModel = TasksManager.getImpl().getById(model.getId());
        if(tasksModel!=null){

            pauseTask(model);
            TasksManager.getImpl().removeTaskForViewHolder(tasksModel.getId());
            modelList.remove(tasksModel);
        }

        TasksDAO.getInstance().deleteTask(model);

        File file=new File(model.getPath());
        File tempFile=new File(FileDownloadUtils.getTempPath(model.getPath()));
        if(file.exists()){
            file.delete();
        }
        if(tempFile.exists()){
            tempFile.delete();
        }
    }

    public void pauseTask(TasksModel model){
        // The paused callback in TasksListener removes the task from the map afterwards.
        FileDownloader.getImpl().pause(model.getId());
    }

    public void pauseAllTask(){
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Clears only memory: the database rows, the files and the service binding stay.
     */
    public void clean(){
        FileDownloader.getImpl().pauseAll();
        taskSparseArray.clear();
        modelList.clear();
    }

    /**
     * When no model has the id, remove(null) leaves the list unchanged and the screen is still
     * refreshed.
     */
    public void onCompete(int id) {
        TasksModel tasksModel = TasksManager.getImpl().getById(id);
        TasksManager.getImpl().removeTaskForViewHolder(id);
        modelList.remove(tasksModel);
        if (DownloadActivity.instance != null && !DownloadActivity.instance.isFinishing()) {
            DownloadActivity.instance.postNotifyDataChanged();

        }

    }

    public String getPathBySid(String sid){
        TasksModel model = TasksDAO.getInstance().getTaskModelBySid(sid);
        return model.getPath();
    }


    /**
     * The path is DOWNLOAD_PATH plus the MD5 of the URL joined with the current user's pid, so the
     * same URL gives different files for different users but the same path, and thus the same id,
     * for one user.
     */
    public static String getFilePath(String url) {
        if (StringUtil.isEmpty(url)) {
            return StringUtil.EMPTY;
        }
        String file = Config.DOWNLOAD_PATH + MD5Utils.getMD5(url + CommonUtils.getUserInfo().getPid());

        return file;
    }


    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }


    public int getTaskCounts() {
        return modelList.size();
    }

    public List<TasksModel> getModelList() {
        return modelList;
    }

    public TasksListener getTasksListener() {
        return tasksListener;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }



    /**
     * Returns true at the first listed model whose FileDownloader status equals 3.
     */
    public boolean hasDownloadingTask(){

        if(modelList!=null){
            if(modelList.size()>0){
                for(TasksModel tasksModel:modelList){
                    if(FileDownloader.getImpl().getStatus(tasksModel.getId(), tasksModel.getPath())==3)return true;
                }
            }
        }

        return false;
    }

//解密
    public void deEncrypt(String localPath){
        // Acts only when the stored flag is 1: it makes the same EncryptUtil.encrypt call as
        // encrypt, then stores 0.
        int encryptState = TasksDAO.getInstance().getEncryptState(localPath);

        if (encryptState == 1) {
            EncryptUtil.encrypt(localPath);
            TasksDAO.getInstance().updateEncryptState(localPath, 0);

        }

    }
//加密
    public void encrypt(String localPath){
        // Acts only when the stored flag is 0, then stores 1, so a second call for the same path
        // does nothing.
        int encryptState = TasksDAO.getInstance().getEncryptState(localPath);

        if (encryptState == 0) {

            EncryptUtil.encrypt(localPath);
            TasksDAO.getInstance().updateEncryptState(localPath, 1);

        }

    }

    /**
     * True only for FileDownloadStatus.completed.
     */
    public boolean isDownloadStatus(int status){

        if(status==FileDownloadStatus.completed){
            return true;
        }

        return false;
    }


}
