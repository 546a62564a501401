/*
 * Shows a recorded course: it fetches the course from the server, fills the price, collection and
 * cart widgets, and passes description, teacher and lessons to three pager fragments. The video
 * plays inline, from a decrypted download or online, and the layout switches between portrait and
 * full-screen landscape when the sensor, the player or the back key asks. A casting panel runs a
 * DLNA search thread and JmDNS AirPlay discovery together and merges found devices into one list
 * whose items open ControlActivity. Most handlers read detailInfo, which the server response
 * replaces. mDevices changes only on the UI thread, and AirPlay start and stop hand over jmdns and
 * the multicast lock under the activity's monitor.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.CourseDetailViewPagerAdapter;
import com.symetix.xue.adapter.DeviceAdapter;
import com.symetix.xue.airplay.AirPlayListener;
import com.symetix.xue.airplay.AirplayDevicesUtils;
import com.symetix.xue.airplay.HttpServer;
import com.symetix.xue.bean.CollectionInfo;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.DevicesTv;
import com.symetix.xue.bean.DownLoadItemInfo;
import com.symetix.xue.bean.Lesses;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.RecordedCourseDetailInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.comm.util.StatisticUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.view.MyScrollView;
import com.symetix.xue.comm.view.ViewPagerIndicator;
import com.symetix.xue.comm.view.ui.DownLoadPopwindow;
import com.symetix.xue.comm.view.ui.SmallBang;
import com.symetix.xue.comm.view.ui.ToastUtils;
import com.symetix.xue.comm.view.wrapviewpage.WrappingViewPager;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.CollectionClassEngine;
import com.symetix.xue.engine.CollectionDelClassEngine;
import com.symetix.xue.engine.RecordedCourseDeatailEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.fragment.CourseDetailListFragment;
import com.symetix.xue.fragment.CourseIntroductionFragment;
import com.symetix.xue.fragment.CourseTeacherIntriductionFragment;
import com.symetix.xue.interf.FinishSearch;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnSmallBangClickListener;
import com.symetix.xue.media.MediaController;
import com.symetix.xue.media.SuperVideoPlayer;
import com.symetix.xue.media.Video;
import com.symetix.xue.media.VideoUrl;
import com.symetix.xue.shadow.engine.DLNAContainer;
import com.symetix.xue.shadow.engine.DevicesSearchThread;
import com.symetix.xue.shadow.util.LogUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Acts as the click listener for every button wired in initClik and initView; onClick dispatches
 * on the view id, so a new clickable view needs both a listener call there and a case in the
 * switch.
 */
public class RecordedCourseDetailActivity extends AutoLayoutActivity implements View.OnClickListener {
    private static final String TAG = "RecordedCourseDetailActivity";

    private RelativeLayout shadowRl;
    private RelativeLayout emptyShadowRl;
    private LinearLayout mSearchLl;
    private RelativeLayout Rl_priceMessage;
    private TextView reSearchTv;
    private ImageView reSearchIv;
    private ListView deviceList;
    private TextView explainTv;
    private ScrollView shadowScrollView;
    private TextView explainlsTv;
    private MyScrollView mMyScrollView;
    private RelativeLayout topView;
    private ViewPagerIndicator floatingIndicator;
    private ViewPagerIndicator mIndicator;
    private LinearLayout mLLshareSundata;

    private Animation animation;
    private ImageView coverIv;
    private TextView mCourseName;
    private WrappingViewPager mViewPager;

    private CourseDetailViewPagerAdapter mCourseDetailViewPagerAdapter;
    /**
     * Tab titles shared by both indicators. Their order must match the order in which setData adds
     * the fragments, because the indicators label pager positions 0, 1 and 2 with these entries.
     */
    private List<String> mDatas = Arrays.asList("课程介绍", "课时列表", "名师介绍");
    /**
     * Filled in setData in the order introduction, lesson list, teacher. The adapter maps pager
     * positions onto this list, so a fourth fragment would also need a fourth title in mDatas.
     */
    private List<Fragment> CourseDetailFragments = new ArrayList<Fragment>(3);
    private int mCurrentSelectedPosition = 0;

    private CourseIntroductionFragment courseIntroductionFragment = new CourseIntroductionFragment();
    private CourseDetailListFragment courseDetailListFragment = new CourseDetailListFragment();
    private CourseTeacherIntriductionFragment courseTeacherIntriductionFragment = new CourseTeacherIntriductionFragment();
    /**
     * Starts as an empty object, so detailInfo itself is never null before the response arrives.
     * The play and cart code checks getCourse() for null before reading course fields.
     */
    private RecordedCourseDetailInfo detailInfo = new RecordedCourseDetailInfo();


    private RelativeLayout videoFl;
    private RelativeLayout headRl;
    private RelativeLayout bottomLl;
    private RelativeLayout learnPersonRl;
    private RelativeLayout couserNameRl;

    private View lineView;


    private ImageView mPlayBtnView;
    private LinearLayout mLinDownload;
    private LinearLayout mLinWatchAtPc;
    private LinearLayout mLinFinish;
    private LinearLayout mLinCollect;
    private LinearLayout mDeatailFooter;
    private ImageView mCollectImage;
    private TextView mCollectTv;
    private TextView tv_learnPerson;
    private TextView tv_courseName;
    private TextView tv_sign_price;
    private TextView tv_price;
    private TextView tv_original_price;
    private TextView tv_tip;
    /**
     * Static, so they can be reached without an instance. Each new instance's initView overwrites
     * them with its own buttons.
     */
    public static Button btn_shopping_trolley;
    public static Button bnt_buy_now;

    private SuperVideoPlayer mSuperVideoPlayer;
    private Video video;
    private VideoUrl videoUrl;
    private OrientationEventListener mOrientationListener;

    private DownLoadPopwindow mPopwindow;
    private SmallBang mSmallBang;
    /**
     * Mirrors the server's isAttend flag after loading. The collect handlers change it only when
     * the server answers with CORRECT_STATUS.
     */
    private boolean isCollect;
    private TasksManager tasksManager = TasksManager.getImpl();
    /**
     * Set only when a downloaded file is decrypted for playback. onDestroy re-encrypts the file
     * whenever this is non-null, so it must hold the exact path that was decrypted.
     */
    private String localVideoPath;

    /**
     * Playback position saved by onPause from getCurrentPosition. onResume reloads the video at
     * this position only when it is not 0, so a video paused at its very start is not reloaded.
     */
    private int playTime = 0;
    /**
     * True when the launching intent carries a "jiPush" extra. Both back paths then start
     * MainActivity with NEW_TASK and CLEAR_TOP before finishing this screen.
     */
    private boolean isJIPush = false;
    /**
     * Decides what the cart button does: true opens ShoppingCartActivity, false adds the course.
     * It is recomputed from the local cart after loading and on every onResume.
     */
    private boolean isExistOnShoppingCart = false;
    private ControlPoint mControlPoint;
    private DevicesSearchThread mSearchThread;
    /**
     * One list shared by DLNA and AirPlay results. Each entry holds either a Device or a
     * ServiceInfo, and the device click handler uses the list position to find the entry behind
     * the tapped row.
     */
    private List<DevicesTv> mDevices = new ArrayList<DevicesTv>();
    private DeviceAdapter mDeviceAdapter;

