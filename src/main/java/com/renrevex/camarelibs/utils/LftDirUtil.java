/*
 * Resolves two base folders, one for data and one for cache, once per process through a lazily
 * built singleton. Without usable external storage they are the app's private files and cache
 * folders; otherwise they are fixed subfolders of external storage. getDataDir and getCacheDir add
 * a key subfolder and create it when needed.
 */
package com.renrevex.camarelibs.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LftDirUtil {
	private String dataPath = "";  
	
	public String getCacheDir(String key)
	{
		if(TextUtils.isEmpty(key)){
			return cachePath;}
		
		File file =new File(cachePath+"/"+key);
		// If a plain file already sits at the key path, the base cache path is returned instead.
		if (file.isFile()){return cachePath;}
		else{
			file.mkdirs();
			return cachePath+"/"+key;}
	}
	
	public String getDataDir(String key)
	{
		if(TextUtils.isEmpty(key)){
		return dataPath;}
		else{
			File file =new File(dataPath+"/"+key);
			if (file.isFile()){return dataPath;}
			else{
				file.mkdirs();
			return dataPath+"/"+key;}
		}
		
	}

	private String cachePath = ""; 
	private Context mContext;
	private static LftDirUtil INSTANCE = null;

	public LftDirUtil(Context context) {
		mContext = context.getApplicationContext();
		String sdStatus = Environment.getExternalStorageState();
		
		try {
			// Unmounted, removed or unmountable storage, or any exception, falls back to internal
			// storage.
			if (sdStatus.equals(android.os.Environment.MEDIA_UNMOUNTED)
					|| sdStatus.equals(android.os.Environment.MEDIA_REMOVED)
					|| sdStatus
							.equals(android.os.Environment.MEDIA_UNMOUNTABLE)) {
			
				dataPath = mContext.getFilesDir().getAbsolutePath();
				cachePath = mContext.getCacheDir().getAbsolutePath();
			} else {
				dataPath = Environment.getExternalStorageDirectory().getPath()
						+ "/dxh";
				cachePath = Environment.getExternalStorageDirectory().getPath()
						+ "/dxh_cache";
				
				createDir(dataPath);
				createDir(cachePath);
			}
		} catch (Exception e) {
			e.printStackTrace();

			
			dataPath = mContext.getFilesDir().getAbsolutePath();
			cachePath = mContext.getCacheDir().getAbsolutePath();
		}
	}

	private void createDir(String path) {
		File fPath = new File(path);
		if (!fPath.exists()) {
			fPath.mkdirs();
		}
	}

	
	/**
	 * Double-checked locking builds one instance; a context passed after the first call is
	 * ignored.
	 */
	public static LftDirUtil getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (LftDirUtil.class) {
				if (INSTANCE == null) {
					INSTANCE = new LftDirUtil(context);
				}
			}
		}
		return INSTANCE;
	}

	public static   String getLogoPath(Context uiContext){		
		// An empty key returns the data root itself, so the logo file sits directly in it.
		return getInstance(uiContext).getDataDir("")+"/dxh_logo.png";	
	}
}
