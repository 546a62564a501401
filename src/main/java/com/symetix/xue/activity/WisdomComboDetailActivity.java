/*
 * Displays one study package chosen by the "id" extra and reloads its details over the network on
 * every resume. It fills a header and a two-tab pager: an intro page and a content page. Data
 * flows from WisdomComboDetailEngine into mData, whose first element supplies mPackageInfo and the
 * item list mList; setData pushes these into the header views and both fragments. The local
 * shopping cart is read and written through ShoppingCartEngine under the user's pid, or "1" when
 * there is no user. The cart decides the cart button label, and the buy and add buttons insert the
 * package as type "102" with one detail row per item. isCollect changes only when a collect or
 * uncollect callback reports success with a null list.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.WisdomComboDetailContentAdapter;
import com.symetix.xue.adapter.WisdomComboDetailVPAdapter;
import com.symetix.xue.bean.CollectionInfo;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.bean.WisdomDetailDataInfo;
import com.symetix.xue.bean.WisdomDetailListInfo;
import com.symetix.xue.bean.WisdomDetailPackageInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.view.MyScrollView;
import com.symetix.xue.comm.view.ViewPagerIndicator;
import com.symetix.xue.comm.view.ui.SmallBang;
import com.symetix.xue.comm.view.ui.ToastUtils;
import com.symetix.xue.comm.view.wrapviewpage.WrappingViewPager;
import com.symetix.xue.engine.CollectionClassEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.engine.WisdomCollectionEngine;
import com.symetix.xue.engine.WisdomComboDetailEngine;
import com.symetix.xue.fragment.WisdomComboDetailContentFragment;
import com.symetix.xue.fragment.WisdomComboDetailntroduceFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for the back, share, collect, buy-now and add-to-cart
 * views and routes all of them through onClick by view id.
 */