    private SharedPreferences prefs;
    private JmDNS jmdns;
    /**
     * Port passed to HttpServer.startServer each time AirPlay discovery starts. stopAirPlayService
     * stops the server at once, so the port is free again for the next start.
     */
    private static final int PORT = 9999;
    /**
     * mDNS service type used both to add and to remove the AirPlay listener. The two calls must
     * use the same value, or removal leaves the listener attached.
     */
    private static final String SERVICE_TYPE = "_airplay._tcp.local.";
    private AirPlayListener airPlayListener;
    /**
     * Key to ServiceInfo map of discovered AirPlay services. It is a ConcurrentHashMap because
     * JmDNS callbacks write it from their own threads while the UI thread reads it on a device
     * tap. Each start replaces it with a new map.
     */
    private Map<String, ServiceInfo> services;
    /**
     * Key of the chosen AirPlay service. It is cleared when that service is removed and set from a
     * device tap or a stored preference.
     */
    private String selectedService = null;
    private InetAddress deviceAddress;
    private HttpServer http;
    /**
     * Multicast lock held while JmDNS runs. Its identity also marks the current AirPlay start:
     * stopAirPlayService sets it to null, and the discovery thread compares it with the lock it
     * started with.
     */
    private WifiManager.MulticastLock lock;
    /**
     * Created during field initialisation on the main thread, so runnables posted from network or
     * discovery threads run on the UI thread.
     */
    private Handler handler = new Handler();
    private Context mContext = this;

    private Dialog dialog;

    /**
     * Built by getDownLoad. mlist holds the items offered in the download popup. countList holds
     * every lesson of the chapters of type "1", and its size becomes the cart's total lesson
     * count.
     */
    private List<DownLoadItemInfo> mlist;
    private List<DownLoadItemInfo> countList;

