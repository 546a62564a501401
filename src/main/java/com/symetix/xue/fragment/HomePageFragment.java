/*
 * Builds the home tab: a banner slider filled from the network, a two-column grid of entry tiles,
 * and header buttons for the cart, downloads and search. onCreateView binds the views in initView
 * and only then calls initData, because the banner request's callback writes into sliderLayout.
 * Each onResume refreshes the cart and download badges and restarts the slider's auto-cycle, so
 * they pick up changes made on other screens. A tile tap either starts an activity or switches the
 * host's view pager to page 2 and tells the CourseHallFragment there which tab to show.
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.CaptureActivity;
import com.symetix.xue.activity.RenreVexActivity;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.activity.EnglishActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.MyRenreVexLibSnapshotSearchActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.SearchActivity;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.activity.WisdomComboListActivity;
import com.symetix.xue.adapter.HomePageAdapter;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.FlashInfo;
import com.symetix.xue.bean.HomePageItem;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.comm.view.SlideView;
import com.symetix.xue.comm.view.slide.BaseSliderView;
import com.symetix.xue.comm.view.slide.SliderLayout;
import com.symetix.xue.engine.HomaPageFragmentEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;

import org.byteam.superadapter.OnItemClickListener;

public class HomePageFragment extends Fragment implements View.OnClickListener,
        OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Tile data from HomePageItem.getHomePageItems(). The adapter's positions index this list, and
     * the switch in onItemClick relies on that order.
     */
    private List<HomePageItem> homePageItemList;
    private HomePageAdapter adapter;

    /**
     * Cart badge. setCarNotifi shows it only when the cart holds at least one commodity.
     */
    private ImageView ivCarNotifi;
    /**
     * Download badge, visible while TasksManager reports new tasks.
     */
    private ImageView ivDownloadNotifi;

    private TextView search_et_home;

    private SliderLayout sliderLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        // With a null parent, the layout_ attributes on the root element are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        // initView must run first, because getFlash's callback fills sliderLayout, which initView
        // assigns.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        getFlash();
    }

    /**
     * Requests banner data. A null or empty result, or a failure, leaves the slider as it was,
     * which on first load means no slides.
     */
    private void getFlash() {
        new HomaPageFragmentEngine().getFlashData(getActivity(), new OnNetResponseListener() {
            @Override
            public void onComplete(List t) {
                if(t != null && t.size() > 0) {
                    setSliderInfo(t);
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {

            }
        });
    }

    /**
     * Rebuilds the slider from scratch; removing the old slides first keeps repeated loads from
     * stacking duplicates. Each slide's listener captures its own final flashInfo, so a tap is
     * routed for that banner.
     */
    private void setSliderInfo(List<FlashInfo> t) {
        sliderLayout.removeAllSliders();
        for (final FlashInfo flashInfo : t) {
            SlideView slideView = new SlideView(getActivity());
            slideView.image(flashInfo.getPic())
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView baseSliderView) {
                            SliderClick(flashInfo);
                        }
                    });//添加图片的点击监听
            sliderLayout.addSlider(slideView);
        }
    }

    /**
     * Routes a banner tap by its type string. "1" opens RecordedCourseDetailActivity, "2" opens
     * MiniClassActivity and "4" opens WisdomComboDetailActivity, each with the banner id as the
     * "id" extra; "3" and any other value do nothing. For example, type "4" with id "17" starts
     * the combo detail screen with id "17".
     */
    private void SliderClick(FlashInfo flashInfo) {
        String type = flashInfo.getType();
        String id = flashInfo.getId();
        if(type.equals("1")) {
            //点击录播课
            Intent intent = new Intent(getActivity(), RecordedCourseDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if(type.equals("2")) {
            //点击微课学
            Intent intent = new Intent(getActivity(), MiniClassActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if(type.equals("3")) {
            //点击网络公开课
        } else if(type.equals("4")) {
            //点击套餐课
            Intent intent = new Intent(getActivity(), WisdomComboDetailActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badges update after the user edits the cart or works with
        // downloads elsewhere.
        setCarNotifi();
        ivDownloadNotifi.setVisibility(TasksManager.getImpl().isHasNew()?View.VISIBLE:View.GONE);
        // Auto-cycling is restarted each time the fragment resumes.
        sliderLayout.startAutoCycle();
    }

    /**
     * Looks up the cart for the logged-in user's pid, or pid "1" when no user is logged in. The
     * badge shows only for a non-null, non-empty list: two items make it visible, and zero items
     * or null hide it.
     */
    public void setCarNotifi() {
        String pid;
        if (CommonUtils.getUserInfo() != null) {
            pid = CommonUtils.getUserInfo().getPid();
        } else {
            pid = "1";
        }
        List<CommodityInfo> infoList = new ShoppingCartEngine(getActivity()).getAllCommodity(pid);
        if (infoList != null && infoList.size() > 0) {
            ivCarNotifi.setVisibility(View.VISIBLE);
        } else {
            ivCarNotifi.setVisibility(View.GONE);
        }

    }

    private void initView(View view) {
        sliderLayout = (SliderLayout) view.findViewById(R.id.sliderLayout);
        ivCarNotifi = (ImageView) view.findViewById(R.id.home_page_car_notifi);
        ivDownloadNotifi = (ImageView) view.findViewById(R.id.home_page_download_notifi);
        search_et_home = (TextView) view.findViewById(R.id.search_et_home);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcy_main_nine_patch);
        homePageItemList = HomePageItem.getHomePageItems();
        // Two columns, so tiles fill left to right, row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new HomePageAdapter(getContext(), homePageItemList, R.layout.item_home_page_item);
        // Tile taps go to onItemClick, and the header views' clicks go to onClick.
        adapter.setOnItemClickListener(this);
        search_et_home.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.home_page_top_sao_img).setOnClickListener(this);
        view.findViewById(R.id.home_page_top_set_img).setOnClickListener(this);
        // The cast requires the slider's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) sliderLayout.getLayoutParams(); //取控件当前的布局参数
        // Sets the banner height to 0.444… of the screen width. A screen 1080 px wide gives 480.0,
        // cast to 480 px; any fraction is truncated by the int cast.
        linearParams.height = (int) ((double) CommonUtils.getScreenPixWidth(getActivity()) * 0.4444444444444444);
        // Needed so the changed height takes effect on the next layout pass.
        sliderLayout.requestLayout();
    }

    @Override
    public void onItemClick(View v, int viewType, int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                // If a CaptureActivity is already in the task, the activities above it are closed
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), MyRenreVexLibSnapshotSearchActivity.class);
                startActivity(intent1);
                break;
            case 2:
                // Copies the stored level and grade into the course_ keys and resets the subject
                // to "0", before switching pages, so the values are in place when the course hall
                // is shown.
                SPUtil.put(getContext(), "course_levelid", SPUtil.getString(getContext(), "level"));
                SPUtil.put(getContext(), "course_gradeid", SPUtil.getString(getContext(), "grade"));
                SPUtil.put(getContext(), "course_subjectid", "0");
                ((NoScrollViewPager)getActivity().findViewById(R.id.view_pager)).setCurrentItem(2);
                // Gets the page-2 fragment from FragmentFactory and sets both its label and its
                // selection to index 1. Cases 5 and 6 do the same with indexes 2 and 0.
                CourseHallFragment fragment = (CourseHallFragment) FragmentFactory.getHomeTab(2);//根据ID得到首页fragment
                fragment.changeText(1);
                fragment.onItemSelect(1);
                break;
            case 3:
                RenreVexActivity.lunch(getActivity());
                break;
            case 4:
                startActivity(new Intent(getActivity(), WisdomComboListActivity.class));
                break;
            case 5://微课学
                ((NoScrollViewPager)getActivity().findViewById(R.id.view_pager)).setCurrentItem(2);
                CourseHallFragment miniClassFragment = (CourseHallFragment) FragmentFactory.getHomeTab(2);//根据ID得到首页fragment
                miniClassFragment.changeText(2);
                miniClassFragment.onItemSelect(2);
                break;
            case 6://录播课
                ((NoScrollViewPager)getActivity().findViewById(R.id.view_pager)).setCurrentItem(2);
                CourseHallFragment hallFragment = (CourseHallFragment) FragmentFactory.getHomeTab(2);//根据ID得到首页fragment
                hallFragment.changeText(0);
                hallFragment.onItemSelect(0);
                break;
            case 7:
                EnglishActivity.lunch(getActivity());
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_top_sao_img:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.home_page_top_set_img: {
                // Downloads need a logged-in user; without one, the login dialog is shown and
                // nothing else starts.
                if (CommonUtils.getUserInfo() == null) {
                    CommonUtils.showLoginDialog(getContext());
                } else {
                    // Passes the same new-task flag that drives the download badge.
                    DownloadActivity.lunch(getActivity(), TasksManager.getImpl().isHasNew());
                }
                break;
            }
            case R.id.search_et_home:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
}
