/*
 * Shows a list of easy-learn entries as rows, each with a title and a studied or unstudied label,
 * and turns a tap on a row or its play icon into a lookup of that entry's study code. JumpToDetail
 * records the code in BaseApplication and in SPUtil under "study_code", shows a progress dialog
 * and asks QrcodeScanEngine for the code's content. The response callback cancels the dialog and
 * picks the next screen from the returned status and the first data item. The list is held by
 * reference and replaced as a whole through refresh.
 */
package com.symetix.xue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.AudioPlayActivity;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CompleteInfoActivity;
import com.symetix.xue.activity.EasyStudyNoActivationActivity;
import com.symetix.xue.activity.EasyStudyPagerOverTimeActivity;
import com.symetix.xue.activity.OtherWebviewActivity;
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
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class EasyStudyListAdapter extends RecyclerView.Adapter<EasyStudyListAdapter.EasyStudyListViewholder>{

    /**
     * Rows are bound by position. The list is held as passed in, not copied, so the caller and
     * this adapter share the same entries until refresh swaps the reference.
     */
    private List<EasyStudyContentInfo.EasyLearnBean> mDataBeen;
    private Activity mContext;
    /**
     * One engine serves every tap, and each tap starts a new request through it.
     */
    private QrcodeScanEngine mEngine = new QrcodeScanEngine();
    /**
     * Overwritten by each response's list, and only its first element is read.
     */
    private List<AynchronousCourseInfo> mInfos = new ArrayList<>();
    /**
     * Progress dialog of the most recent request. Both callbacks cancel whatever dialog this field
     * holds at the moment they run.
     */
    private Dialog mDialog;

    public EasyStudyListAdapter(Activity activity, List<EasyStudyContentInfo.EasyLearnBean> dataBeen){
        this.mContext = activity;
        this.mDataBeen = dataBeen;
    }

    @Override
    public EasyStudyListViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.easy_study_list_item, parent, false);
        return new EasyStudyListViewholder(view);
    }

    @Override
    public void onBindViewHolder(EasyStudyListViewholder viewholder, int position) {
        // Declared final so the click listeners below can capture this row's bean. Each bind
        // replaces the earlier listeners, so a recycled holder opens only its current bean.
        final EasyStudyContentInfo.EasyLearnBean mBean = mDataBeen.get(position);
        Log.d("EasyStudyListAdapter",mBean.toString());
        viewholder.mCourseName.setText(mBean.getTitle());
        int isstudy = mBean.getIsstudy();

        // Only 1 and 0 set the label. Any other value leaves the text and colour from the holder's
        // previous bind.
        if(isstudy == 1){
            viewholder.mIsStudy.setText("已学习");
            viewholder.mIsStudy.setTextColor(mContext.getResources().getColor(R.color.course_name_color));
        }else if(isstudy == 0){
            viewholder.mIsStudy.setText("未学习");
            viewholder.mIsStudy.setTextColor(mContext.getResources().getColor(R.color.main_green));
        }
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToDetail(mBean);
            }
        });
        viewholder.mPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToDetail(mBean);
            }
        });
    }

    /**
     * Stores the entry id as the active study code, then fetches its content and routes by status.
     * A null or empty id only shows a toast: the second check stops the request, and neither store
     * is written.
     */
    private void JumpToDetail(EasyStudyContentInfo.EasyLearnBean bean) {
        final String mId = bean.getId();
        if(TextUtils.isEmpty(mId)){
            CommonUtils.showSingleToast(mContext,"课程ID不存在，请重新获取");
        }else{
            BaseApplication.getInstance().setActiveCodeID(mId);
            SPUtil.put(mContext,"study_code",mId);
        }
        if(!TextUtils.isEmpty(mId)){
            // The dialog is shown before the request starts, so both callbacks have one to cancel.
            mDialog = CommonUtils.showProgressDialog(mContext,"正在获取学习码信息");
            mEngine.getScanContent(mContext, 1, mId, new OnNetResponseListener() {
                @Override
                public void onComplete(List data) {
                    mDialog.cancel();
                    // Assumes a non-empty response. An empty response list throws here.
                    mInfos = data;
                    // Only the first returned course info is used, and its status string picks one
                    // of the branches below.
                    AynchronousCourseInfo info = mInfos.get(0);
                    String status = info.getStatus();
                    List<AynchronousCourseDataInfo> data1 = info.getData();
                    // Tags the first item with the study code so the screens launched below
                    // receive it inside data1.
                    if (data1 != null && !data1.isEmpty()) {
                        data1.get(0).setStudy_code(mId);
                    }
                    // Each branch opens at most one screen or dialog. A status that matches none
                    // of them leaves only the cancelled progress dialog.
                    if (status.equals("448")) {
                        ReminderToActiveActivity.lunch(mContext, data1, mId);
                    } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                        CommonUtils.showOneButtonDialog(mContext, null, "账号在其他终端登录了", null);
                    } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                        // Under the correct status the first item decides the route. Type "1"
                        // opens by video_type alone, while other types also consult isBind and
                        // isfree.
                        int isBind = data1.get(0).getIsBind();
                        String type = data1.get(0).getType();
                        String video_type = data1.get(0).getVideo_type();
                        // Example: type "1" with video_type "2" opens AudioPlayActivity, and
                        // video_type "3" shows the "课时无效" toast instead.
                        if(type.equals("1")){
                            if (video_type.equals("1")) {
                                AynchronousCourseActivity.lunch(mContext, data1, mId);//跳转课程
                            } else if (video_type.equals("2")) {
                                //音频跳转
                                AudioPlayActivity.lunch(mContext, data1);
                            } else {
                                Toast.makeText(mContext, "课时无效", Toast.LENGTH_SHORT).show();
                            }
                        }else{

                            // isBind 1 routes exactly like type "1". isBind 0 plays only when
                            // isfree is 0 and otherwise opens CompleteInfoActivity. Any other
                            // isBind value opens nothing.
                            if (isBind == 1) {
                                if (video_type.equals("1")) {
                                    AynchronousCourseActivity.lunch(mContext, data1, mId);//跳转课程
                                } else if (video_type.equals("2")) {
                                    //音频跳转
                                    AudioPlayActivity.lunch(mContext, data1);
                                } else {
                                    Toast.makeText(mContext, "课时无效", Toast.LENGTH_SHORT).show();
                                }
                            } else if (isBind == 0) {
                                if (data1.get(0).getIsfree() == 0) {
                                    if (video_type.equals("1")) {
                                        AynchronousCourseActivity.lunch(mContext, data1, mId);//跳转课程
                                    } else if (video_type.equals("2")) {
                                        //音频跳转
                                        AudioPlayActivity.lunch(mContext, data1);
                                    } else {
                                        Toast.makeText(mContext, "课时无效", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    CompleteInfoActivity.lunch(mContext, data1, mId);
                                }
                            }
                        }

                    } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                        Intent intent = new Intent(mContext, StudyCodeNoContentActivity.class);
                        //此课程不存在或课程下还没有内容课时
                        intent.putExtra("msg", info.getMsg());
                        // Title and publish time come from the first data item, so this branch
                        // expects at least one item.
                        intent.putExtra("title", info.getData().get(0).getTitle());
                        intent.putExtra("publish_time", (info.getData().get(0).getPublish_time()));
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_LOGIN)) {
                        //请求未登录，token不存在，重新登录
                        CommonUtils.showLoginDialog(mContext);
                    } else if (status.endsWith("453")) {
                        //学习码有效期已过
                        Intent intent = new Intent(mContext, EasyStudyPagerOverTimeActivity.class);
                        // The first item's ScanActiveCodeInfo travels to the next screen as a
                        // Serializable extra under "info".
                        ScanActiveCodeInfo info1 = data1.get(0).getInfo();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info1);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                        EasyStudyNoActivationActivity.lunch(mContext);
                    }else if(status.equals(NetConstant.STUDY_URL)){
                        Intent intent = new Intent(mContext, OtherWebviewActivity.class);
                        // Opens the first item's url in the in-app web view screen.
                        intent.putExtra("url",data1.get(0).getUrl());
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    // Failure only removes the dialog: no message is shown and nothing is
                    // launched.
                    mDialog.cancel();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataBeen == null ? 0 : mDataBeen.size();
    }

    /**
     * Replaces the list reference and rebinds every row, without sending item-level change events.
     */
    public void refresh(List<EasyStudyContentInfo.EasyLearnBean> list){
        this.mDataBeen = list;
        notifyDataSetChanged();
    }
   static class EasyStudyListViewholder extends RecyclerView.ViewHolder {

        private final TextView mCourseName;
        private final TextView mIsStudy;
        private final ImageView mPlayVideo;
        public EasyStudyListViewholder(View view) {
            super(view);
            // AutoUtils runs on the row once, when the holder is created, before the child views
            // are looked up.
            AutoUtils.auto(view);
            mCourseName = (TextView) view.findViewById(R.id.easy_study_course_list_name);
            mIsStudy = (TextView) view.findViewById(R.id.easy_study_study_status_tv);
            mPlayVideo = (ImageView) view.findViewById(R.id.easy_study_list_play_icon);
        }
    }
}
