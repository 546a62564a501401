/*
 * Shows the coupons that can be applied to the items being ordered and hands the chosen one back
 * through a broadcast. onCreate first reads the order's items and the int arrays stored for each
 * item from the launching Intent. It then requests coupons for the order IDs, using the saved
 * token. The response fills the list adapter. Tapping a row broadcasts that coupon under the
 * action "frome_choose_coupon" and closes the screen. The item list and the key-to-array map are
 * kept so that initIntent can rebuild an Intent for OrderConfirmActivity carrying the same
 * per-item arrays.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.CanUseCouponAdapter;
import com.symetix.xue.bean.CanUseCouponInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ChooseCanUseCouponEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 描述：选择可用的优惠券.
 */
public class ChooseCanUseCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mlv;
    /**
     * Backs the adapter and is indexed directly by onItemClick. It stays null until onComplete
     * receives a non-null result.
     */
    private List<CanUseCouponInfo.DataBean> mCanUseCouponList;
    private CanUseCouponAdapter mCanUseCouponAdapter;
    private View emptyView;
    private ArrayList<CommodityInfo> chooseCommodityInfos;
    /**
     * Each key is the item's commodity ID combined with its type. This is the same expression used
     * as the Intent extra name, both when the array is read in initData and when it is written in
     * initIntent.
     */
    private TreeMap<String, int[]> arrayMap;
    /**
     * Holds whichever array the initData loop read last.
     */
    private int[] intArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_can_use_coupon);
        // initData runs before initView, so the adapter is built from mCanUseCouponList as it
        // stands at that moment. The response later pushes the list through refreshData, which is
        // guarded by a null check on the adapter.
        initData();
        initView();
    }

    private void initView() {
        emptyView = this.findViewById(R.id.choose_can_use_empty_view);
        TextView emptyTvDesc = (TextView) this.findViewById(R.id.empty_tv_desc);
        emptyTvDesc.setText("您暂无可用券哦~");

        mlv = (ListView) this.findViewById(R.id.choose_can_use_coupon_lv);
        TextView courseName = (TextView) this.findViewById(R.id.course_detail_name);
        courseName.setText("优惠券");
        this.findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);

        //初始化listview适配器
        mCanUseCouponAdapter = new CanUseCouponAdapter(this, mCanUseCouponList);
        mlv.setAdapter(mCanUseCouponAdapter);
        mlv.setOnItemClickListener(this);
    }

    /**
     * 从购买的时候传过来的参数用于请求可用优惠券.
     */
    private void initData() {
        // The loop below iterates this list, so the launching Intent must carry the "orderList"
        // extra.
        chooseCommodityInfos = getIntent().getParcelableArrayListExtra("orderList");
        String orderListId = getIntent().getStringExtra("orderListId");
        arrayMap = new TreeMap<>();
        //尝试取Array
        for (CommodityInfo chooseCommodityInfo : chooseCommodityInfos) {
            // Only items that have an int-array extra under their combined key are put into
            // arrayMap. Items without one are left out of the map.
            intArray = getIntent().getIntArrayExtra(chooseCommodityInfo.getCommodityid() + chooseCommodityInfo.getType());
            if (intArray != null) {
                arrayMap.put(chooseCommodityInfo.getCommodityid() + chooseCommodityInfo.getType(), intArray);
            }
        }

        Log.d("ChooseCanUseCouponActiv", chooseCommodityInfos.toString());
        Log.d("ChooseCanUseCouponActiv", orderListId);
        // The request is sent only when a user is logged in. Otherwise a toast is shown and the
        // list stays as initView left it.
        if (CommonUtils.getUserInfo() != null) {
            ChooseCanUseCouponEngine chooseCanUseCouponEngine = new ChooseCanUseCouponEngine();
            TreeMap<String, String> stringMap = new TreeMap<>();
            // "ids" carries the order list ID string exactly as it was passed in.
            stringMap.put("ids", orderListId);
            stringMap.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
            Log.d("ChooseCanUseCouponActiv", stringMap.keySet().toString());
            chooseCanUseCouponEngine.addMap(stringMap);
            chooseCanUseCouponEngine.getCanUseCoupon(this, new OnNetResponseListener() {
                /**
                 * 数据响应完成回调
                 *
                 * @param result 数据集
                 */
                @Override
                public void onComplete(List result) {
                    // A null result leaves the empty view showing; a non-empty list hides it and
                    // an empty one shows it. Failures hide it and show a load error instead.
                    if (result != null) {
                        mCanUseCouponList = result;
                        Log.d("ChooseCanUseCouponActiv", mCanUseCouponList.toString());
                        if (mCanUseCouponAdapter != null) {
                            mCanUseCouponAdapter.refreshData(mCanUseCouponList);
                        }
                        emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                /**
                 * 网络请求失败的回调
                 *
                 * @param error 失败原因
                 */
                @Override
                public void onFail(VolleyError error) {
                    Log.d("ChooseCanUseCouponActiv", error.toString());
                    emptyView.setVisibility(View.GONE);
                    Toast.makeText(ChooseCanUseCouponActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else
            Toast.makeText(ChooseCanUseCouponActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an Intent for OrderConfirmActivity with the item list, each array stored in arrayMap
     * under its original key, and "couponId" set to an empty string.
     */
    private Intent initIntent() {
        Intent intent = new Intent(ChooseCanUseCouponActivity.this, OrderConfirmActivity.class);
        intent.putParcelableArrayListExtra("chooseCommodityInfos", chooseCommodityInfos);
        int[] intArray;
        for (CommodityInfo chooseCommodityInfo : chooseCommodityInfos) {
            intArray = arrayMap.get(chooseCommodityInfo.getCommodityid()+chooseCommodityInfo.getType());
                if(intArray!=null)
            intent.putExtra(chooseCommodityInfo.getCommodityid()+chooseCommodityInfo.getType(), intArray);
        }
        intent.putExtra("couponId", "");
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need to access
     * the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight onto mCanUseCouponList, which is the list most recently handed to
        // the adapter's refreshData.
        CanUseCouponInfo.DataBean dataBean = mCanUseCouponList.get(position);
        Intent intent = new Intent();
        // The chosen DataBean goes under "choosedCoupon" to receivers registered for this action.
        // The activity then finishes without setting a result.
        intent.setAction("frome_choose_coupon");
        intent.putExtra("choosedCoupon", dataBean);
        sendBroadcast(intent);
        finish();

    }

}
