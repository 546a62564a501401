package com.symetix.xue.constant;

import android.os.Environment;

/**
 * 描述：常量配置类
 */

public class Config {

    /*程序是否处于debug模式*/
    public static boolean DEBUG = true;

    /*sd卡根目录*/
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sundata/";

    /*下载地址*/
    public static final String DOWNLOAD_PATH = BASE_PATH + "download/";

    /*下载图片所在地址*/
    public static final String DOWNLOAD_IMAGE = BASE_PATH + "image/";

    /*下载试卷存放地址*/
    public static final String DOWNLOAD_EXAMINATION_PATH = BASE_PATH + "examination/";

}
