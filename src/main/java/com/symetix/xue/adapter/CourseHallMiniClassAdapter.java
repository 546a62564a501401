/*
 * Shows course cards in a RecyclerView, each with cover, name, price, struck-through original
 * price and buy count. The type passed to the constructor applies to the whole list: 0 labels
 * every card as a micro course and 1 as a recorded course. A click listener, if one was set before
 * binding, reports the tapped card's view and its current layout position. Card images are loaded
 * through PicassoUtil.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.interf.OnRecyViewClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CourseHallMiniClassAdapter extends RecyclerView.Adapter<CourseHallMiniClassAdapter.ViewHolder> {
    private List<CourseInfo> miniInfos;
    private Context mContext;
    private OnRecyViewClickListener mOnRecyViewClickListener = null;
    /**
     * Only 0 and 1 set a label and icon. Other values leave whatever the layout or a recycled card
     * already showed.
     */
    private int type ;

    public CourseHallMiniClassAdapter(Context context, List<CourseInfo> list, int type) {
        this.mContext = context;
        this.miniInfos = list;
        this.type = type;
    }

    @Override
    public CourseHallMiniClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated card is attached to the parent only by the RecyclerView itself, which is
        // why the attach flag is false.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_hall_com_card, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CourseHallMiniClassAdapter.ViewHolder holder, int position) {
        // The listener is read at bind time, so cards bound before setOnRecyViewClickListener get
        // no click handler until they are rebound.
        if (mOnRecyViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens, so the reported index
                    // follows later moves of the card.
                    mOnRecyViewClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                }
            });
        }

        CourseInfo info = miniInfos.get(position);
        holder.mCourseName.setText(info.getTitle());
        holder.mCoursePrice.setText(info.getPrice());
        holder.mCourseOriginalPrice.setText("原价￥" + info.getOriginal_price());
        // Adds strike-through to the paint's existing flags.
        holder.mCourseOriginalPrice.getPaint().setFlags(holder.mCourseOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mCoursebuyCount.setText(info.getBuy_count());
        if (type == 0) {
            holder.mCourseType.setText("微课");
            holder.mCourseTypeIv.setImageResource(R.drawable.course_hall_bulb_icon);
        } else if (type == 1) {
            holder.mCourseType.setText("录播课程");
            holder.mCourseTypeIv.setImageResource(R.drawable.recordered_course_icon);
        }

        // The cover is loaded into the card's image view, which the holder reuses between cards.
        PicassoUtil.setCourseIcon(mContext, info.getCover(), holder.mCourseImage);
    }

    @Override
    public int getItemCount() {
        return miniInfos == null ? 0 : miniInfos.size();

    }

    public void onClick(View v) {

    }

    /**
     * Each holder scales its card with AutoUtils and looks up its views once, so binding only sets
     * content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;
        private ImageView mCourseImage;
        private TextView mCourseName;
        private TextView mCoursePrice;
        private TextView mCourseOriginalPrice;
        private TextView mCoursebuyCount;
        private TextView mCourseType;
        private ImageView mCourseTypeIv;
        private OnRecyViewClickListener mListener;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mCourseImage = (ImageView) itemView.findViewById(R.id.course_hall_com_icon);
            mCourseName = (TextView) itemView.findViewById(R.id.course_hall_com_lesson_name);
            mCoursePrice = (TextView) itemView.findViewById(R.id.course_hall_com_vip_price);
            mCourseOriginalPrice = (TextView) itemView.findViewById(R.id.course_hall_com_original_price);
            mCoursebuyCount = (TextView) itemView.findViewById(R.id.course_hall_people_num);
            mCourseType = (TextView) itemView.findViewById(R.id.course_hall_lesson_type);
            mCourseTypeIv = (ImageView) itemView.findViewById(R.id.course_hall_lesson_type_icon);
        }
    }

    /**
     * Call before the list is shown, since the listener is attached to cards only as they are
     * bound.
     */
    public void setOnRecyViewClickListener(OnRecyViewClickListener listener) {
        mOnRecyViewClickListener = listener;
    }
}
