/*
 * Lists report periods, one row each. A row holds a nested ListView of that period's study items,
 * built with StudyReportChildDetailAdapter, plus the title, date range, a completion icon and a
 * button. The button opens StudyReportDetailActivity with the row's report id, the group_id given
 * at construction and the row title. Rows are recycled through a ViewHolder in the view tag. Every
 * bind builds a new child adapter and a new click listener for the current period.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.StudyReportDetailActivity;
import com.symetix.xue.bean.StudyReportPPInfo;
import com.symetix.xue.comm.util.DateUtil;
import com.symetix.xue.comm.util.ListViewUtils;

import java.util.List;

public class StudyReportParentDetailAdapter extends BaseAdapter {

    /**
     * Holds only the child adapter built for the most recently bound row; each getView replaces
     * it.
     */
    private StudyReportChildDetailAdapter childDetailAdapter;
    private Context mContext;

    private List<StudyReportPPInfo> pList;

    /**
     * Passed unchanged to every detail screen opened from this list.
     */
    private String group_id;


    public StudyReportParentDetailAdapter(Context context, List<StudyReportPPInfo> pList, String group_id) {
        this.mContext = context;
        this.pList = pList;
        this.group_id = group_id;
    }

    @Override
    public int getCount() {
        return pList == null ? 0 : pList.size();
    }

    @Override
    public Object getItem(int position) {
        return pList == null ? null : pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        StudyReportPPInfo studyReportPPInfo;

        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.studyreport_listview_item, null);

            holder.layoutRl = (RelativeLayout) view.findViewById(R.id.layout_rl);
            holder.cListView = (ListView) view.findViewById(R.id.studyreport_list_item);

            holder.imageView = (ImageView) view.findViewById(R.id.completeOrNot_iv);
            holder.gradeTv = (TextView) view.findViewById(R.id.grade_tv);
            holder.checkBtn = (Button) view.findViewById(R.id.check_btn);

            holder.timeTv = (TextView) view.findViewById(R.id.time_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        studyReportPPInfo = pList.get(position);
        // A fresh child adapter is set on each bind, so a recycled row's nested list switches to
        // the current period's items.
        childDetailAdapter = new StudyReportChildDetailAdapter(mContext, studyReportPPInfo.getStudy_content_list());
        holder.cListView.setAdapter(childDetailAdapter);
        // Called after setAdapter, so the helper works on the nested list with its new items
        // already in place.
        ListViewUtils.setListViewHeightBasedOnChildren(holder.cListView);
        // complete must be non-null. "1" sets the not-complete icon with one button background,
        // and "2" sets the complete icon with another. Any other value sets neither, leaving
        // whatever a recycled row showed.
        if (studyReportPPInfo.getComplete().equals("1")) {
            holder.imageView.setImageResource(R.drawable.studyreport_not_complete);
            holder.checkBtn.setBackgroundResource(R.drawable.btn_pass_chapter);
        } else if (studyReportPPInfo.getComplete().equals("2")) {
            holder.imageView.setImageResource(R.drawable.studyreport_complete);
            holder.checkBtn.setBackgroundResource(R.drawable.check_blue);
        }
        final String groupName = studyReportPPInfo.getTitle();
        holder.gradeTv.setText(groupName);
        // Long.parseLong reads start and end as seconds and throws on non-numeric text.
        // Multiplying by 1000 gives milliseconds, shown as two yyyy.MM.d dates inside parentheses.
        long start = Long.parseLong(studyReportPPInfo.getStart()) * 1000;
        long end = Long.parseLong(studyReportPPInfo.getEnd()) * 1000;
        String timeString = "(" + DateUtil.getStringByFormat(start, "yyyy.MM.d") + "-" + DateUtil.getStringByFormat(end, "yyyy.MM.d") + ")";
        holder.timeTv.setText(timeString);

        // Title and id are captured as final locals, and a new listener is set on each bind, so a
        // recycled button opens the report of the row it now shows.
        final String report_id = studyReportPPInfo.getId();
        holder.checkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StudyReportDetailActivity.lunch(mContext, report_id, group_id, groupName);
            }
        });

        return view;
    }

    class ViewHolder {
        RelativeLayout layoutRl;
        ListView cListView;

        ImageView imageView;
        TextView gradeTv;
        Button checkBtn;

        TextView timeTv;

    }

}
