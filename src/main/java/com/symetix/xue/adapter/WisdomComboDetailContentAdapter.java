/*
 * Feeds a ListView of the items inside a package, using two row layouts. Goods types 1 and 2
 * (courses) use the course layout, and type 3 (exam papers) uses the paper layout. getItemViewType
 * picks the layout, and getView both fills the row and wires its cart icon. A cart click builds a
 * CommodityInfo, asks ShoppingCartEngine twice whether the item already exists, and adds it only
 * if neither check finds it. After a successful add it shows a toast and passes the row position
 * to the OnShoppingCarClickListener.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.bean.WisdomDetailListInfo;
import com.symetix.xue.bean.WisdomDetailPackageInfo;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.engine.ShoppingCartEngine;

import java.util.List;

public class WisdomComboDetailContentAdapter extends BaseAdapter {
    private List<WisdomDetailListInfo> mList;
    private Context context;
    private WisdomDetailPackageInfo mPackageInfo;
    /**
     * Told the row position after a successful cart add; it may be null, and every call is
     * guarded.
     */
    private OnShoppingCarClickListener mListener;
    /**
     * Overwritten on every cart click in a course row with the user info current at that moment.
     */
    private UserInfo mUserInfo;


    /**
     * ListView keeps a separate pool of recycled views per type, so this must cover every value
     * getItemViewType returns, here 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        //总共有两种类型的布局，所以返回2
        return 2;
    }

    public WisdomComboDetailContentAdapter(Context context, List<WisdomDetailListInfo> list, OnShoppingCarClickListener listener) {
        this.mList = list;
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; the position is not range-checked.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        //通过判断返回值，可以返回Item中每个类型的值，在getView中有用
        int type = mList.get(position).getGoods_type();
        // Goods types 1 and 2 share layout 0 and type 3 uses layout 1. Any other value, for
        // example 5, falls through to layout 0.
        int temp = 0;
        if (type == 1) {
            temp = 0;  //第1类布局
        } else if (type == 2) {
            temp = 0;   //第1类布局
        } else if (type == 3) {
            temp = 1;   //第2类布局
        }
        return temp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WisdomDetailListInfo mInfo = mList.get(position);
        // getItemViewType only returns 0 or 1, so one of the two branches below always assigns
        // this before it is returned.
        CommentViewHolder mCommentViewHolder = null;
        if (getItemViewType(position) == 0) {
            // The holder is obtained from convertView and the layout id, and its convertView is
            // what getView finally returns.
            mCommentViewHolder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.item_mine_class_mine_collection);
            ImageView packageIv = mCommentViewHolder.getImageView(R.id.order_center_iv_order_icon);
            TextView packageName = mCommentViewHolder.getTextView(R.id.mine_class_course_name);
            ImageView typeIv = mCommentViewHolder.getImageView(R.id.mine_course_course_type_icon);
            TextView typeName = mCommentViewHolder.getTextView(R.id.mine_course_course_type_name);
            TextView chooseNum = mCommentViewHolder.getTextView(R.id.mine_class_choose_num);
            TextView isBuy = mCommentViewHolder.getTextView(R.id.mine_collection_isBuy_tv);
            ImageView cartIv = mCommentViewHolder.getImageView(R.id.mine_collection_shopping_cart_iv);
            TextView vipPrice = mCommentViewHolder.getTextView(R.id.mine_class_vip_price);
            TextView originalPrice = mCommentViewHolder.getTextView(R.id.mine_class_original_price);
            int i = mInfo.getGoods_type();
            // A goods type other than 1 or 2 can reach here through the layout 0 default, and it
            // leaves the type icon and name unchanged.
            switch (i) {
                case 1:
                    typeIv.setImageResource(R.drawable.recordered_course_icon);
                    typeName.setText("录播课程");
                    break;
                case 2:
                    typeIv.setImageResource(R.drawable.course_hall_bulb_icon);
                    typeName.setText("微课");
                    break;
            }
            PicassoUtil.setCourseIcon(context, mInfo.getCover(), packageIv);
            packageName.setText(mInfo.getTitle());
            chooseNum.setText(mInfo.getBuy_count());
            // A bought item (isBuy 1) swaps the cart icon for the bought label. INVISIBLE rather
            // than GONE keeps the row layout from shifting.
            if (mInfo.getIsBuy() == 1) {
                cartIv.setVisibility(View.INVISIBLE);
                isBuy.setVisibility(View.VISIBLE);
            } else {
                isBuy.setVisibility(View.INVISIBLE);
                cartIv.setVisibility(View.VISIBLE);
            }
            // This is just the isBuy check above again, so only unbought rows get a cart click
            // handler.
            if (cartIv.getVisibility() == View.VISIBLE) {
                cartIv.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        // The user is looked up at click time, so a login made after the row was
                        // bound is still picked up.
                        mUserInfo = CommonUtils.getUserInfo();
                        final ShoppingCartEngine mCartEngine = new ShoppingCartEngine(context);

                        CommodityInfo cInfo = new CommodityInfo();

                        cInfo.setOriginalPrice(mInfo.getOriginal_price());
                        cInfo.setCover(mInfo.getCover());
                        cInfo.setCommodityid(mInfo.getId());
                        cInfo.setCanByeOne("0");
                        cInfo.setPrice(mInfo.getPrice());
                        int goodsType = mInfo.getGoods_type();
                        // Maps the goods type to a cart type code: 1 becomes "101" and 2 becomes
                        // "100". Type 3 becomes "103" when getType is "1", otherwise "104"; for
                        // example, goods type 3 with type "2" gives "104".
                        switch (goodsType) {
                            case 1:
                                cInfo.setType("101");
                                break;
                            case 2:
                                cInfo.setType("100");
                                break;
                            case 3:
                                // exam :103 真题:104
                                if (mInfo.getType().equals("1")) {
                                    cInfo.setType("103");
                                } else {
                                    cInfo.setType("104");
                                }
                                break;
                        }
                        //保存用户pid到商品对象
                        if (mUserInfo == null) {
                            cInfo.setPid("1");
                        } else {
                            cInfo.setPid(mUserInfo.getPid());
                        }
                        // Paper items (codes "103" and "104") are titled by the paper title, while
                        // courses use the course title.
                        if (cInfo.getType().equals("103") || cInfo.getType().equals("104")) {
                            cInfo.setTitle(mInfo.getPaper_title());
                        } else {
                            cInfo.setTitle(mInfo.getTitle());
                        }
                        // The item is added only when both lookups report it absent, so the same
                        // item cannot be added to the cart twice.
                        boolean flag = mCartEngine.isExist(cInfo);

                        boolean flag1 = mCartEngine.isExistOnCommodityDetailInfo(cInfo);

                        if (!flag && !flag1) {
                            mCartEngine.addCommodity(cInfo);
                            CommonUtils.showSingleToast(context, "加入成功");
                            // The position passed here is the one captured when getView built this
                            // row.
                            if (mListener != null){
                                mListener.onShoppongCarClick(position);
                            }
                        } else {
                            CommonUtils.showSingleToast(context, "购物车已存在该课程");
                        }
                    }


                });
            }
            vipPrice.setText("￥" + mInfo.getPrice());
            // ORing in the strike-through flag keeps the paint's other flags, and setting it again
            // on a rebind changes nothing.
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.setText("原价￥" + mInfo.getOriginal_price());
        } else if (getItemViewType(position) == 1) {
            // Paper rows use their own layout, with a question button in place of the bought
            // label.
            mCommentViewHolder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.wisdom_question_common);
            TextView testName = mCommentViewHolder.getTextView(R.id.mine_question_test_name);
            TextView testType = mCommentViewHolder.getTextView(R.id.mine_question_pager_type);
            TextView testChooseNum = mCommentViewHolder.getTextView(R.id.mine_question_choose_num);
            TextView testPrice = mCommentViewHolder.getTextView(R.id.mine_class_vip_price);
            TextView originalPrice = mCommentViewHolder.getTextView(R.id.mine_class_original_price);
            Button mineQeustionBtn = (Button) mCommentViewHolder.getView(R.id.mine_class_mine_question_btn);
            ImageView cartIv = mCommentViewHolder.getImageView(R.id.mine_collection_shopping_cart_iv);
            testName.setText(mInfo.getPaper_title());
            // Type "1" is labelled a mock paper, and any other value is labelled a real past exam.
            if (mInfo.getType().equals("1")) {
                testType.setText("模拟试卷");
            } else {
                testType.setText("真题");
            }
            testChooseNum.setText(mInfo.getBuy_count());
            testPrice.setText("￥" + mInfo.getPrice());
            originalPrice.setText("原价￥" + mInfo.getOriginal_price());
            // A bought paper shows the question button instead of the cart icon.
            if (mInfo.getIsBuy() == 1) {
                cartIv.setVisibility(View.INVISIBLE);
                mineQeustionBtn.setVisibility(View.VISIBLE);
            } else {
                mineQeustionBtn.setVisibility(View.INVISIBLE);
                cartIv.setVisibility(View.VISIBLE);
            }
            if (cartIv.getVisibility() == View.VISIBLE) {
                cartIv.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        // This local variable shadows the field, so paper-row clicks leave
                        // mUserInfo unchanged.
                        UserInfo mUserInfo = CommonUtils.getUserInfo();
                        final ShoppingCartEngine mCartEngine = new ShoppingCartEngine(context);

                        CommodityInfo cInfo = new CommodityInfo();

                        cInfo.setCommodityid(mInfo.getId());
                        cInfo.setTitle(mInfo.getPaper_title());

                        int goodsType = mInfo.getGoods_type();
                        // The cart code follows the same rule as the label above: "1" gives "103"
                        // and anything else gives "104".
                        if (mInfo.getType().equals("1")) {
                            cInfo.setType("103");
                        } else
                            cInfo.setType("104");
                        cInfo.setCover(mInfo.getCover());
                        cInfo.setPrice(mInfo.getPrice());
                        cInfo.setOriginalPrice(mInfo.getOriginal_price());
                        //保存用户pid到商品对象
                        if (mUserInfo == null) {
                            cInfo.setPid("1");
                        } else {
                            cInfo.setPid(mUserInfo.getPid());
                        }

                        boolean flag = mCartEngine.isExist(cInfo);

                        boolean flag1 = mCartEngine.isExistOnCommodityDetailInfo(cInfo);

                        if (!flag && !flag1) {
                            mCartEngine.addCommodity(cInfo);
                            CommonUtils.showSingleToast(context, "加入成功");
                            if (mListener != null){
                                mListener.onShoppongCarClick(position);
                            }
                        } else {
                            CommonUtils.showSingleToast(context, "购物车已存在该课程");
                        }
                    }


                });
            }

        }

        return mCommentViewHolder.convertView;
    }

    public void setmPackageInfo(WisdomDetailPackageInfo packageInfo) {
        this.mPackageInfo = packageInfo;
    }
    /**
     * Implemented by the caller to react once an item has been added to the cart.
     */
    public interface OnShoppingCarClickListener{
        void onShoppongCarClick(int postion);
    }
}
