/*
 * Shows the current user's shopping cart in a ListView, rereading the items from
 * ShoppingCartEngine for the user's pid when the adapter is built and again on every
 * notifyDataSetChanged. Type codes "100" to "104" map to five view types. Types 3 and 4 use a
 * paper layout. Types 0 to 2 use a course layout that also counts the chosen details and may open
 * a LookDetailDialog. Toggling a choice and confirming a delete both write through the engine,
 * refresh the list and call OnDataChange so that the host can update. Closing the detail dialog
 * recounts the chosen details and notifies the look-detail listener.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.ui.ChooseButton;
import com.symetix.xue.comm.view.ui.LookDetailDialog;
import com.symetix.xue.engine.ShoppingCartEngine;

import java.util.List;

public class ShoppingCartListViewAdapter extends BaseAdapter {
    private List<CommodityInfo> mCommodityInfoList;
    private Context context;
    private boolean shoppingCartIsClearn = false;
    /**
     * One engine serves loading, toggling and deleting, so every change is reread from the same
     * store on refresh.
     */
    private ShoppingCartEngine mEngine;
    private OnDataChange mOnDataChange;
    private LookDetailDialog.OnLookDetailDialogDataChangeListener onLookDetailDialogDataChangeListener;

    public ShoppingCartListViewAdapter(Context context) {
        this.context = context;
        mEngine = new ShoppingCartEngine(context);
        mCommodityInfoList = mEngine.getAllCommodity(CommonUtils.getUserPid(context));
    }

    @Override
    public void notifyDataSetChanged() {
        mCommodityInfoList = mEngine.getAllCommodity(CommonUtils.getUserPid(context));
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as an empty cart.
        return mCommodityInfoList == null ? 0 : mCommodityInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommodityInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every value getItemViewType returns (0 to 4), because ListView
        // keeps one recycle bin per type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown codes fall back to 0, the micro-course layout; a null type throws
        // NullPointerException from equals. For example, "103" maps to 3 and shows the paper
        // layout labelled "试卷".
        String type = mCommodityInfoList.get(position).getType();
        if (type.equals("100")) {
            return 0;
        } else if (type.equals("101")) {
            return 1;
        } else if (type.equals("102")) {
            return 2;
        } else if (type.equals("103")) {
            return 3;
        } else if (type.equals("104")) {
            return 4;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        final CommodityInfo info = mCommodityInfoList.get(position);
        if (getItemViewType(position) == 3 || getItemViewType(position) == 4) {
            // ListView hands back only a convertView from a row of the same view type, so a
            // recycled view for this branch already has the paper layout.
            CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.shopping_cart_list_paper_item);
            view = holder.convertView;
            holder.getTextView(R.id.shopping_cart_tv_paper_title).setText(info.getTitle());
            holder.getTextView(R.id.shopping_cart_tv_paper_price).setText("￥" + info.getPrice());
            TextView tvOriginal = holder.getTextView(R.id.shopping_cart_tv_paper_originalPrice);
            tvOriginal.setText("￥" + info.getOriginalPrice());
            // The strike-through is OR-ed into the existing paint flags so that other flags stay
            // set; repeating it on a recycled view changes nothing.
            tvOriginal.getPaint().setFlags(tvOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (getItemViewType(position) == 3) {
                holder.getTextView(R.id.shopping_cart_tv_paper_type).setText("试卷");
            } else {
                holder.getTextView(R.id.shopping_cart_tv_paper_type).setText("真题");
            }
            holder.getView(R.id.shopping_cart_rl_delete_paper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });
            ChooseButton chooseButton = holder.getView(R.id.shopping_cart_choose_button, ChooseButton.class);
            String isChoosed = info.getIsChoosed();
            // Only "0" and "1" set the button's state; any other value leaves the state the
            // recycled view already had.
            if ("0".equals(isChoosed)) {
                chooseButton.setChoose(false);
            } else if ("1".equals(isChoosed)) {
                chooseButton.setChoose(true);
            }
            chooseButton.setOnChooseClick(new ChooseButton.OnChooseClick() {
                @Override
                public void onClickButton(boolean isChecked) {
                    // Nothing is written unless a host has registered OnDataChange. The item is
                    // read by position from the current list at click time, and
                    // notifyDataSetChanged then reloads it with the toggled status.
                    if (mOnDataChange != null) {
                        mEngine.changeChooseStatus(mCommodityInfoList.get(position));
                        mOnDataChange.onDataChange();
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (getItemViewType(position) == 0 || getItemViewType(position) == 1 || getItemViewType(position) == 2) {
            //这里会根据 课程类型 查询 课程
            final ShoppingCartEngine engine = new ShoppingCartEngine(context);
            // A separate engine is created per bind. The dismiss listener below captures it to
            // recount the details after the dialog closes.
            final List<CommodityDetailInfo> detail = engine.getAllCommodityDetail(info.getCommodityid(), info.getType(), info.getPid());
            final CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.shopping_cart_list_class_item);
            view = holder.convertView;
            holder.getView(R.id.shopping_cart_tv_class_title, TextView.class).setText(info.getTitle());
            Picasso.with(context).load(info.getCover()).fit().error(R.drawable.list_default_icon).into(holder.getImageView(R.id.shopping_cart_tv_class_icon));
            holder.getTextView(R.id.shopping_cart_tv_class_price).setText("￥" + info.getPrice());
            TextView tvDelete = holder.getTextView(R.id.shopping_cart_tv_class_originalPrice);
            tvDelete.setText("￥" + info.getOriginalPrice());
            tvDelete.getPaint().setFlags(tvDelete.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //显示已选课程数量
            if (detail != null) {
                // Counts details whose isChoosed is "1". For example, "1", "0", "1" shows 2,
                // followed by "/" and the total course count. A null detail list leaves the count
                // text untouched.
                int count = 0;
                for (CommodityDetailInfo in : detail) {
                    if ("1".equals(in.getIsChoosed())) {
                        count++;
                    }
                }
                holder.getTextView(R.id.shopping_cart_list_class_item_tv_have_choose).setText(count + "");
            }
            holder.getTextView(R.id.shopping_cart_list_class_item_tv_total_choose).setText("/" + info.getTotalCourse());
            if (getItemViewType(position) == 0) {
                holder.getImageView(R.id.shopping_cart_iv_course_icon).setImageResource(R.drawable.weike);
                holder.getTextView(R.id.shopping_cart_tv_course_name).setText("微课");
            } else if (getItemViewType(position) == 1) {
                holder.getImageView(R.id.shopping_cart_iv_course_icon).setImageResource(R.drawable.zhishidianke);
                holder.getTextView(R.id.shopping_cart_tv_course_name).setText("录播课程");
            } else if (getItemViewType(position) == 2) {
                holder.getImageView(R.id.shopping_cart_iv_course_icon).setImageResource(R.drawable.shopping_cart_wisdom_combo_icon);
                holder.getTextView(R.id.shopping_cart_tv_course_name).setText("智慧套餐");
            }
            holder.getView(R.id.shopping_cart_rl_delete_class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });

            //判断是否可以查看详情
            holder.getView(R.id.shopping_cart_ll_look_detail).setVisibility(View.VISIBLE);
            holder.getView(R.id.shopping_cart_list_class_item_ll_look_detail).setOnClickListener(null);
            // The detail area stays visible with a click listener only when canByeOne is "1" and
            // totalCourse is non-empty. It is hidden when canByeOne is null, when totalCourse is
            // empty, or when canByeOne has any other value.
            if (info.getCanByeOne() != null) {
                if (TextUtils.isEmpty(info.getTotalCourse())) {
                    holder.getView(R.id.shopping_cart_ll_look_detail).setVisibility(View.GONE);
                } else {
                    if (info.getCanByeOne().equals("1")) {
                        holder.getView(R.id.shopping_cart_list_class_item_ll_look_detail).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LookDetailDialog dialog = new LookDetailDialog(context, mCommodityInfoList.get(position));
                                // Only code "102" (view type 2) gets setCancelAndChooseAllDismiss
                                // on its dialog.
                                if (mCommodityInfoList.get(position).getType().equals("102")) {
                                    dialog.setCancelAndChooseAllDismiss();
                                }
                                //关闭时刷新已选数量
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Recounts from the engine after the dialog closes, since
                                        // choices may have changed there, and writes the result to
                                        // the captured holder before telling the look-detail
                                        // listener.
                                        final List<CommodityDetailInfo> detail = engine.getAllCommodityDetail(mCommodityInfoList.get(position).getCommodityid(), mCommodityInfoList.get(position).getType(), mCommodityInfoList.get(position).getPid());
                                        if (detail != null) {
                                            int count = 0;
                                            for (int i = 0; i < detail.size(); i++) {
                                                if ("1".equals(detail.get(i).getIsChoosed())) {
                                                    count++;
                                                }
                                            }
                                            holder.getTextView(R.id.shopping_cart_list_class_item_tv_have_choose).setText(count + "");
                                        }
                                        if (onLookDetailDialogDataChangeListener != null){
                                            onLookDetailDialogDataChangeListener.onDetailChange();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        holder.getView(R.id.shopping_cart_ll_look_detail).setVisibility(View.GONE);
                    }
                }
            } else {
                holder.getView(R.id.shopping_cart_ll_look_detail).setVisibility(View.GONE);
            }
            //选择框
            ChooseButton chooseButton = holder.getView(R.id.shopping_cart_choose_button, ChooseButton.class);
            String isChoosed = info.getIsChoosed();
            if ("0".equals(isChoosed)) {
                chooseButton.setChoose(false);
            } else if ("1".equals(isChoosed)) {
                chooseButton.setChoose(true);
            }
            chooseButton.setOnChooseClick(new ChooseButton.OnChooseClick() {
                @Override
                public void onClickButton(boolean isChecked) {
                    if (mOnDataChange != null) {
                        mEngine.changeChooseStatus(mCommodityInfoList.get(position));
                        mOnDataChange.onDataChange();
                        notifyDataSetChanged();
                    }
                }
            });

        } else {
            view = convertView;
        }
        return view;
    }

    /**
     * Deletes only after the user confirms in the two-button dialog. The item is looked up by
     * position in the current list at confirm time.
     */
    private void showDialog(final int position) {

        CommonUtils.showTowButtonDialog(context, null, "确认要删除该商品吗??", new CommonUtils.OnCommDialogClickListener() {
            @Override
            public void onClick() {
                if (!shoppingCartIsClearn) {
                    // The delete runs before notifyDataSetChanged so that the reload no longer
                    // contains the item, and the host is told afterwards so it sees the smaller
                    // cart.
                    mEngine.deleteCommodity(mCommodityInfoList.get(position));
                    notifyDataSetChanged();
                    if (mOnDataChange != null) {
                        mOnDataChange.onDataChange();
                    }
                }
            }
        }, null);
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        mOnDataChange = onDataChange;

    }

    public void setOnLookDetailListener(LookDetailDialog.OnLookDetailDialogDataChangeListener listener){
        this.onLookDetailDialogDataChangeListener = listener;
    }

    /**
     * Called after a choice toggle or a delete has been written through the engine.
     */
    public interface OnDataChange {
        void onDataChange();
    }

}
