/*
 * Lists course items in a RecyclerView, one row per MineCollectionListInfo. Binding picks the type
 * icon and label from the item's type and shows either a bought mark or a cart icon from its isBuy
 * flag. It also fills in the cover, title, buyer count and prices. Tapping the cart icon builds a
 * CommodityInfo from the item and adds it through ShoppingCartEngine unless it is already there.
 * Tapping the row opens the detail screen for that type. The type values 1, 2 and 4 drive the
 * label, the cart entry and the screen opened.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.MineCollectionListInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.engine.WisdomComboDetailEngine;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MineClassMineCollectionAdapter extends RecyclerView.Adapter<MineClassMineCollectionAdapter.MineCollectionViewHolder> {

    /**
     * Static, so holders keep no reference to the adapter; every child view is looked up once in
     * the constructor and reused on each bind.
     */
    static class MineCollectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * 课程图片
         */
        private ImageView mCourseCover;
        /**
         * 课程名称
         */
        private TextView mCourseName;
        /**
         * 课程类型图标
         */
        private ImageView mCourseTypeICON;
        /**
         * 课程类型名称
         */
        private TextView mCourseTypeName;
        /**
         * 选课人数
         */
        private TextView mChooseNum;
        /**
         * 会员价格
         */
        private final TextView mVipPrice;
        /**
         * 原价
         */
        private final TextView mOriginalPrice;
        /**
         * 已购买标识
         */
        private final TextView mAlreadyBought;
        /**
         * 购物车图标
         */
        private final ImageView mShoppingCar;

        public MineCollectionViewHolder(View view) {
            super(view);
            // Scaling is applied before the lookups and only once per holder, when it is created.
            AutoUtils.auto(view);
            mCourseCover = (ImageView) view.findViewById(R.id.order_center_iv_order_icon);
            mCourseName = (TextView) view.findViewById(R.id.mine_class_course_name);
            mCourseTypeICON = (ImageView) view.findViewById(R.id.mine_course_course_type_icon);
            mCourseTypeName = (TextView) view.findViewById(R.id.mine_course_course_type_name);
            mChooseNum = (TextView) view.findViewById(R.id.mine_class_choose_num);
            mVipPrice = (TextView) view.findViewById(R.id.mine_class_vip_price);
            mOriginalPrice = (TextView) view.findViewById(R.id.mine_class_original_price);
            mAlreadyBought = (TextView) view.findViewById(R.id.mine_collection_isBuy_tv);
            mShoppingCar = (ImageView) view.findViewById(R.id.mine_collection_shopping_cart_iv);
        }
    }

    /**
     * Used for inflating rows, loading covers, creating the cart engine, showing toasts and
     * starting detail activities.
     */
    private Context mContext;
    private List<MineCollectionListInfo> mList;
    private Button mMineQuestionBtn;


    public MineClassMineCollectionAdapter(Context context, List<MineCollectionListInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MineCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_class_mine_collection, parent, false);
        MineCollectionViewHolder viewHolder = new MineCollectionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MineCollectionViewHolder holder, int position) {
        // Both values are final so the two click listeners below can capture them. Each bind
        // installs fresh listeners, replacing those left on a recycled holder, so a tap always
        // acts on the item bound last.
        final MineCollectionListInfo mInfo = mList.get(position);
        final int mType = mInfo.getType();
        // Type 1 shows the recorded-course icon and label, 2 the micro-course ones and 4 the
        // package ones; the same three values select the cart type string and the detail activity
        // below.
        if (mType == 1) {
            holder.mCourseTypeICON.setImageResource(R.drawable.recordered_course_icon);
            holder.mCourseTypeName.setText("录播课程");
        } else if (mType == 2) {
            holder.mCourseTypeICON.setImageResource(R.drawable.course_hall_bulb_icon);
            holder.mCourseTypeName.setText("微课");
        } else if (mType == 4) {
            holder.mCourseTypeICON.setImageResource(R.drawable.wisdon_package_icon);
            holder.mCourseTypeName.setText("智慧套餐");
        }
        int isBuy = mInfo.getIsBuy();
        // INVISIBLE rather than GONE keeps both views' space, so the row layout does not shift
        // between bought and unbought items.
        if (isBuy == 0) {
            holder.mAlreadyBought.setVisibility(View.INVISIBLE);
            holder.mShoppingCar.setVisibility(View.VISIBLE);
        } else if (isBuy == 1) {
            holder.mShoppingCar.setVisibility(View.INVISIBLE);
            holder.mAlreadyBought.setVisibility(View.VISIBLE);
        }
        // Set even when the cart icon is INVISIBLE; an invisible view gets no touch events, so the
        // icon of a bought item does not respond.
        holder.mShoppingCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WisdomComboDetailEngine mEngine = new WisdomComboDetailEngine();
                // Read at tap time; when it returns null every case does nothing and shows no
                // message.
                UserInfo userInfo = CommonUtils.getUserInfo();
                // A new engine is created on each tap, bound to the adapter's context.
                ShoppingCartEngine shopEngine = new ShoppingCartEngine(mContext);
                // The three cases fill the same fields from the item and differ in the type
                // string: "100" for type 2, "101" for type 1 and "102" for type 4. Only type 2
                // also sets the total and chosen course counts to "1". Any other type adds
                // nothing.
                switch (mType) {
                    case 2:
                        if (userInfo != null) {
                            CommodityInfo commodity = new CommodityInfo();
                            commodity.setOriginalPrice(mInfo.getOriginal_price());
                            commodity.setCover(mInfo.getCover());
                            commodity.setCommodityid(mInfo.getId());
                            commodity.setTitle(mInfo.getTitle());
                            commodity.setCanByeOne("0");
                            commodity.setPrice(mInfo.getPrice());
                            commodity.setType("100");
                            commodity.setTotalCourse("1");
                            commodity.setChooseCourse("1");
                            commodity.setPid(userInfo.getPid());
                            // The item is added only when both checks come back false; a match in
                            // either one shows the already-in-cart toast instead. For example, an
                            // item already in the cart gives exist true, so addCommodity is
                            // skipped.
                            boolean exist = shopEngine.isExist(commodity);
                            boolean isExistOnCommodityDetailInfo = shopEngine.isExistOnCommodityDetailInfo(commodity);
                            if (!exist && !isExistOnCommodityDetailInfo) {
                                shopEngine.addCommodity(commodity);
                                CommonUtils.showSingleToast(mContext, "加入成功");
                            } else {
                                CommonUtils.showSingleToast(mContext, "购物车已存在该课程");
                            }
                        }
                        break;
                    case 1:
                        if (userInfo != null) {
                            CommodityInfo commodity1 = new CommodityInfo();
                            commodity1.setOriginalPrice(mInfo.getOriginal_price());
                            commodity1.setCover(mInfo.getCover());
                            commodity1.setCommodityid(mInfo.getId());
                            commodity1.setTitle(mInfo.getTitle());
                            commodity1.setCanByeOne("0");
                            commodity1.setPrice(mInfo.getPrice());
                            commodity1.setType("101");
                            commodity1.setPid(userInfo.getPid());
                            boolean exist1 = shopEngine.isExist(commodity1);
                            boolean isExistOnCommodityDetailInfo1 = shopEngine.isExistOnCommodityDetailInfo(commodity1);
                            if (!exist1 && !isExistOnCommodityDetailInfo1) {
                                shopEngine.addCommodity(commodity1);
                                CommonUtils.showSingleToast(mContext, "加入成功");
                            } else {
                                CommonUtils.showSingleToast(mContext, "购物车已存在该课程");
                            }
                        }
                        break;
                    case 4:
                        if (userInfo != null) {
                            CommodityInfo commodity2 = new CommodityInfo();
                            commodity2.setOriginalPrice(mInfo.getOriginal_price());
                            commodity2.setCover(mInfo.getCover());
                            commodity2.setCommodityid(mInfo.getId());
                            commodity2.setTitle(mInfo.getTitle());
                            commodity2.setCanByeOne("0");
                            commodity2.setPrice(mInfo.getPrice());
                            commodity2.setType("102");
                            commodity2.setPid(userInfo.getPid());
                            boolean exist2 = shopEngine.isExist(commodity2);
                            boolean isExistOnCommodityDetailInfo2 = shopEngine.isExistOnCommodityDetailInfo(commodity2);
                            if (!exist2 && !isExistOnCommodityDetailInfo2) {
                                shopEngine.addCommodity(commodity2);
                                CommonUtils.showSingleToast(mContext, "加入成功");
                            } else {
                                CommonUtils.showSingleToast(mContext, "购物车已存在该课程");
                            }
                        }
                        break;
                }
            }
        });

        // Loads the item's cover into the cover view through PicassoUtil.
        PicassoUtil.setCourseIcon(mContext, mInfo.getCover(), holder.mCourseCover);
        holder.mCourseName.setText(mInfo.getTitle());
        holder.mChooseNum.setText(mInfo.getBuy_count());
        // The yen sign is prepended to whatever getPrice returns, so a price of 99 shows as ￥99.
        holder.mVipPrice.setText("￥" + mInfo.getPrice());
        // Strikes through the original price, keeping the paint's other flags.
        holder.mOriginalPrice.getPaint().setFlags(holder.mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Shown as 原价 followed by the yen sign and amount, for example 原价￥199 for an original
        // price of 199.
        holder.mOriginalPrice.setText("原价￥" + mInfo.getOriginal_price());

        // A row tap starts the screen matching the captured type and passes the item id under the
        // key "id"; types other than 1, 2 and 4 open nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mType) {
                    case 1:
                        //录播课
                        Intent intent = new Intent(mContext, RecordedCourseDetailActivity.class);
                        intent.putExtra("id", mInfo.getId());
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        //微课
                        Intent intent1 = new Intent(mContext, MiniClassActivity.class);
                        intent1.putExtra("id", mInfo.getId());
                        mContext.startActivity(intent1);
                        break;
                    case 4:
                        //智慧套餐
                        Intent intent2 = new Intent(mContext, WisdomComboDetailActivity.class);
                        intent2.putExtra("id", mInfo.getId());
                        mContext.startActivity(intent2);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return mList == null ? 0 : mList.size();
    }
}
