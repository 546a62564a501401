/*
 * Feeds a ListView with one row per teacher entry from the list given to the constructor. For each
 * position, getView gets a row holder from CommentViewHolder using the famouse_teacher_list_item
 * layout, looks up the avatar and four text views, and fills them from the DataBean at that index.
 * The avatar is loaded through PicassoUtil. The row count follows the list size.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.TeacherListJson;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.PicassoUtil;

import java.util.List;

/**
 * 名师风采列表适配器
 */
public class FamousTeacherListViewAdapter extends BaseAdapter {

    private Context context;// 执行控件的上下文
    /**
     * Held by reference, so changes the caller makes to this list show up once the adapter is told
     * its data changed.
     */
    private List<TeacherListJson.DataBean> mList;

    public FamousTeacherListViewAdapter(Context context,
                                        List<TeacherListJson.DataBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder viewHolder = CommentViewHolder.getCommentViewHolder(
                context, convertView, R.layout.famouse_teacher_list_item);
        ImageView icon = viewHolder.getImageView(R.id.famouse_teacher_iv_icon);// 名师头像

        TeacherListJson.DataBean famousTeacherListInfo = mList.get(position);

        TextView teacherName = viewHolder.getTextView(R.id.famouse_teacher_tv_teacher_name);// 名字
        TextView teacherSubject = viewHolder.getTextView(R.id.famouse_teacher_tv_teacher_subject);// 科目

        TextView dictum = viewHolder.getTextView(R.id.famouse_teacher_tv_dictum);// 名言
        TextView personNumber = viewHolder
                .getTextView(R.id.famouse_teacher_tv_person_number);// 人数

        // 绑定数据到相应的控件
        teacherName.setText(famousTeacherListInfo.getName());
        teacherSubject.setText(famousTeacherListInfo.getSubject());
        dictum.setText(famousTeacherListInfo.getWords());
        // Prefixing the empty string turns the count into a String, so setText treats it as text
        // rather than using the int overload meant for string resource ids.
        personNumber.setText("" + famousTeacherListInfo.getNum());
        PicassoUtil.setTeacherIcon(context, famousTeacherListInfo.getAvatar(), icon);
        return viewHolder.convertView;
    }

}
