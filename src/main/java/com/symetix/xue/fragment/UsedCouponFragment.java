/*
 * Shows the used coupons of the hosting CouponActivity, taken from getUsedList() unless
 * refreshData supplied a list first, through a CouponAdapter created with true as its third
 * argument. Unlike the unused tab, it inflates a fresh view on every onCreateView, has no item
 * clicks, and gives the shared empty view its own message.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.CouponActivity;
import com.symetix.xue.adapter.CouponAdapter;
import com.symetix.xue.bean.CouponUnusedChildInfo;

import java.util.ArrayList;

public class UsedCouponFragment extends Fragment {
    private View view;
    private View emptyView;
    private ArrayList<CouponUnusedChildInfo> infos;
    private ListView coupon_lv;
    private CouponAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast requires a CouponActivity host.
        CouponActivity activity = (CouponActivity) getActivity();
        if (infos == null) {
            infos = activity.getUsedList();
        }
        if (infos != null) {
            Log.i("i", "已使用优惠券信息" + infos.toString());
        }
        view = inflater.inflate(R.layout.fragment_used_coupon, null);
        adapter = new CouponAdapter(infos, getActivity(), true);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // This layout reuses the unused_coupon_empty_view id; its description text is replaced
        // below with the used-coupon message.
        emptyView = view.findViewById(R.id.unused_coupon_empty_view);
        coupon_lv = (ListView) view.findViewById(R.id.coupon_lv);
        coupon_lv.setAdapter(adapter);
        emptyView.setVisibility(infos != null && infos.size() > 0 ? View.GONE : View.VISIBLE);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_tv_desc);
        textView.setText("您暂无已使用券哦~");
    }



    /**
     * Before the view exists only infos is set and read at creation; afterwards the adapter gets
     * the list and the empty view follows its size.
     */
    public void refreshData(ArrayList<CouponUnusedChildInfo> list) {
        if (adapter != null) {
            adapter.refreshData(list);
        } else {
            infos = list;
        }

        // the view may not be created yet
        if (emptyView == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
