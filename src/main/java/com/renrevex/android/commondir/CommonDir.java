/*
 * Resolves app storage directories as File objects and creates missing subfolders along the way.
 * Callers get the single shared instance from getInstance() and must pass a Context through init()
 * before any method that reads mContext: the internal files, cache and database helpers, and the
 * external app-directory helpers. Without it, those calls fail with a NullPointerException. The
 * public external directory methods first check that storage is readable or writable, and return
 * null if it is not. getUseCacheDir and getUseFileDir try the external location first and fall
 * back to internal storage.
 */
package com.renrevex.android.commondir;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * SD卡相关目录
 */
public class CommonDir {

    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * gives other threads a fully constructed object.
     */
    private volatile static CommonDir mCommonDir = null;
    /**
     * Application context set by init(). It stays null until init() is called.
     */
    private Context mContext = null;

    // 自定义SD卡根目录,可以是系统标准分类中的一个, -- 注意一旦赋值，请赋值相同, 避免读取和写入不是同一个目录
    private String mRootDirExternal = "";

    public static CommonDir getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mCommonDir == null) {
            synchronized (CommonDir.class) {
                if (mCommonDir == null) {
                    mCommonDir = new CommonDir();
                }
            }
        }
        return mCommonDir;
    }

    public CommonDir init(Context context){
        // Keeps the application context instead of the one passed in, so an Activity passed here
        // is not held by this process-wide singleton.
        this.mContext = context.getApplicationContext();
        return this;
    }

    /**
     * 外部存储是否可读
     */
    public boolean isExternalStorageCanRead(){
        try{
            // Readability is tested only when storage counts as usable. Any exception from the
            // Environment calls is printed and reported as false.
            if(isExternalStorageCanUse()) {
                return Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().canRead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 外部存储是否可写
     */
    public boolean isExternalStorageCanWrite(){
        try {
            if(isExternalStorageCanUse()) {
                return Environment.getExternalStorageDirectory() != null && Environment.getExternalStorageDirectory().canWrite();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断外部存储是否可用
     * @return true|false
     */
    public boolean isExternalStorageCanUse(){
        try {
            // Storage counts as usable when it is mounted, or when it is not removable, whatever
            // its state. A built-in volume therefore passes here, and the canRead/canWrite checks
            // in the callers make the final decision.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置外部存储的根目录, 系统分类中的
     */
    public CommonDir setExternalStorageRootDir(String rootDir){
        // The value is not validated. Null or empty means the storage root itself is used, because
        // TextUtils.isEmpty treats both as empty. Changing it between a write and a later read
        // makes the two resolve to different directories.
        this.mRootDirExternal = rootDir;
        return this;
    }

    /**
     * 获取 外部存储 自定义根目录 -- 可以读取或者写入
     *
     * @param dir         文件夹
     * @return 目录
     */
    private File getExternalStorageDirectory(String dir){
        // Starts at the storage root and swaps in the public category directory when a root is
        // set. For example, root Environment.DIRECTORY_PICTURES with dir "cache" gives the public
        // Pictures directory plus /cache.
        File file = Environment.getExternalStorageDirectory();
        if (!TextUtils.isEmpty(this.mRootDirExternal)){
            file = Environment.getExternalStoragePublicDirectory(this.mRootDirExternal);
        }
        if (!TextUtils.isEmpty(dir)) {
            file = new File(file.getAbsolutePath(),dir);
        }
        // The mkdirs result is ignored, so the returned File may point at a directory that could
        // not be created.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取 外部存储 自定义根目录 -- 可以读取
     *
     * @param dir         文件夹
     * @return 目录
     */
    public File getExternalStorageDirectoryRead(String dir){
        // Goes through the public read variant, so it honours mRootDirExternal and returns null
        // when storage is not readable.
        return getExternalStoragePublicDirectoryRead(dir);
    }

    /**
     * 获取 外部存储 自定义根目录 -- 可以写入
     *
     * @param dir         文件夹
     * @return 目录
     */
    public File getExternalStorageDirectoryWrite(String dir){
        // Goes through the public write variant, so it honours mRootDirExternal and returns null
        // when storage is not writable.
        return getExternalStoragePublicDirectoryWrite(dir);
    }

    /**
     * 外部存储 根目录 可以写入
     * @param dir         文件夹
     * @return 目录
     */
    public File getExternalStoragePublicDirectoryWrite(String dir){
        try {
            // Returns null when storage is not writable or any step throws, so callers must
            // null-check the result.
            if (isExternalStorageCanWrite()) {
                return getExternalStorageDirectory(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 外部存储 根目录 可以读取
     * @param dir         文件夹
     * @return 目录
     */
    public File getExternalStoragePublicDirectoryRead(String dir){
        try {
            // Returns null when storage is not readable or any step throws.
            if (isExternalStorageCanRead()) {
                return getExternalStorageDirectory(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public File getFilesDir(String dir) {
        // An empty or null dir returns the internal files directory unchanged. Otherwise the named
        // subfolder is created if it is missing.
        File file = mContext.getFilesDir();
        if (!TextUtils.isEmpty(dir)) {
            file = new File(file.getAbsolutePath(),dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public File getCacheDir(String dir) {
        File file = mContext.getCacheDir();
        if (!TextUtils.isEmpty(dir)) {
            file = new File(file.getAbsolutePath(),dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public File getDir(String dir, int mode) {
        // Passed straight to Context.getDir, which creates the directory if needed. mode is a
        // Context mode flag.
        return mContext.getDir(dir,mode);
    }

    public File getDatabasePath(String dir) {
        // Only returns the path for a database named dir. Nothing is created.
        return mContext.getDatabasePath(dir);
    }

    public File getExternalCacheDir(String dir) {
        // Writable shared storage is required before the app's external cache is requested. That
        // platform call can itself return null, which is passed on.
        if (isExternalStorageCanWrite()) {
            File file = mContext.getExternalCacheDir();
            if (file == null) return null;
            if (!TextUtils.isEmpty(dir)) {
                file = new File(file.getAbsolutePath(),dir);
            }
            // Unlike getFilesDir and getCacheDir, this also creates the base directory when dir is
            // empty.
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    public File getExternalFilesDir(String dir) {
        if (isExternalStorageCanWrite()) {
            // dir is handed to the platform as a type name, so the platform creates the
            // subdirectory. A null dir gives the root of the app's external files area.
            return mContext.getExternalFilesDir(dir);
        }
        return null;
    }

    public File getUseCacheDir(String dir){
        // Prefers the external cache and falls back to the internal cache whenever the external
        // one comes back null.
        File file = getExternalCacheDir(dir);
        if (file == null) file = getCacheDir(dir);
        return file;
    }

    /**
     * 获得文件目录, 首先使用SDCard 如果SDCard 异常, 将使用内部文件目录
     */
    public File getUseFileDir(String dir){
        // The fallback also happens when the platform returns null from getExternalFilesDir, not
        // only when storage is unwritable.
        File file = getExternalFilesDir(dir);
        if (file == null) file = getFilesDir(dir);
        return file;
    }
}
