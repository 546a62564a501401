/*
 * Shows the user's purchased courses as RecyclerView rows and opens the matching screen when a row
 * is tapped. onBindViewHolder fills each row from the caller's list and picks its label, icon and
 * colors by the numeric type. It also picks a click action by type. Types 1, 2, 7 and 8 start a
 * screen directly, while type 9 goes through JumpToDetail. That method looks up the study code
 * over the network and routes on the returned status string. The adapter keeps the caller's list
 * by reference, so callers change that list and then call datachanged to redraw.
 */
package com.symetix.xue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.AudioPlayActivity;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CompleteInfoActivity;
import com.symetix.xue.activity.EasyStudyListActivity;
import com.symetix.xue.activity.EasyStudyNoActivationActivity;
import com.symetix.xue.activity.EasyStudyPagerOverTimeActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.OtherWebviewActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.ReminderToActiveActivity;
import com.symetix.xue.activity.StudyCodeNoContentActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.MineClassCourseInfo;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MineClassMineCourseAdapter extends RecyclerView.Adapter<MineClassMineCourseAdapter.MineCourseViewHolder> {

    /**
     * An Activity rather than a plain Context, because the screens and dialogs started from the
     * click handlers are opened from it.
     */
    private Activity mContext;
    /**
     * One engine instance serves every type-9 lookup made through this adapter.
     */
    private QrcodeScanEngine mEngine = new QrcodeScanEngine();
    /**
     * Replaced by the response list on each successful lookup; starts empty and is only read
     * inside the callback.
     */
    private List<AynchronousCourseInfo> mInfos = new ArrayList<>();
    /**
     * Holds the progress dialog of the latest lookup, so the callback cancels whichever dialog was
     * shown last.
     */
    private Dialog mDialog;
    private List<MineClassCourseInfo> mCourseAllList;

    public MineClassMineCourseAdapter(Activity mContext, List<MineClassCourseInfo> mCourseList) {
        this.mContext = mContext;
        this.mCourseAllList = mCourseList;
    }

    @Override
    public MineCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_class_mine_course_item, parent, false);
        return new MineCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineCourseViewHolder holder, int position) {
        // The listener below captures this item and its type as finals, so a click acts on the
        // item bound at that moment.
        final MineClassCourseInfo mInfo = mCourseAllList.get(position);
        holder.mCourseNameTV.setText(mInfo.getTitle());

        // Colors and icon visibility are reset on every bind because type 9 swaps the two text
        // colors and hides the icon. Without the reset, a recycled row would keep that look.
        holder.mCourseNameTV.setTextColor(mContext.getResources().getColor(R.color.text_dark));
        holder.mCourseTypeTV.setTextColor(Color.parseColor("#009933"));
        holder.mCourseTypeIV.setVisibility(View.VISIBLE);

        PicassoUtil.setCourseIcon(mContext, mInfo.getCover(), holder.mCoverImageIV);
        // validTime is seconds since the epoch, scaled to milliseconds to compare with the clock.
        // For example, "1700000000" becomes 1700000000000. A null value becomes 0, which is always
        // in the past, so the row shows the expired label.
        String time = mInfo.getValidTime();
        long endTime = System.currentTimeMillis();
        long begin = time != null ? Long.parseLong(time) * 1000 : 0;
        // Equal to the current time still counts as valid and shows the end date formatted by
        // getTimeNYR.
        if (begin >= endTime) {
            mInfo.getStudy();
            String title = "有效期至：";
            holder.mOverTimetv.setText(title + CommonUtils.getTimeNYR(begin));
        } else {
            holder.mOverTimetv.setText("已过期");
        }

        // Types other than 1, 2, 7, 8 and 9 keep the reset label text and icon from bind and do
        // nothing on click.
        final int mType = mInfo.getType();
        if (mType == 1) {
            holder.mCourseTypeTV.setText("录播课程");
            holder.mCourseTypeIV.setImageResource(R.drawable.recordered_course_icon);
        } else if (mType == 2) {
            holder.mCourseTypeTV.setText("微课");
            holder.mCourseTypeIV.setImageResource(R.drawable.course_hall_bulb_icon);
        } else if (mType == 7) {
            holder.mCourseTypeTV.setText("录播课时");
            holder.mCourseTypeIV.setImageResource(R.drawable.recordered_course_icon);
        } else if (mType == 8) {
            holder.mCourseTypeTV.setText(mInfo.getType_name());
            holder.mCourseTypeIV.setImageResource(R.drawable.order_center_easy_study);
        } else if (mType == 9) {
            holder.mCourseTypeIV.setVisibility(View.GONE);
            holder.mCourseNameTV.setText(mInfo.getBook_title());
            holder.mCourseTypeTV.setText(mInfo.getTitle());
            holder.mCourseTypeTV.setTextColor(mContext.getResources().getColor(R.color.text_dark));
            holder.mCourseNameTV.setTextColor(Color.parseColor("#009933"));
            if (mInfo.getBook_type() == 1) {
                holder.mCoverImageIV.setImageResource(R.drawable.bg_easystudy_single);
            } else {
                holder.mCoverImageIV.setImageResource(R.drawable.bg_jiaofu_single);
            }
        }

        // Type 7 opens the same detail screen as type 1 but passes getCid instead of getId. Type 8
        // needs a non-empty id, and type 9 needs the network lookup in JumpToDetail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 1) {
                    Intent intent = new Intent(mContext, RecordedCourseDetailActivity.class);
                    intent.putExtra("id", mInfo.getId());
                    mContext.startActivity(intent);
                } else if (mType == 7) {
                    Intent intent = new Intent(mContext, RecordedCourseDetailActivity.class);
                    intent.putExtra("id", mInfo.getCid());
                    mContext.startActivity(intent);
                } else if (mType == 2) {
                    Intent intent = new Intent(mContext, MiniClassActivity.class);
                    intent.putExtra("id", mInfo.getId());
                    mContext.startActivity(intent);
                } else if (mType == 8) {
                    if (TextUtils.isEmpty(mInfo.getId())) {
                        CommonUtils.showSingleToast(mContext, "未查找到数据");
                        return;
                    }
                    EasyStudyListActivity.lunch(mContext, mInfo.getTitle(), mInfo.getId());
                } else if (mType == 9) {
                    JumpToDetail(mInfo.getId());
                }
            }
        });
    }

    /**
     * The id is saved to the application object and to SharedPreferences under "study_code" before
     * the request, so screens opened from the callback can read it. An empty id shows a toast and
     * sends no request.
     */
    private void JumpToDetail(final String id) {
        if (TextUtils.isEmpty(id)) {
            CommonUtils.showSingleToast(mContext, "课程ID不存在，请重新获取");
            return;
        }
        BaseApplication.getInstance().setActiveCodeID(id);
        SPUtil.put(mContext, "study_code", id);
        mDialog = CommonUtils.showProgressDialog(mContext, "正在获取学习码信息");
        //异步网络拉取
        mEngine.getScanContent(mContext, 1, id, new OnNetResponseListener() {
            @Override
            public void onComplete(List res) {
                mDialog.cancel();
                // The raw List from the listener is assigned unchecked and read as
                // AynchronousCourseInfo entries; only the first entry is used.
                mInfos = res;
                AynchronousCourseInfo mInfo = mInfos.get(0);
                String status = mInfo.getStatus();
                List<AynchronousCourseDataInfo> mDatainfo = mInfo.getData();
                // The id is written into the first data entry so that every screen launched below
                // receives the study code inside the data list.
                if (mDatainfo != null && mDatainfo.size() > 0) {
                    mDatainfo.get(0).setStudy_code(id);
                }
                if (status.equals("448")) {
                    ReminderToActiveActivity.lunch(mContext, mDatainfo, id);
                } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                    CommonUtils.showOneButtonDialog(mContext, null, "账号在其他终端登录了", null);
                } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                    int isBind = mDatainfo.get(0).getIsBind();
                    String mCourseType = mDatainfo.get(0).getType();
                    String mForClassHour = mDatainfo.get(0).getVideo_type();
                    if (mCourseType.equals("1")) {
                        if (mForClassHour.equals("1")) {
                            AynchronousCourseActivity.lunch(mContext, mDatainfo, id);

                        } else if (mForClassHour.equals("2")) {//音频
                            AudioPlayActivity.lunch(mContext, mDatainfo);

                        }
                    } else {
                        if (isBind == 1) {
                            if ("1".equals(mForClassHour)) {
                                AynchronousCourseActivity.lunch(mContext, mDatainfo, id);

                            } else if ("2".equals(mForClassHour)) {//音频
                                AudioPlayActivity.lunch(mContext, mDatainfo);

                            }
                        } else if (isBind == 0) {
                            int isFree = mDatainfo.get(0).getIsfree(); //0 是免费
                            if (isFree == 0) {
                                if ("1".equals(mForClassHour)) {
                                    AynchronousCourseActivity.lunch(mContext, mDatainfo, id);

                                } else if ("2".equals(mForClassHour)) {//音频
                                    AudioPlayActivity.lunch(mContext, mDatainfo);

                                }
                            } else {
                                CompleteInfoActivity.lunch(mContext, mDatainfo, id);

                            }
                        }
                    }
                } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                    Intent intent = new Intent(mContext, StudyCodeNoContentActivity.class);
                    intent.putExtra("msg", mInfo.getMsg());
                    // The no-content screen receives the server message and the first entry's
                    // title.
                    intent.putExtra("title", mInfo.getData().get(0).getTitle());
                    mContext.startActivity(intent);
                } else if (status.equals(NetConstant.NO_LOGIN)) {
                    CommonUtils.showLoginDialog(mContext);
                } else if (status.endsWith("453")) {
                    Intent intent = new Intent(mContext, EasyStudyPagerOverTimeActivity.class);
                    ScanActiveCodeInfo info = mInfo.getData().get(0).getInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                    EasyStudyNoActivationActivity.lunch(mContext);
                } else if (status.equals(NetConstant.STUDY_URL)) {
                    // Opens the first entry's url in the in-app web view.
                    Intent intent = new Intent(mContext, OtherWebviewActivity.class);
                    intent.putExtra("url", mDatainfo.get(0).getUrl());
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                mDialog.cancel();
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return mCourseAllList == null ? 0 : mCourseAllList.size();
    }

    /**
     * Caches the five child views of a row so that a bind does no lookups; the item view goes
     * through AutoUtils.auto before its children are found.
     */
    static class MineCourseViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mCoverImageIV;
        private final TextView mCourseNameTV;
        private final ImageView mCourseTypeIV;
        private final TextView mCourseTypeTV;
        private final TextView mOverTimetv;

        public MineCourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mCoverImageIV = (ImageView) itemView.findViewById(R.id.order_center_iv_order_icon);
            mCourseNameTV = (TextView) itemView.findViewById(R.id.mine_class_course_name);
            mCourseTypeIV = (ImageView) itemView.findViewById(R.id.mine_course_course_type_icon);
            mCourseTypeTV = (TextView) itemView.findViewById(R.id.mine_course_course_type_name);
            mOverTimetv = (TextView) itemView.findViewById(R.id.tv_over_time);
        }
    }

    /**
     * Redraws every row from the shared list; call it after changing the list that was passed to
     * the constructor.
     */
    public void datachanged() {
        notifyDataSetChanged();

    }


}
