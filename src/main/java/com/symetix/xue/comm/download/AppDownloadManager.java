/*
 * Downloads an APK through the system DownloadManager, reports its progress and opens the package
 * installer when it finishes. downloadApk deletes any earlier copy and enqueues the request,
 * keeping its id in mReqId. resume registers a content observer on the downloads provider and a
 * completion receiver, and onPause unregisters both, so the two must be called in pairs. Each
 * content change runs updateView, which queries the current request and passes its byte counts to
 * the OnUpdateListener. The completion broadcast runs installApk, which acts only when the
 * broadcast id matches mReqId and picks a file URI form by Android version.
 */
package com.symetix.xue.comm.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.symetix.xue.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * app下载\更新管理类
 */
public class AppDownloadManager {
    public static final String TAG = "AppDownloadManager";
    //持有的activity
    private WeakReference<Activity> weakReference;
    //下载管理器
    private DownloadManager mDownloadManager;
    //下载队列的下载id
    private long mReqId;
    //下载变化的监听器
    private DownloadChangeObserver mDownLoadChangeObserver;
    //下载完后自动安装apk的广播
    private DownloadReceiver mDownloadReceiver;
    //更新接口
    private OnUpdateListener mUpdateListener;

    public AppDownloadManager(Activity activity) {
        this.weakReference = new WeakReference<>(activity);
        // Every method reads the activity through weakReference.get() without a null check, so
        // they must only be called while the activity is still alive.
        mDownloadManager = (DownloadManager) weakReference.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // A Handler built with no argument binds to the current thread's Looper, so the
        // constructor must run on a Looper thread, and observer callbacks run there.
        mDownLoadChangeObserver = new DownloadChangeObserver(new Handler());
        mDownloadReceiver = new DownloadReceiver();
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.mUpdateListener = updateListener;
    }

    /**
     * 开始执行下载任务 设置下载相关参数
     *
     * @param downloadUrl 下载链接
     * @param title       任务名标题
     * @param desc        任务描述
     */
    public void downloadApk(String downloadUrl, String title, String desc) {
        // This directory and the app_name + ".apk" name must stay in step with the path that
        // installApk rebuilds on Android N and later.
        File file = new File(weakReference.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                weakReference.get().getString(R.string.app_name) + ".apk");
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(desc);
        //通知栏可见，下载完成后仍保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置下载路径
        request.setDestinationInExternalFilesDir(weakReference.get(), Environment.DIRECTORY_DOWNLOADS,
                weakReference.get().getString(R.string.app_name) + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        //将请求添加到队列,开始下载文件,返回下载队列id,
        mReqId = mDownloadManager.enqueue(request);

    }

    /**
     * 取消任务
     */
    public void cancel() {
        // mReqId is 0 until downloadApk has enqueued a request.
        mDownloadManager.remove(mReqId);
    }

    /**
     * 注册变化观察器等，用来获取下载进度\安装已下载完成的文件
     */
    public void resume() {
        // Descendant notifications are on, so a change to any row under my_downloads triggers
        // onChange; updateView narrows the query to mReqId.
        weakReference.get().getContentResolver()
                .registerContentObserver(
                        Uri.parse("content://downloads/my_downloads"), true,
                        mDownLoadChangeObserver);

        // The receiver fires for every completed download; installApk filters by id.
        weakReference.get().registerReceiver(mDownloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 取消变化观察器等
     */
    public void onPause() {
        // Must follow a matching resume, since unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        weakReference.get().getContentResolver().unregisterContentObserver(
                mDownLoadChangeObserver);

        weakReference.get().unregisterReceiver(mDownloadReceiver);

    }

    /**
     * 获取下载进度，3个元素的数组，分别对应当前进度、总进度、标志符
     */
    private void updateView() {
        // Slots hold downloaded bytes, total bytes and status; if the query finds no row they stay
        // 0, so the listener receives 0 and 0.
        int[] bytesAndStatus = new int[]{0, 0, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mReqId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                //当前进度
                bytesAndStatus[0] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //总进度
                bytesAndStatus[1] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //标志符
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // The listener is optional and is called on the thread of the observer's Handler.
        if (mUpdateListener != null) {
            mUpdateListener.update(bytesAndStatus[0], bytesAndStatus[1]);
        }
        Log.i(TAG, "下载进度：" + bytesAndStatus[0] + "/" + bytesAndStatus[1]);
    }


    /**
     * Package-private so InstallPermissionListener can call it; a broadcast without
     * EXTRA_DOWNLOAD_ID yields -1, which never equals an id returned by enqueue.
     */
    final void installApk(Context context, Intent data) {
        long downloadApkId = data.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Log.i(TAG, "收到广播");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // Completions of any download other than the one last enqueued are ignored.
        if (downloadApkId == mReqId) {

            Uri downloadFileUri = null;
            // Below M the URI comes from DownloadManager; on M it is a file URI built from the
            // stored local path; on N and later a FileProvider content URI is used, since file
            // URIs shared with other apps there raise FileUriExposedException.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                downloadFileUri = mDownloadManager.getUriForDownloadedFile(downloadApkId);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // A null result means no successful row or no local URI, and then the installer is
                // not started.
                File apkFile = queryDownloadedApk(context, downloadApkId);
                if (apkFile == null) {
                    return;
                }
                downloadFileUri = Uri.fromFile(apkFile);
            } else {
                File targetApkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        weakReference.get().getString(R.string.app_name) + ".apk");
                // The authority string must match the FileProvider declared in the manifest, and
                // the grant flags let the installer read the content URI.
                downloadFileUri = FileProvider.getUriForFile(context, "com.symetix.xue.fileProvider",targetApkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Log.i(TAG, "下载完成了");
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            context.startActivity(intent);


        }
    }

    /**
     * Looks up the row by id and requires STATUS_SUCCESSFUL, returning the file at its
     * COLUMN_LOCAL_URI path, or null for id -1, no matching row or an empty URI.
     */
    private File queryDownloadedApk(Context context,long downloadId) {
        File targetApkFile=null;
        DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadId!=-1){
            DownloadManager.Query query=new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur!=null){
                if (cur.moveToFirst()){
                    String uriString=cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)){
                        // Uri.getPath turns the stored file URI into a plain filesystem path.
                        targetApkFile=new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }

        return targetApkFile;
    }



    /**
     * 监听下载变化,更新下载进度
     */
    class DownloadChangeObserver extends ContentObserver {

        /**
         * The given Handler decides which thread onChange, and so updateView, runs on.
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateView();
        }

    }

    /**
     * 下载完成自动安装的广播接收器
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // On every Android version the broadcast goes straight to installApk.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                installApk(context, intent);
            } else {
                installApk(context, intent);
            }

        }
    }

    /**
     * 下载进度更新接口
     */
    public interface OnUpdateListener {

        /**
         * Values come from updateView as ints, and are 0 and 0 when no row was found.
         */
        void update(int current, int total);
    }

    /**
     * Reports the outcome of asking for install permission; InstallPermissionListener installs on
     * success and shows a toast on failure.
     */
    public interface AndroidOInstallPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }
}
