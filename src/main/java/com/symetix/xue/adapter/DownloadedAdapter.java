/*
 * Shows downloaded items grouped by parent in DownloadedFragment's ListView. It reads
 * taskParentModelList, mode and checkedList directly from the fragment on each call. getView
 * reuses rows through a ViewHolder tag and picks the layout by parent type. Type 0 shows a single
 * item with file size and watched state taken from its first completed task; other types show the
 * total chapter count against the number cached.
 */
package com.symetix.xue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.bean.TaskParentModel;
import com.symetix.xue.bean.TasksModel;
import com.symetix.xue.fragment.DownloadedFragment;

import java.io.File;

public class DownloadedAdapter extends BaseAdapter {

    private DownloadedFragment fragment;

    public DownloadedAdapter(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    private class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvTotalCount;
        TextView tvDownloadCount;
        View viewCount;
        View viewMask;
        ImageView ivCheck;
        View viewWk;
        TextView tvSize;
        TextView tvState;
    }

    @Override
    public int getCount() {
        return fragment.taskParentModelList.size();
    }

    /**
     * Rows are identified only by position; getItem and getItemId carry no data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_downloaded, null);
            holder.ivCover = (ImageView) view.findViewById(R.id.item_downloaded_cover);
            holder.tvTitle = (TextView) view.findViewById(R.id.item_downloaded_name);
            holder.tvTotalCount = (TextView) view.findViewById(R.id.item_downloaded_total_count);
            holder.tvDownloadCount = (TextView) view.findViewById(R.id.item_downloaded_download_count);
            holder.tvSize = (TextView) view.findViewById(R.id.downloaded_detail_size);
            holder.tvState = (TextView) view.findViewById(R.id.downloaded_detail_state);
            holder.ivCheck = (ImageView) view.findViewById(R.id.item_downloaded_cb);
            holder.viewWk = view.findViewById(R.id.item_downloaded_wk);
            holder.viewCount = view.findViewById(R.id.item_downloaded_count);
            holder.viewMask = view.findViewById(R.id.item_downloaded_mask);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TaskParentModel model = fragment.taskParentModelList.get(position);
        holder.tvTitle.setText(String.valueOf(model.getName()));
        // The mask appears only in DELETE mode, and the check icon depends on membership in
        // checkedList, using the parent-specific unchecked image.
        holder.viewMask.setVisibility(fragment.mode == DownloadedFragment.MODE.DELETE ? View.VISIBLE : View.GONE);
        holder.ivCheck.setBackgroundResource(fragment.checkedList.contains(model) ?
                R.drawable.icon_download_checked : R.drawable.icon_download_parent_uncheck);
        // A null cover skips loading, so a recycled row keeps its previous image.
        if (model.getCover() != null) {
            Picasso.with(fragment.getActivity()).load(model.getCover()).into(holder.ivCover);
        }
        if (model.getType() == 0) {
            // Type 0 expects at least one completed task, because only the first one is read.
            TasksModel m = model.getCompleteTasksModels().get(0);
            File file = new File(m.getPath());
            // Size stays 0 when the file is missing, so the row shows "0MB". Otherwise integer
            // division gives whole MiB, for example 3,000,000 bytes shows "2MB".
            int size = 0;
            if (file.exists()) {
                 size = (int) (file.length() / 1048576);
            }

            holder.viewWk.setVisibility(View.VISIBLE);
            holder.viewCount.setVisibility(View.GONE);
            holder.tvSize.setText(size + "MB");
            holder.tvState.setText(m.getState() == 1 ? "已观看" : "未观看");
        }else {
            holder.viewCount.setVisibility(View.VISIBLE);
            holder.viewWk.setVisibility(View.GONE);
            // For a parent with a count of 12 and 5 completed tasks, this shows 12 chapters in
            // total and 5 chapters cached.
            holder.tvTotalCount.setText("共" + model.getCount() + "章");
            holder.tvDownloadCount.setText("已缓存" + model.getCompleteTasksModels().size() + "章");
        }
        return view;
    }
}
