/*
 * Lists orders, one row per order, showing the order number and creation day and holding a nested
 * list of that order's goods. Each bind builds a fresh OrderCenterItemRCLAdapter and
 * LinearLayoutManager for the row's inner RecyclerView. changeData swaps the whole order list and
 * redraws every row.
 */
package com.symetix.xue.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.OrderListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @describe 订单中心一级适配器
 */

public class OrderCenterRclAdapter extends RecyclerView.Adapter<OrderCenterRclAdapter.MyViewHolder>{
    private Activity context;
    private List<String> datas;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<OrderListInfo.DataBean.OrderListBean> mOrderList;

    public OrderCenterRclAdapter(Activity context, ArrayList<OrderListInfo.DataBean.OrderListBean> mOrderList, List<String> mdatas) {
        this.context = context;
        this.mOrderList = mOrderList;
        this.datas = mdatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.order_center_rcl_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if(mOrderList != null){
            OrderListInfo.DataBean.OrderListBean orderListBean =  mOrderList.get(position);
            final String order_id = orderListBean.getOrder_id();
            holder.orderId.setText("订单编号："+order_id);

            // created holds Unix seconds as text, so it is multiplied by 1000 to get Date's
            // milliseconds; "1500000000" becomes 1500000000000. A null or non-numeric value makes
            // Long.valueOf throw.
            String created = orderListBean.getCreated();
            Date date = new Date(Long.valueOf(created) * 1000);
            // The pattern keeps only year, month and day, followed by a trailing space, so the
            // time of day is dropped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd ");
            String format = simpleDateFormat.format(date);
            holder.operationTime.setText("操作时间："+format);


            final List<OrderListInfo.DataBean.OrderListBean.GoodsBean> goods = orderListBean.getGoods();
            // A new inner adapter on each bind means a reused row never shows the goods of the
            // order it held before.
            OrderCenterItemRCLAdapter orderCenterItemRCLAdapter = new OrderCenterItemRCLAdapter(context,goods);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.goodsRcl.setLayoutManager(linearLayoutManager);
            holder.goodsRcl.setAdapter(orderCenterItemRCLAdapter);

        }
    }

    @Override
    public int getItemCount() {
        if(mOrderList == null){
            return 0;
        }
        return mOrderList.size();
    }


    /**
     * Stores the given list reference and redraws all rows, since no finer change is reported.
     */
    public void changeData(ArrayList<OrderListInfo.DataBean.OrderListBean> mOrderList) {
        this.mOrderList = mOrderList;
        notifyDataSetChanged();
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder {

        TextView  orderId;
        TextView  operationTime;
        RecyclerView  goodsRcl;


        public MyViewHolder(View inflate) {
            super(inflate);
            orderId = (TextView) inflate.findViewById(R.id.order_center_tv_order_id);
            goodsRcl = (RecyclerView) inflate.findViewById(R.id.order_center_item_rcl);
            operationTime = (TextView) inflate.findViewById(R.id.order_center_tv_operation_time);

        }
    }
}