public class WisdomComboDetailActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mTopView, mFloatingView;
    private WrappingViewPager mVP;
    private ViewPagerIndicator mVPIndcator;
    private ViewPagerIndicator mFoatingIndicator;
    private LinearLayout mLinearFooter, mNoBuyLiear;
    private TextView mWhetherBuy, mShoppingCarBtn;
    private LinearLayout mLLshareSundata;

    private MyScrollView mMyScrollvIEW;
    private WisdomComboDetailVPAdapter mVPAdapter;
    private WisdomComboDetailntroduceFragment mDetailntroduceFragment;
    private WisdomComboDetailContentFragment mContentFragment;
    private SmallBang mSmallBang;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Extra key that onCreate checks only for presence; lunch never sets it, so isJIPush is true
     * only for intents built elsewhere that include this key.
     */
    private static final String IS_JPUSH = "jiPush";
    private ImageView mCourseCover, mIvCollect;
    private TextView mCourseName;
    private TextView mVipPrice;
    private TextView mOriginalPrice;

    private Dialog mDialog;
    private String mId;
    private WisdomComboDetailEngine mEngine = new WisdomComboDetailEngine();
    private CollectionClassEngine mCollectionEngine  = new CollectionClassEngine();
    private WisdomCollectionEngine mWisdomEngine = new WisdomCollectionEngine();
    private ShoppingCartEngine mShoppingCartEngine;  //购物车操作类
    private Spanned mDescription;
    private ArrayList<CollectionInfo> infos = new ArrayList<>();
    /**
     * Mirrors the collect state: set from attend in setData, flipped by the collect and uncollect
     * callbacks, and read by onClick to choose which request to send.
     */
    private boolean isCollect;
    /**
     * 1 means the package is already bought, and the buy and add buttons then only show a toast;
     * it stays 0 until a load succeeds.
     */
    private int mIsbuy;
    private boolean isAddOnShoppingCart; //是否已添加到购物车 默认 未添加
    /**
     * Refilled on each successful load; only element 0 is read.
     */
    List<WisdomDetailDataInfo> mData = new ArrayList<>();
    private WisdomDetailPackageInfo mPackageInfo;
    /**
     * Positions reported by the content adapter's cart clicks; only true is ever stored, so its
     * size is the number of distinct positions clicked.
     */
    private HashMap<Integer, Boolean> mTreeMap = new HashMap<>();
    /**
     * Items of the package; its size is used as both the total and chosen course count and as the
     * threshold for adding detail rows.
     */
    private List<WisdomDetailListInfo> mList = new ArrayList<>();
    private boolean isJIPush = false;

    /**
     * Counts distinct clicked positions and shows the count on the cart button. Example: clicks on
     * positions 2, then 5, then 2 again give map sizes 1, 2 and 2, so the label ends as 加入购物车(2);
     * the repeat click changes nothing because the stored value is already true.
     */
    private WisdomComboDetailContentAdapter.OnShoppingCarClickListener mListener = new WisdomComboDetailContentAdapter.OnShoppingCarClickListener() {
        @Override
        public void onShoppongCarClick(int position) {
            if ((mTreeMap.size() == 0) || (mTreeMap.get(position) == null)) {
                mTreeMap.put(position, true);
                if (mTreeMap.size() > 0) {
                    mShoppingCarBtn.setText("加入购物车(" + mTreeMap.size() + ")");
                }
            } else {
                if (!mTreeMap.get(position)) {
                    mTreeMap.put(position, true);
                    if (mTreeMap.size() > 0) {
                        mShoppingCarBtn.setText("加入购物车(" + mTreeMap.size() + ")");
                    }
                }
            }
        }
    };
    /**
     * Cancels whatever dialog mDialog refers to when message 0 arrives; getWisdomDetailData posts
     * that message one second after a load completes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mDialog.cancel();
            }
        }
    };

    /**
     * Starts this screen with the package id under the "id" extra, which onCreate reads into mId
     * for every request.
     */
    public static void lunch(Context context, String id) {
        Intent intent = new Intent(context, WisdomComboDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised before any view is set up, ahead of the share button's call to
        // ShareUtil.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_wisdom_combo_detail);
        mSmallBang = SmallBang.attach2Window(this);
        mId = getIntent().getStringExtra("id");
        isJIPush = getIntent().hasExtra(IS_JPUSH);
        mShoppingCartEngine = new ShoppingCartEngine(this);
        // initData must run before initView because initView builds the pager adapter from the
        // fragments list; the cart engine is created first because onResume and the load callback
        // use it.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads details on every resume, so the screen refreshes after returning from the cart
        // or login. The cart check below runs only when an earlier load already set mPackageInfo;
        // on the first resume it is still null and the load callback sets the label instead.
        getWisdomDetailData();
        // Falls back to pid "1" when there is no user or the user's pid is empty.
        String pid = "1";
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo != null && !StringUtil.isEmpty(userInfo.getPid())) {
            pid = userInfo.getPid();
        }
        if (null != mPackageInfo) {
            // The package itself is stored with type "102"; if it is present the button offers to
            // view the cart, otherwise the label shows how many commodities this pid has in the
            // cart, e.g. 3 stored commodities give 加入购物车(3).
            if (mShoppingCartEngine.isExist(mPackageInfo.getId(), "102", pid)) {
                isAddOnShoppingCart = true;
                mShoppingCarBtn.setText("查看购物车");
            } else {
                isAddOnShoppingCart = false;
                List<CommodityInfo> lists = mShoppingCartEngine.getAllCommodity(pid);
                if (lists != null) {
                    if (lists.size() == 0) {
                        mShoppingCarBtn.setText("加入购物车");
                    } else
                        mShoppingCarBtn.setText("加入购物车(" + lists.size() + ")");
                }
            }
        }
    }

    /**
     * The order of adds fixes the page order: index 0 is the intro and index 1 the content,
     * matching the tab titles in initView. The content fragment gets mListener so its cart clicks
     * update mTreeMap.
     */
    private void initData() {
        mDetailntroduceFragment = new WisdomComboDetailntroduceFragment();
        fragments.add(mDetailntroduceFragment);

        mContentFragment = new WisdomComboDetailContentFragment();
        mContentFragment.setListener(mListener);
        fragments.add(mContentFragment);
    }

    private void initView() {
        mLinearFooter = (LinearLayout)findViewById(R.id.footer);
        mNoBuyLiear = (LinearLayout)findViewById(R.id.no_buy_linear);
        mWhetherBuy = (TextView) findViewById(R.id.whether_buy);
        mLLshareSundata = (LinearLayout) findViewById(R.id.share_symetix);
        mLLshareSundata.setOnClickListener(this);
        mLLshareSundata.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.course_detail_name)).setText("智慧套餐");
        mVP = (WrappingViewPager) findViewById(R.id.wisdom_combo_detail_vp);
        mVPIndcator = (ViewPagerIndicator) findViewById(R.id.wisdom_combo_detail_vp_indicator);
        mFoatingIndicator = (ViewPagerIndicator) findViewById(R.id.floating_wisdom_combo_detail_vp_indicator);
        mIvCollect = (ImageView) findViewById(R.id.wisdom_combo_detail_collect);
        // A limit of 2 with two pages keeps both fragments alive when switching tabs.
        mVP.setOffscreenPageLimit(2);
        mTopView = (LinearLayout) findViewById(R.id.top_view);
        mMyScrollvIEW = (MyScrollView) findViewById(R.id.wisdom_my_scroll_view);
        mFloatingView = (LinearLayout) findViewById(R.id.floating_view);
        // 设置滑动监听
        mMyScrollvIEW.listenerFlowViewScrollState(mTopView, mFloatingView);
        mCourseCover = (ImageView) findViewById(R.id.wisdom_combo_detail_cover);
        mCourseName = (TextView) findViewById(R.id.wisdom_combo_detail_tv_course_name);
        mVipPrice = (TextView) findViewById(R.id.wisdom_combo_detail_course_tv_new_price);
        mOriginalPrice = (TextView) findViewById(R.id.wisdom_combo_detail_course_tv_pre_price);
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);
        findViewById(R.id.wisdom_combo_detail_ll_collect).setOnClickListener(this);
        mShoppingCarBtn = (TextView) findViewById(R.id.wisdom_combo_detail_tv_join_in_shopping_cart);
        mShoppingCarBtn.setOnClickListener(this);
        findViewById(R.id.wisdom_combo_detail_tv_pay_now).setOnClickListener(this);
        mVPAdapter = new WisdomComboDetailVPAdapter(getSupportFragmentManager(), fragments);
        ArrayList<String> list = new ArrayList<>();
        list.add("套餐介绍");
        list.add("套餐内容");
        mVP.setAdapter(mVPAdapter);
        mVPIndcator.setTabItemTitles(list);
        // Both the inline and the floating indicator are bound to the same pager at page 0 with
        // the same titles, so selecting a tab in either moves the one pager.
        mVPIndcator.setViewPager(mVP, 0);
        mFoatingIndicator.setTabItemTitles(list);
        mFoatingIndicator.setViewPager(mVP, 0);
    }

    /**
     * Shows a progress dialog and then requests details for mId. On success the first element
     * supplies the package and its item list, which reach the content fragment before setData
     * fills the views. A null list shows a toast and closes the screen. After either outcome the
     * dialog is cancelled one second later through mHandler, while a failure cancels it at once.
     */
    private void getWisdomDetailData() {
        mDialog = CommonUtils.showProgressDialog(this, null);
        mEngine.getWisdomDetailData(this, mId, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                if (list != null) {
                    mData.clear();
                    mData.addAll(list);
                    mPackageInfo = mData.get(0).getPackageX();
                    mList = mData.get(0).getList();
                    mContentFragment.setList(mList);
                    setData();
                } else {
                    Toast.makeText(WisdomComboDetailActivity.this, "加载详情页失败", Toast.LENGTH_SHORT).show();

                    finish();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }, 1000);

                // Stops here when no package is known, e.g. after a null result on the first load.
                if (mPackageInfo == null) {
                    return;
                }
                // Same cart check as onResume, except that here pid falls back to "1" only when
                // there is no user at all.
                String pid = "1";
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo != null) {
                    pid = userInfo.getPid();
                }
                if (mShoppingCartEngine.isExist(mPackageInfo.getId(), "102", pid)) {
                    mShoppingCarBtn.setText("查看购物车");
                    isAddOnShoppingCart = true;
                } else {
                    List<CommodityInfo> lists = mShoppingCartEngine.getAllCommodity(pid);
                    if (lists != null && lists.size() > 0) {
                        mShoppingCarBtn.setText("加入购物车(" + lists.size() + ")");
                    } else
                        mShoppingCarBtn.setText("加入购物车");
                }
            }

            @Override
            public void onFail(VolleyError error) {
                mDialog.cancel();
            }
        });
    }

    private void setData() {
        // Does nothing until a package has been loaded.
        if (null != mPackageInfo) {
            PicassoUtil.setCourseIcon(this, mPackageInfo.getCover(), mCourseCover);
            mCourseName.setText(mPackageInfo.getTitle()); //设置课程
            String $ = "￥";
            mVipPrice.setText($ + mPackageInfo.getPrice());
            // ORs in the strike-through flag so the original price appears crossed out while the
            // view's other paint flags are kept.
            mOriginalPrice.getPaint().setFlags(mOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOriginalPrice.setText("原价" + $ + mPackageInfo.getOriginal_price());
            mIsbuy = mPackageInfo.getIsbuy();
            // A bought package hides the purchase footer and shows the purchased label; any other
            // value shows the footer and hides that label.
            if (mIsbuy == 1) {
                mLinearFooter.setVisibility(View.GONE);
                mNoBuyLiear.setVisibility(View.INVISIBLE);
                mWhetherBuy.setVisibility(View.VISIBLE);
            } else {
                mLinearFooter.setVisibility(View.VISIBLE);
                mNoBuyLiear.setVisibility(View.VISIBLE);
                mWhetherBuy.setVisibility(View.INVISIBLE);
            }
            int attend = mPackageInfo.getAttend();
            // attend 0 or 1 sets the collect icon and isCollect; any other value leaves both as
            // they were.
            switch (attend) {
                case 0:
                    mIvCollect.setImageResource(R.drawable.course_collect_icon);
                    isCollect = false;
                    break;
                case 1:
                    mIvCollect.setImageResource(R.drawable.course_collect_like_icon);
                    isCollect = true;
                    break;
            }
            //介绍
            final String conent = mPackageInfo.getDescription();
            // Intro text goes to the first page and the whole package to the second.
            mDetailntroduceFragment.setIntro(conent);
            mContentFragment.setmPackageInfo(mPackageInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                // When isJIPush is set, MainActivity is started with NEW_TASK and CLEAR_TOP before
                // this screen finishes.
                if (isJIPush) {
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
                break;
            case R.id.share_symetix:
                ShareUtil.onekeyShare(this);
                break;
            case R.id.wisdom_combo_detail_ll_collect:
                // isCollect is cleared only when the uncollect succeeds. Collecting requires a
                // logged-in user, while uncollecting does not check.
                if (isCollect) {
                    unCollect();
                } else {
                    if (CommonUtils.getUserInfo() == null) {
                        CommonUtils.showLoginDialog(WisdomComboDetailActivity.this);
                    } else {
                        uesrCollect(v);
                    }
                }
                break;
            // Puts the whole package and one detail row per item into the cart, then opens the
            // cart screen in both branches below. It uses its own ShoppingCartEngine instance and
            // does not set isAddOnShoppingCart; onResume recomputes the button after the user
            // returns.
            case R.id.wisdom_combo_detail_tv_pay_now: {  //立即购买
                if (mIsbuy == 1) {
                    CommonUtils.showSingleToast(WisdomComboDetailActivity.this, "您已购买此课程，请直接开始学习");
                    return;
                }
                // Nothing happens before the first successful load.
                if (mPackageInfo == null) {
                    return;
                }
                final ShoppingCartEngine shoppingCartEngine = new ShoppingCartEngine(WisdomComboDetailActivity.this);
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.setCanByeOne("1");
                commodityInfo.setTitle(mPackageInfo.getTitle());
                commodityInfo.setPrice(mPackageInfo.getPrice());
                commodityInfo.setCommodityid(mPackageInfo.getId());
                commodityInfo.setCover(mPackageInfo.getCover());
                commodityInfo.setOriginalPrice(mPackageInfo.getOriginal_price());
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo != null) {
                    commodityInfo.setPid(userInfo.getPid());
                } else {
                    commodityInfo.setPid("1");
                }
                commodityInfo.setType("102");
                // Total and chosen course counts both equal the item count, so the whole package
                // is selected.
                commodityInfo.setTotalCourse("" + mList.size());
                commodityInfo.setChooseCourse("" + mList.size());
                List<CommodityDetailInfo> subLists = shoppingCartEngine.getAllCommodityDetailByParent(commodityInfo);
                int subCount = 0;
                if (subLists != null) {
                    subCount = subLists.size();
                }
                // Detail rows are added only when the cart holds fewer rows than there are items.
                // Example: 4 items with 2 stored rows gives 2 < 4, so a row for each of the 4
                // items is passed to addAllCommodityDetail, while 4 stored rows goes straight to
                // the toast. With an empty item list, 0 < 0 is false and the toast is shown.
                if (subCount < mList.size()) {
                    // The parent row is added only when isExist reports it absent.
                    if (!shoppingCartEngine.isExist(commodityInfo)) {
                        shoppingCartEngine.addCommodity(commodityInfo);
                    }
                    ArrayList<CommodityDetailInfo> details = new ArrayList<>();
                    for (WisdomDetailListInfo info : mList) {
                        CommodityDetailInfo commodityDetailInfo = new CommodityDetailInfo();
                        commodityDetailInfo.setTitle(info.getTitle());
                        commodityDetailInfo.setPrice(info.getPrice());
                        commodityDetailInfo.setCommodityid(mPackageInfo.getId());
                        commodityDetailInfo.setCommodityDetailId(info.getId());
                        if (userInfo != null) {
                            commodityDetailInfo.setPid(userInfo.getPid());
                        } else {
                            commodityDetailInfo.setPid("1");
                        }
                        int goodType = info.getGoods_type();
                        // Maps goods_type to cart types: 1 to "101", 2 to "100", and 3 to "103"
                        // when the item type is "1" or "104" otherwise; any other value leaves the
                        // type unset, so that row keeps the item title.
                        switch (goodType) {
                            case 1:
                                commodityDetailInfo.setType("101");
                                break;
                            case 2:
                                commodityDetailInfo.setType("100");
                                break;
                            case 3:
                                if (info.getType().equals("1")) {
                                    commodityDetailInfo.setType("103");
                                } else {
                                    commodityDetailInfo.setType("104");
                                }
                                break;
                        }
                        // Types "103" and "104" take the paper title in place of the item title
                        // set above.
                        if ("104".equals(commodityDetailInfo.getType()) ||
                                "103".equals(commodityDetailInfo.getType())) {
                            commodityDetailInfo.setTitle(info.getPaper_title());
                        }
                        commodityDetailInfo.setParentType("102");
                        details.add(commodityDetailInfo);
                    }
                    shoppingCartEngine.addAllCommodityDetail(details);
                    mShoppingCarBtn.setText("加入购物车(1)");
                    ToastUtils.createToastConfig(WisdomComboDetailActivity.this).ToastShow("根本停不下来", "本章节剩余课程已全部加入购物车");
                } else {
                    ToastUtils.createToastConfig(WisdomComboDetailActivity.this).ToastShow("已经加入购物车", "请去购物车查看");
                }
                startActivity(new Intent(WisdomComboDetailActivity.this, ShoppingCartActivity.class));
                break;
            }
            // Same insertion as buy-now but through mShoppingCartEngine, and the screen stays
            // open; once isAddOnShoppingCart is true, a tap only opens the cart.
            case R.id.wisdom_combo_detail_tv_join_in_shopping_cart:
                if (mIsbuy == 1) {
                    CommonUtils.showSingleToast(WisdomComboDetailActivity.this, "您已购买此课程，请直接开始学习");
                    return;
                }
                if (isAddOnShoppingCart) {
                    mShoppingCarBtn.setText("查看购物车");
                    startActivity(new Intent(WisdomComboDetailActivity.this, ShoppingCartActivity.class));
                } else {
                    if (mPackageInfo == null) {
                        return;
                    }
                    CommodityInfo commodityInfo1 = new CommodityInfo();
                    commodityInfo1.setCanByeOne("1");
                    commodityInfo1.setTitle(mPackageInfo.getTitle());
                    commodityInfo1.setPrice(mPackageInfo.getPrice());
                    commodityInfo1.setCommodityid(mPackageInfo.getId());
                    commodityInfo1.setCover(mPackageInfo.getCover());
                    commodityInfo1.setOriginalPrice(mPackageInfo.getOriginal_price());
                    UserInfo userInfo1 = CommonUtils.getUserInfo();
                    if (userInfo1 != null) {
                        commodityInfo1.setPid(userInfo1.getPid());
                    } else {
                        commodityInfo1.setPid("1");
                    }
                    commodityInfo1.setType("102");
                    commodityInfo1.setTotalCourse("" + mList.size());
                    commodityInfo1.setChooseCourse("" + mList.size());
                    List<CommodityDetailInfo> subLists = mShoppingCartEngine.getAllCommodityDetailByParent(commodityInfo1);
                    int subCount = 0;
                    if (subLists != null) {
                        subCount = subLists.size();
                    }
                    // Same threshold as buy-now; after adding, the flag and label switch so that
                    // the next tap opens the cart.
                    if (subCount < mList.size()) {
                        if (!mShoppingCartEngine.isExist(commodityInfo1)) {
                            mShoppingCartEngine.addCommodity(commodityInfo1);
                        }
                        ArrayList<CommodityDetailInfo> details = new ArrayList<>();
                        for (WisdomDetailListInfo info : mList) {
                            CommodityDetailInfo commodityDetailInfo1 = new CommodityDetailInfo();
                            commodityDetailInfo1.setPrice(info.getPrice());
                            commodityDetailInfo1.setCommodityid(mPackageInfo.getId());
                            commodityDetailInfo1.setCommodityDetailId(info.getId());
                            if (userInfo1 != null) {
                                commodityDetailInfo1.setPid(userInfo1.getPid());
                            } else {
                                commodityDetailInfo1.setPid("1");
                            }
                            int goodType = info.getGoods_type();
                            switch (goodType) {
                                case 1:
                                    commodityDetailInfo1.setType("101");
                                    break;
                                case 2:
                                    commodityDetailInfo1.setType("100");
                                    break;
                                case 3:
                                    if (info.getType().equals("1")) {
                                        commodityDetailInfo1.setType("103");
                                    } else {
                                        commodityDetailInfo1.setType("104");
                                    }
                                    break;
                            }
                            // 试卷类商品使用试卷标题
                            if ("104".equals(commodityDetailInfo1.getType()) ||
                                    "103".equals(commodityDetailInfo1.getType())) {
                                commodityDetailInfo1.setTitle(info.getPaper_title());
                            } else {
                                commodityDetailInfo1.setTitle(info.getTitle());
                            }
                            commodityDetailInfo1.setParentType("102");
                            details.add(commodityDetailInfo1);
                        }
                        mShoppingCartEngine.addAllCommodityDetail(details);
                        mShoppingCarBtn.setText("查看购物车");
                        isAddOnShoppingCart = true;
                        ToastUtils.createToastConfig(WisdomComboDetailActivity.this).ToastShow("根本停不下来", "本章节剩余课程已全部加入购物车");
                    } else {
                        ToastUtils.createToastConfig(WisdomComboDetailActivity.this).ToastShow("已经加入购物车", "请去购物车查看");
                    }
                }
                break;
        }
    }

    /**
     * Sends the uncollect request for mId with category "4". A null result counts as success and
     * resets the icon and isCollect, a non-null result changes nothing, and a network failure
     * shows a retry toast.
     */
    private void unCollect() {
        mWisdomEngine.userUnCollect(this, mId, "4", new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                if (list == null) {
                    isCollect = false;
                    mIvCollect.setImageResource(R.drawable.course_collect_icon);
                    Toast.makeText(WisdomComboDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(WisdomComboDetailActivity.this, "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Collect request mirroring unCollect; on a null result it marks the package collected and
     * plays the SmallBang effect on the tapped view. A failure leaves the state and icon unchanged
     * and shows no message.
     */
    private void uesrCollect(final View view) {
        mWisdomEngine.userCollect(this, mId, "4", new OnNetResponseListener() {

            @Override
            public void onComplete(List list) {
                if (list == null) {
                    isCollect = true;
                    mIvCollect.setImageResource(R.drawable.course_collect_like_icon);
                    mSmallBang.bang(view);
                }
            }

            @Override
            public void onFail(VolleyError error) {
            }
        });
    }

}
