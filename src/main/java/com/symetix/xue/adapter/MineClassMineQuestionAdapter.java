/*
 * Shows the user's purchased exam papers and gives each row one button whose action depends on
 * validity and paper kind. A paper whose valid time is in the past gets an expired button that
 * only shows a toast. A valid paper with isFile "2" opens an online test. A valid paper with
 * isFile "1" opens a local copy when ExaminationDownloader already has one, and otherwise
 * downloads it. The download starts at once when the saved "download_state" flag is true or the
 * device is on Wi-Fi, and otherwise asks through a dialog first. Download callbacks may arrive
 * after the row has been recycled, so they check a tag on the button before touching it.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.bean.MineClassQuestionInfo;
import com.symetix.xue.comm.download.ExaminationDownloader;
import com.symetix.xue.comm.download.SimpleDownloadCallBack;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MineClassMineQuestionAdapter extends RecyclerView.Adapter<MineClassMineQuestionAdapter.MineCourseViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list by reference; callers change it and then call dataChanged.
     */
    List<MineClassQuestionInfo> mInfos;

    public MineClassMineQuestionAdapter(Context mContext, List<MineClassQuestionInfo> mQuestionList) {
        this.mContext = mContext;
        this.mInfos = mQuestionList;
    }

    @Override
    public MineCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_class_mine_question_item, parent, false);
        return new MineCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MineCourseViewHolder holder, int position) {
        final MineClassQuestionInfo mClassQuestionInfo = mInfos.get(position);
        final String mId = mClassQuestionInfo.getId();
        // The paper id is stored as the button's tag so that download callbacks can tell whether
        // this holder still shows the same paper. A rebind to another row replaces the tag, and a
        // late callback then leaves the button alone.
        holder.mButton.setTag(mId);
        holder.mTestPagerNameTV.setText(mClassQuestionInfo.getTitle());
        String mTestPagerType = mClassQuestionInfo.getType();
        final String mIsFile = mClassQuestionInfo.getIsFile();
        holder.mChooseNumTV.setText(mClassQuestionInfo.getBuy_count());
        String mTime = mClassQuestionInfo.getValidTime();
        // validTime is in seconds and is scaled to milliseconds; "1700000000" becomes
        // 1700000000000 and is compared with the clock below.
        long endTime = Long.parseLong(mTime) * 1000;
        // A study value of 0 shows the not-studied label in yellow; every other value shows the
        // studied label in green.
        if (mClassQuestionInfo.getStudy() == 0) {
            holder.mStudyStatus.setText("未学习");
            holder.mStudyStatus.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
        } else {
            holder.mStudyStatus.setText("已学习");
            holder.mStudyStatus.setTextColor(mContext.getResources().getColor(R.color.main_green));
        }
        // A paper whose end time equals the current time still counts as valid.
        if (endTime >= System.currentTimeMillis()) {
            if (mIsFile.equals("2")) {
                holder.mButton.setText("立即测试");
            } else if (mIsFile.equals("1")) {
                // The label is decided at bind time from whether ExaminationDownloader already has
                // a file for this id.
                if (ExaminationDownloader.isExist(mId))
                    holder.mButton.setText("已下载");
                else
                    holder.mButton.setText("下载试卷");
            }

            holder.mButton.setBackgroundResource(R.drawable.bg_paper_green);
            holder.mOverTimetv.setVisibility(View.VISIBLE);
            holder.mOverTimetv.setText("有效期至：" + CommonUtils.getTimeNYR(endTime));
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsFile.equals("2")) {
                        ExamPaperActivity.lunch(mContext, mId, mClassQuestionInfo.getTitle());
                    } else if (mIsFile.equals("1")) {
                        if (ExaminationDownloader.isExist(mId)) {
                            // A downloaded paper is opened from its stored local path through the
                            // Word document helper instead of being downloaded again.
                            String path = ExaminationDownloader.getExaminationById(mId).getPath();
                            CommonUtils.startWordDocument(mContext, path);
                        } else {
                            final String url = mClassQuestionInfo.getPath();
                            // The download starts without asking when the saved flag is true or
                            // the connection is Wi-Fi. On any other network the confirmation
                            // dialog runs first.
                            boolean downState = SPUtil.getBoolean(mContext, "download_state");
                            boolean wifi = NetworkUtil.isWifi(mContext);
                            if (downState || wifi) {
                                Toast.makeText(mContext, "试卷下载", Toast.LENGTH_SHORT).show();
                                // The saved file name comes from getLastName, using both the paper
                                // title and the download url.
                                String fileName = CommonUtils.getLastName(mClassQuestionInfo.getTitle(), url);
                                // Callbacks update the holder only while it is still bound to this
                                // paper. The button is
                                // disabled while loading and re-enabled on success or failure.
                                ExaminationDownloader.downloadExamination(mId, fileName, url, new SimpleDownloadCallBack() {
                                    @Override
                                    public void onFailure(String fileTitle, String msg) {
                                        // The result toasts appear even when the holder has moved
                                        // on to another paper, because they come before the tag
                                        // check.
                                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                                        if (!mId.equals(holder.mButton.getTag())) return;
                                        holder.mButton.setText("下载试卷");
                                        holder.mButton.setClickable(true);
                                    }

                                    @Override
                                    public void onSuccess(String filePath, String fileTitle) {
                                        Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                                        if (!mId.equals(holder.mButton.getTag())) return;
                                        holder.mButton.setText("已下载");
                                        holder.mButton.setClickable(true);
                                    }

                                    @Override
                                    public void onLoading(String fileTitle, String percent, long totalSize, long currentSize) {
                                        if (!mId.equals(holder.mButton.getTag())) return;
                                        holder.mButton.setText("下载中");
                                        holder.mButton.setClickable(false);

                                    }

                                });
                            } else {
                                // Only onPositive starts the download, with the same callbacks as
                                // the direct path; onNegative closes the dialog and does nothing.
                                CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        Toast.makeText(mContext, "试卷下载", Toast.LENGTH_SHORT).show();
                                        String fileName = CommonUtils.getLastName(mClassQuestionInfo.getTitle(), url);
                                        ExaminationDownloader.downloadExamination(mId, fileName, url, new SimpleDownloadCallBack() {
                                            @Override
                                            public void onFailure(String fileTitle, String msg) {
                                                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                                                if (!mId.equals(holder.mButton.getTag())) return;
                                                holder.mButton.setText("下载试卷");
                                                holder.mButton.setClickable(true);
                                            }

                                            @Override
                                            public void onSuccess(String filePath, String fileTitle) {
                                                Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                                                if (!mId.equals(holder.mButton.getTag())) return;
                                                holder.mButton.setText("已下载");
                                                holder.mButton.setClickable(true);
                                            }

                                            @Override
                                            public void onLoading(String fileTitle, String percent, long totalSize, long currentSize) {
                                                if (!mId.equals(holder.mButton.getTag())) return;
                                                holder.mButton.setText("下载中");
                                                holder.mButton.setClickable(false);

                                            }

                                        });

                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                            } 
                        }
                    }
                }
            });
        } else {
            // Expired rows get the expired text, the gray background and a click handler that only
            // tells the user to buy again. This replaces any download listener left on a recycled
            // holder.
            holder.mOverTimetv.setText("已过期");
            holder.mButton.setText("已过期");
            holder.mButton.setBackgroundResource(R.drawable.over_time_bg);
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showSingleToast(mContext, "已过期，请重新购买");
                }
            });
        }
        // Type "1" is labeled as a mock paper and "2" as a past real exam.
        if (mTestPagerType.equals("1")) {
            holder.mTestPagerTypeTV.setText("模拟试卷");
        } else if (mTestPagerType.equals("2")) {
            holder.mTestPagerTypeTV.setText("真题");
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return mInfos == null ? 0 : mInfos.size();
    }

    /**
     * Caches the six child views of a row; the item view goes through AutoUtils.auto before its
     * children are found.
     */
    static class MineCourseViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTestPagerNameTV;
        private final TextView mTestPagerTypeTV;
        private final TextView mChooseNumTV;
        private final TextView mStudyStatus;
        private final Button mButton;
        private final TextView mOverTimetv;

        public MineCourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mTestPagerNameTV = (TextView) itemView.findViewById(R.id.mine_question_test_name);
            mTestPagerTypeTV = (TextView) itemView.findViewById(R.id.mine_question_pager_type);
            mChooseNumTV = (TextView) itemView.findViewById(R.id.mine_question_choose_num);
            mStudyStatus = (TextView) itemView.findViewById(R.id.mine_question_study_status);
            mButton = (Button) itemView.findViewById(R.id.mine_class_mine_question_btn);
            mOverTimetv = (TextView) itemView.findViewById(R.id.tv_over_time);
        }
    }

    /**
     * Rebinds every row, which also recomputes the downloaded labels from ExaminationDownloader.
     */
    public void dataChanged() {
        notifyDataSetChanged();

    }


}
