/*
 * Shows the signed-in user's orders in a list that loads more rows when pulled up, and sends users
 * who are not signed in to the login screen. onResume builds the views once, then calls getData,
 * which fetches the whole order list in one request with page "0". The response is cached in
 * mOrderListFromNet, and rows are shown eight at a time: getData fills the first eight, and each
 * onLoadMore appends the next eight from the cache. The two methods share mOrderList, oldPage and
 * haveMore, and AdapterStateUtil switches the list between its empty and normal views.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.OrderCenterRclAdapter;
import com.symetix.xue.bean.OrderListInfo;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.RecycleViewDivider;
import com.symetix.xue.engine.OrderCenterEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 订单中心
 */
public class OrderCenterActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    /**
     * The list view whose adapter is adapterStateUtil, which wraps orderCenterRclAdapter; it is
     * not given the raw adapter.
     */
    private PullLoadMoreRecyclerView mRecyclerView;

    private View mLoadingView;
    private View mEmptyView;

    private Dialog loadingDialog;
    private AdapterStateUtil adapterStateUtil;
    /**
     * Rows currently on screen. The same instance is handed to the adapter, and it grows by up to
     * eight rows per page taken from mOrderListFromNet.
     */
    private ArrayList<OrderListInfo.DataBean.OrderListBean> mOrderList;
    private OrderCenterRclAdapter orderCenterRclAdapter;
    /**
     * Number of eight-row pages already shown. getData resets it to 1, and onLoadMore reads from
     * index oldPage * 8.
     */
    private int oldPage = 1;
    /**
     * Full order list from the last successful response. It stays null until a response arrives,
     * but onLoadMore only reads it while haveMore is true, and haveMore is only set after this
     * list is found non-empty.
     */
    private ArrayList<OrderListInfo.DataBean.OrderListBean> mOrderListFromNet;
    /**
     * True while the cache may still hold unshown rows. It turns false only when a page loop runs
     * past the end of the cache.
     */
    private boolean haveMore;
    private List<String> datas = new ArrayList<>();
    private View emptyView;
    private int NET_COMPLET = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);
        // Shown on create and dismissed in both getData callbacks.
        loadingDialog = CommonUtils.showProgressDialog(this, "加载中...");

        // With no user, the views are not built here; onResume builds them later and treats a null
        // adapterStateUtil as meaning they are not built yet.
        if (CommonUtils.getUserInfo() != null) {
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.getUserInfo() != null) {
            if (adapterStateUtil == null) {
                initView();
            }
            // Runs on every resume, so returning to this screen refetches the list and resets
            // paging.
            getData();
        } else {
            CommonUtils.showSafeToast(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            // The flag tells LoginActivity the request came from this screen.
            intent.putExtra("from_order_center", true);
            startActivity(intent);
        }
    }

    private void initView() {
        findViewById(R.id.order_center_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.order_center_rv);

        mEmptyView = LayoutInflater.from(this).inflate(R.layout.mine_class_mine_question_empty, mRecyclerView, false);
        // The button on the empty view is handled by this activity's onClick.
        mEmptyView.findViewById(R.id.mine_class_choose_more).setOnClickListener(this);
        ((TextView) mEmptyView.findViewById(R.id.empty_tv_desc)).setText("你还没有开始学习哦...");
        ((TextView) mEmptyView.findViewById(R.id.empty_tv_start)).setText("加入学习");

        mOrderList = new ArrayList<>();
        ((TextView) findViewById(R.id.order_center_title_name)).setText("我的订单");

        orderCenterRclAdapter = new OrderCenterRclAdapter(this, mOrderList, datas);
        mRecyclerView.setOnPullLoadMoreListener(this);
        mRecyclerView.setLinearLayout();
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.mine_class_mine_question_loading, mRecyclerView, false);
        adapterStateUtil = new AdapterStateUtil(orderCenterRclAdapter, mLoadingView, mEmptyView, null);
        // vertical divider, 16px high
        RecycleViewDivider divider = new RecycleViewDivider(this, 1,
                16, Color.parseColor("#f0f0f0"));
        mRecyclerView.getRecyclerView().addItemDecoration(divider);
        mRecyclerView.setAdapter(adapterStateUtil);
        //取消显示上拉刷新
        mRecyclerView.setPullRefreshEnable(false);
        // The list starts in the empty state, and only a non-empty response in getData switches it
        // to normal.
        adapterStateUtil.setState(AdapterStateUtil.STATE_EMPTY);

    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (haveMore) {
            // Example: with oldPage 1, i runs from 8 to 15. With 13 cached orders, rows 8 to 12
            // are added, then i = 13 reaches the size, so haveMore becomes false.
            for (int i = oldPage * 8; i < ((oldPage + 1) * 8); i++) {
                if (i >= mOrderListFromNet.size()) {
                    haveMore = false;
                    break;
                }
                mOrderList.add(mOrderListFromNet.get(i));
            }


            // When a page ends exactly at the cache's end (16 orders, page 2 adds rows 8 to 15),
            // haveMore stays true. The next pull then adds nothing and flips it to false.
            if (haveMore) {
                oldPage++;
                orderCenterRclAdapter.changeData(mOrderList);
                mRecyclerView.setPullLoadMoreCompleted();
            } else {
                orderCenterRclAdapter.changeData(mOrderList);
                mRecyclerView.setPullLoadMoreCompleted();
            }
        } else {
            // Completing even when nothing is left stops the load-more indicator from spinning.
            mRecyclerView.setPullLoadMoreCompleted();
        }
    }


    public void getData() {
        OrderCenterEngine orderCenterEngine = new OrderCenterEngine();
        if (CommonUtils.getUserInfo() != null) {
            TreeMap<String, String> map = new TreeMap<>();
            // The token comes from shared preferences; paging is done locally, so the request
            // always asks for page "0".
            map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
            map.put("page", "0");

            orderCenterEngine.addMap(map);
            orderCenterEngine.getOrderList(this, new OnNetResponseListener() {
                @Override
                public void onComplete(List dataList) {
                    loadingDialog.dismiss();

                    if (dataList != null) {

                        // Relies on the first element of the response carrying the order list.
                        ArrayList<OrderListInfo.DataBean> list = (ArrayList<OrderListInfo.DataBean>) dataList;
                        Log.d("OrderCenterActivity", list.toString());
                        mOrderListFromNet = (ArrayList<OrderListInfo.DataBean.OrderListBean>) list.get(0).getOrderList();


                        // On a null or empty order list, the adapter state and rows are left as
                        // they were.
                        if (mOrderListFromNet != null && mOrderListFromNet.size() > 0) {
                            adapterStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                            // Paging is reset on each fetch because every resume refetches the
                            // list.
                            haveMore = true;
                            oldPage = 1;
                            mOrderList.clear();
                            // Example: 5 orders fills rows 0 to 4, and i = 5 sets haveMore to
                            // false. With exactly 8 orders the loop ends with haveMore still true,
                            // so the first onLoadMore finds nothing and clears it.
                            for (int i = 0; i < 8; i++) {
                                if (i >= mOrderListFromNet.size()) {
                                    haveMore = false;
                                    break;
                                }
                                mOrderList.add(mOrderListFromNet.get(i));
                            }

                            if (haveMore) {
                                orderCenterRclAdapter.changeData(mOrderList);
                                mRecyclerView.setPullLoadMoreCompleted();

                            } else {
                                orderCenterRclAdapter.changeData(mOrderList);
                                mRecyclerView.setPullLoadMoreCompleted();

                            }
                        }

                    }
                }

                @Override
                public void onFail(VolleyError e) {
                    // On failure the dialog closes and the current rows stay on screen.
                    loadingDialog.dismiss();
                    CommonUtils.showSafeToast(OrderCenterActivity.this, "加载失败");
                }
            });

        } else
            CommonUtils.showSingleToast(this, "请先登录");
    }

    @Override
    public void onClick(View v) {
        // 点击查看更多课程
        if (v.getId() == R.id.mine_class_choose_more) {
            // Sends the "from_order_center" action with no extras to any receiver registered for
            // it, then closes this screen.
            Intent intent = new Intent();
            intent.setAction("from_order_center");
            sendBroadcast(intent);
            finish();
        }
    }
}
