/*
 * Binds study-plan content entries as rows showing a title, a status icon and label, and a
 * completion percentage, and opens the tapped entry's course. jumpToDetail records the entry's
 * study code in BaseApplication and SPUtil, then takes one of two paths. Offline, it rebuilds the
 * course from the TasksDAO cache. Online, it shows a progress dialog, asks QrcodeScanEngine for
 * the code's content and routes by the returned status. The row's plan and content ids are carried
 * into AynchronousCourseActivity on the online path.
 */
package com.symetix.xue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.symetix.xue.bean.EasyStudyContentInfo;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.db.TasksDAO;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class EasyStudyPlanAdapter extends RecyclerView.Adapter<EasyStudyPlanAdapter.EasyStudyViewHolder>{

    private Activity mContext;
    /**
     * Held by reference and swapped wholesale by refresh.
     */
    private List<EasyStudyContentInfo.ContentListBean> mData;
    private QrcodeScanEngine mEngine = null;
    /**
     * Overwritten with each response, and only element 0 is read.
     */
    private List<AynchronousCourseInfo> mInfos = null;
    private String mid;

    public EasyStudyPlanAdapter(Activity mContext, List<EasyStudyContentInfo.ContentListBean> data,String id) {
        this.mContext = mContext;
        this.mData = data;
        this.mid = id;
        mEngine = new QrcodeScanEngine();
        mInfos = new ArrayList<>();
    }

    @Override
    public EasyStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.study_plan_item, parent, false);
        return new EasyStudyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EasyStudyViewHolder holder, int position) {

        // The row's title and study id come from its RqcodeInfo, while the content and plan ids
        // come from the bean itself. All three are captured as finals for the listeners.
        EasyStudyContentInfo.ContentListBean bean = mData.get(position);
        holder.mCourseName.setText(bean.getRqcodeInfo().getTitle());
        final String mStudyID = bean.getRqcodeInfo().getId();
        final String contentID = bean.getContent_id();
        final String planID = bean.getStudy_plan_id();
        int status = bean.getStatus();
        // Only status 1 and 0 set the icon, label and colours. Other values leave whatever the
        // recycled holder last showed, apart from the percentage set below.
        if(status ==1){
           holder.mIvCompleteState.setImageResource(R.drawable.no_finish_icon);
            holder.mTvState.setText("已学习");
            holder.mTvStateProcess.setTextColor(mContext.getResources().getColor(R.color.complete_process_color));
            holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.course_name_color));
        }else if(status ==0){
            holder.mIvCompleteState.setImageResource(R.drawable.finish_icon);
            holder.mTvStateProcess.setTextColor(mContext.getResources().getColor(R.color.valid_time_color));
            holder.mTvState.setText("未学习");
            holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.main_green));
        }
        // The percentage string is shown unchanged, whatever the status.
        String percentage = bean.getPercentage();
        holder.mTvStateProcess.setText(percentage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDetail(mStudyID,contentID,planID);
            }
        });
        holder.mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDetail(mStudyID,contentID,planID);
            }
        });

    }



    /**
     * The study code is stored before the network check, so both paths leave it as the active
     * code.
     */
    private void jumpToDetail(final String mStudyID,final String contentID,final String planID) {
        BaseApplication.getInstance().setActiveCodeID(mStudyID);
        SPUtil.put(mContext,"study_code",mStudyID);
        // Without a network, the cached course for this study code is used instead of a request.
        if(!CommonUtils.isNetworkAvailable(mContext)){
            AynchronousCourseDataInfo aynchronousCourse = TasksDAO.getInstance().getAynchronousCourse(mStudyID);
            if(null == aynchronousCourse){
                CommonUtils.showSingleToast(mContext,R.string.local_no_cache);
            }else{
                // The cached item is tagged with the study code and wrapped in a one-item list.
                // lunchType is called with 1 and without plan or content ids.
                aynchronousCourse.setStudy_code(mStudyID);
                List<AynchronousCourseDataInfo> datainfo = new ArrayList<>();
                datainfo.add(aynchronousCourse);
                AynchronousCourseActivity.lunchType(mContext, datainfo,1);
            }
        }else {
            // The dialog is local to this call, so each request's callbacks cancel their own
            // dialog.
            final Dialog mDialog = CommonUtils.showProgressDialog(mContext, "正在获取学习码信息");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mEngine.getScanContent(mContext, 1, mStudyID, new OnNetResponseListener() {
                @Override
                public void onComplete(List data) {
                    mDialog.cancel();
                    mInfos = data;
                    // Only the first returned info is read, and its status picks one branch.
                    AynchronousCourseInfo info = mInfos.get(0);
                    String status = info.getStatus();
                    List<AynchronousCourseDataInfo> data1 = info.getData();
                    // data1 is not tagged with the study code here. The screens get mStudyID as a
                    // separate argument instead.
                    if (status.equals("448")) {//学习码未激活
                         ReminderToActiveActivity.lunch(mContext, data1, mStudyID);
                    } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                        CommonUtils.showOneButtonDialog(
                                mContext,
                                null,
                                "账号在其他终端登录了",
                                null).setOnDismissListener(
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                    } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                        // For the correct status, type "1" or isBind 1 opens the course with plan
                        // and content ids. isBind 0 opens it only when isfree is 0, and otherwise
                        // opens CompleteInfoActivity. Example: type "2", isBind 0 and isfree 1
                        // goes to CompleteInfoActivity. Other isBind values open nothing.
                        int isBind = data1.get(0).getIsBind();
                        if(data1.get(0).getType().equals("1")){
                            AynchronousCourseActivity.lunch(mContext, data1, mStudyID, planID, contentID);
                        }else if (isBind == 1) {
                            AynchronousCourseActivity.lunch(mContext, data1, mStudyID, planID, contentID);

                        } else if (isBind == 0) {
                            if (data1.get(0).getIsfree() == 0) {
                                AynchronousCourseActivity.lunch(mContext, data1, mStudyID, planID, contentID);
                            } else {
                                CompleteInfoActivity.lunch(mContext, data1, mStudyID);
                            }
                        }
                    } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                        Intent intent = new Intent(mContext, StudyCodeNoContentActivity.class);
                        //此课程不存在或课程下还没有内容课时
                        intent.putExtra("msg", info.getMsg());
                        // Only msg and the first item's title are passed to the no-content screen;
                        // no publish time is passed.
                        intent.putExtra("title", info.getData().get(0).getTitle());
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_LOGIN)) {
                        //请求未登录，token不存在，重新登录
                        CommonUtils.showLoginDialog(mContext);
                    } else if (status.endsWith("453")) {
                        //学习码有效期已过
                        Intent intent = new Intent(mContext, EasyStudyPagerOverTimeActivity.class);
                        // Passed on as a Serializable extra under "info".
                        ScanActiveCodeInfo info1 = data1.get(0).getInfo();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info1);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                        EasyStudyNoActivationActivity.lunch(mContext);
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    // Failure only cancels the dialog: nothing is shown and nothing is launched.
                    mDialog.cancel();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Inner holder that looks up its five row views once, when it is created.
     */
    class EasyStudyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvCompleteState;
        private final TextView mCourseName;
        private final TextView mTvState;
        private final TextView mTvStateProcess;
        private final ImageView mPlayButton;

        public EasyStudyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mIvCompleteState = (ImageView) itemView.findViewById(R.id.easy_study_state_icon);
            mCourseName = (TextView) itemView.findViewById(R.id.easy_plan_course_name);
            mTvState = (TextView) itemView.findViewById(R.id.study_state_tv);
            mTvStateProcess = (TextView) itemView.findViewById(R.id.complete_process);
            mPlayButton = (ImageView) itemView.findViewById(R.id.easy_study_list_play_icon);
        }
    }

    /**
     * Swaps the list reference and rebinds all rows.
     */
    public void refresh(List<EasyStudyContentInfo.ContentListBean> list){
        this.mData = list;
        notifyDataSetChanged();
    }


}
