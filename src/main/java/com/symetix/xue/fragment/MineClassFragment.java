/*
 * Shows the personal-center area as four swipeable child pages under a tab strip. Whenever this
 * tab is shown, either through setUserVisibleHint or on resume while still visible, it checks for
 * a logged-in user. If there is none, it offers a dialog: confirm opens LoginActivity, and cancel
 * sends the host MainActivity's own pager back to its first page. A go_mine_question broadcast
 * jumps this pager to its second page, and its receiver lives from onCreateView to onDestroy.
 */
package com.symetix.xue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetix.xue.R;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.adapter.MineClassViewpagerAdapter;
import com.symetix.xue.bean.MineClassCourseInfo;
import com.symetix.xue.bean.MineClassDataInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.comm.view.viewpager.viewpagerindicator.ViewPagerIndicatorNoLine;
import com.symetix.xue.interf.OnDialogClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：个人中心界面的fragment
 */
public class MineClassFragment extends Fragment {
    private ViewPagerIndicatorNoLine mIndicatorNoLine;
    private ViewPager mViewPager;
    private MineClassViewpagerAdapter mAdapter;
    private View mView;

    private MineClassReceiver reciver;
    private static String REQUEST_ALL_COURSE_PAGE = "1";
    /**
     * Tab titles; the title at index i labels the page added i-th in initView, so the two orders
     * must stay in step.
     */
    private List<String>
            mDatas = Arrays.asList("我的课程", "我的题库", "我的收藏", "错题本");

    /**
     * Page list handed to the adapter, rebuilt on every initView.
     */
    private ArrayList<Fragment> MineClassFragments = new ArrayList<Fragment>();

    List<MineClassCourseInfo> CourseAllList = new ArrayList<MineClassCourseInfo>();
    List<MineClassDataInfo> mAllCourseDataInfos;
    /**
     * The four child pages are created once per MineClassFragment instance and reused each time
     * its view is rebuilt.
     */
    private MineClassMineCourse mMineClassMineCourse = new MineClassMineCourse();
    private MineClassMineQuestion mMineClassMineQuestion = new MineClassMineQuestion();
    private MineClassMineCollection mMineClassMineCollection = new MineClassMineCollection();
    private MineClassMineErrorQuestion mMineErrorQuestion = new MineClassMineErrorQuestion();
    /**
     * Last visibility hint, kept so onResume repeats the login check only when this tab is the one
     * showing.
     */
    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // getContext() is null before the fragment is attached, and the hint can arrive then, so
        // nothing runs until a context exists.
        if (isVisibleToUser && getContext() != null) {
            showLoginDialog();
            setData();
        }

    }

    private void showLoginDialog() {
        // Missing stored user info counts as not logged in.
        if (CommonUtils.getUserInfo() == null) {

            String content = "您还没有登录\n点击确定去登录";
                CommonUtils.showMineClassDialog(getContext(), content, new OnDialogClickListener() {
                    @Override
                    public void doConfirm() {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void doCancel() {
                        // Assumes the host is MainActivity with a pager under R.id.view_pager;
                        // moving that outer pager to page 0 leaves this tab.
                        NoScrollViewPager mainNoScrollViewPager = (NoScrollViewPager) ((MainActivity) getContext()).findViewById(R.id.view_pager);
                        mainNoScrollViewPager.setCurrentItem(0);

                    }
                });
            }

        }


    private void initView() {
        mIndicatorNoLine = (ViewPagerIndicatorNoLine) mView.findViewById(R.id.mine_class_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.mine_class_viewpager);
        mViewPager.setOffscreenPageLimit(3);

        // Clearing first keeps a rebuilt view at four pages instead of appending a second set.
        MineClassFragments.clear();
        MineClassFragments.add(mMineClassMineCourse);
        MineClassFragments.add(mMineClassMineQuestion);
        MineClassFragments.add(mMineClassMineCollection);
        MineClassFragments.add(mMineErrorQuestion);

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mAdapter = new MineClassViewpagerAdapter(getChildFragmentManager(), MineClassFragments);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        // Replaces the limit of 3 set above, so one neighbouring page on each side is kept alive.
        mViewPager.setOffscreenPageLimit(1);
        mIndicatorNoLine.setTabItemTitles(mDatas);
        // Binds the tab titles to the pager and starts on tab 0.
        mIndicatorNoLine.setViewPager(mViewPager, 0);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine_class, container, false);

        // The receiver is registered on the host activity and removed (and dropped) in onDestroy,
        // so the cached tab shown again by a new activity registers it there. Both calls have to
        // stay paired.
        if (reciver == null) {
            reciver = new MineClassReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("go_mine_question");
            getActivity().registerReceiver(reciver, filter);
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here because it looks up views inside mView, which onCreateView inflates.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in setUserVisibleHint, covering a return to the activity, for example
        // after LoginActivity closes, while this tab is shown.
        if(isVisibleToUser &&getContext()!=null) {

            showLoginDialog();
            setData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setData() {
      }

    public class MineClassReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every "go_mine_question" broadcast selects page 1, "我的题库" in mDatas.
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(reciver);
        reciver = null;
    }

}
