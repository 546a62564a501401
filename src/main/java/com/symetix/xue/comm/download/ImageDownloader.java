/*
 * Fetches images once into a local cache whose file names are MD5 hashes of their URLs, so callers
 * can map any URL to its cached path.
 */
package com.symetix.xue.comm.download;

import com.liulishuo.filedownloader.FileDownloader;
import com.symetix.xue.comm.util.MD5Utils;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.constant.Config;

import java.io.File;

public class ImageDownloader {

    /**
     * Empty URLs and URLs whose hashed file already exists start no download.
     */
    public static void downloadImage(String url) {
        if(StringUtil.isEmpty(url)){
            return;
        }
        if (hasLocal(url)) {
            return;
        }

        FileDownloader.getImpl().create(url).setPath(getFilePath(url)).start();

    }
    public static String getFilePath(String url) {
        if(StringUtil.isEmpty(url)){
            return StringUtil.EMPTY;
        }
        // The same URL always hashes to the same name, which is how hasLocal finds the file that
        // downloadImage saved.
        String fileName = MD5Utils.getMD5(url);
        return Config.DOWNLOAD_IMAGE + fileName;
    }

    public static boolean hasLocal(String url) {
        if(StringUtil.isEmpty(url)){
            return false;
        }
        String fileName = MD5Utils.getMD5(url);
        String savePath = Config.DOWNLOAD_IMAGE + fileName;
        File file = new File(savePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }


}
