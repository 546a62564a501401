/*
 * Downloads exam files into a fixed directory through SimpleDownload and records each finished
 * download in ExaminationDAO, which later lookups by id read back.
 */
package com.symetix.xue.comm.download;

import com.symetix.xue.bean.ExaminationDBModel;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.constant.Config;
import com.symetix.xue.db.ExaminationDAO;

/**
 * 类描述：网络请求返回的试卷非图片资源加载类
 */

public class ExaminationDownloader {
    /**
     * An empty url returns at once without calling any method of callBack.
     */
    public static void downloadExamination(final String id, final String fileName, final String url, SimpleDownloadCallBack callBack) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        SimpleDownload simpleDownload = new SimpleDownload();
        // The database record is written only from the success callback, so failed downloads leave
        // isExist false.
        simpleDownload.downloadFile(fileName, url, Config.DOWNLOAD_EXAMINATION_PATH, callBack, new SimpleSuccessCallBack() {
            @Override
            public void onSuccess() {
                ExaminationDAO.getInstance().addExamination(id,fileName,url);
            }
        });

    }

    /**
     * The name is appended with no separator, so the directory constant must end with one; the url
     * is only checked for emptiness.
     */
    public static String getFilePath(String url, String name) {
        if (StringUtil.isEmpty(url)) {
            return StringUtil.EMPTY;
        }

        return Config.DOWNLOAD_EXAMINATION_PATH + name;
    }

    public static boolean isExist(String id) {
        return ExaminationDAO.getInstance().isExist(id);
    }

    public static ExaminationDBModel getExaminationById(String id){
        return ExaminationDAO.getInstance().getExaminationById(id);
    }

}
