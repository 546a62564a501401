/*
 * Starts the course flow for a study code. It records the code in the application object and in
 * shared preferences. With no network it opens a locally cached course with type 1. Otherwise it
 * asks the server about the code through QrcodeScanEngine and picks one of several activities from
 * the returned status and the first data item, or shows a toast on failure. The static mInfos list
 * is reset on every call and replaced by each reply.
 */
package com.symetix.xue.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CompleteInfoActivity;
import com.symetix.xue.activity.EasyStudyNoActivationActivity;
import com.symetix.xue.activity.EasyStudyPagerOverTimeActivity;
import com.symetix.xue.activity.ReminderToActiveActivity;
import com.symetix.xue.activity.StudyCodeNoContentActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.db.TasksDAO;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据学习码启动异步课程相关页面
 */
public class AynchActivityUtil {
    /**
     * Shared by all calls: luchAynch resets it to an empty list, and onComplete overwrites it with
     * the server list, so a later call replaces an earlier reply.
     */
    private static List<AynchronousCourseInfo> mInfos;

    /**
     * The study code is saved before the network check, so both the cached path and the server
     * path see the same current code. contentID and planID are only forwarded on the server path.
     */
    public static void luchAynch(final Activity mContext, final String mStudyID,final String contentID,final String planID) {
        mInfos = new ArrayList<>();
        // 保存学习码ID
        BaseApplication.getInstance().setActiveCodeID(mStudyID);
        SPUtil.put(mContext, "study_code", mStudyID);
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            // 没有网络 查询本地数据库是否有缓存
            AynchronousCourseDataInfo aynchronousCourse = TasksDAO.getInstance().getAynchronousCourse(mStudyID);
            // Offline with no cached record for this code, only a toast is shown and no page
            // opens.
            if (aynchronousCourse == null) {
                // 无缓存 提示用户
                CommonUtils.showSingleToast(mContext, R.string.local_no_cache);
            } else {
                // The cached record gets the study code set on it and is wrapped in a one-item
                // list, since the course page takes a list.
                aynchronousCourse.setStudy_code(mStudyID);
                List<AynchronousCourseDataInfo> list = new ArrayList<>();
                list.add(aynchronousCourse);
                AynchronousCourseActivity.lunchType(mContext, list, 1);
            }
        } else {
            // The dialog is cancelled in both onComplete and onFail, so it closes whether the
            // request succeeds or fails.
            final Dialog mDialog = CommonUtils.showProgressDialog(mContext, "正在获取学习码信息");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            QrcodeScanEngine engine = new QrcodeScanEngine();
            engine.getScanContent(mContext, 1, mStudyID, new OnNetResponseListener() {

                @Override
                public void onComplete(List list) {
                    mDialog.cancel();
                    mInfos = list;

                    // Only the first element of the reply is read, and several branches below also
                    // read data.get(0). An empty list at either level would throw here rather than
                    // open a page.
                    AynchronousCourseInfo info = mInfos.get(0);
                    String status = info.getStatus();
                    List<AynchronousCourseDataInfo> data = info.getData();

                    if (status.equals("448")) {
                        ReminderToActiveActivity.lunch(mContext, data, mStudyID);
                    } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                        Dialog dialog = CommonUtils.showOneButtonDialog(mContext, null, "账号在其他终端登录了", null);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                        // With the correct status, type "1" opens the course whatever the binding.
                        // Otherwise isBind 1 opens it, and isBind 0 opens it when isfree is 0 or
                        // opens CompleteInfoActivity when it is not. For example, type "2", isBind
                        // 0 and isfree 1 lead to CompleteInfoActivity, while an isBind other than
                        // 0 or 1 opens nothing.
                        int isBind = data.get(0).getIsBind();
                        if (data.get(0).getType().equals("1")) {
                            AynchronousCourseActivity.lunch(mContext, data, mStudyID,planID,contentID);
                        } else if (isBind == 1) {
                            AynchronousCourseActivity.lunch(mContext, data, mStudyID,planID,contentID);
                        } else if (isBind == 0) {
                            if (data.get(0).getIsfree() == 0) {
                                AynchronousCourseActivity.lunch(mContext, data, mStudyID,planID,contentID);
                            } else {
                                CompleteInfoActivity.lunch(mContext, data, mStudyID);
                            }
                        }
                    } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                        // The server message and the first item's title are passed as the extras
                        // "msg" and "title".
                        Intent intent = new Intent(mContext, StudyCodeNoContentActivity.class);
                        intent.putExtra("msg", info.getMsg());
                        intent.putExtra("title", info.getData().get(0).getTitle());
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_LOGIN)) {
                        CommonUtils.showLoginDialog(mContext);
                    } else if (status.endsWith("453")) {
                        // Any status ending in "453" lands here. The first data item's
                        // ScanActiveCodeInfo is passed as the serializable extra "info".
                        Intent intent = new Intent(mContext, EasyStudyPagerOverTimeActivity.class);
                        ScanActiveCodeInfo info2 = info.getData().get(0).getInfo();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info2);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {//学习码未激活
                        // A status that matches none of the branches only closes the progress
                        // dialog and opens nothing.
                        EasyStudyNoActivationActivity.lunch(mContext);
                    }

                }

                @Override
                public void onFail(VolleyError error) {
                    // On a network failure, the dialog is closed and the user is told the request failed.
                    mDialog.cancel();
                    Toast.makeText(mContext, "获取学习码信息失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
