/*
 * Lists the study items of one report period, one row per item with the item title and a complete
 * or not-complete icon chosen by its isstudy flag. Rows are reused through a ViewHolder kept in
 * the row's tag. A new row is inflated and its views are looked up once; later binds only read the
 * tag and reset the text and icon.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.StudyReportPInfo;

import java.util.List;

public class StudyReportChildDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<StudyReportPInfo> infos;
    private LayoutInflater inflater;

    public StudyReportChildDetailAdapter(Context context, List<StudyReportPInfo> infos) {
        this.mContext = context;
        this.infos = infos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? 0 : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyReportPInfo pInfo;
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the view that getView returns.
            convertView = inflater.inflate(R.layout.adapter_studyreportchild_not_first, null);
            holder = new ViewHolder();

            holder.courseNameTv = (TextView) convertView.findViewById(R.id.coursename_tv);
            holder.statusIv = (ImageView) convertView.findViewById(R.id.status_iv);

            // Keeping the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        pInfo = infos.get(position);
        holder.courseNameTv.setText(pInfo.getTitle());

        // isstudy 0 means not complete, and any other value shows the complete icon. Both branches
        // set an image, so a recycled row never keeps the previous icon.
        if (pInfo.getIsstudy() == 0) {
            holder.statusIv.setImageResource(R.drawable.studyreport_not_complete_item);
        } else {
            holder.statusIv.setImageResource(R.drawable.studyreport_complete_item);
        }
        final String item_id = pInfo.getId();

        return convertView;
    }

    class ViewHolder {
        TextView courseNameTv;
        ImageView statusIv;
    }

}
