/*
 * Feeds an ExpandableListView with study plan periods as groups and each period's study items as
 * children. A group row shows the period's date range and a finished or unfinished message chosen
 * from its status. A child row shows the item's title, a progress icon from its isstudy flag, and
 * a rounded or plain background set by its place in the group. All data comes from the planInfos
 * list passed in. The adapter only reads that list, by position, on each call.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.StudyPlanInfo;
import com.symetix.xue.bean.StudyPlanItem;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.DateUtil;

import java.util.List;

public class StudyPlanExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Holds the periods in display order; group positions index straight into this list, and the
     * list itself may be null.
     */
    private List<StudyPlanInfo> planInfos;

    public StudyPlanExpandableListAdapter(Context context,
                                          List<StudyPlanInfo> planInfos) {
        this.mContext = context;
        this.planInfos = planInfos;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups, so no other method runs. The other methods, except
        // getChildrenCount, still assume each group's study_content_list is non-null.
        return planInfos == null ? 0 : planInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the period's items, treating a null item list as zero children instead of
        // failing.
        List<StudyPlanItem> list = planInfos.get(groupPosition).getStudy_content_list();
        return list == null ? 0 : list.size();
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
        // Child ids restart at 0 in every group, so they tell children apart only together with
        // the group id.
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
        View viewTop = holder.getView(R.id.group_top);
        View viewBottom = holder.getView(R.id.group_bottom);
        TextView timeTv = holder.getTextView(R.id.time_tv);
        TextView statusTv = holder.getTextView(R.id.status_tv);
        // The view with id group_top is hidden for the first period only. INVISIBLE keeps its
        // space, and both branches set visibility because a recycled row may carry the other
        // state.
        if (groupPosition == 0) {
            viewTop.setVisibility(View.INVISIBLE);
        } else {
            viewTop.setVisibility(View.VISIBLE);
        }


        // Status 0 picks the unfinished message; any other value, not just 1, picks the finished
        // one.
        if (planInfos.get(groupPosition).getStatus() == 0) {
            statusTv.setText("还没有完成本时间段学习计划哦~");
        } else {
            statusTv.setText("已完成本时间段学习计划，请继续加油");
        }



        // start and end hold seconds as strings. Long.valueOf throws NumberFormatException on
        // non-numeric text, and the multiply turns seconds into milliseconds, e.g. "1500000000"
        // becomes 1500000000000.
        long create = Long.valueOf(planInfos.get(groupPosition).getStart()) * 1000;
        long end = Long.valueOf(planInfos.get(groupPosition).getEnd()) * 1000;

        // Both dates use the same pattern and are joined with a hyphen into a single start-end
        // label.
        timeTv.setText(DateUtil.getStringByFormat(create, "yyyy/MM/d") + "-"
                + DateUtil.getStringByFormat(end, "yyyy/MM/d"));
        return holder.convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(mContext, convertView, R.layout.adapter_studyplan_child_item);
        TextView courseNameTv = holder.getTextView(R.id.coursename_tv);
        ImageView img = holder.getImageView(R.id.status_iv);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.background_rl);
        StudyPlanItem item = planInfos.get(groupPosition).getStudy_content_list().get(childPosition);
        int count = planInfos.get(groupPosition).getStudy_content_list().size();
        // The background follows the child's place: with 3 items, index 0 gets the top-rounded
        // drawable, index 1 plain white and index 2 the bottom-rounded one. A single item is both
        // first and last, and since the first branch wins, it gets the top drawable. Every branch
        // sets a background, which replaces whatever a recycled row had.
        if (childPosition == 0) {
            layout.setBackgroundResource(R.drawable.bg_circle_cornor_rect_top);
        } else if (childPosition == count - 1) {
            layout.setBackgroundResource(R.drawable.bg_circle_cornor_rect_bottom);
        } else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // isstudy 0 shows the in-progress icon; any other value shows the finished icon.
        if (item.getIsstudy() == 0) {
            img.setImageResource(R.drawable.study_goingon);
        } else {
            img.setImageResource(R.drawable.study_finish);
        }
        courseNameTv.setText(item.getTitle());
        return holder.convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
