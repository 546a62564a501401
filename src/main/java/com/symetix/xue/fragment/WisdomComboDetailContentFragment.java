/*
 * Shows the items of a combo detail in an EbagListView and opens each item by its goods_type. Type
 * 1 opens RecordedCourseDetailActivity and type 2 opens MiniClassActivity. Type 3 opens
 * ExamPaperActivity only for a logged-in user whose isBuy is 1, and other types do nothing. The
 * host sets the listener before the view is created and calls setList or setmPackageInfo only
 * after it, because initView hands the listener to the adapter it creates.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.adapter.WisdomComboDetailContentAdapter;
import com.symetix.xue.bean.WisdomDetailListInfo;
import com.symetix.xue.bean.WisdomDetailPackageInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.EbagListView;

import java.util.ArrayList;
import java.util.List;

public class WisdomComboDetailContentFragment extends Fragment {
    private EbagListView mListView;
    /**
     * The adapter holds this same instance, so its contents are replaced in place and the field is
     * never reassigned.
     */
    private List<WisdomDetailListInfo> mList = new ArrayList<>();
    private WisdomComboDetailContentAdapter mAdapter;
    private WisdomComboDetailContentAdapter.OnShoppingCarClickListener mListener;

    public WisdomComboDetailContentAdapter.OnShoppingCarClickListener getListener() {
        return mListener;
    }

    /**
     * Read only in initView; setting it after onCreateView does not reach the adapter already
     * created.
     */
    public void setListener(WisdomComboDetailContentAdapter.OnShoppingCarClickListener mListener) {
        this.mListener = mListener;
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wisdom_combo_detail_content, container, false);

        initView();
        return view;
    }

    private void initView() {
        mListView = (EbagListView) view.findViewById(R.id.wisdom_combo_detail_content_lv);

        mAdapter = new WisdomComboDetailContentAdapter(getContext(), mList, mListener);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which matches the adapter rows because both use
                // this same list.
                WisdomDetailListInfo info = mList.get(position);
                int goods_type = info.getGoods_type();
                if (goods_type == 1) {//录播
                    Intent intent = new Intent(getContext(), RecordedCourseDetailActivity.class);
                    intent.putExtra("id", info.getId());
                    getContext().startActivity(intent);
                } else if (goods_type == 2) {//小班
                    Intent intent = new Intent(getContext(), MiniClassActivity.class);
                    intent.putExtra("id", info.getId());
                    getContext().startActivity(intent);
                } else if (goods_type == 3) {//卷库
                    // An exam paper needs a login first and then isBuy equal to 1; failing either
                    // one only shows a toast.
                    if (CommonUtils.getUserInfo() == null) {
                        CommonUtils.showSingleToast(getContext(), "请先登录");
                    } else {
                        if (info.getIsBuy() == 1) {
                            ExamPaperActivity.lunch(getContext(), info.getId(), info.getTitle());
                        } else {
                            CommonUtils.showSingleToast(getContext(), "请先加入购物车购买");
                        }
                    }
                }
            }
        });
    }

    public List<WisdomDetailListInfo> getList() {
        return mList;
    }

    /**
     * Clearing and refilling keeps the adapter's reference valid, and a null argument leaves the
     * list empty. Must be called after onCreateView, since mAdapter is created there.
     */
    public void setList(List<WisdomDetailListInfo> mList) {
        this.mList.clear();
        if (mList != null) {
            this.mList.addAll(mList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards the package info to the adapter, so it too needs onCreateView to have run.
     */
    public void setmPackageInfo(WisdomDetailPackageInfo mPackageInfo) {
        mAdapter.setmPackageInfo(mPackageInfo);
    }
}
