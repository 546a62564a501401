/*
 * Lists the user's collected items under four filter tabs: all, mini class (type 2), recorded
 * course (type 1) and wisdom package (type 4). Each load through MineClassMineCollectionEngine
 * fetches one page and appends it to mAllCollectionList, or replaces that list when the reply is
 * for page 1. screenData then copies the items matching the selected tab into mList, the list the
 * adapter was built over, and switches AdapterStateUtil between its normal and empty views.
 * Becoming visible, resuming and pull-to-refresh all restart from page 1, while pulling up asks
 * for the next page. Tapping a tab only refilters what is already loaded, and a sign_out broadcast
 * empties both lists.
 */
package com.symetix.xue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.MineClassMineCollectionAdapter;
import com.symetix.xue.bean.MineCollectionDataInfo;
import com.symetix.xue.bean.MineCollectionListInfo;
import com.symetix.xue.comm.util.AdapterStateUtil;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.MineClassMineCollectionEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MineClassMineCollection extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private View mView;
    private MineClassMineCollectionAdapter mAdapter;
    private SignOutReciver signOutReciver;
    private PullLoadMoreRecyclerView mCollectionListView;
    private TextView mTvCollectionAll;
    private TextView mTvCollectionMiniClass;
    private TextView mTvCollectionRecorded;
    private TextView mTvCollectionTests;
    /**
     * Last raw reply; only its first element is read.
     */
    List<MineCollectionDataInfo> mData = new ArrayList<MineCollectionDataInfo>();
    List<MineCollectionListInfo> mInfoForSelect = new ArrayList<MineCollectionListInfo>();
    /**
     * Filtered items for the selected tab; this same list object was given to the adapter, so it
     * is only cleared and refilled, never reassigned.
     */
    private List<MineCollectionListInfo> mList = new ArrayList<>();
    /**
     * Every item loaded so far across pages, unfiltered.
     */
    private List<MineCollectionListInfo> mAllCollectionList = new ArrayList<>();
    private MineClassMineCollectionEngine mEngine = new MineClassMineCollectionEngine();
    /**
     * Page to request next; being static, every instance of this class reads and writes the same
     * value.
     */
    private static String REQUEST_PAGE = "1";
    /**
     * Selected tab, one of the four codes below; it starts at 0, the all tab.
     */
    private int WHICH_IS_SELECTED = 0;
    private int allCollection = 0;
    private int miniCollection = 1;
    private int recordCollection = 2;
    private int wisdomCollection = 3;


    private AdapterStateUtil mStateUtil;
    private boolean canLoadMore = true;
    /**
     * Page asked for by the latest request; tells onComplete whether the reply is for page 1 and
     * is restored into REQUEST_PAGE when a reply has no data.
     */
    private String mFinalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is registered on the host activity and removed in onDestroyView.
        signOutReciver = new SignOutReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sign_out");
        getActivity().registerReceiver(signOutReciver, filter);

        mView = inflater.inflate(R.layout.fragment_mine_class_mine_collection, container, false);

        // initView must run before resetColor, which colours the TextViews that initView looks up;
        // the all tab then starts highlighted, matching the initial WHICH_IS_SELECTED of 0.
        initView();
        resetColor();
        mTvCollectionAll.setTextColor(getResources().getColor(R.color.main_green));
        return mView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Context context = getContext();

        // No load happens before the fragment is attached, since loadMore passes getContext() to
        // the engine.
        if (isVisibleToUser &&getContext() != null) {
            againLoad();
        }
    }

    private void initView() {

        mTvCollectionAll = (TextView) mView.findViewById(R.id.mine_collection_all);
        mTvCollectionMiniClass = (TextView) mView.findViewById(R.id.mine_collection_mini_class);
        mTvCollectionRecorded = (TextView) mView.findViewById(R.id.mine_collection_recorded_course);
        mTvCollectionTests = (TextView) mView.findViewById(R.id.mine_collection_wisdom_package);

        mTvCollectionAll.setOnClickListener(this);
        mTvCollectionMiniClass.setOnClickListener(this);
        mTvCollectionRecorded.setOnClickListener(this);
        mTvCollectionTests.setOnClickListener(this);

        mCollectionListView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.mine_class_mine_collection_list);
        mCollectionListView.setLinearLayout();
        mAdapter = new MineClassMineCollectionAdapter(getContext(), mList);
        // Layout AdapterStateUtil shows in STATE_EMPTY; the list starts in that state until a
        // reply fills mList.
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.mine_class_mine_collection_empty, mCollectionListView, false);
        mStateUtil = new AdapterStateUtil(mAdapter, null, empty, null);
        mCollectionListView.setAdapter(mStateUtil);
        mCollectionListView.setOnPullLoadMoreListener(this);
        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);

    }

    @Override
    public void onClick(View view) {
        // Resetting all four colours first leaves only the tapped tab green; each case then
        // refilters mAllCollectionList locally with no network request.
        resetColor();
        switch (view.getId()) {
            case R.id.mine_collection_all:
                WHICH_IS_SELECTED = allCollection;
                mTvCollectionAll.setTextColor(getResources().getColor(R.color.main_green));
                selectList(mAllCollectionList);
                break;
            case R.id.mine_collection_mini_class:
                WHICH_IS_SELECTED = miniCollection;
                mTvCollectionMiniClass.setTextColor(getResources().getColor(R.color.main_green));
                selectList(mAllCollectionList);

                break;
            case R.id.mine_collection_recorded_course:
                WHICH_IS_SELECTED = recordCollection;
                mTvCollectionRecorded.setTextColor(getResources().getColor(R.color.main_green));
                selectList(mAllCollectionList);
                break;
            case R.id.mine_collection_wisdom_package:
                WHICH_IS_SELECTED = wisdomCollection;
                mTvCollectionTests.setTextColor(getResources().getColor(R.color.main_green));
                selectList(mAllCollectionList);


                break;
        }
    }


    public void resetColor() {
        mTvCollectionAll.setTextColor(getResources().getColor(R.color.text_dark));
        mTvCollectionMiniClass.setTextColor(getResources().getColor(R.color.text_dark));
        mTvCollectionRecorded.setTextColor(getResources().getColor(R.color.text_dark));
        mTvCollectionTests.setTextColor(getResources().getColor(R.color.text_dark));
    }

    @Override
    public void onResume() {
        super.onResume();
        againLoad();
    }

    private void againLoad() {
        // Restarts paging at page 1 and drops the loaded items, so the page-1 reply rebuilds the
        // list from scratch.
        REQUEST_PAGE = "1";
        mFinalPage = "1";
        mAllCollectionList.clear();
        loadMore();
    }

    @Override
    public void onRefresh() {
        againLoad();
    }

    @Override
    public void onLoadMore() {
        // When canLoadMore is false, the spinner is stopped and a toast is shown instead of
        // sending a request.
        if (!canLoadMore) {
            CommonUtils.showSingleToast(getContext(), "没有更多的数据");
            mCollectionListView.setPullLoadMoreCompleted();
            return;
        } else {
            loadMore();
        }
    }

    private void loadMore() {
        // Records the page this request asks for before the reply can change REQUEST_PAGE.
        mFinalPage = REQUEST_PAGE;
        mEngine.getMineClassMineCollection(getContext(), REQUEST_PAGE, new OnNetResponseListener() {
            @Override
            public void onComplete(List resultList) {
                mCollectionListView.setPullLoadMoreCompleted();
                mData = resultList;
                if (mData != null) {
                    // The page value of the reply becomes the next request only when the reply
                    // brings items; for example, a reply with page value 2 and five items appends
                    // five items and sets REQUEST_PAGE to "2".
                    String page = mData.get(0).getPage() + "";
                    List<MineCollectionListInfo> mlist = mData.get(0).getList();
                    // An empty list leaves the page counter as it is, and the display is rebuilt from
                    // what is loaded (nothing after a refresh). A reply to page 1 replaces what is
                    // loaded, so two page-1 replies do not both append.
                    if (mlist != null && mlist.size() > 0) {
                        REQUEST_PAGE = page;
                        if ("1".equals(mFinalPage)) {
                            mAllCollectionList.clear();
                        }
                        mAllCollectionList.addAll(mlist);
                    }
                    screenData(mAllCollectionList);
                } else {
                    // A null reply counts as the end of the data: REQUEST_PAGE goes back to the
                    // page just asked for, and the list is refiltered only if something is already
                    // showing.
                    mCollectionListView.setFooterViewText("木有更多收藏了");
                    REQUEST_PAGE = mFinalPage;
                    if (mList.size() > 0) {
                        screenData(mAllCollectionList);
                    } else {
                        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
                mCollectionListView.setPullLoadMoreCompleted();
                // A null error, or one that comes after the page has left its screen, only stops the
                // spinner.
                if (error != null && isAdded()) {
                    // With items already showing, they stay visible and a toast reports the
                    // failure; otherwise the empty view is shown.
                    if (mList.size() > 0) {
                        CommonUtils.showSingleToast(getContext(), getResources().getString(R.string.refresh_failed));
                        mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
                    } else {
                        mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
                    }
                }
            }
        });
    }

    private void screenData(List<MineCollectionListInfo> list) {
        mList.clear();
        // Example: loaded types [1, 2, 4, 2] with the mini class tab selected leave the two type-2
        // items in mList and show STATE_NORMAL; with the wisdom tab selected, only the type-4 item
        // remains.
        if (WHICH_IS_SELECTED == allCollection) {
            mList.addAll(list);
        } else if (WHICH_IS_SELECTED == miniCollection) {
            // This local list shadows the field, so the field is reached as this.mList below.
            List<MineCollectionListInfo> mList = getMiniCourse(list);
            if(mList!= null) {
                this.mList.addAll(mList);
            }
        } else if (WHICH_IS_SELECTED == recordCollection) {
           List<MineCollectionListInfo> mList =  getRecordedCourse(list);
            if(mList!= null) {
                this.mList.addAll(mList);
            }
        } else if (WHICH_IS_SELECTED == wisdomCollection) {
            List<MineCollectionListInfo> mList =  getWisdomCourse(list);
            if(mList!= null) {
                this.mList.addAll(mList);
            }
        }
        // Here mList is the field again, because the shadowing locals end with their blocks.
        if (mList.size() > 0) {
            mStateUtil.setState(AdapterStateUtil.STATE_NORMAL);
        } else {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        }
    }

    /**
     * Keeps only type-4 items, preserving their order; a null input returns null, which screenData
     * skips.
     */
    private List<MineCollectionListInfo> getWisdomCourse(List<MineCollectionListInfo> list) {
        List<MineCollectionListInfo> mList = new ArrayList<MineCollectionListInfo>();
        if (list != null) {
            for (MineCollectionListInfo temInfo : list) {
                if (temInfo.getType() == 4) {
                    mList.add(temInfo);
                }
            }
        } else {
            return null;
        }

        return mList;
    }

    /**
     * Keeps only type-1 items; a null input returns null.
     */
    private List<MineCollectionListInfo> getRecordedCourse(List<MineCollectionListInfo> list) {
        List<MineCollectionListInfo> mList = new ArrayList<MineCollectionListInfo>();
        if (list!= null) {
            for (MineCollectionListInfo temInfo : list) {
                if (temInfo.getType() == 1) {
                    mList.add(temInfo);
                }
            }

        } else {
            return null;
        }
        return mList;
    }

    /**
     * Keeps only type-2 items; a null input returns null.
     */
    private List<MineCollectionListInfo> getMiniCourse(List<MineCollectionListInfo> list) {
        List<MineCollectionListInfo> mList = new ArrayList<MineCollectionListInfo>();
        if (list != null) {
            for (MineCollectionListInfo temInfo : list) {
                if (temInfo.getType() == 2) {
                    mList.add(temInfo);
                }
            }
        } else {
            return null;
        }

        return mList;
    }

    /**
     * Refilters the given list for the selected tab; a null list shows the empty view without
     * touching mList.
     */
    public void selectList(List<MineCollectionListInfo> listAllMineCollection) {
        if (listAllMineCollection != null) {
            screenData(listAllMineCollection);
        } else {
            mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view creation registers a new receiver, so removing it here keeps one receiver per
        // view.
        getActivity().unregisterReceiver(signOutReciver);
    }

    public class SignOutReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the value sign_out_success clears data; both the filtered and the full lists
            // are emptied, so a later tab tap cannot bring back the previous user's items.
            String receive = intent.getStringExtra("sign_out_state");
            if (receive.equals("sign_out_success")) {
                mList.clear();
                mAllCollectionList.clear();
                mStateUtil.setState(AdapterStateUtil.STATE_EMPTY);
            }

        }
    }

}
