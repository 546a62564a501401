/*
 * Shows the signed-in user's shopping cart and lets the user clear the cart, delete chosen items,
 * check out or go back to choose courses. The list comes from ShoppingCartEngine, and the checkout
 * count, total price and select-all button are kept in step with it. Each onStart rebuilds the
 * engine and the list adapter. changeData re-reads the cart and refreshes the bottom bar and list;
 * the adapter and the detail dialog call back into it through onDataChange and onDetailChange. On
 * resume the cart ids are sent to the server, and items reported as already bought are removed and
 * named in a notice that closes itself after three seconds.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.ShoppingCartListViewAdapter;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.ChooseButton;
import com.symetix.xue.comm.view.ui.LookDetailDialog;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

/**
 * <p/>
 * 描述： 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements
        View.OnClickListener, ShoppingCartListViewAdapter.OnDataChange, LookDetailDialog.OnLookDetailDialogDataChangeListener {
    private TextView tvTotlPrice,tvTotalCount;
    private View mBottomView;
    private ListView mLv;
    private ShoppingCartEngine mEngine;
    private ShoppingCartListViewAdapter mAdapter;
    private List<CommodityInfo> mCommodityInfoList;
    private ChooseButton mChooseAllButton;
    private TextView mTvEdit;
    private Dialog loadingDialog;
    private View llClear;
    private Dialog mCheckIsByDialog;
    /**
     * Message code posted by the timer thread in checkDoubleCommodity; the handler dismisses the
     * already-bought notice when it receives this value.
     */
    private int DIALOG_DISMISS=0;
    /**
     * True while the cart holds no items, set by changeData and by the clear-all action; while it
     * is true, a further clear-all tap does nothing.
     */
    private boolean isCleanAll;

    /**
     * Created with the activity on the main thread, so the dismiss message sent from the
     * background timer thread is handled on the UI thread, where the dialog may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == DIALOG_DISMISS) {
                if (mCheckIsByDialog != null && mCheckIsByDialog.isShowing()) {
                    mCheckIsByDialog.dismiss();
                }
            }
        }
    };

    /**
     * 内容更新。
     */
    @Override
    public void onDataChange() {
        // Called by the adapter after an item's choice changes: totals are refreshed first, then
        // the select-all button follows whether the engine reports every item chosen.
        changeData();
        boolean chooseAll = mEngine.isChooseAll();
        if (chooseAll) {
            mChooseAllButton.setChoose(true);
        } else {
            mChooseAllButton.setChoose(false);
        }
    }
    /**
     * 查看课程和点击失败更新数据。
     */
    @Override
    public void onDetailChange() {
        changeData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // The loading dialog shown here is closed at the start of initView, which runs from
        // onStart.
        loadingDialog = CommonUtils.showProgressDialog(this, "加载中...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Data must be loaded before initView, because initView ends in changeData, which reads
        // from mEngine; both run on every start, so returning to this screen rebuilds the engine,
        // adapter and listeners.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        // Runs after onStart, so mEngine is already set when checkDoubleCommodity uses it.
        super.onResume();
        //在这里检查是否包含已购买的商品
        checkDoubleCommodity();


    }

    /**
     * 初始化数据。
     */
    private void initData() {
        mEngine = new ShoppingCartEngine(this);
        // The choice state is initialised for the user's pid before the item list is read.
        mEngine.initChooseStatus(CommonUtils.getUserPid(this));
        mCommodityInfoList = mEngine.getAllCommodity(CommonUtils.getUserPid(this));
    }

    /**
     * 初始化视图。
     */
    private void initView() {
        loadingDialog.dismiss();
        View emptyView = findViewById(R.id.shopping_cart_includ_view);
        mLv = (ListView) findViewById(R.id.shopping_cart_lv);
        mBottomView = findViewById(R.id.shopping_cart_rl_bottom_view);
        tvTotlPrice = (TextView) findViewById(R.id.shopping_cart_tv_total_price);
        tvTotalCount = (TextView) findViewById(R.id.shopping_cart_tv_setting_account);
        mTvEdit = (TextView) findViewById(R.id.shopping_cart_tv_edit);
        llClear = findViewById(R.id.shopping_cart_ll_edit);
        mChooseAllButton = (ChooseButton) findViewById(R.id.shopping_cart_choose_all_button);
        mAdapter = new ShoppingCartListViewAdapter(this);
        mLv.setAdapter(mAdapter);
        // The empty view takes the list's place whenever the adapter reports no rows.
        mLv.setEmptyView(emptyView);
        mAdapter.setOnDataChange(this);
        mAdapter.setOnLookDetailListener(this);
        findViewById(R.id.shopping_cart_rl_delete).setOnClickListener(this);
        llClear.setOnClickListener(this);
        findViewById(R.id.shopping_cart_tv_title_back).setOnClickListener(this);
        findViewById(R.id.shopping_cart_card_goto_choose_course).setOnClickListener(this);
        findViewById(R.id.shopping_cart_ll_confirm_pay).setOnClickListener(this);
        changeData();

    }

    /**
     * 更新的数据。
     */
    private void changeData() {
        // The cart is re-read from the engine each time, because deletions go through the engine
        // rather than through this list.
        mCommodityInfoList = mEngine.getAllCommodity(CommonUtils.getUserPid(this));
        // Null and empty carts both hide the bottom bar and mark the cart cleared; only the empty
        // case resets the checkout label.
        if (mCommodityInfoList == null) {
            mBottomView.setVisibility(View.GONE);
            isCleanAll=true;
        } else if (mCommodityInfoList.size() == 0) {
            tvTotalCount.setText("结算");
            mBottomView.setVisibility(View.GONE);
            isCleanAll=true;
        } else {
            if (mEngine.getChooseTotal(mCommodityInfoList) == 0) {
                tvTotalCount.setText("结算");
            } else {
                // For example, three chosen items show 结算（3）; with none chosen the label stays
                // plain.
                tvTotalCount.setText("结算（" + mEngine.getChooseTotal(mCommodityInfoList) + "）");
            }
            isCleanAll=false;
        }
        // The price is written in every case, totalled by the engine over the current list.
        tvTotlPrice.setText("￥" + mEngine.getTotalPrice(mCommodityInfoList));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_ll_edit:
                // A missing or empty list, or a cart already cleared, ends the tap before the
                // confirm dialog opens; only the first case shows a toast.
                if (mCommodityInfoList == null || mCommodityInfoList.size() <= 0) {
                    CommonUtils.showSingleToast(this, "暂时还没有课程哦!");
                    return;
                }else if(isCleanAll){
                    return;
                }
                CommonUtils.showTowButtonDialog(ShoppingCartActivity.this, "清空购物车", "确定要清空购物车吗", new CommonUtils.OnCommDialogClickListener() {
                    @Override
                    public void onClick() {
                        // After confirmation the engine removes all items for this pid and the
                        // in-memory list is emptied to match, so the adapter shows the empty view
                        // without a fresh read.
                        mEngine.deleteAll(CommonUtils.getUserPid(ShoppingCartActivity.this));
                        mCommodityInfoList.clear();
                        mAdapter.notifyDataSetChanged();
                        mBottomView.setVisibility(View.GONE);


                        isCleanAll=true;
                    }
                }, null);
                break;
            case R.id.shopping_cart_tv_title_back:
                finish();
                break;
            case R.id.shopping_cart_ll_confirm_pay:
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo != null) {
                    // Checkout needs at least one chosen item for the signed-in pid; otherwise a
                    // toast is shown and the screen stays open.
                    List<CommodityInfo> allChooseCommodityInfo = mEngine.getAllChooseCommodityInfo(userInfo.getPid());
                    if (allChooseCommodityInfo.size() == 0) {
                        Toast.makeText(this, "请至少选择一件商品结算", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    startActivity(intent);
                    // The cart closes once the order screen has been started.
                    finish();
                } else {
                    Intent intent = new Intent(ShoppingCartActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // Login is started with LoginKey set to OrderKey; the cart is not finished, so
                    // it stays beneath the login screen.
                    bundle.putString("LoginKey", "OrderKey");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    CommonUtils.showSingleToast(this,"请先登录");
                }
                break;
            case R.id.shopping_cart_card_goto_choose_course:
                // The flag is saved and the from_shopping_cart broadcast is sent before finishing,
                // so receivers of that action can react to the return.
                SPUtil.put(this,"is_need_choose_vp_two",true);
                Intent intent = new Intent();
                intent.setAction("from_shopping_cart");
                this.sendBroadcast(intent);
                finish();
                break;
            case R.id.shopping_cart_rl_delete:
                CommonUtils.showTowButtonDialog(ShoppingCartActivity.this, null, "确认要删除选中的商品吗", new CommonUtils.OnCommDialogClickListener() {
                    @Override
                    public void onClick() {
                        // The chosen items are removed through the engine, then changeData
                        // re-reads the list and recalculates the count and price.
                        mEngine.deleteChooseCommodity();
                        changeData();
                    }
                }, null);

                break;
            default:
                break;
        }
    }

    /**
     * 检查是否有重复购买的课程，有及时删除
     */
    private void checkDoubleCommodity() {
        // Asks the server which cart items the signed-in user already owns and removes them from
        // the local cart.
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo == null) {
            // Without a signed-in user, the cart is read under the fixed pid "1" and no server
            // check is made.
            mCommodityInfoList = mEngine.getAllCommodity("1");
        } else {
            mCommodityInfoList = mEngine.getAllCommodity(userInfo.getPid());
            //1、拼接商品 id-type 列表
            StringBuffer cids = new StringBuffer();
            if (mCommodityInfoList != null && mCommodityInfoList.size() > 0) {
                for (int i = 0; i < mCommodityInfoList.size(); i++) {
                    CommodityInfo commodityInfo = mCommodityInfoList.get(i);
                    // Each entry is the commodity id, a dash, then the type passed through
                    // getOrginalType, joined by commas; ids 12 and 15 give "12-t1,15-t2", where t1
                    // and t2 are the mapped types.
                    String commidtyType = CommonUtils.getOrginalType(commodityInfo.getType());
                    if (i == 0) {
                        cids.append(commodityInfo.getCommodityid() + "-" + commidtyType);
                    } else {
                        cids.append("," + commodityInfo.getCommodityid() + "-" + commidtyType);
                    }
                    // The request map is rebuilt and sent inside the loop, each time carrying the
                    // ids gathered so far and the user's token.
                    TreeMap<String,String> treeMap = new TreeMap<>();
                    treeMap.put("ids",cids.toString());
                    treeMap.put("token",CommonUtils.getUserInfo().getToken());
                    mEngine.addMap(treeMap);

                    //2、发送服务器验证
                    mEngine.checkIsBy(ShoppingCartActivity.this, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List data) {
                            // The reply lists items already bought; each is deleted through the
                            // engine, and the notice names only the last title seen.
                            if (data != null) {
                                String str = "";
                                for (CommodityInfo ci : (List<CommodityInfo>) data) {
                                    mEngine.deleteCommodity(ci);
                                    str = ci.getTitle();
                                }
                                mCommodityInfoList = mEngine.getAllCommodity(userInfo.getPid());
                                mCheckIsByDialog = CommonUtils.showOneButtonDialog(ShoppingCartActivity.this, "温馨提示", "您已购买" + str + "等课程为避免重复购买，已为您删除", null);
                                // changeData re-reads the cart after the deletions, so the list
                                // and totals drop the removed items.
                                changeData();
                                // A background thread waits 3000 ms and then posts DIALOG_DISMISS
                                // to mHandler, which closes the notice if it is still showing.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            Message msg = mHandler.obtainMessage(DIALOG_DISMISS);
                                            mHandler.sendMessage(msg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }

                        // A failed check is ignored and the cart stays as read.
                        @Override
                        public void onFail(VolleyError error) {

                        }
                    });
                }

                Log.d("ShoppingCartActivity", userInfo.getPid());
            }
        }

    }
}
