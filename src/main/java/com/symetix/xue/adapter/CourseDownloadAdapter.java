package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.DownLoadItemInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.interf.OnDownloadItemClickListener;

import java.util.List;

/**
 * Lists a course's lessons for download selection, with a choose icon and a local-file marker per
 * row. Each row checks the shared TasksManager: lessons already known to it are marked chosen,
 * shown with the local marker and ignored on tap. Other rows toggle their item's choose flag on
 * tap, tell the listener and swap the icon. The choose flag lives on the DownLoadItemInfo objects,
 * so it survives row recycling and is read again on the next bind.
 */
public class CourseDownloadAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownLoadItemInfo> mDownLoadItemInfos;
    private OnDownloadItemClickListener mOnDownloadItemClickListener;
    /**
     * Holds only the most recently bound row's layout, and is overwritten on every getView.
     */
    private RelativeLayout mCourseDownoadRl;
    /**
     * Fetched once when the adapter is built and queried by lesson id both when binding and when
     * tapping.
     */
    private TasksManager tasksManager = TasksManager.getImpl();

    public CourseDownloadAdapter(Context mContext, List<DownLoadItemInfo> mDownLoadItemInfos, OnDownloadItemClickListener listener) {
        this.mContext = mContext;
        this.mDownLoadItemInfos = mDownLoadItemInfos;
        this.mOnDownloadItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDownLoadItemInfos == null ? 0 : mDownLoadItemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields 0 here, but getCount is 0 in that case, so getView never casts it.
        return mDownLoadItemInfos == null ? 0 : mDownLoadItemInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownLoadItemInfo mItem = (DownLoadItemInfo) getItem(position);
        CommentViewHolder viewHolder = CommentViewHolder.getCommentViewHolder(mContext, convertView, R.layout.course_choose_download_item);
        final ImageView downChooseIv = viewHolder.getImageView(R.id.course_choose_download_iv);
        mCourseDownoadRl = (RelativeLayout) viewHolder.getView(R.id.course_download_rl);
        TextView tv = viewHolder.getTextView(R.id.course_choose_download_lesson_name_tv);

        LinearLayout downIcon = (LinearLayout) viewHolder.getView(R.id.local_ll);
        // Lessons the manager already has are forced to chosen, so isChoose reads true for them
        // afterwards.
        if (tasksManager.isExist(mItem.getId())) {
            downChooseIv.setImageResource(R.drawable.course_download_cannotchoosed_icon);
            mItem.setChoose(true);
            downIcon.setVisibility(View.VISIBLE);
            // The listener set below makes the row clickable again, so the onClick check is what
            // actually ignores taps on these rows.
            mCourseDownoadRl.setClickable(false);
        } else {
            if (mItem.isChoose()) {
                downChooseIv.setImageResource(R.drawable.course_download_choosed_icon);
            } else {
                downChooseIv.setImageResource(R.drawable.course_download_normal_icon);
            }
            downIcon.setVisibility(View.GONE);
            mCourseDownoadRl.setClickable(true);
        }
        tv.setText(mDownLoadItemInfos.get(position).getTitle());
        mCourseDownoadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at tap time, since a download may have been added after this row was
                // bound.
                if (tasksManager.isExist(mItem.getId())) {
                    return;
                }

                if (mItem.isChoose()) {
                    // The listener is told before the flag flips, so during the callback isChoose
                    // still reports the previous state.
                    if (mOnDownloadItemClickListener != null) {
                        mOnDownloadItemClickListener.onUnChooseItem(mItem);
                    }

                    downChooseIv.setImageResource(R.drawable.course_download_normal_icon);
                    mItem.setChoose(false);
                } else {
                    if (mOnDownloadItemClickListener != null) {
                        mOnDownloadItemClickListener.onChooseItem(mItem);
                    }
                    downChooseIv.setImageResource(R.drawable.course_download_choosed_icon);
                    mItem.setChoose(true);
                }

            }
        });
        return viewHolder.convertView;
    }

    static class ViewHolder {
        private ImageView mClickStatusIcon;
    }
}
