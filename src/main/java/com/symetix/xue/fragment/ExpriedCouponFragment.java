/*
 * Lists the coupons that the hosting CouponActivity returns from getPassedList, through a
 * CouponAdapter, and shows an empty view with a message when the list has none. The view is
 * inflated once and reused by later onCreateView calls. The list is taken from the activity only
 * while infos is still null. The activity can push a new list with refreshData, which goes into
 * the adapter or, before the adapter exists, into infos for onCreateView to pick up.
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

public class ExpriedCouponFragment extends Fragment {

    private View view;
    private  CouponAdapter adapter;
    private View emptyView;
    private ListView coupon_lv;
    private ArrayList<CouponUnusedChildInfo> infos;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast assumes CouponActivity hosts this fragment.
        CouponActivity activity = (CouponActivity)getActivity();

        if(infos == null){
            infos = activity.getPassedList();
        }
        // The first inflated view is kept and returned again when the fragment's view is
        // recreated.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_expried_coupon, null);
        }
        if(infos != null){
            Log.i("i","已过期优惠券信息" + infos.toString());
        }
        // Each onCreateView builds a new adapter from infos as it stands at that moment, with true
        // as the third argument.
        adapter = new CouponAdapter(infos,getActivity(),true);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.unused_coupon_empty_view);
        coupon_lv = (ListView)view.findViewById(R.id.coupon_lv);
        coupon_lv.setAdapter(adapter);

        // The empty view is shown only when the list is null or empty.
        emptyView.setVisibility(infos != null && infos.size() > 0 ? View.GONE : View.VISIBLE);
        ((TextView)emptyView.findViewById(R.id.empty_tv_desc)).setText("您暂无已过期券哦~");

    }

    /**
     * Before onCreateView has run, the list is only stored in infos. emptyView is still null then,
     * so the method returns before touching visibility.
     */
    public void refreshData(ArrayList<CouponUnusedChildInfo> passedList) {
        if(adapter != null){
            adapter.refreshData(passedList);
        }else{
            infos = passedList;
        }
        if (emptyView == null) {
            return;
        }
        if(passedList != null && passedList.size() >0){
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);

        }
    }
}
