/*
 * Shows a two-column, pull-to-refresh grid of combo packages loaded page by page, and lets the
 * user sort it by newest or by most bought. initView wires the views and asks for the first page.
 * onRefresh resets the page and both lists before asking again, while onLoadMore asks for the
 * current page. Each response is appended to mData, and the package list of its last entry is
 * appended to mWisdomInfos. That list is the one the adapter shows, so after each append or tap it
 * is re-sorted in place by the current choice and the adapter is notified.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.WisdomComboListRclAdapter;
import com.symetix.xue.bean.MineClassCourseInfo;
import com.symetix.xue.bean.WisdomListDataInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.engine.WisdomComboListEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 智慧套餐列表界面
 */
public class WisdomComboListActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private PullLoadMoreRecyclerView mRcv;
    private WisdomComboListEngine mEngine = new WisdomComboListEngine();
    /**
     * Page sent with the next request. It starts at "1", is replaced by the page value of the
     * newest response entry, and goes back to "1" on refresh.
     */
    private String REQUEST_PAGE = "1";
    private WisdomComboListRclAdapter mAdapter;
    private Dialog mDialog;
    private TextView mTvNew,mTvHot;
    private int IS_NEW = 0;//最新
    private int IS_HOT = 1;//最热
    /**
     * Chooses how incoming data is sorted. It starts at IS_HOT, matching the hot tab that initView
     * highlights.
     */
    private int DEFAULT_CHOOSE = 1;//默认选择按钮 0 新课 1热度
    private List<WisdomListDataInfo> mData = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so in-place sorts and appends show up after
     * notifyDataSetChanged without re-binding.
     */
    private List<MineClassCourseInfo> mWisdomInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisdom_combo_list);
        initView();
    }

    private void initView() {
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);

        TextView name = (TextView) findViewById(R.id.course_detail_name);
        name.setText("智慧套餐");

        mRcv = (PullLoadMoreRecyclerView) findViewById(R.id.wisdom_combo_list_rcv);

        mTvNew = (TextView) findViewById(R.id.wisdom_combo_list_tv_new);
        mTvHot = (TextView) findViewById(R.id.wisdom_combo_list_tv_hot);
        // Highlights the hot tab to match the DEFAULT_CHOOSE start value.
        resetColor(mTvHot);

        mTvNew.setOnClickListener(this);
        mTvHot.setOnClickListener(this);

        mAdapter = new WisdomComboListRclAdapter(this,mWisdomInfos);
        mRcv.setGridLayout(2);
        mRcv.setAdapter(mAdapter);

        mRcv.setOnPullLoadMoreListener(this);

        getListData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;

            case R.id.wisdom_combo_list_tv_new:
                DEFAULT_CHOOSE = IS_NEW;
                resetColor(mTvNew);
                // Sorts the adapter's shared list in place; the returned reference is not needed.
                getNewestRank(mWisdomInfos);
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.wisdom_combo_list_tv_hot:
                DEFAULT_CHOOSE = IS_HOT;
                resetColor(mTvHot);
                getHotestRank(mWisdomInfos);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Both tabs go back to dark first, so exactly one, the passed view, ends up green.
     */
    public void resetColor(TextView textView){
        mTvNew.setTextColor(getResources().getColor(R.color.text_dark));
        mTvHot.setTextColor(getResources().getColor(R.color.text_dark));

        textView.setTextColor(getResources().getColor(R.color.main_green));
    }

    @Override
    public void onRefresh() {
        // Both lists are cleared before the request so the refreshed first page replaces the old
        // items instead of being appended after them.
        REQUEST_PAGE = "1";
        mData.clear();
        mWisdomInfos.clear();
        getListData();
    }

    @Override
    public void onLoadMore() {
        getListData();
    }

    private void getListData() {
        mEngine.getWisdomList(this, SPUtil.getString(this, "level"), REQUEST_PAGE, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
                // Stops the pull or load indicator before any branch, so it also ends on a null
                // result.
                mRcv.setPullLoadMoreCompleted();

                if (result == null) {
                    CommonUtils.showMiddleToast(WisdomComboListActivity.this, getResources().getString(R.string.no_data_at_now));
                } else if (result != null && mData != null) {
                    mData.addAll(result);
                    // Reads the last element of the accumulated list, which is the newest
                    // response's last entry when the result is non-empty.
                    List<MineClassCourseInfo> packageList = mData.get(mData.size() - 1).getPackageList();

                    if (packageList != null) {
                        // The page number reported by the response becomes the next request's
                        // page, e.g. getPage() 3 gives "3".
                        REQUEST_PAGE = mData.get(mData.size() - 1).getPage() + "";
                        mWisdomInfos.addAll(packageList);

                        // The whole list is re-sorted after each append, so new items are merged
                        // into the chosen order rather than left at the end.
                        if (DEFAULT_CHOOSE == IS_HOT) {
                            getHotestRank(mWisdomInfos);
                        } else if (DEFAULT_CHOOSE == IS_NEW) {
                            getNewestRank(mWisdomInfos);
                        } else {
                            getHotestRank(mWisdomInfos);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        //刷新无数据了
                        CommonUtils.showMiddleToast(WisdomComboListActivity.this, getResources().getString(R.string.no_more_refresh_data));
                    }
                }
            }

            @Override
            public void onFail(VolleyError e) {
                mRcv.setPullLoadMoreCompleted();
                CommonUtils.showMiddleToast(WisdomComboListActivity.this, getResources().getString(R.string.no_data_at_now));
            }
        });
    }

    //获取最热排行
    private List<MineClassCourseInfo> getHotestRank(List<MineClassCourseInfo> mWisdomInfos1) {
        Collections.sort(mWisdomInfos1, new Comparator<MineClassCourseInfo>() {
            @Override
            public int compare(MineClassCourseInfo o1, MineClassCourseInfo o2) {
                // Buy counts are parsed as int. Returning 1 when o2 is larger sorts in descending
                // order, e.g. counts "5", "12", "3" become 12, 5, 3. Collections.sort is stable,
                // so equal counts keep their current order.
                int o1l = Integer.valueOf(o1.getBuy_count());
                int o2l = Integer.valueOf(o2.getBuy_count());

                if (o2l > o1l) {
                    return 1;
                } else if (o2l == o1l) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        Log.d("domComboListActivity最热", mWisdomInfos1.toString());

        return mWisdomInfos1;
    }

    //sort（）根据时间排序
    private List<MineClassCourseInfo> getNewestRank(List<MineClassCourseInfo> mWisdomInfos1) {

        Collections.sort(mWisdomInfos1, new Comparator<MineClassCourseInfo>() {
            @Override
            public int compare(MineClassCourseInfo o1, MineClassCourseInfo o2) {
            // Created values are parsed as long and sorted in descending order, so the largest
            // value comes first, e.g. 200 before 100.
            long o1l = Long.valueOf(o1.getCreated());
            long o2l = Long.valueOf(o2.getCreated());

                if (o2l > o1l) {
                    return 1;
                } else if (o2l == o1l) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        Log.d("domComboListActivity最新", mWisdomInfos1.toString());

        return mWisdomInfos1;
    }

}
