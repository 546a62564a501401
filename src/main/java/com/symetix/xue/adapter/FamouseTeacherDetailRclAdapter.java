/*
 * Builds course cards for a RecyclerView from the item_course_hall_com_card layout. When a click
 * listener has been registered, each card tap is forwarded with the card view and its position.
 * Each holder is scaled by AutoUtils once when it is created, not on every bind. A listener only
 * reaches cards bound after it is set.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.FamouseTeacherCourse;
import com.symetix.xue.interf.OnRecyViewClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 名师风采详情 课程所
 */

public class FamouseTeacherDetailRclAdapter extends
		RecyclerView.Adapter<FamouseTeacherDetailRclAdapter.MyViewHolder> {
	protected class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView mText;
		private OnRecyViewClickListener mListener;

		public MyViewHolder(View view) {
			super(view);
			AutoUtils.auto(view);
		}
	}

	private Context mContext;// 上下文
	private List<FamouseTeacherCourse> mList;// 数据集合
	private OnRecyViewClickListener mOnRecyViewClickListener = null;// 绑定监听

	public FamouseTeacherDetailRclAdapter(Context context,
			List<FamouseTeacherCourse> list) {
		this.mContext = context;
		mList = list;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 将布局转为view对象
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_course_hall_com_card, parent, false);
		MyViewHolder viewHolder = new MyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// Cards bound while no listener is set get no click handler until they are bound again.
		if (mOnRecyViewClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// getLayoutPosition is read at tap time, so the reported index is where the
					// card sits in the current layout, not the position it was bound at.
					mOnRecyViewClickListener.OnItemClickListener(
							holder.itemView, holder.getLayoutPosition());
				}
			});
		}
		initData();
	}

	public void setOnRecyViewClickListener(OnRecyViewClickListener listener) {
		mOnRecyViewClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return 20;
	}

	public void setData() {

	}

	private void initData() {

	}

}
