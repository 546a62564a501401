/*
 * Binds a list of teacher course records into course cards for a RecyclerView. onCreateViewHolder
 * inflates the card and the ViewHolder looks up its child views once. onBindViewHolder then fills
 * in the title, prices, buyer count, cover image and a type label and icon for the record at that
 * position. A row click reaches the caller only if setOnRecyViewClickListener was called before
 * that row was bound.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.TeacherDetailCourseInfo;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.interf.OnRecyViewClickListener;

import java.util.List;

public class TeacherDetailCourseAdapter extends RecyclerView.Adapter<TeacherDetailCourseAdapter.ViewHolder> {

    private Context mContext;
    private List<TeacherDetailCourseInfo> mCourseInfos;
    /**
     * When this stays null, bound rows get no click handler at all.
     */
    private OnRecyViewClickListener mOnRecyViewClickListener = null;

    public TeacherDetailCourseAdapter(Context context, List<TeacherDetailCourseInfo> data) {
        mContext = context;
        mCourseInfos = data;
    }

    /**
     * Caches the card's child views once per inflated row, so a rebind of a recycled row needs no
     * new findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCourseImage;
        private TextView mText;
        private TextView mCourseName;
        private TextView mCoursePrice;
        private TextView mCourseOriginalPrice;
        private TextView mCoursebuyCount;
        private final ImageView mCourseTypeIV;
        private final TextView mCourseType;
        private OnRecyViewClickListener mListener;

        public ViewHolder(View view) {
            super(view);
            mCourseImage = (ImageView) view.findViewById(R.id.course_hall_com_icon);
            mCourseName = (TextView) view.findViewById(R.id.course_hall_com_lesson_name);
            mCoursePrice = (TextView) view.findViewById(R.id.course_hall_com_vip_price);
            mCourseOriginalPrice = (TextView) view.findViewById(R.id.course_hall_com_original_price);
            mCoursebuyCount = (TextView) view.findViewById(R.id.course_hall_people_num);
            mCourseTypeIV = (ImageView) view.findViewById(R.id.course_hall_lesson_type_icon);
            mCourseType = (TextView) view.findViewById(R.id.course_hall_lesson_type);
        }
    }

    @Override
    public TeacherDetailCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_course_hall_com_card, parent, false);
        TeacherDetailCourseAdapter.ViewHolder vh = new TeacherDetailCourseAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final TeacherDetailCourseAdapter.ViewHolder holder, final int position) {
        // The handler reads getLayoutPosition at click time rather than the captured position, so
        // a row that has moved since binding reports where it is now.
        if (mOnRecyViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnRecyViewClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // A bold sans-serif typeface is created again on every bind and applied to the course
        // name.
        Typeface create = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);  //不同的字体
        holder.mCourseName.setTypeface(create);

        TeacherDetailCourseInfo info = mCourseInfos.get(position);

        holder.mCourseName.setText(info.getTitle());

        holder.mCoursePrice.setText(info.getPrice());
        holder.mCourseOriginalPrice.setText("原价￥" + info.getOriginal_price());
        holder.mCoursebuyCount.setText(info.getBuy_count());

        PicassoUtil.setCourseIcon(mContext, info.getCover(), holder.mCourseImage);

        // Type "1" is shown as a recorded course and "2" as a micro-course. Any other value leaves
        // the label and icon untouched, so a recycled card keeps whatever type it showed before.
        if (info.getType().equals("1")) {
            holder.mCourseType.setText("录播");
            holder.mCourseTypeIV.setImageResource(R.drawable.recordered_course_icon);
        } else if (info.getType().equals("2")) {
            holder.mCourseType.setText("微课");
            holder.mCourseTypeIV.setImageResource(R.drawable.course_hall_bulb_icon);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is counted as empty, so nothing is bound.
        return mCourseInfos == null ? 0 : mCourseInfos.size();
    }

    /**
     * Rows that are already bound only pick up this listener when they are bound again.
     */
    public void setOnRecyViewClickListener(OnRecyViewClickListener listener) {
        mOnRecyViewClickListener = listener;
    }

    public void onClick(View view) {
    }
}
