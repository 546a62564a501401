/*
 * Shows a list of strings as selectable cards, with one chosen row in green, one optional locked
 * row in grey, and, when enabled, a last row that works as a "加载更多" button. The choice is tracked
 * by three indexes (choosedPosition, prePosition and lastClickPosition) and by preHolder, the
 * holder last painted as selected. A click repaints preHolder and the clicked holder directly
 * rather than rebinding the whole list. setSelectAtPosition only stores indexes, so a preset
 * choice appears when rows are next bound.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.interf.OnSelectCourseItemClickListener;
import com.symetix.xue.interf.OnSelectCourseLoadMoreListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelectCourseAdapter extends RecyclerView.Adapter<SelectCourseAdapter.MyViewHolder> {

    /**
     * Initial prePosition, so that no row at a smaller index matches it until a choice is clicked
     * or set.
     */
    private static final int NO_CHOOSE_AT_START = 10000;
    private List<String> chooseList;
    private Context context;
    /**
     * 这个标志是 如果检测到需要加载更多  则 在列表后增加一个点击事件 这时需要检测 点击了loadmore 点击了 其他 造成了ui不统一
     */
    private boolean isLast;
    //这个点是当前选中的点
    private int choosedPosition;

    /**
     * Holder last painted by changItem; a click resets it to the unselected colours before
     * painting the new row.
     */
    private MyViewHolder preHolder;
    private OnSelectCourseLoadMoreListener listener;
    private int prePosition = NO_CHOOSE_AT_START;

    /**
     * Index of the greyed row that gets no click listener; it only takes effect when it lies
     * inside the list.
     */
    private int positionCantClick;
    private OnSelectCourseItemClickListener itemClickListener;

    /**
     * 记录每次点击的item
     */
    private int lastClickPosition;

    public SelectCourseAdapter(Context context, List<String> chooseList, boolean isLast, OnSelectCourseLoadMoreListener listener) {
        this.context = context;
        this.chooseList = chooseList;
        this.isLast = isLast;
        this.listener = listener;
        this.positionCantClick = -1;// 没有不可点击的条目
    }

    public SelectCourseAdapter(Context context, List<String> chooseList, boolean isLast, OnSelectCourseLoadMoreListener listener, int positionCantClick) {
        this.context = context;
        this.chooseList = chooseList;
        this.isLast = isLast;
        this.listener = listener;
        this.positionCantClick = positionCantClick;
    }

    /**
     * 改变当前list 并保留上次点击的选中项
     *
     * @param chooseList
     */
    public void changeList(List<String> chooseList){
        this.chooseList = chooseList;
        notifyDataSetChanged();
        // Rows are rebound in a later layout pass, so the restored index is already stored when
        // the new list binds and the last clicked row is highlighted again.
        setSelectAtPosition(lastClickPosition);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_course_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (position == choosedPosition) {
            holder.mTv.setTextColor(Color.parseColor("#ffffff"));
            holder.mCardView.setCardBackgroundColor(Color.parseColor("#00c06d"));
        } else {
            holder.mTv.setTextColor(Color.parseColor("#666666"));
            holder.mCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The icon and text colour are reset first because the holder may still carry the
        // load-more or locked styling of another row.
        holder.mIv.setVisibility(View.GONE);
        holder.mTv.setTextColor(Color.parseColor("#666666"));
        holder.mTv.setText(chooseList.get(position));
        // The preset position, or the last clicked one, is highlighted whenever it is bound.
        if (prePosition == position) {
            changItem(holder);
            choosedPosition = position;
        }
        // The last row becomes load-more only when isLast is set and the list has more than five
        // entries. For example, with six entries, position 5 shows the load-more text instead of
        // its own string and calls listener.loadMore when tapped.
        if (isLast && chooseList.size() > 5 && position == chooseList.size() - 1) {
            holder.mIv.setVisibility(View.VISIBLE);
            holder.mTv.setText("加载更多");
            holder.mTv.setTextColor(Color.parseColor("#ff7500"));
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.loadMore();
                }
            });
        } else {
            // A negative value, which the four-argument constructor sets, locks no row.
            if (positionCantClick >= 0 && positionCantClick < chooseList.size() && position == positionCantClick) {
                // The listener is cleared because a recycled holder may still hold the click
                // handler of a selectable row.
                holder.mCardView.setOnClickListener(null);
                holder.mTv.setTextColor(Color.parseColor("#ffffff"));
                holder.mCardView.setCardBackgroundColor(Color.parseColor("#bcbcbc"));
            } else {
                holder.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previous choice is also rebound by its position, because preHolder
                        // may show another row after recycling. This runs before the listener,
                        // which may move choosedPosition (setSelectAtPosition).
                        notifyItemChanged(choosedPosition);
                        if (itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }

                        Log.i("levelInfos", holder.mTv.getText().toString());
                        if (preHolder != null) {
                            preHolder.mCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                            preHolder.mTv.setTextColor(Color.parseColor("#666666"));
                        }
                        changItem(holder);
                        choosedPosition = position;
                        lastClickPosition = position;
                        prePosition = position;// 重新绑定时不再选回预设的条目
                    }
                });
            }
        }

    }

    /**
     * Paints a holder as selected and records it as preHolder so that the next click can unpaint
     * it; no index field changes here.
     */
    public void changItem(MyViewHolder holder) {
        holder.mCardView.setCardBackgroundColor(Color.parseColor("#00c06d"));
        holder.mTv.setTextColor(Color.parseColor("#ffffff"));
        preHolder = holder;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return chooseList == null ? 0 : chooseList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTv;
        public CardView mCardView;
        public ImageView mIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mTv = (TextView) itemView.findViewById(R.id.view_select_course_item_tv);
            mCardView = (CardView) itemView.findViewById(R.id.view_select_course_item_cardview);
            mIv = (ImageView) itemView.findViewById(R.id.view_select_course_item_iv);
        }
    }

    //外界设置选中position
    public void setSelectAtPosition(int position) {
        // All three indexes move together, so a later rebind, a click or changeList all treat this
        // row as the current choice.
        prePosition = position;
        choosedPosition = position;
        lastClickPosition = position;
    }

    public void changeIsLast() {
        // Toggles rather than sets, so two calls restore the old value; rows are not rebound here.
        isLast = !isLast;
    }

    public void setPositionCantClick(int positionCantClick) {
        this.positionCantClick = positionCantClick;
        // Rebinding every row applies the grey styling to the new locked row and removes it from
        // the old one.
        notifyDataSetChanged();
    }

    public int getChoosePosition() {
        // Defaults to 0 until a choice is clicked or set.
        return choosedPosition;
    }

    public void setOnItemClick(OnSelectCourseItemClickListener listener){
        this.itemClickListener = listener;
    }
}
