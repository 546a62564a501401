/*
 * Shows smart-package records as cards in a RecyclerView, reusing the course-hall card layout.
 * Each bind labels the card as a smart package and fills in its title, prices (the original price
 * struck through), buyer count and cover. It also sets a click handler that opens
 * WisdomComboDetailActivity with the record's id. MyViewHolder rescales the row and caches its
 * child views once per inflated row.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.bean.MineClassCourseInfo;
import com.symetix.xue.comm.util.PicassoUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WisdomComboListRclAdapter extends RecyclerView.Adapter<WisdomComboListRclAdapter.MyViewHolder> {

    private Context context;
    /**
     * A null list is treated as empty by getItemCount.
     */
    List<MineClassCourseInfo> mInfos;
    public WisdomComboListRclAdapter(Context context, List<MineClassCourseInfo> list) {
        this.context = context;
        this.mInfos = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_hall_com_card,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MineClassCourseInfo mCourseInfo = mInfos.get(position);
        // Every row gets the same package icon and label, whatever the record holds.
        holder.mCourseTypeIcon.setImageResource(R.drawable.wisdon_package_icon);
        holder.mCourseTypeName.setText("智慧套餐");

        Typeface create = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);  //不同的字体
        holder.mCourseName.setTypeface(create);

        holder.mCourseName.setText(mCourseInfo.getTitle());
        holder.mVipPrice.setText(mCourseInfo.getPrice());
        // ORing in the strike-through flag keeps the paint's existing flags, so repeated binds
        // leave the same single bit set.
        holder.mOriginalPrice.getPaint().setFlags(holder.mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中间删除线
        holder.mOriginalPrice.setText(mCourseInfo.getOriginal_price());
        holder.mChooseNum.setText(mCourseInfo.getBuy_count());

        PicassoUtil.setCourseIcon(context, mCourseInfo.getCover(), holder.mCourseCover);

        // Each bind replaces the previous listener, and the final mCourseInfo makes a click open
        // the record bound at that time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, WisdomComboDetailActivity.class);
                // The detail screen receives the record id under the key "id".
                mIntent.putExtra("id",mCourseInfo.getId());
                context.startActivity(mIntent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mInfos==null?0:mInfos.size();
    }

        /**
         * A non-static inner class, so each holder keeps a reference to its adapter.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Shadows RecyclerView.ViewHolder's own itemView; the constructor points both at the
             * same view.
             */
            public View itemView;
            private final ImageView mCourseCover;
            private final TextView mCourseName;
            private final TextView mVipPrice;
            private final TextView mOriginalPrice;
            private final ImageView mCourseTypeIcon;
            private final TextView mCourseTypeName;
            private final TextView mChooseNum;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Lets the autolayout library rescale the inflated row before its child views are
                // looked up.
                AutoUtils.auto(itemView);
                this.itemView = itemView;
                mCourseCover = (ImageView) itemView.findViewById(R.id.course_hall_com_icon);
                mCourseName = (TextView) itemView.findViewById(R.id.course_hall_com_lesson_name);
                mVipPrice = (TextView) itemView.findViewById(R.id.course_hall_com_vip_price);
                mOriginalPrice = (TextView) itemView.findViewById(R.id.course_hall_com_original_price);
                mCourseTypeIcon = (ImageView) itemView.findViewById(R.id.course_hall_lesson_type_icon);
                mCourseTypeName = (TextView) itemView.findViewById(R.id.course_hall_lesson_type);
                mChooseNum = (TextView) itemView.findViewById(R.id.course_hall_people_num);
            }
        }
}
