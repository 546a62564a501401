/*
 * Shows a flat list of study contents, one row each with the title and a complete or not-complete
 * icon chosen by isstudy. CommentViewHolder is given the recycled convertView and the row layout.
 * It hands back the row's views by id, along with the row view to return.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.StudyContent;
import com.symetix.xue.comm.util.CommentViewHolder;

import java.util.List;

public class StudyReportDetailAdapter extends BaseAdapter {
    private Context mContext;

    private List<StudyContent> itemInfos;

    public StudyReportDetailAdapter(Context context, List<StudyContent> itemInfos) {
        this.mContext = context;
        this.itemInfos = itemInfos;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list, so getView is never asked for a row.
        return itemInfos == null ? 0 : itemInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return itemInfos == null ? null : itemInfos.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(mContext, convertView, R.layout.adapter_studyreportdetail_item);

        TextView courseNameTv = holder.getTextView(R.id.coursename_tv);
        ImageView statusIv = holder.getImageView(R.id.status_iv);

        StudyContent itemInfo=itemInfos.get(i);
        courseNameTv.setText(itemInfo.getTitle());
        // 0 marks content not yet studied; any other value counts as complete, and both branches
        // set the icon for recycled rows.
        if (itemInfo.getIsstudy()==0){
            statusIv.setImageResource(R.drawable.studyreport_not_complete_item);
        }else {
            statusIv.setImageResource(R.drawable.studyreport_complete_item);
        }

        return holder.convertView;

    }

}
