/*
 * Adapts the items on the order confirmation screen to a ListView, mapping each item's type code
 * to one of five view types. Types 3 and 4 use a paper row and all others a course row. Both show
 * the price and a struck-through original price with two decimals. For course items bought whole,
 * codes 101 and 102 ask ShoppingCartEngine for the goods count and fill the selection label when
 * the answer arrives. The label is tagged with its item so that late answers for a reused row are
 * dropped.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.GoodsInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeMap;

/**
 *
 * 订单确认页面的适配器
 */

public class OrderConfirmListViewAdapter extends BaseAdapter{
    private Context context;
    private List<CommodityInfo> list;

    public OrderConfirmListViewAdapter(Context context, List<CommodityInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the range returned by getItemViewType, which is 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes map as 100→0, 101→1, 102→2, 103→3 and 104→4; an unknown code and a null list both
        // give 0. A null type makes equals throw.
        if (list != null) {
            String type = list.get(position).getType();
            if (type.equals("100")) {
                return 0;
            } else if (type.equals("101")) {//录播
                return 1;
            } else if (type.equals("102")) {//微课
                return 2;
            } else if (type.equals("103")) {
                return 3;
            } else if (type.equals("104")) {
                return 4;
            }
        }
        return 0;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CommentViewHolder classHolder;
        final CommodityInfo info = list.get(i);

        // Codes 103 and 104 share the paper layout and differ only in the type label set below.
        if (getItemViewType(i) == 3 || getItemViewType(i) == 4) {
            CommentViewHolder paperHolder = CommentViewHolder.getCommentViewHolder(
                    context, view, R.layout.order_confirm_list_paper_item);
            view = paperHolder.convertView;
            paperHolder.getTextView(R.id.shopping_cart_tv_paper_title).setText(info.getTitle());
            DecimalFormat df = new DecimalFormat("0.00");
            // Price strings are parsed to double and shown with two decimals, e.g. "12.5" becomes
            // "12.50"; adding 0 leaves the value unchanged. A null or non-numeric price throws.
            String price = df.format(Double.valueOf(info.getPrice()) + 0);
            String originalPrice = df.format(Double.valueOf(info.getOriginalPrice()) + 0);
            paperHolder.getTextView(R.id.shopping_cart_tv_paper_price).setText("￥" +price);


            TextView textView = paperHolder.getTextView(R.id.shopping_cart_tv_paper_originalPrice);
            textView.setText("￥" + originalPrice);
            // Adds strike-through to the paint's existing flags.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            if (getItemViewType(i) == 3) {
                paperHolder.getTextView(R.id.shopping_cart_tv_paper_type).setText("试卷");
            } else {
                paperHolder.getTextView(R.id.shopping_cart_tv_paper_type).setText("真题");
            }
            return view;
        } else {

            classHolder = CommentViewHolder.getCommentViewHolder(
                    context, view, R.layout.order_confirm_list_class_item);
            view = classHolder.convertView;
            final TextView chooseLabel = classHolder.getTextView(R.id.shopping_cart_tv_class_choose_and_total_course);
            // The tag links the label to this item. The network callbacks below compare it with
            // the item they were started for, so an answer that arrives after the row was rebound
            // to another item is ignored.
            chooseLabel.setTag(info);
            // Clears any count left from a previous binding while the new one loads.
            chooseLabel.setText("");

            PicassoUtil.setCourseIcon(context, info.getCover(), classHolder.getImageView(R.id.shopping_cart_tv_class_icon));
            classHolder.getTextView(R.id.shopping_cart_tv_class_title).setText(info.getTitle());
            /**
             * 录播商品 101 微课商品102
             */
            DecimalFormat df = new DecimalFormat("0.00");
            String price = df.format(Double.valueOf(info.getPrice()) + 0);
            String originalPrice = df.format(Double.valueOf(info.getOriginalPrice()) + 0);
            classHolder.getTextView(R.id.shopping_cart_tv_class_price).setText("￥"+price);

            //可以多选
            if (info.getCanByeOne()==null||info.getCanByeOne().equals("0")) {//不可以多选
                ShoppingCartEngine engine = new ShoppingCartEngine(context);
                String type = info.getType();
                String commodityid = info.getCommodityid();
                TreeMap<String, String> courseMap = new TreeMap<>();
                CommonUtils.getUserInfo();
                courseMap.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                courseMap.put("id", commodityid);
                if (type.equals("101")) {
                    // Recorded courses are queried with good_type "1".
                    courseMap.put("good_type", "1");
                    engine.addMap(courseMap);

                    engine.getGoodsNum(context, new OnNetResponseListener() {

                        @Override
                        public void onComplete(List result) {
                            if (result != null && chooseLabel.getTag() == info) {
                                // Only the first result element is read; a count of 6 shows
                                // "已选择：6/6".
                                String count = ((GoodsInfo.DataBean) result.get(0)).getCount();
                                classHolder.getTextView(R.id.shopping_cart_tv_class_choose_and_total_course)
                                        .setText("已选择：" + count + "/" + count);
                            }
                        }

                        // On failure the label is left empty.
                        @Override
                        public void onFail(VolleyError error) {

                        }
                    }, i);


                } else if (type.equals("102")) {//微课
                    // Micro courses are queried with good_type "4", and the answer is shown the
                    // same way as for recorded courses.
                    courseMap.put("good_type", "4");
                    engine.addMap(courseMap);

                    engine.getGoodsNum(context, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List result) {
                            if (chooseLabel.getTag() != info) return;
                            String count = ((GoodsInfo.DataBean) result.get(0)).getCount();
                            classHolder.getTextView(R.id.shopping_cart_tv_class_choose_and_total_course)
                                    .setText("已选择：" + count + "/" + count);
                        }

                        @Override
                        public void onFail(VolleyError error) {

                        }
                    }, i);

                }else {
                    classHolder.getTextView(R.id.shopping_cart_tv_class_choose_and_total_course)
                            .setText("已选择：1/1");
                }
            } else {
                // Items that can be bought in parts show the chosen and total course counts stored
                // on the item.
                classHolder.getTextView(R.id.shopping_cart_tv_class_choose_and_total_course)
                        .setText("已选择："+info.getChooseCourse() + "/" + info.getTotalCourse());
            }


            TextView textView = classHolder.getTextView(R.id.shopping_cart_tv_class_originalPrice);
            textView.setText("￥"+originalPrice);
            // Applying the flag again to a reused row changes nothing, because the flag is already
            // set.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            return view;
        }

    }
}
