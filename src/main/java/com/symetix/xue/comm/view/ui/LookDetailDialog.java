/*
 * Shows one commodity's detail rows in a dialog pinned to the bottom of the screen. The rows are
 * loaded through ShoppingCartEngine by the commodity's id, type and pid when the dialog is
 * created. Tapping a row's delete icon only moves that row from commodityDetailList into tempList.
 * The database loses those rows only when confirm deletes them, while cancel puts them back into
 * the list; tick changes, single or all at once, go to the engine immediately. onCreate must load
 * data before building views, and setCancelAndChooseAllDismiss must be called before show so its
 * show listener can hide two buttons.
 */
package com.symetix.xue.comm.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车查看详情dialog
 */

public class LookDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as a field, like tvChooseAll, because the show listener from
     * setCancelAndChooseAllDismiss hides it; both are assigned in initView.
     */
    private View tvCancel;
    private View tvChooseAll;
    /**
     * Starts true, so the first choose-all tap calls chooseAll(false) and unticks every row; the
     * second tap ticks them all again, and so on alternately.
     */
    private boolean isChooseAll = true;//控制全选和反选
    private ShoppingCartEngine engine;
    /**
     * Rows removed with a row's delete icon, in the order they were removed; created only when
     * info is non-null.
     */
    ArrayList<CommodityDetailInfo> tempList;
    /**
     * Rows the adapter shows. It stays null when info is null, which makes getCount return 0, and
     * it is replaced with a fresh engine query on confirm.
     */
    private List<CommodityDetailInfo> commodityDetailList;
    private Context context;
    private CommodityInfo info;
    private MyAdapter mAdapter;
    /**
     * Set in initView, so getAnimation can only be called after the dialog has been created.
     */
    private Display display;

    /**
     * Only stores its arguments; nothing is loaded until onCreate runs.
     */
    public LookDetailDialog(Context context, CommodityInfo info) {
        super(context, R.style.ShoppingCartLookDetail);
        this.context = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data comes first because setting the adapter in initView makes the ListView read the
        // count at once, so the rows must already be loaded.
        initData();
        initView();
    }

    private void initData() {
        if (info != null) {
            engine = new ShoppingCartEngine(context);
            tempList = new ArrayList<>();
            // The same three values from info are used again on confirm to reload the list.
            commodityDetailList = engine.getAllCommodityDetail(info.getCommodityid(), info.getType(), info.getPid());
        }
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shopping_cart_look_detail_dialog, null);
        // AutoUtils.auto adjusts the inflated view's sizes before it becomes the content view.
        AutoUtils.auto(view);
        setContentView(view);
        tvCancel = view.findViewById(R.id.sopping_cart_look_detail_dialog_tv_cancel);
        tvCancel.setOnClickListener(this);
        View tvConfirm = view.findViewById(R.id.sopping_cart_look_detail_dialog_tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvChooseAll = view.findViewById(R.id.sopping_cart_look_detail_dialog_tv_choose_all);
        tvChooseAll.setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.sopping_cart_look_detail_dialog_lv);
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // 设置显示宽度为屏幕的宽度
        attributes.width = display.getWidth();
        // The window is as wide as the screen and 3/7 of its height, anchored to the bottom. On a
        // 1920-pixel screen 1920 * 3 / 7 = 5760 / 7, which truncates to 822 pixels; multiplying
        // before dividing leaves a single truncation at the end.
        attributes.height = display.getHeight() * 3 / 7;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
        // Show and dismiss animations come from this window animation style, not from
        // getAnimation.
        getWindow().setWindowAnimations(R.style.ShoppingCartLookDetailAnimation);
    }


    /**
     * 设置dialog出现，消失的动画
     */
    public Animation getAnimation() {
        // Slides from y equal to the screen height up to y equal to 3/7 of it, in absolute pixels,
        // with no horizontal movement; on a 1920-pixel screen that is 1920 to 822 over 300 ms.
        // setFillAfter(false) means the view does not keep the end position once the animation
        // finishes.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT,
                0, TranslateAnimation.ABSOLUTE, display.getHeight(),
                TranslateAnimation.ABSOLUTE, display.getHeight() * 3 / 7);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        translateAnimation.start();
        return translateAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sopping_cart_look_detail_dialog_tv_cancel:
                // Cancel appends the removed rows to the end of the list, so their order can
                // change: with A, B, C and B removed, the list becomes A, C, B. No database call
                // is made here.
                commodityDetailList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
                LookDetailDialog.this.dismiss();
                break;
            case R.id.sopping_cart_look_detail_dialog_tv_confirm:
                // Confirm makes one delete call per removed row, then reloads the list with the
                // same query as initData.
                for (CommodityDetailInfo commodityDetailInfo : tempList) {
                    engine.deleteCommodityDetail(commodityDetailInfo);//删除数据库中数据
                }
                commodityDetailList = engine.getAllCommodityDetail(info.getCommodityid(), info.getType(), info.getPid());//重新获取数据
                LookDetailDialog.this.dismiss();
                break;
            case R.id.sopping_cart_look_detail_dialog_tv_choose_all:
                // Flips between unticking and ticking every row currently in the list.
                if (isChooseAll) {
                    mAdapter.chooseAll(false);
                    isChooseAll = false;
                } else {
                    mAdapter.chooseAll(true);
                    isChooseAll = true;
                }
                break;
        }
    }


    /**
     * Reads the dialog's commodityDetailList field directly, so reassigning or changing that list
     * changes what it shows after the next notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        public void chooseAll(boolean chooseAll) {
            if (chooseAll) {
                // Passes the whole current list to the engine; rows waiting in tempList are not
                // part of it, so their status is left as it was.
                engine.changeAllDetailStatus(true, commodityDetailList);
            } else {
                engine.changeAllDetailStatus(false, commodityDetailList);
            }
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, when no info was given, shows as an empty list.
            return commodityDetailList == null ? 0 : commodityDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return commodityDetailList == null ? null : commodityDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CommodityDetailInfo info = commodityDetailList.get(position);
            CommentViewHolder holder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.look_detail_dialog_lv_item);
            holder.getTextView(R.id.item_look_detail_tv_title).setText(info.getTitle());
            // The price gets a yuan sign in front, so a price of 25 shows as ¥25.
            holder.getTextView(R.id.item_look_detail_tv_price).setText("¥" + info.getPrice());
            // position is captured when the row is bound, and notifyDataSetChanged rebinds rows so
            // later taps use updated positions. With A, B, C, deleting B removes index 1, leaving
            // A, C in the list and B in tempList.
            holder.getImageView(R.id.item_look_detail_iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityDetailInfo info = commodityDetailList.remove(position);
                    tempList.add(info);//添加到临时列表，用于恢复
                    notifyDataSetChanged();
                }
            });
            ChooseButton chooseButton = holder.getView(R.id.item_look_detail_choose_button, ChooseButton.class);
            // Only the string "1" counts as ticked; any other value, null included, shows the row
            // unticked.
            if ("1".equals(info.getIsChoosed())) {
                chooseButton.setChoose(true);
            } else {
                chooseButton.setChoose(false);
            }
            chooseButton.setOnChooseClick(new ChooseButton.OnChooseClick() {
                @Override
                public void onClickButton(boolean choose) {
                    // Each tap writes to the database, then sets the same status on the row in
                    // the list. The list is not read again, so rows removed with the delete icon
                    // (still in tempList until confirm or cancel) stay out of it.
                    CommodityDetailInfo info = commodityDetailList.get(position);
                    engine.changeChooseStatus(info);//更改数据库
                    info.setIsChoosed(choose ? "0" : "1");//同步列表中的状态
                }
            });

            // Rows whose parent type is "102" get neither a choose button nor a delete icon. Both
            // branches set visibility because the ListView can hand back a row view that was
            // hidden for an earlier "102" row.
            if(info.getParentType().equals("102")){
                chooseButton.setVisibility(View.GONE);
                holder.getImageView(R.id.item_look_detail_iv_delete).setVisibility(View.GONE);
            } else {
                chooseButton.setVisibility(View.VISIBLE);
                holder.getImageView(R.id.item_look_detail_iv_delete).setVisibility(View.VISIBLE);
            }

            return holder.convertView;
        }
    }

    public interface OnLookDetailDialogDataChangeListener {
        void onDetailChange();
    }

    /**
     * 该方法的调用在show()之前
     */
    public void setCancelAndChooseAllDismiss() {
        // onShow runs after onCreate, so tvCancel and tvChooseAll have been found by then. Hiding
        // them leaves confirm as the only one of the three buttons wired in initView.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tvCancel.setVisibility(View.GONE);
                tvChooseAll.setVisibility(View.GONE);
            }
        });
    }
}
