/*
 * Names the camera library's two temporary image files inside the cache directory that CommonDir
 * gives for ROOT_DIR. Each call returns the same path, so writers overwrite the previous file.
 */
package com.renrevex.camarelibs;

import com.renrevex.android.commondir.CommonDir;

import java.io.File;

/**
 * 封装保存临时文件的路径
 */
class DirUtil {

    private static final String ROOT_DIR = "lftcamre";

    /**
     * 获取保存拍取图片的文件目录
     * @return File
     */
    public static File getTackePicFile() {
        File file = CommonDir.getInstance().getUseCacheDir(ROOT_DIR);
        return new File(file.getAbsolutePath(), "tackePicTemp.jpg");
    }

    /**
     * 获取剪切之后图片的文件路径
     * @return File
     */
    public static File getCropPicFile() {
        File file = CommonDir.getInstance().getUseCacheDir(ROOT_DIR);
        return new File(file.getAbsolutePath(), "cropTemp.jpg");
    }


}