    /*打开录播课程详情页*/
    public static void lunch(Context context, String id) {
        // The course id travels as the "id" extra and is read back into courseId in setData.
        Intent intent = new Intent(context, RecordedCourseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Must run after initView, because every field used here is null until initView finds the
     * views. The share view gets its listener in initView instead.
     */
    private void initClik() {
        mLinDownload.setOnClickListener(this);
        mLinFinish.setOnClickListener(this);
        mLinCollect.setOnClickListener(this);
        mLinWatchAtPc.setOnClickListener(this);
        btn_shopping_trolley.setOnClickListener(this);
        bnt_buy_now.setOnClickListener(this);
        mPlayBtnView.setOnClickListener(this);
        emptyShadowRl.setOnClickListener(this);
        mSearchLl.setOnClickListener(this);
        explainTv.setOnClickListener(this);
        explainlsTv.setOnClickListener(this);
        deviceList.setOnItemClickListener(devicesClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The dialog exists before setData, which may dismiss it when there is
        // no network. initView comes before setData, which uses the views. The indicators are
        // bound only after setData has set the pager adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_common);
        mSmallBang = SmallBang.attach2Window(this);
        ShareSDK.initSDK(this);
        dialog = CommonUtils.showProgressDialog(mContext, null);//提示加载圈
        initView();
        setData();

        mIndicator.setTabItemTitles(mDatas);
        mIndicator.setViewPager(mViewPager, 0);

        floatingIndicator.setTabItemTitles(mDatas);
        floatingIndicator.setViewPager(mViewPager, 0);
        initClik();

    }

    /**
     * Prepares the page and starts the first load. The layout is forced to portrait, the sensor
     * listener is started, and the three fragments are attached. The network check runs only after
     * that, so the page is complete even when no request is sent.
     */
    private void setData() {

        // Sizes the video frame for portrait and hides the casting panel before any data is shown.
        resetPageToPortrait();

        startRotationListener();
        CourseDetailFragments.add(courseIntroductionFragment);
        CourseDetailFragments.add(courseDetailListFragment);
        CourseDetailFragments.add(courseTeacherIntriductionFragment);
        mCourseDetailViewPagerAdapter = new CourseDetailViewPagerAdapter(getSupportFragmentManager(), CourseDetailFragments);
        mViewPager.setAdapter(mCourseDetailViewPagerAdapter);
        shoppingCartEngine = new ShoppingCartEngine(mContext);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        video = new Video();
        videoUrl = new VideoUrl();

        mCourseName.setText("录播课程");
        // These two values come from the launching intent. courseId is read by the fetch and by
        // both collect requests.
        isJIPush = getIntent().hasExtra("jiPush");
        courseId = getIntent().getStringExtra("id");
        // With no network, the loading dialog is dismissed and no request is sent. The widgets
        // keep their layout placeholders, and the buy footer stays hidden as set in initView.
        if (!VolleyRequest.isNetworkAvailable(mContext)) {
            CommonUtils.showSingleToast(mContext, "当前没有可用的网络连接");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        getDataFromServer();
    }

    /*录播课程详情展示*/
    private void getDataFromServer() {
        // Parameters go into a TreeMap, so they are passed to the engine sorted by key. The token
        // is added only when one is stored, so a guest request carries only the id.
        final RecordedCourseDeatailEngine engine = new RecordedCourseDeatailEngine();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", courseId);
        if (SPUtil.getString(BaseApplication.getInstance(), "token") != null) {
            map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        }
        engine.addMap(map);
        engine.getChooseInfo(mContext, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // Only the first element of the result list is used. An empty or null list
                // dismisses the dialog and leaves the page as it was.
                if (list != null && list.size() != 0) {
                    detailInfo = (RecordedCourseDetailInfo) list.get(0);

                    tv_learnPerson.setText("已学习人数：" + detailInfo.getCourse().getBuy_count() + "人次");

                    // isAttend 0 means not collected. Any other value shows the collected icon and
                    // sets isCollect, which chooses between the add and delete requests in
                    // onClick.
                    if (detailInfo.getCourse().getIsAttend() == 0) {
                        isCollect = false;
                        mCollectImage.setImageResource(R.drawable.course_collect_icon);
                        mCollectTv.setText("收藏");
                    } else {
                        isCollect = true;
                        mCollectImage.setImageResource(R.drawable.course_collect_like_icon);
                        mCollectTv.setText("已收藏");
                    }

                    // isBuy 0 or 5 shows the price block and the buy footer, and 1 shows the tip
                    // instead. Any other value leaves these views as they were, which on the first
                    // load means the footer stays hidden from initView.
                    if (detailInfo.getCourse().getIsBuy() == 0 || detailInfo.getCourse().getIsBuy() == 5) {
                        Rl_priceMessage.setVisibility(View.VISIBLE);
                        tv_tip.setVisibility(View.GONE);
                        mDeatailFooter.setVisibility(View.VISIBLE);

                    } else if (detailInfo.getCourse().getIsBuy() == 1) {
                        Rl_priceMessage.setVisibility(View.GONE);
                        tv_tip.setVisibility(View.VISIBLE);
                        mDeatailFooter.setVisibility(View.GONE);
                    }
                    tv_courseName.setText(detailInfo.getCourse().getTitle());
                    tv_sign_price.setVisibility(View.VISIBLE);
                    tv_price.setText(detailInfo.getCourse().getPrice());
                    tv_original_price.setText("原价￥" + detailInfo.getCourse().getOriginal_price());
                    // setFlags replaces every paint flag with strike-through alone, which drops
                    // anti-aliasing. The next line adds it back, so the two calls must stay in
                    // this order.
                    tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_original_price.getPaint().setAntiAlias(true);//抗锯齿

                    // With no video URL, both the play button and the player are hidden, so a tap
                    // cannot reach the play branch.
                    if (StringUtil.isEmpty(detailInfo.getCourse().getVideo())) {
                        mPlayBtnView.setVisibility(View.INVISIBLE);
                        mSuperVideoPlayer.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtil.isEmpty(detailInfo.getCourse().getCover())) {
                        PicassoUtil.setCourseIcon(mContext, detailInfo.getCourse().getCover(), coverIv);
                    }
                    // "1" is the pid used when no user is logged in. The same default appears in
                    // addToShoppingTrolley, onResume and addCommodityDetailInfo, so cart rows
                    // written as a guest are read back with it.
                    String pid = "1";
                    UserInfo userInfo = CommonUtils.getUserInfo();
                    if (userInfo != null) {
                        pid = userInfo.getPid();
                    }
                    List<CommodityInfo> commodityInfoList = shoppingCartEngine.getAllCommodity(pid);
                    // The button shows the number of items in the local cart for this pid; for
                    // example, 3 stored items give the label with "(3)". The isExist check below
                    // may overwrite the text again.
                    if (commodityInfoList == null || commodityInfoList.size() == 0) {
                        btn_shopping_trolley.setText("加入购物车");
                    } else {
                        mBuyNum = commodityInfoList.size();
                        btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
                    }

                    courseIntroductionFragment.setInfo(detailInfo.getCourse().getDescription());

                    courseTeacherIntriductionFragment.setInfo(detailInfo.getTeacher());
                    // Dismissal is posted to the handler, so it runs after this callback returns.
                    if (dialog != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }

                    // The lesson list fragment gets the data one second later. The runnable reads
                    // the detailInfo field when it runs, so a newer response that arrived in that
                    // second is the one passed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            courseDetailListFragment.setInfo(detailInfo);
                        }
                    }, 1000);


                    if (userInfo != null) {
                        if (!StringUtil.isEmpty(userInfo.getPid())) {
                            pid = userInfo.getPid();
                        }
                    }
                    // Type "101" is the cart type this class uses for a whole course. When a row
                    // for this course exists, the button becomes a link to the cart and
                    // isExistOnShoppingCart makes the next tap open it.
                    if (shoppingCartEngine.isExist(detailInfo.getCourse().getId(), "101", pid)) {
                        isExistOnShoppingCart = true;
                        btn_shopping_trolley.setText("查看购物车");
                    } else {
                        isExistOnShoppingCart = false;

                    }
                    // A statistics event labelled with the course title is sent once per
                    // successful load.
                    StatisticUtil.sendEventLable(mContext, "xue_course_play", detailInfo.getCourse().getTitle());
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFail(VolleyError e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Finds every view, so it must run before setData and initClik.
     */
    private void initView() {
        shadowScrollView = (ScrollView) findViewById(R.id.shadow_sv);
        shadowRl = (RelativeLayout) findViewById(R.id.shadow_rl);
        emptyShadowRl = (RelativeLayout) findViewById(R.id.empty_shadow_rl);
        mSearchLl = (LinearLayout) findViewById(R.id.search_ll);
        reSearchTv = (TextView) findViewById(R.id.research_tv);
        reSearchIv = (ImageView) findViewById(R.id.progressbar_iv);
        deviceList = (ListView) findViewById(R.id.devices_ls);
        explainTv = (TextView) findViewById(R.id.explain_tv);
        explainlsTv = (TextView) findViewById(R.id.explain_lstv);

        mMyScrollView = (MyScrollView) findViewById(R.id.srollview);
        topView = (RelativeLayout) findViewById(R.id.top_view);
        floatingIndicator = (ViewPagerIndicator) findViewById(R.id.course_detail_indicator_floating);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.course_detail_indicator);
        // MyScrollView watches topView and shows or hides floatingIndicator while the page
        // scrolls. Both indicators are bound to the same pager in onCreate, so their tabs stay in
        // step.
        mMyScrollView.listenerFlowViewScrollState(topView, floatingIndicator);
        mMyScrollView.smoothScrollTo(0, 0);
        mLLshareSundata = (LinearLayout) findViewById(R.id.share_symetix);
        mLLshareSundata.setOnClickListener(this);
        mLLshareSundata.setVisibility(View.VISIBLE);


        coverIv = (ImageView) findViewById(R.id.cover_iv);
        mCourseName = (TextView) findViewById(R.id.course_detail_name);
        mViewPager = (WrappingViewPager) findViewById(R.id.course_view_pager);
        // With three pages and a limit of 3 on each side, the pager keeps all three fragments
        // alive. Fragment state is then not rebuilt when the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(3);
        videoFl = (RelativeLayout) findViewById(R.id.video_fl);

        headRl = (RelativeLayout) findViewById(R.id.head_rl);
        bottomLl = (RelativeLayout) findViewById(R.id.foot_rl);
        learnPersonRl = (RelativeLayout) findViewById(R.id.learned_people_rl);
        couserNameRl = (RelativeLayout) findViewById(R.id.coursename_rl);
        lineView = findViewById(R.id.line_vw);


        mLinDownload = (LinearLayout) findViewById(R.id.ll_download);
        mLinWatchAtPc = (LinearLayout) findViewById(R.id.ll_watch_at_pc);
        mDeatailFooter = (LinearLayout) findViewById(R.id.course_deatil_footer);
        // Hidden until the server says the course is not bought. Before any response, no buy
        // button can be tapped.
        mDeatailFooter.setVisibility(View.GONE);
        mLinFinish = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mLinCollect = (LinearLayout) findViewById(R.id.course_ll_collect);
        mCollectImage = (ImageView) findViewById(R.id.course_colect_iv);
        mCollectTv = (TextView) findViewById(R.id.course_collect_tv);

        tv_learnPerson = (TextView) findViewById(R.id.learned_people_num);
        tv_courseName = (TextView) findViewById(R.id.course_hall_com_lesson_name);
        tv_sign_price = (TextView) findViewById(R.id.course_hall_com_vip);
        tv_price = (TextView) findViewById(R.id.course_hall_com_vip_price);
        tv_original_price = (TextView) findViewById(R.id.course_hall_com_original_price);
        Rl_priceMessage = (RelativeLayout) findViewById(R.id.message_rl);
        tv_tip = (TextView) findViewById(R.id.tip_tv);
        btn_shopping_trolley = (Button) findViewById(R.id.shopping_trolley_btn);
        bnt_buy_now = (Button) findViewById(R.id.buy_now_btn);

        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.course_video_iv);
        mPlayBtnView = (ImageView) findViewById(R.id.play_btn);

        // Read once here, while the adapter is still unset.
        mCurrentSelectedPosition = mViewPager.getCurrentItem();
        /*viewpager滑动事件监听*/
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (detailInfo != null) {
                    if (detailInfo.getCourse() != null) {
                        if (detailInfo.getCourse().getIsBuy() == 1) {
                            mDeatailFooter.setVisibility(View.GONE);
                        } else {
                            mDeatailFooter.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /*点击事件*/
    @Override
    public void onClick(View v) {
        // Cases that use detailInfo.getCourse() run only after the response has filled it. The
        // play case checks it, but the cart, buy and download cases read it directly.
        switch (v.getId()) {
            case R.id.ll_download:
                //下载
                if(CommonUtils.getUserInfo()==null){
                    CommonUtils.showLoginDialog(mContext);
                    break;

                }
                // getDownLoad rebuilds mlist on every tap, so the popup reflects the current
                // download state from tasksManager. An empty or null list shows a toast instead.
                getDownLoad();
                if (mlist != null && mlist.size() != 0) {
                    // The popup gets the course-level isBuy value along with the list, and it is
                    // anchored at the bottom centre of the page's root view.
                    mPopwindow = new DownLoadPopwindow(this, mlist, detailInfo.getCourse().getIsBuy());
                    mPopwindow.showAtLocation((View) findViewById(R.id.course_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Toast.makeText(mContext, "暂无课程可下载,请先购买该课程。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_watch_at_pc:
                //电脑观看
                CommonUtils.showWatchAtPcDialog(mContext, true, new CommonUtils.OnCommDialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                break;
            case R.id.course_ll_collect:
                //收藏
                if(CommonUtils.getUserInfo()==null){
                    CommonUtils.showLoginDialog(mContext);
                    break;
                }
                // isCollect chooses the request: add when not collected, delete when collected.
                // Both send the same id, token and type "1", and they differ only in the engine
                // class.
                if (!isCollect) {
                    CollectionClassEngine engine = new CollectionClassEngine();
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("id", courseId);
                    map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                    map.put("type", "1");
                    engine.addMap(map);
                    engine.getChooseInfo(mContext, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List list) {
                            if (list != null && list.size() > 0) {
                                String status = ((CollectionInfo) list.get(0)).getStatus();
                                final String msg = ((CollectionInfo) list.get(0)).getMsg();
                                // The icon, label and flag change only on CORRECT_STATUS. Any
                                // other status shows the server's message and keeps the old state.
                                if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    mCollectImage.setImageResource(R.drawable.course_collect_like_icon);
                                    mCollectTv.setText("已收藏");
                                    isCollect = true;
                                    //动画效果
                                    mSmallBang.bang(v);
                                    mSmallBang.setmListener(new OnSmallBangClickListener() {
                                        @Override
                                        public void onAnimationStart() {
                                        }

                                        @Override
                                        public void onAnimationEnd() {
                                            CommonUtils.showSingleToast(RecordedCourseDetailActivity.this, msg);
                                        }
                                    });
                                } else {
                                    CommonUtils.showSingleToast(RecordedCourseDetailActivity.this, msg);
                                }
                            }
                        }

                        // A network failure shows nothing and leaves isCollect unchanged, so the
                        // next tap sends the same request again.
                        @Override
                        public void onFail(VolleyError e) {

                        }
                    });
                } else {
                    CollectionDelClassEngine engine = new CollectionDelClassEngine();
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("id", courseId);
                    map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                    map.put("type", "1");
                    engine.addMap(map);
                    engine.getChooseInfo(mContext, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List list) {
                            if (list != null && list.size() > 0) {
                                String status = ((CollectionInfo) list.get(0)).getStatus();
                                String msg = ((CollectionInfo) list.get(0)).getMsg();
                                // On success the page returns to the not-collected state and shows
                                // the server's message. Another status shows the message and keeps
                                // the collected state.
                                if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    mCollectImage.setImageResource(R.drawable.course_collect_icon);
                                    mCollectTv.setText("收藏");
                                    isCollect = false;
                                    CommonUtils.showSingleToast(RecordedCourseDetailActivity.this, msg);
                                } else {
                                    CommonUtils.showSingleToast(RecordedCourseDetailActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(VolleyError e) {

                        }
                    });
                }

                break;
            case R.id.course_detail_header_ll_back:
                // Back from a push launch opens MainActivity first, so finishing this screen still
                // leaves the app's main screen.
                if (isJIPush) {
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
                break;
            case R.id.share_symetix:
                //分享
                ShareUtil.onekeyShare(this);
                break;
            case R.id.shopping_trolley_btn:
                // An already bought course cannot be added. Otherwise the first tap adds the
                // course and relabels the button, and any later tap opens the cart.
                if (detailInfo.getCourse().getIsBuy() == 1) {
                    ToastUtils.Toast2Show(mContext, "您已经购买", "不可添加到购物车");
                    break;
                }
                //购物车
                if (isExistOnShoppingCart) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                    break;
                }
                addToShoppingTrolley();
                btn_shopping_trolley.setText("查看购物车");
                isExistOnShoppingCart = true;
                break;
            case R.id.buy_now_btn:
                //立即购买
                if (detailInfo.getCourse().getIsBuy() == 1) {
                    ToastUtils.Toast2Show(mContext, "您已经购买", "不可重复购买");
                    break;
                }
                addToShoppingTrolley();
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.play_btn:
                // return and break have the same effect here, because nothing follows the switch.
                if (detailInfo.getCourse() == null) {
                    return;
                }
                if (tasksManager != null) {
                    // A downloaded copy takes priority over streaming. isExist is checked with the
                    // course id, and the file at that id's path is decrypted and played as an
                    // offline video.
                    if (tasksManager.isExist(detailInfo.getCourse().getId())) {
                        mPlayBtnView.setVisibility(View.GONE);
                        mSuperVideoPlayer.setVisibility(View.VISIBLE);
                        mSuperVideoPlayer.setAutoHideController(true);
                        videoUrl.setIsOnlineVideo(false);
                        // The downloaded file is decrypted for playing and encrypted again in onDestroy.
                        localVideoPath = tasksManager.getPathBySid(detailInfo.getCourse().getId());
                        // After this call the file stays decrypted for the rest of the activity's
                        // life. localVideoPath is what onDestroy uses to encrypt it again.
                        tasksManager.deEncrypt(localVideoPath);
                        videoUrl.setFormatUrl(localVideoPath);
                        videoUrl.setFormatName("");

                        ArrayList<VideoUrl> videoUrlList = new ArrayList<VideoUrl>();
                        videoUrlList.add(videoUrl);
                        video.setVideoName(detailInfo.getCourse().getTitle());
                        video.setVideoUrl(videoUrlList);

                        ArrayList<Video> videoList = new ArrayList<Video>();
                        videoList.add(video);
                        // The player gets a one-video list built from the shared video and
                        // videoUrl objects. The same steps repeat in the online branch and in the
                        // dialog's positive callback.
                        mSuperVideoPlayer.loadMultipleVideo(videoList, 0, 0, 0);
                    } else {
                        // Only a null URL is caught here. An empty string passes and is handed to
                        // the player.
                        if (detailInfo.getCourse().getVideo() == null) {
                            Toast.makeText(this, "视频链接未找到", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Streaming starts at once when the stored "download_state" flag is set or
                        // the device is on Wi-Fi. Otherwise the dialog asks first, and only its
                        // positive button starts playback.
                        final boolean isDown = SPUtil.getBoolean(mContext, "download_state");
                        boolean isWifi = NetworkUtil.isWifi(mContext);
                        if (isDown || isWifi) {
                            mPlayBtnView.setVisibility(View.GONE);
                            mSuperVideoPlayer.setVisibility(View.VISIBLE);
                            mSuperVideoPlayer.setAutoHideController(true);
                            videoUrl.setIsOnlineVideo(true);
                            videoUrl.setFormatUrl(detailInfo.getCourse().getVideo());
                            videoUrl.setFormatName("");

                            ArrayList<VideoUrl> videoUrlList = new ArrayList<VideoUrl>();
                            videoUrlList.add(videoUrl);
                            video.setVideoName(detailInfo.getCourse().getTitle());
                            video.setVideoUrl(videoUrlList);

                            ArrayList<Video> videoList = new ArrayList<Video>();
                            videoList.add(video);
                            mSuperVideoPlayer.loadMultipleVideo(videoList, 0, 0, 0);
                        } else {
                            CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                @Override
                                public void onPositive() {
                                    mPlayBtnView.setVisibility(View.GONE);
                                    mSuperVideoPlayer.setVisibility(View.VISIBLE);
                                    mSuperVideoPlayer.setAutoHideController(true);
                                    videoUrl.setIsOnlineVideo(true);
                                    videoUrl.setFormatUrl(detailInfo.getCourse().getVideo());
                                    videoUrl.setFormatName("");

                                    ArrayList<VideoUrl> videoUrlList = new ArrayList<VideoUrl>();
                                    videoUrlList.add(videoUrl);
                                    video.setVideoName(detailInfo.getCourse().getTitle());
                                    video.setVideoUrl(videoUrlList);

                                    ArrayList<Video> videoList = new ArrayList<Video>();
                                    videoList.add(video);
                                    mSuperVideoPlayer.loadMultipleVideo(videoList, 0, 0, 0);
                                }

                                @Override
                                public void onNegative() {
                                }
                            });
                        }
                    }
                }
                break;


            // Tapping outside the list closes the panel and stops both discovery services.
            case R.id.empty_shadow_rl:
                //隐藏设备列表
                shadowRl.setVisibility(View.GONE);
                stopDLNAService();
                stopAirPlayService();
                break;
            // doOnShadow stops and restarts both services, so a repeated search begins from an
            // empty list.
            case R.id.search_ll:
                //重新搜索
                Toast.makeText(mContext, "重新搜索", Toast.LENGTH_SHORT).show();
                doOnShadow();
                break;
            // Both explain views open the same screen. One sits in the panel's empty state and the
            // other under the device list.
            case R.id.explain_lstv:
                //返回说明
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;
            case R.id.explain_tv:
                //返回说明
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;
        }
    }

    /*添加进购物车*/
    private void addToShoppingTrolley() {
        if (detailInfo.getCourse() == null) {
            return;
        }
        String pid = "1";
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo != null) {
            pid = userInfo.getPid();
        }
        // mBuyNum starts from the number of stored cart items for this pid, or from 0 when the
        // engine returns null.
        List<CommodityInfo> commodityInfoList = shoppingCartEngine.getAllCommodity(pid);
        if (commodityInfoList == null) {
            mBuyNum = 0;
        } else {
            mBuyNum = commodityInfoList.size();
        }
        CommodityInfo commodityInfo = new CommodityInfo();
        commodityInfo.setCommodityid(detailInfo.getCourse().getId());
        commodityInfo.setCover(detailInfo.getCourse().getCover());
        commodityInfo.setOriginalPrice(detailInfo.getCourse().getOriginal_price());
        commodityInfo.setPid(pid);
        commodityInfo.setPrice(detailInfo.getCourse().getPrice());
        commodityInfo.setTitle(detailInfo.getCourse().getTitle());
        commodityInfo.setType("101");
        // The course row records whether lessons can be bought one by one, copied from getOneBuy
        // on the lesson list.
        commodityInfo.setCanByeOne("" + detailInfo.getLessionList().getOneBuy());
        // getDownLoad fills countList, and its size is the total lesson count. For example, two
        // chapters of type "1" with 5 and 7 lessons give "12".
        getDownLoad();
        commodityInfo.setTotalCourse("" + countList.size());
        // The course row is written before the lesson rows are checked.
        shoppingCartEngine.addCommodity(commodityInfo);
        List<CommodityDetailInfo> commodityDetailInfos = shoppingCartEngine.getAllCommodityDetail(commodityInfo.getCommodityid(), commodityInfo.getType(), commodityInfo.getPid());
        if (commodityDetailInfos != null) {
            // Lesson rows are added only while fewer are stored than the total. With a total of 12
            // and 12 already stored, nothing is added and mBuyNum keeps the stored count; with 0
            // stored, all rows are added and mBuyNum grows by one.
            if (commodityDetailInfos.size() < Integer.valueOf(commodityInfo.getTotalCourse())) {
                addCommodityDetailInfo();
                mBuyNum = mBuyNum + 1;
                ToastUtils.Toast2Show(mContext, "课程已加入购物车", "请到购物车中查看");
            } else {
                ToastUtils.Toast2Show(mContext, "课程已加入购物车", "请到购物车中查看");
            }
        } else {
            addCommodityDetailInfo();
            mBuyNum = mBuyNum + 1;
            ToastUtils.Toast2Show(mContext, "课程已加入购物车", "请到购物车中查看");
        }
        // With mBuyNum 0 the plain label is shown, otherwise the count is appended. The click
        // handler then overwrites this label with the view-cart text.
        if (mBuyNum == 0) {
            btn_shopping_trolley.setText("加入购物车");
        } else {
            btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
        }
    }

    /**
     * These fields are set in setData. shoppingCartEngine needs a Context, so it is created there
     * and not at declaration.
     */
    private int mBuyNum = 0;
    private String courseId = null;
    private ShoppingCartEngine shoppingCartEngine;

    @Override
    protected void onResume() {
        super.onResume();
        if (playTime != 0) {
            // playTime is never reset after this call, so each later resume reloads at the last
            // position saved in onPause.
            mSuperVideoPlayer.loadAndPlay(videoUrl, playTime);
        }
        mOrientationListener.enable();
        String pid = "1";
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo != null) {
            if (!StringUtil.isEmpty(userInfo.getPid())) {
                pid = userInfo.getPid();
            }
        }
        if (detailInfo != null && detailInfo.getCourse() != null) {
            // An existing cart row switches the button to view-cart. Otherwise it shows the plain
            // label or the item count, and a null list leaves the label unchanged.
            if (shoppingCartEngine.isExist(detailInfo.getCourse().getId(), "101", pid)) {
                isExistOnShoppingCart = true;
                btn_shopping_trolley.setText("查看购物车");
            } else {
                isExistOnShoppingCart = false;
                List<CommodityInfo> commodityInfoList = shoppingCartEngine.getAllCommodity(pid);
                if (commodityInfoList != null) {
                    if (commodityInfoList.size() == 0) {
                        btn_shopping_trolley.setText("加入购物车");
                    } else {
                        btn_shopping_trolley.setText("加入购物车(" + commodityInfoList.size() + ")");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playTime = mSuperVideoPlayer.getSuperVideoView().getCurrentPosition();
        mSuperVideoPlayer.pausePlay(false);
        mOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.close();
        }
        stopDLNAService();
        stopAirPlayService();
        if (localVideoPath != null)
            tasksManager.encrypt(localVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            //更新数据
            getDataFromServer();
        }
    }

    /*接口回调，处理播放动作*/
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onSwitchPageType() {
            mOrientationListener.enable();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setLayoutParamsForVideo();
        }

        @Override
        public void onPlayFinish() {
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            mSuperVideoPlayer.setAutoHideController(false);
        }

        @Override
        public void onFinish() {
            //如果是全屏，就返回试看状态。点击调用setRequestedOrientation不会触发常量变化，所以要重新调用设置界面方向
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParamsForVideo();
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            }
        }

        @Override
        public void onShadow() {
            // The sensor listener is turned off so the casting panel stays in landscape. It comes
            // back with onResume or onSwitchPageType.
            mOrientationListener.disable();
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setLayoutParamsForVideo();
            doOnShadow();
        }
    };

    /**
     * Opens the casting panel and restarts discovery. initAnimation must run before searching,
     * because searchAnimation starts the animation field it loads. Each service is stopped before
     * it is started, so a repeated search does not keep an old thread or JmDNS instance.
     */
    private void doOnShadow() {
        //do shadow
        shadowRl.setVisibility(View.VISIBLE);
        cleanList();
        initAnimation();
        searching();
        stopDLNAService();
        startDLNAService();
        stopAirPlayService();
        startAirPlayService();
        // The adapter is created once and keeps a reference to mDevices, so clearing or adding
        // entries followed by refresh updates the same list view.
        if (mDeviceAdapter == null) {
            mDeviceAdapter = new DeviceAdapter(mContext, mDevices);
        }
        deviceList.setAdapter(mDeviceAdapter);
        // DLNA devices reach the list through this listener. Each one is added on the UI thread,
        // like the AirPlay entries.
        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(final Device device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv mDevice = new DevicesTv();
                        mDevice.setDevice(device);
                        mDevices.add(mDevice);
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * 出现说明状态！点击按钮重新搜索！start
     */

    private void cleanList() {
        // Clears the shared list and the DLNA container's list together, so a device already found
        // is reported again by the new search. An empty list is left as it is.
        if (mDevices != null && mDevices.size() > 0) {
            mDevices.clear();
            DLNAContainer.getInstance().getDevices().clear();
            refresh();
        }
    }

    /**
     * Blocks the retry area until searched() makes it clickable again, so a search cannot be
     * restarted while one is running.
     */
    private void searching() {
        //正在搜索
        mSearchLl.setClickable(false);
        reSearchTv.setText("设备搜索中...");
        reSearchTv.setTextColor(getResources().getColor(R.color.whilt));
        reSearchIv.setImageResource(R.drawable.shadow_progress2);
        shadowScrollView.setVisibility(View.GONE);
        explainlsTv.setVisibility(View.VISIBLE);
        //搜索动画
        searchAnimation();
    }

    /**
     * Runs when the DLNA search reports completion. With at least one device the list is shown;
     * otherwise the explanation view is shown. AirPlay devices found later are still added to the
     * list.
     */
    private void searched() {
        //模式一:设备列表有数据，展示跟使用说明
        if (mDevices != null && mDevices.size() > 0) {
            deviceList.setVisibility(View.VISIBLE);
            shadowScrollView.setVisibility(View.GONE);
            explainlsTv.setVisibility(View.VISIBLE);
            refresh();
        } else {
            //模式二:设备列表没有数据，展示banner图片
            deviceList.setVisibility(View.GONE);
            shadowScrollView.setVisibility(View.VISIBLE);
            explainlsTv.setVisibility(View.GONE);
        }

        //搜索完成
        mSearchLl.setClickable(true);
        reSearchTv.setText("点击重新搜索");
        reSearchTv.setTextColor(getResources().getColor(R.color.main_green));
        reSearchIv.setImageResource(R.drawable.shadow_progress1);
        //停止动画
        searchAnimationStop();

    }

    private void initAnimation() {
        // Loads the rotate animation with a linear interpolator so the progress icon spins at a
        // steady speed.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    /**
     * 设备列表设备点击事件，跳转至遥控器页面
     */
    private AdapterView.OnItemClickListener devicesClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            shadowRl.setVisibility(View.GONE);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name_item);

            String deviceType = null;
            if (tv_name.getText().toString().contains("(DLNA)")) {
                DLNAContainer.getInstance().setSelectedDevice(mDevices.get(position).getDevice());
                deviceType = "DLNA";
            } else if (tv_name.getText().toString().contains("(AirPlay)")) {
                selectedService = mDevices.get(position).getServiceInfo().getKey();
                // The chosen ServiceInfo comes from services by key. A service removed after its
                // row was added gives null here.
                AirplayDevicesUtils.getInstance().setServiceInfo(services.get(selectedService));
                deviceType = "AirPlay";
            }
            startControlActivity(deviceType);
        }
    };

    /**
     * 启动Activity
     */

    private void startControlActivity(String deviceType) {
        Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
        intent.putExtra("url", detailInfo.getCourse().getVideo());//播放url
        intent.putExtra("coursename", detailInfo.getCourse().getTitle());
        intent.putExtra("devicetype", deviceType);//视屏类型
        startActivity(intent);
    }

    private void searchAnimation() {
        reSearchIv.startAnimation(animation);
    }

    private void searchAnimationStop() {
        reSearchIv.clearAnimation();
    }

    /*****************************************
     * DLNA Serivce
     **************************************/
    FinishSearch finishSearch = new FinishSearch() {
        @Override
        public void onFinishSearch() {
            LogUtil.d(TAG, "onFinishSearch");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    searched();
                }
            });
        }
    };

    /**
     * A thin wrapper, so DLNA can be started and stopped by name next to the AirPlay pair.
     */
    private void startDLNAService() {
        startThread();
    }

    private void stopDLNAService() {
        stopThread();
    }

    //airplay========================start==========================
    private void startAirPlayService() {
        airPlayListener = new AirPlayListener();
        airPlayListener.setAirPlay(new AirPlayListener.airplay() {
            @Override
            public void _serviceAdded(final ServiceEvent event) {
                // Each added service is stored at once and shown as a row, even before it
                // resolves. Only a resolved service carries a URL.
                Log.d(TAG, "Found AirPlay service: " + event.getName());
                services.put(event.getInfo().getKey(), event.getInfo());
//                AirPlay：添加设备名称+iP
                final DevicesTv mDevice = new DevicesTv();
                mDevice.setServiceInfo(event.getInfo());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDevices.add(mDevice);
                        refresh();
                    }
                });
                // requestServiceInfo asks JmDNS to resolve the service within 1000 ms and blocks,
                // so it runs on this discovery thread. A successful resolve arrives in
                // _serviceResolved.
                event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1000);
            }

            @Override
            public void _serviceRemoved(ServiceEvent event) {
                Log.i(TAG, "Removed AirPlay service: " + event.getName());
                services.remove(event.getInfo().getKey());
                if (selectedService != null && selectedService.equals(event.getInfo().getKey())) {
                    selectedService = null;
                }
            }

            @Override
            public void _serviceResolved(ServiceEvent event) {
                Log.i(TAG,
                        "Resolved AirPlay service: " + event.getName() + " @ "
                                + event.getInfo().getURL());
                services.put(event.getInfo().getKey(), event.getInfo());
                if (selectedService == null && prefs != null) {
                    String service = prefs.getString("SelectedService", null);
                    if (service != null &&
                            service.equals(event.getInfo().getKey())) {
                        selectedService = service;
                        Log.i(TAG, "Using AirPlay service: " + event.getName());
                    }
                }
            }
        });
        services = new ConcurrentHashMap<String, ServiceInfo>();
        lock = ((WifiManager) getSystemService(WIFI_SERVICE))
                .createMulticastLock("JmDNSLock");
        lock.setReferenceCounted(true);
        lock.acquire();
        // These copies pin the thread to this start. Later starts or stops change the fields, but
        // not what this thread compares against or registers.
        final WifiManager.MulticastLock startLock = lock;
        final AirPlayListener startListener = airPlayListener;
        new Thread() {
            public void run() {
                synchronized (this) {
                    try {
                        // When the Wi-Fi address is null, discovery is skipped with a log line.
                        // The lock stays held until stopAirPlayService releases it.
                        deviceAddress = CommonUtils.getWifiInetAddress();
                        if (deviceAddress != null) {
                            JmDNS created = JmDNS.create(deviceAddress);
                            boolean current;
                            // Shares the monitor with stopAirPlayService. If a stop nulled lock,
                            // or a newer start replaced it, in the meantime, this JmDNS is closed
                            // and never published. For example, start A holds L1, a stop sets lock
                            // to null, and this thread sees null != L1 and closes.
                            synchronized (RecordedCourseDetailActivity.this) {
                                current = lock == startLock;
                                if (current) {
                                    jmdns = created;
                                }
                            }
                            if (!current) {
                                created.close();
                                return;
                            }
                            // The listener is registered only after jmdns is published, so a stop
                            // that has already taken this jmdns removes the listener.
                            created.addServiceListener(SERVICE_TYPE,
                                    startListener);
                            Log.i(TAG, "Using local address "
                                    + deviceAddress.getHostAddress());
                        } else {
                            Log.i(TAG, "Error: Unable to get local IP address");
                        }
                    } catch (Exception e) {
                        // JmDNS creation or registration errors are only logged, and no row or
                        // message reaches the UI.
                        Log
                                .i(
                                        TAG,
                                        "Error: "
                                                + (e.getMessage() == null ? "Unable to initialize discovery service"
                                                : e.getMessage()));
                    }
                }
            }
        }.start();
        //http地址映射
        http = new HttpServer();
        http.startServer(PORT);
    }

    /**
     * The http server is stopped at once so its port is free for the next start. The rest of the
     * stop work runs on a separate thread, on the jmdns and lock taken when this method is called.
     */
    private void stopAirPlayService() {
        // The services of this search are taken now: a search started right after this call
        // sets new ones, and the stop thread must not stop those.
        final HttpServer http = this.http;
        final JmDNS jmdns;
        final WifiManager.MulticastLock lock = this.lock;
        final AirPlayListener airPlayListener = this.airPlayListener;
        // Taking jmdns and clearing lock in one block under the same monitor as the discovery
        // thread means each created JmDNS is closed exactly once: either here, because it was
        // stored before this block, or by the discovery thread, because it then finds lock
        // changed.
        synchronized (this) {
            jmdns = this.jmdns;
            this.lock = null;
        }
        if (http != null) {
            http.stopServer();
        }
        // Closing JmDNS and releasing the lock run off the UI thread. When the lock is null, for
        // example on a second stop, nothing is released, so each acquire in startAirPlayService is
        // matched by at most one release.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (jmdns != null) {
                    try {
                        jmdns.removeServiceListener(SERVICE_TYPE, airPlayListener);
                        jmdns.close();
                    } catch (Exception e) {
                        Log.i(TAG, "Error: " + e.getMessage());
                    }
                }
                if (lock != null) {
                    lock.release();
                }
            }
        }).start();
    }

    //airplay========================end==========================
    private void refresh() {
        // Before the first search the adapter is null, and calls that come that early do nothing.
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a fresh ControlPoint and stores it in the application object for other screens. When
     * called from doOnShadow, stopThread has just set mSearchThread to null, so a new thread is
     * built and started.
     */
    private void startThread() {
        mControlPoint = new ControlPoint();
        BaseApplication.getInstance().setControlPoint(mControlPoint);
        LogUtil.i("SearchThread", "startThread");
        if (mSearchThread != null) {
            LogUtil.d("SearchThread", "thread is not null");
            mSearchThread.setSearcTimes(0);
        } else {
            LogUtil.d("SearchThread", "thread is null, create a new thread");
            mSearchThread = new DevicesSearchThread(mControlPoint);
        }
        if (mSearchThread.isAlive()) {
            LogUtil.d("SearchThread", "thread is alive");
            mSearchThread.awake();
        } else {
            LogUtil.d("SearchThread", "start the thread");
            mSearchThread.start();
        }
        // The completion callback is attached after start, so a search that finishes before this
        // line does not call searched().
        mSearchThread.setFinishSearch(finishSearch);
    }


    private void stopThread() {
        // Does nothing when no search thread exists. Otherwise it stops the thread and its
        // ControlPoint and drops both references, so the next start creates new ones.
        if (mSearchThread != null) {
            mSearchThread.stopThread();
            mControlPoint.stop();
            mSearchThread = null;
            mControlPoint = null;
            LogUtil.w("SearchThread", "stop dlna service");
        }
    }


    /*投屏end*/
    /**************横竖屏 start *************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            CommonUtils.changeMediaVolume(mContext, -1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            CommonUtils.changeMediaVolume(mContext, 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isJIPush) {
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } else {
                if (mSuperVideoPlayer.getPageType() == MediaController.PageType.EXPAND) {//全屏返回竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setLayoutParamsForVideo();
                } else {//竖屏返回
                    finish();
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * The full-screen layout hides everything around the video and sizes the frame to the screen
     * minus the status bar. For example, a reported height of 1080 with a 60-pixel status bar
     * gives a 1020-pixel frame as wide as the screen.
     */
    private void resetPageToLandscape() {
        CommonUtils.setStatusBarBg(this, R.color.black);
        mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
        headRl.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
        learnPersonRl.setVisibility(View.GONE);
        couserNameRl.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setShadowBtnVisible(View.GONE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        int height = CommonUtils.getStatusHeight(this);
        linearParams.height = getScreenHeight() - height;
        linearParams.width = getScreenWidth();
        videoFl.setLayoutParams(linearParams);
    }

    /**
     * Restores the page around the video and hides the casting panel. The pager is shown through a
     * post, so it reappears after the current layout pass. The frame is 0.3326 of the screen
     * height; on a 1920-pixel screen that is 638.59, cut to 638.
     */
    private void resetPageToPortrait() {
        shadowRl.setVisibility(View.GONE);
        CommonUtils.setStatusBarBg(this, R.color.green);
        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        headRl.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
        learnPersonRl.setVisibility(View.VISIBLE);
        couserNameRl.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.GONE);
        mSuperVideoPlayer.setShadowBtnVisible(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setVisibility(View.VISIBLE);
            }
        });
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        linearParams.height = (int) (getScreenHeight() * 0.3326);//竖屏
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;//竖屏
        videoFl.setLayoutParams(linearParams);
    }

    /**
     * Lays out the page for the requested orientation. Any request other than landscape or
     * portrait, such as unspecified, leaves the layout unchanged.
     */
    private void setLayoutParamsForVideo() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resetPageToLandscape();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            resetPageToPortrait();
        }
    }

    /**
     * Rotations are ignored while the play button is visible, so the page turns only during
     * playback. Angles 0 to 30 and 330 and above mean portrait, and 230 to 310 means landscape. An
     * angle of 90 or 320, and -1 when the device lies flat, match neither range and change
     * nothing.
     */
    private final void startRotationListener() {
        mOrientationListener = new OrientationEventListener(RecordedCourseDetailActivity.this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (mPlayBtnView.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    resetPageToPortrait();
                } else if ((orientation >= 230 && orientation <= 310)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    resetPageToLandscape();
                }
            }
        };
        mOrientationListener.enable();
    }

    /**************横竖屏 end *************/
    private int getScreenHeight() {
        // Reads the default display's size in pixels at the time of the call, so after a rotation
        // the height and width swap.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /*添加课时明细到购物车*/
    private void addCommodityDetailInfo() {
        CommodityDetailInfo commodityDetailInfo;
        List<CommodityDetailInfo> commodityDetailInfos = new ArrayList<>();
        for (int i = 0; i < detailInfo.getLessionList().getLessesList().size(); i++) {
            List<Lesses> lesses = detailInfo.getLessionList().getLessesList().get(i).getLesses();
            for (int j = 0; j < lesses.size(); j++) {
                Lesses Less = lesses.get(j);
                commodityDetailInfo = new CommodityDetailInfo();
                commodityDetailInfo.setParentType("101");
                if (Less.getContent_type().equals("1")) {
                    commodityDetailInfo.setType("105");
                } else if (Less.getContent_type().equals("2")) {
                    commodityDetailInfo.setType("106");
                }
                commodityDetailInfo.setCommodityDetailId(Less.getId());
                commodityDetailInfo.setCommodityid(detailInfo.getCourse().getId());
                commodityDetailInfo.setPrice(Less.getPrice());
                if (CommonUtils.getUserInfo() == null) {
                    commodityDetailInfo.setPid("1");
                } else {
                    commodityDetailInfo.setPid(CommonUtils.getUserInfo().getPid());
                }
                commodityDetailInfo.setTitle(Less.getTitle());
                commodityDetailInfos.add(commodityDetailInfo);
            }
        }
        shoppingCartEngine.addAllCommodityDetail(commodityDetailInfos);
    }

    /*加载下载可以用的数据*/
    private void getDownLoad() {
        if (detailInfo == null)
            return;
        if (detailInfo.getLessionList() == null)
            return;
        mlist = new ArrayList<>();
        countList = new ArrayList<>();
        for (int i = 0; i < detailInfo.getLessionList().getLessesList().size(); i++) {
            // A chapter of type "0" that is bought becomes a single download item in mlist, and it
            // is never counted in countList.
            if (detailInfo.getLessionList().getLessesList().get(i).getType().equals("0") && detailInfo.getLessionList().getLessesList().get(i).getIsBuy() == 1) {
                DownLoadItemInfo downLoadItemInfo = new DownLoadItemInfo(false, R.drawable.course_download_choosed_icon, false);
                String id = detailInfo.getLessionList().getLessesList().get(i).getId();
                String title = detailInfo.getLessionList().getLessesList().get(i).getTitle();
                int isBuy = detailInfo.getLessionList().getLessesList().get(i).getIsBuy();
                downLoadItemInfo.setId(id);
                downLoadItemInfo.setTitle(title);
                downLoadItemInfo.setIsBuy(isBuy);
                downLoadItemInfo.setCourseInfo(detailInfo.getCourse());
                downLoadItemInfo.setLessesListInfo(detailInfo.getLessionList().getLessesList().get(i));
                downLoadItemInfo.setType("0");
                downLoadItemInfo.setDownLoad(tasksManager.isExist(id));
                mlist.add(downLoadItemInfo);
            } else if (detailInfo.getLessionList().getLessesList().get(i).getType().equals("1")) {
                List<Lesses> lesses = detailInfo.getLessionList().getLessesList().get(i).getLesses();
                for (int j = 0; j < lesses.size(); j++) {
                    DownLoadItemInfo downLoadItemInfo = new DownLoadItemInfo(false, R.drawable.course_download_choosed_icon, false);
                    String id = lesses.get(j).getId();
                    String title = lesses.get(j).getTitle();
                    int isBuy = lesses.get(j).getIsBuy();
                    downLoadItemInfo.setId(id);
                    downLoadItemInfo.setTitle(title);
                    downLoadItemInfo.setIsBuy(isBuy);
                    downLoadItemInfo.setCourseInfo(detailInfo.getCourse());
                    downLoadItemInfo.setLesses(lesses.get(j));
                    downLoadItemInfo.setType("1");
                    // The downloaded flag comes from tasksManager by lesson id, so the popup can
                    // mark files that are already stored.
                    downLoadItemInfo.setDownLoad(tasksManager.isExist(lesses.get(j).getId()));
                    countList.add(downLoadItemInfo);
                    if ((lesses.get(j).getContent_type().equals("1") && lesses.get(j).getVideo() != null && lesses.get(j).getIsBuy() == 1 && lesses.get(j).getStatus().equals("1"))
                            || (lesses.get(j).getContent_type().equals("3") && lesses.get(j).getCourseware() != null && lesses.get(j).getIsBuy() == 1 && lesses.get(j).getStatus().equals("1"))
                            ) {
                        mlist.add(downLoadItemInfo);
                    }

                }
            }
        }
    }


}
