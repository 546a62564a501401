/*
 * Binds a list of a user's coupons to rows built from item_coupon, in the same way as the
 * usable-coupon list but reading its thresholds and categories from getDiscountInfo. The isUsed
 * flag, fixed at construction, greys every text of every row. getView fills the validity range,
 * face value, background, condition and category lines, and uses getLimiteType, getType and
 * splitDoubleZero for labels and number trimming. refreshData replaces the list and redraws.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.CouponUnusedChildInfo;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    Context context;
    List<CouponUnusedChildInfo> list;
    /**
     * Set only through the three-argument constructor. The two-argument form leaves it false, so
     * rows keep the layout's own colours.
     */
    private boolean isUsed = false;

    public CouponAdapter(List<CouponUnusedChildInfo> lists, Context p_context) {
        list = lists;
        context = p_context;
    }

    public CouponAdapter(List<CouponUnusedChildInfo> lists, Context p_context, boolean isUsed) {
        list = lists;
        context = p_context;
        this.isUsed = isUsed;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context.getResources().getDisplayMetrics();

        CommentViewHolder viewHolder = CommentViewHolder.getCommentViewHolder(context, convertView, R.layout.item_coupon);
        AutoUtils.auto(viewHolder.convertView);
        LinearLayout couponBg = (LinearLayout) viewHolder.getView(R.id.coupon_ll_bg);
        TextView couponPice = viewHolder.getTextView(R.id.price_coupon);
        TextView couponCondition = viewHolder.getTextView(R.id.coupon_use_conditions);
        TextView couponTime = viewHolder.getTextView(R.id.coupon_tv_time);
        TextView couponTitle = viewHolder.getTextView(R.id.coupon_tv_type);
        TextView couponTypeLimite = viewHolder.getTextView(R.id.coupon_tv_type_limite);
        viewHolder.getTextView(R.id.coupon_tv_use_limite);
        TextView couponD = viewHolder.getTextView(R.id.coupon_tv_d);

        // For used coupons all six text views are set to #cacaca. Since the flag is per adapter,
        // every row of that adapter is greyed.
        if (isUsed) {
            couponTypeLimite.setTextColor(Color.parseColor("#cacaca"));
            couponTitle.setTextColor(Color.parseColor("#cacaca"));
            couponTime.setTextColor(Color.parseColor("#cacaca"));
            couponCondition.setTextColor(Color.parseColor("#cacaca"));
            couponPice.setTextColor(Color.parseColor("#cacaca"));
            couponD.setTextColor(Color.parseColor("#cacaca"));
        }

        CouponUnusedChildInfo couponInfo = list.get(position);
        couponTitle.setText(couponInfo.getTitle());
        // Each date is epoch seconds converted by formatTime, joined with a dash.
        couponTime.setText(formatTime(list.get(position).getEffective_date())
                + "—" + formatTime(list.get(position).getExpire_date()));
        String mCouponType = couponInfo.getType();
        // Type "1" shows a currency sign and the integer part, so "30.00" becomes "30". Type "2"
        // shows the trimmed discount, such as "7.5", then 折.
        if (mCouponType.equals("1")) {
            //金额券
            couponD.setTextSize(23);
            couponD.setText("￥");
            couponPice.setTextSize(35);

            couponPice.setText(couponInfo.getDiscount()
                    .split("\\.")[0]);
        } else if (mCouponType.equals("2")) {
            //折扣券
            String couponN = splitDoubleZero(couponInfo.getDiscount());
            Log.d("CouponAdapter", couponN);

            couponD.setText(couponN);
            couponD.setTextSize(35);
            couponPice.setText("折");
            couponPice.setTextSize(18);
        }
        // Both flag values pick a coupon_used_bg variant whether or not isUsed is set: "0" the
        // plain one and "1" the first-style one.
        if (couponInfo.getFirst_enable().equals("0")) {
            couponBg.setBackgroundResource(R.drawable.coupon_used_bg);

        } else if (couponInfo.getFirst_enable().equals("1")) {
            couponBg.setBackgroundResource(R.drawable.coupon_used_bg_first);

        }
        // Category codes and the spending threshold come from the discount info. A missing total
        // becomes "0".
        List<String> mType = couponInfo.getDiscountInfo().getGoods_type();
        String threshold = couponInfo.getDiscountInfo().getTotal();
        if (threshold == null) {
            threshold = "0";
        }
        // Limits "1", "2" and "3" all show the threshold and the category line. "4" clears both
        // texts.
        if (couponInfo.getDiscount_limit().equals("1")) {
            couponCondition.setText("消费满" + threshold + "元可用");
            couponTypeLimite.setText("品类限制：" + getLimiteType(mType));

        } else if (couponInfo.getDiscount_limit().equals("2")) {
            couponCondition.setText("消费满" + threshold + "元可用");
            couponTypeLimite.setText("品类限制：" + getLimiteType(mType));
        } else if (couponInfo.getDiscount_limit().equals("3")) {
            couponCondition.setText("消费满" + threshold + "元可用");
            couponTypeLimite.setText("品类限制：" + getLimiteType(mType));
        } else if (couponInfo.getDiscount_limit().equals("4")) {
            couponCondition.setText("");
            couponTypeLimite.setText("");
        }

        return viewHolder.convertView;
    }

    /**
     * 获取优惠券限制类型
     */
    public String getLimiteType(List<String> type) {
        // A null list or exactly four codes gives 全品类. Otherwise each code's label is appended
        // with a comma before every one but the first, so ["2","4"] gives "微课,套餐".
        StringBuffer typeString = new StringBuffer();
        if (type != null) {
            if (type.size() == 4) {
                typeString.append("全品类");
            } else {
                for (int i = 0; i < type.size(); i++) {
                    if (i == 0) {
                        typeString.append(getType(type.get(0)));
                    } else {
                        typeString.append("," + getType(type.get(i)));
                    }
                }
            }
        } else {
            typeString.append("全品类");
        }
        return typeString.toString();

    }

    /**
     * Unknown or null codes give an empty label, which leaves an empty slot in the joined string,
     * such as "录播课," for ["1","9"].
     */
    public String getType(String type) {
        String typeN = new String();
        if ("1".equals(type)) {
            typeN = "录播课";

        } else if ("2".equals(type)) {
            typeN = "微课";
        } else if ("3".equals(type)) {
            typeN = "试卷";
        } else if ("4".equals(type)) {
            typeN = "套餐";
        }
        return typeN;
    }

    /**
     * Seconds are scaled to milliseconds and formatted as yyyy-MM-dd in the device's default time
     * zone. A non-numeric string throws NumberFormatException.
     */
    private String formatTime(String timeStamp) {
        long time = Long.valueOf(timeStamp);
        long s = time * 1000;

        Date date = new Date(s);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Accepts only an ArrayList, stores it by reference, and triggers a rebind of visible rows.
     */
    public void refreshData(ArrayList<CouponUnusedChildInfo> newList) {
        list = newList;
        notifyDataSetChanged();
    }

    // Strips trailing zeros after a decimal point, and the point once nothing follows it
    public String splitDoubleZero(String couponN) {
        if (couponN.contains(".") && couponN.endsWith("0")) {
            String couponF = couponN.substring(0, couponN.length() - 1);
            if (couponF.endsWith(".")) {
                // Here couponN ends in ".0", so dropping two characters from it, for example
                // "12.0", gives "12".
                return couponN.substring(0, couponF.length() - 1);
            }
            String result = splitDoubleZero(couponF);
            return result;
        } else {
            return couponN;
        }
    }
}
