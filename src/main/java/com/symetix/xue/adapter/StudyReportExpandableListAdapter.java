/*
 * Feeds an ExpandableListView with passed report periods as groups and their study items as
 * children, reusing the study plan group and child layouts. A group row shows the period's date
 * range and a finished or unfinished message taken from its study flag. Each group row is run
 * through AutoUtils.auto before it is returned. A child row shows the item title, a progress icon,
 * and a background that depends on its index. The list passed in is only read, by group and child
 * position.
 */
package com.symetix.xue.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.StudyReportPass;
import com.symetix.xue.bean.StudyReportPassItem;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.DateUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StudyReportExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<StudyReportPass> planInfos;

    public StudyReportExpandableListAdapter(Context context,
                                            List<StudyReportPass> plans) {
        this.mContext = context;
        this.planInfos = plans;
    }

    @Override
    public int getGroupCount() {
        return planInfos == null ? 0 : planInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each period must carry a non-null study content list; a null one throws
        // NullPointerException here.
        return planInfos.get(groupPosition).getStudy_content_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return planInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return planInfos.get(groupPosition).getStudy_content_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(mContext, convertView, R.layout.adapter_studyplan_group_item);
        ImageView imgView = holder.getImageView(R.id.course_detail_time_line_iv);
        TextView timeTv = holder.getTextView(R.id.time_tv);
        TextView statusTv = holder.getTextView(R.id.status_tv);
        View viewTop = holder.getView(R.id.group_top);
        View viewBottom = holder.getView(R.id.group_bottom);

        // Only the first period hides the group_top view. INVISIBLE keeps its space, and the else
        // branch shows the view again on recycled rows.
        if (groupPosition == 0) {
            viewTop.setVisibility(View.INVISIBLE);
        } else {
            viewTop.setVisibility(View.VISIBLE);
        }


        // The period's study flag picks the message: 0 is unfinished, and any other value is
        // finished.
        if (planInfos.get(groupPosition).getStudy() == 0) {
            statusTv.setText("还没有完成本时间段学习计划哦~");
        } else {
            statusTv.setText("已完成本时间段学习计划，请继续加油");
        }

        // start and end hold seconds as strings. Long.valueOf parses them and throws on
        // non-numeric text; multiplying by 1000 gives milliseconds, e.g. 1600000000 seconds
        // becomes 1600000000000 ms.
        long create = Long.valueOf(planInfos.get(groupPosition).getStart()) * 1000;
        long end = Long.valueOf(planInfos.get(groupPosition).getEnd()) * 1000;


        timeTv.setText(DateUtil.getStringByFormat(create, "yyyy/MM/d") + "-"
                + DateUtil.getStringByFormat(end, "yyyy/MM/d"));

        // Only group rows go through AutoUtils.auto; child rows are returned without it.
        AutoUtils.auto(holder.convertView);
        return holder.convertView;
    }

    /**
     * Suppresses the ResourceAsColor lint check for this method only.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(mContext, convertView, R.layout.adapter_studyplan_child_item);
        TextView courseNameTv = holder.getTextView(R.id.coursename_tv);
        ImageView img = holder.getImageView(R.id.status_iv);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.background_rl);
        StudyReportPassItem item1 = planInfos.get(groupPosition).getStudy_content_list().get(childPosition);
        int count = planInfos.get(groupPosition).getStudy_content_list().size();
        // Index 0 gets the top-rounded drawable, the last index the bottom-rounded one, and all
        // others plain white; e.g. of 4 children, indexes 1 and 2 are white. A lone child matches
        // index 0 first and gets the top drawable.
        if (childPosition == 0) {
            layout.setBackgroundResource(R.drawable.bg_circle_cornor_rect_top);
        } else if (childPosition == count - 1) {
            layout.setBackgroundResource(R.drawable.bg_circle_cornor_rect_bottom);
        } else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // isstudy 0 shows the in-progress icon; anything else shows the finished icon.
        if (item1.getIsstudy() == 0) {
            img.setImageResource(R.drawable.study_goingon);
        } else {
            img.setImageResource(R.drawable.study_finish);
        }
        courseNameTv.setText(item1.getTitle());
        return holder.convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
