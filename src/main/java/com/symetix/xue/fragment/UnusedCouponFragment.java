/*
 * Lists the unused coupons of the hosting CouponActivity and passes item taps, by position, to a
 * listener the host sets. On creation it takes the list from getUsingList() unless refreshData
 * supplied one earlier, and it keeps the inflated view for later calls. An empty-state view is
 * shown while the list is null or empty; refreshData later updates both the adapter and that view.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetix.xue.R;
import com.symetix.xue.activity.CouponActivity;
import com.symetix.xue.adapter.CouponAdapter;
import com.symetix.xue.bean.CouponUnusedChildInfo;

import java.util.ArrayList;

public class UnusedCouponFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View view;
    private View emptyView;
    private ListView coupon_lv;
    private ArrayList<CouponUnusedChildInfo> infos;
    private CouponAdapter adapter;
    private OnCouponItemClickListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires a CouponActivity host; any other host throws ClassCastException.
        CouponActivity activity = (CouponActivity) getActivity();
        // A list stored by refreshData before creation takes priority over the activity's list.
        if (infos == null) {
            infos = activity.getUsingList();
        }
        // The view is inflated once and reused on later onCreateView calls, while the adapter is
        // rebuilt each time over infos.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_unusedcoupon, null);
        }
        adapter = new CouponAdapter(infos, getActivity());
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.unused_coupon_empty_view);
        // Shown only while the list is null or empty, at creation as in refreshData.
        emptyView.setVisibility(infos != null && infos.size() > 0 ? View.GONE : View.VISIBLE);
        coupon_lv = (ListView) view.findViewById(R.id.coupon_lv);
        coupon_lv.setAdapter(adapter);
        coupon_lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, taps are ignored; position is the row index reported by the
        // ListView.
        if (listener != null) {
            listener.OnCouponItemClick(position);
        }
    }

    public void setOnCouponItemClickListener(OnCouponItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponItemClickListener {
        public void OnCouponItemClick(int position);
    }

    /**
     * Before onCreateView the adapter is null, so the list is only stored and used at creation;
     * afterwards the adapter's refreshData receives it and infos keeps its old value.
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
