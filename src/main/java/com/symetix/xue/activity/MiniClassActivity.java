/*
 * Shows the detail page of one short course. It loads the course from the server by the id in the
 * launching intent, fills the price, collect and cart controls, and plays either a downloaded
 * local file or the online video in an embedded player. The layout switches between a portrait
 * detail view and a full-screen landscape player, driven by the player callbacks, the back key and
 * a sensor listener. A casting panel searches for TVs over UPnP/DLNA (a search thread with a
 * ControlPoint) and over mDNS (JmDNS plus a local HTTP server), gathers both kinds into one list
 * and passes the chosen device to a control screen. Many handlers share state such as detailInfo,
 * the cart flag and the discovery handles, and doOnShadow stops both discoveries before it
 * restarts them.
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
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.DevicesTv;
import com.symetix.xue.bean.DownLoadItemInfo;
import com.symetix.xue.bean.MiniClassDetailInfo;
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
import com.symetix.xue.engine.MiniClassEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.fragment.CourseExamPaperFragment;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * 微课详情
 */
public class MiniClassActivity extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * mDNS service type that each new JmDNS instance subscribes to in startAirPlayService, and
     * that stopAirPlayService unsubscribes from.
     */
    private static final String TAG = "MiniClassActivity";
    private static final String SERVICE_TYPE = "_airplay._tcp.local.";
    /**
     * Port for the HttpServer that startAirPlayService starts on every search. stopAirPlayService
     * stops the old server first, so the port is free again when the next one starts.
     */
    private static final int PORT = 9999;

    private Context mContext = this;
    private RelativeLayout bottomLl;
    private RelativeLayout headRl;
    private RelativeLayout videoFl;
    private LinearLayout mLinWatchAtPc;
    private LinearLayout mDeatailFooter;
    private ImageView coverIv;
    private LinearLayout mLinFinish;
    private ViewPagerIndicator floatingIndicator;
    private ViewPagerIndicator mIndicator;
    private LinearLayout mSearchLl;
    private LinearLayout mLLshareSundata;
    private MyScrollView mMyScrollView;
    private RelativeLayout topView;
    private SmallBang mSmallBang;
    private TextView mCourseName;
    private WrappingViewPager mViewPager;
    private TextView tv_learnPerson;
    private TextView tv_courseName;
    private TextView tv_sign_price, tv_tip;
    private TextView tv_price;
    private TextView tv_original_price;
    private TextView mCollectTv;
    private LinearLayout mLinCollect;
    private ImageView mCollectImage;
    private RelativeLayout Rl_priceMessage;
    private RelativeLayout couserNameRl;
    private RelativeLayout learnPersonRl;
    private SuperVideoPlayer mSuperVideoPlayer;
    private DownLoadPopwindow mPopwindow;
    private ArrayList<DownLoadItemInfo> mlist;
    private ShoppingCartEngine shoppingCartEngine;
    private ImageView iv_download;
    private LinearLayout mLinDownload;
    private ImageView mDownloanIV;
    private Video video;
    private VideoUrl videoUrl;
    /**
     * Tab titles for both indicators. Their order must match CourseDetailFragments: index 0 is the
     * related-test fragment and index 1 is the teacher fragment.
     */
    private List<String> mDatas = Arrays.asList("关联题", "名师介绍");
    private List<Fragment> CourseDetailFragments = new ArrayList<>();
    private CourseDetailViewPagerAdapter mCourseDetailViewPagerAdapter;
    private boolean isCollect = false;

    private CourseExamPaperFragment courseRelatedTestFragment = new CourseExamPaperFragment();
    private CourseTeacherIntriductionFragment courseTeacherIntriductionFragment = new CourseTeacherIntriductionFragment();

    /**
     * Starts as an empty object, so getCourse() can be null until the first non-empty server
     * response replaces it with the first list element. Fragments and click handlers read it
     * afterwards.
     */
    public MiniClassDetailInfo detailInfo = new MiniClassDetailInfo();
    /**
     * Number of cart entries for the current pid, shown in the cart button label as "加入购物车(n)". It
     * is recomputed from the cart engine before each add rather than kept as a running total.
     */
    private int mBuyNum = 0;
    public Button btn_shopping_trolley, bnt_buy_now;
    private View lineView;
    private int mCurrentSelectedPosition;
    private ImageView mPlayBtnView;
    private String courseId = null;
    /**
     * Playback position saved in onPause and passed back to the player in onResume. It starts at
     * 0.
     */
    private int playTime = 0;
    private TasksManager tasksManager = TasksManager.getImpl();
    /**
     * Set only when a downloaded file is decrypted for playing. A non-null value makes onDestroy
     * encrypt that file again.
     */
    private String localVideoPath;

    private ScrollView shadowScrollView;
    private ControlPoint mControlPoint;
    private DevicesSearchThread mSearchThread;
    private RelativeLayout shadowRl;
    private RelativeLayout emptyShadowRl;
    private TextView reSearchTv;
    private ImageView reSearchIv;
    private TextView explainTv;
    private TextView explainlsTv;
    private Animation animation;
    private ListView deviceList;
    private DeviceAdapter mDeviceAdapter;
    private OrientationEventListener mOrientationListener;
    /**
     * True whenever the intent carries the "jiPush" key, whatever its value. The back button and
     * back key then open the main screen before finishing.
     */
    private boolean isJIPush = false;
    /**
     * Chooses what the cart button does: open the cart when true, add the course when false. The
     * flag is recomputed from the cart engine after loading and in onResume.
     */
    private boolean isExistOnShoppingCart = false;
    /**
     * Backing list for the device adapter. It holds both UPnP devices and mDNS services, and its
     * positions are the ones devicesClick receives.
     */
    private List<DevicesTv> mDevices = new ArrayList<DevicesTv>();
    private AirPlayListener airPlayListener;
    private JmDNS jmdns;
    private WifiManager.MulticastLock lock;
    /**
     * Discovered mDNS services keyed by ServiceInfo key. The map is synchronized because JmDNS
     * callbacks write it off the main thread. A new map is created on each startAirPlayService.
     */
    private Map<String, ServiceInfo> services;
    private InetAddress deviceAddress;
    private SharedPreferences prefs;
    /**
     * Key of the mDNS service in use. It is set by a device click or latched from preferences on
     * resolve, and cleared when that service is removed.
     */
    private String selectedService = null;
    private HttpServer http;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there. Discovery callbacks use it to touch views and mDevices.
     */
    private Handler handler = new Handler();
    private Dialog dialog;
    /**
     * Player callbacks that drive the page layout. Each orientation change is followed by
     * setLayoutParamsForVideo so the views match the requested orientation.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        // Toggles the requested orientation. Landscape goes to portrait, and any other value,
        // including an unset one, goes to landscape. The sensor listener is enabled again in case
        // onShadow had disabled it.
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

        // Shows the play button again. While it is visible the rotation listener ignores the
        // sensor, so the page stays in its current layout.
        @Override
        public void onPlayFinish() {
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            mSuperVideoPlayer.setAutoHideController(false);
        }

        // Only a landscape page is brought back to portrait. In portrait or any other orientation
        // the callback does nothing.
        @Override
        public void onFinish() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParamsForVideo();
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return;
            } else {
                return;
            }
        }

        // The sensor listener is disabled first. Otherwise a tilt toward portrait would call
        // resetPageToPortrait, which hides the casting panel this method is about to show. The
        // page is then forced to landscape and a device search starts.
        @Override
        public void onShadow() {
            mOrientationListener.disable();
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setLayoutParamsForVideo();
            doOnShadow();
        }
    };

    /**
     * 跳转至微课详情
     *
     * @param context    上下文
     * @param id         课程ID
     * @param isFromJPush 是否是极光推送的消息
     */
    public static void lunch(Context context, String id, String isFromJPush) {
        Intent intent = new Intent(context, MiniClassActivity.class);
        intent.putExtra("id", id);
        // The value itself is never read. setData only checks that the key exists, so launching
        // through this overload always sets isJIPush.
        intent.putExtra("jiPush", isFromJPush);
        context.startActivity(intent);
    }

    /**
     * 跳转至微课详情
     *
     * @param context 上下文
     * @param id      课程ID
     */
    public static void lunch(Context context, String id) {
        // No "jiPush" extra is added, so isJIPush stays false and back simply finishes.
        Intent intent = new Intent(context, MiniClassActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * 创建视图
     *
     * @param savedInstanceState 实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog shown here is dismissed on every exit path of the data load: no
        // network, an empty response, a failure, or a posted dismiss after success.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_class);
        mSmallBang = SmallBang.attach2Window(this);

        ShareSDK.initSDK(this);

        dialog = CommonUtils.showProgressDialog(mContext, null);

        // Order matters. initView binds views that setData uses, setData gives the ViewPager its
        // adapter before the indicators attach to it, and listeners are set last when every view
        // exists.
        initView();
        setData();
        mIndicator.setTabItemTitles(mDatas);
        mIndicator.setViewPager(mViewPager, 0);
        floatingIndicator.setTabItemTitles(mDatas);
        floatingIndicator.setViewPager(mViewPager, 0);
        initClick();
    }

    /**
     * Every click goes to onClick, which switches on the view id. Device rows use devicesClick
     * instead.
     */
    private void initClick() {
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

    /**
     * 初始化数据
     */
    private void setData() {
        // Applies the portrait layout before anything loads. startRotationListener then creates
        // mOrientationListener, which the player callbacks, onResume and onPause all rely on.
        resetPageToPortrait();
        startRotationListener();
        // Added before the adapter is built, in the same order as the tab titles.
        CourseDetailFragments.add(courseRelatedTestFragment);
        CourseDetailFragments.add(courseTeacherIntriductionFragment);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        shoppingCartEngine = new ShoppingCartEngine(mContext);

        video = new Video();
        videoUrl = new VideoUrl();
        mCourseName.setText("微课学习");
        mCourseDetailViewPagerAdapter = new CourseDetailViewPagerAdapter(getSupportFragmentManager(), CourseDetailFragments);
        mViewPager.setAdapter(mCourseDetailViewPagerAdapter);

        // The course id may be null if the intent had no "id" extra. It is still put into the
        // request map as it is.
        isJIPush = getIntent().hasExtra("jiPush");
        courseId = getIntent().getStringExtra("id");
        // 无网络
        if (!VolleyRequest.isNetworkAvailable(mContext)) {
            // Without a network the page stays on the empty detailInfo and the footer stays
            // hidden. Handlers that check getCourse() for null then do nothing.
            CommonUtils.showSingleToast(mContext, "当前没有可用的网络连接");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // 有网络
        getDataFromServer();
    }

    /**
     * 界面数据从服务器获取
     */
    private void getDataFromServer() {
        // TreeMap keeps the parameters sorted by key. The token is added only when stored, so an
        // anonymous user still gets the public detail.
        MiniClassEngine miniClassEngine = new MiniClassEngine();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("id", courseId);
        if (SPUtil.getString(BaseApplication.getInstance(), "token") != null) {
            map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
        }
        miniClassEngine.addMap(map);
        miniClassEngine.getChooseInfo(mContext, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                // An empty or null result dismisses the dialog and leaves detailInfo as it was.
                if (list == null || list.size() == 0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                } else {
                    detailInfo = (MiniClassDetailInfo) list.get(0);
                }
                tv_learnPerson.setText("已学习人数：" + detailInfo.getCourse().getBuy_count() + "人次");
                // isAttend 0 shows the "collect" state and any other value shows "collected". The
                // isCollect flag set here decides whether the next tap adds or removes.
                if (detailInfo.getCourse().getIsAttend() == 0) {
                    isCollect = false;
                    mCollectImage.setImageResource(R.drawable.course_collect_icon);
                    mCollectTv.setText("收藏");
                } else {
                    isCollect = true;
                    mCollectImage.setImageResource(R.drawable.course_collect_like_icon);
                    mCollectTv.setText("已收藏");
                }

                // isBuy 0 or 5 shows the price block and buy footer, and 1 shows the tip with no
                // footer. Any other value keeps the views as initView left them, so the footer
                // stays hidden.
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
                tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_original_price.getPaint().setAntiAlias(true);
                // 课程封面
                PicassoUtil.setCourseIcon(mContext, detailInfo.getCourse().getCover(), coverIv);
                // Without a logged-in user, cart lookups use pid "1". The same default appears in
                // addToShoppingTrolley and onResume, so the anonymous cart is read and written
                // consistently.
                UserInfo userInfo = CommonUtils.getUserInfo();
                String pid = "1";
                if (userInfo != null) {
                    pid = userInfo.getPid();
                }

                // Sets the count label first. The membership check below may then replace it with
                // "查看购物车" when this course is already in the cart.
                List<CommodityInfo> allCommodity = shoppingCartEngine.getAllCommodity(pid);
                if (allCommodity == null || allCommodity.size() == 0) {
                    btn_shopping_trolley.setText("加入购物车");
                } else {
                    mBuyNum = allCommodity.size();
                    btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
                }

                if (detailInfo != null) {
                    courseRelatedTestFragment.setData(detailInfo);
                }
                courseTeacherIntriductionFragment.setInfo(detailInfo.getTeacher());

                // Dismiss is posted to the main-thread handler rather than called inline.
                if (dialog != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }

                // Cart membership is checked for this course id with type "100" under the pid
                // chosen above. The result sets the flag that the cart button reads.
                if (userInfo != null && !StringUtil.isEmpty(userInfo.getPid())) {
                    pid = userInfo.getPid();
                }


                // 判断课程是否已经加入购物车
                if (shoppingCartEngine.isExist(detailInfo.getCourse().getId(), "100", pid)) {
                    isExistOnShoppingCart = true;
                    btn_shopping_trolley.setText("查看购物车");
                } else {
                    isExistOnShoppingCart = false;
                }

                // A statistics event tagged with the course title is sent after every successful
                // load.
                StatisticUtil.sendEventLable(mContext, "xue_micro_course_play", detailInfo.getCourse().getTitle());
            }

            @Override
            public void onFail(VolleyError volleyError) {
                // On failure the page keeps its empty state. Only the progress dialog is
                // dismissed.
                Log.i(TAG, "volleyError-->" + volleyError);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The casting panel views (shadow_*, search, device list, explain) are looked up here,
        // together with the detail page views.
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
        mMyScrollView.setListener(new MyScrollView.showSlideGuideListener() {
            @Override
            public void shouldShowSlideGuide() {
                CommonUtils.showSlideGuide(MiniClassActivity.this);
            }
        });
        topView = (RelativeLayout) findViewById(R.id.top_view);
        floatingIndicator = (ViewPagerIndicator) findViewById(R.id.course_detail_indicator_floating);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.course_detail_indicator);
        // Hands the scroll view the top view and the floating indicator. It is wired before the
        // first scroll to the top.
        mMyScrollView.listenerFlowViewScrollState(topView, floatingIndicator);
        mMyScrollView.smoothScrollTo(0, 0);
        mLLshareSundata = (LinearLayout) findViewById(R.id.share_symetix);
        mLLshareSundata.setOnClickListener(this);
        mLLshareSundata.setVisibility(View.VISIBLE);
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        mCourseName = (TextView) findViewById(R.id.course_detail_name);
        mViewPager = (WrappingViewPager) findViewById(R.id.course_view_pager);
        videoFl = (RelativeLayout) findViewById(R.id.video_fl);
        headRl = (RelativeLayout) findViewById(R.id.head_rl);
        bottomLl = (RelativeLayout) findViewById(R.id.foot_rl);
        learnPersonRl = (RelativeLayout) findViewById(R.id.learned_people_rl);
        couserNameRl = (RelativeLayout) findViewById(R.id.coursename_rl);
        lineView = findViewById(R.id.line_vw);
        mDownloanIV = (ImageView) findViewById(R.id.course_download_iv);
        mLinDownload = (LinearLayout) findViewById(R.id.ll_download);
        // 查看pc学习
        mLinWatchAtPc = (LinearLayout) findViewById(R.id.ll_watch_at_pc);
        mDeatailFooter = (LinearLayout) findViewById(R.id.course_deatil_footer);
        // Hidden until the server response says whether the course is bought.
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
        // Read before any adapter is set, so it holds the initial item. It is not read again in
        // this class.
        mCurrentSelectedPosition = mViewPager.getCurrentItem();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-applies the footer rule on every page change. isBuy 1 hides it and any other
                // value shows it. The null checks cover a swipe before the data has loaded.
                if (detailInfo != null && detailInfo.getCourse() != null) {
                    if (detailInfo.getCourse().getIsBuy() == 1) {
                        mDeatailFooter.setVisibility(View.GONE);
                    } else {
                        mDeatailFooter.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Several branches (cart, buy, play) read detailInfo.getCourse() directly, so they depend
        // on a loaded course.
        switch (v.getId()) {
            // 强制进入主页
            case R.id.course_detail_header_ll_back:
                // With the push flag set, the main screen is started with NEW_TASK and CLEAR_TOP
                // before this page finishes, so back leads into the app rather than out of it.
                if (isJIPush) {
                    startActivity(new Intent(this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
                break;
            case R.id.share_symetix:
                ShareUtil.onekeyShare(this);
                break;
            case R.id.ll_download: {

                // Downloading needs a login, a loaded course and a bought course. isBuy 0 is
                // refused, while other values, including 5, pass.
                if (CommonUtils.getUserInfo() == null) {
                    CommonUtils.showLoginDialog(mContext);
                    return;
                }
                if (detailInfo == null || detailInfo.getCourse() == null) {
                    return;
                } else if (detailInfo.getCourse().getIsBuy() == 0) {
                    Toast.makeText(MiniClassActivity.this, "请先购买此课程", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The "download_state" preference allows mobile data. When it is off and the phone
                // is not on Wi-Fi, the download is refused. The play button checks the same
                // preference.
                boolean mobileModSkip = SPUtil.getBoolean(mContext, "download_state");
                final boolean isWifi = NetworkUtil.isWifi(mContext);

                if (!mobileModSkip && !isWifi) {
                    // 弹出提示框
                    Toast.makeText(MiniClassActivity.this, "不允许在非wifi下下载，请前往个人中心设置。", Toast.LENGTH_SHORT).show();
                    return;

                }

                // 判断视频文件是否已经下载
                if (tasksManager.isExist(detailInfo.getCourse().getId())) {
                    CommonUtils.showPicToast(mContext, R.drawable.download_tip2,
                            "该视频文件已被下载\n请到【下载列表】查看");
                } else {
                    // 进入缓存下载列表
                    CourseInfo courseInfo = detailInfo.getCourse();
                    // Tasks are keyed by course id. isExist above stops the same course from being
                    // queued twice.
                    if (courseInfo != null) {
                        if (tasksManager != null) {
                            tasksManager.addTask(courseInfo);
                            CommonUtils.showPicToast(mContext, R.drawable.download_tip, " 下载开始\n请到【下载列表】查看");
                        }
                    }
                }
                break;
            }
            case R.id.ll_watch_at_pc:
                CommonUtils.showWatchAtPcDialog(mContext, true, new CommonUtils.OnCommDialogClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
                break;
            case R.id.course_ll_collect:
                // Collect and uncollect both need a login. Each sends the course id, the stored
                // token and type "2", and changes the icon only when the returned status equals
                // CORRECT_STATUS.
                if (CommonUtils.getUserInfo() == null) {
                    CommonUtils.showLoginDialog(mContext);
                    return;
                }
                // isCollect picks the request. It flips only after a successful reply, so a failed
                // call leaves the button as it was.
                if (!isCollect) {
                    Log.i(TAG, "收藏动作");
                    CollectionClassEngine engine = new CollectionClassEngine();
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("id", courseId);
                    map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                    map.put("type", "2");
                    engine.addMap(map);
                    engine.getChooseInfo(mContext, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List list) {
                            Log.i(TAG, "list-->" + list);
                            if (list != null && list.size() > 0) {
                                final String status = ((CollectionInfo) list.get(0)).getStatus();
                                final String msg = ((CollectionInfo) list.get(0)).getMsg();
                                if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    mCollectImage.setImageResource(R.drawable.course_collect_like_icon);
                                    mCollectTv.setText("已收藏");
                                    isCollect = true;

                                    // On success the burst animation plays on the tapped view, and
                                    // the server message toast waits until the animation ends.
                                    mSmallBang.bang(v);
                                    mSmallBang.setmListener(new OnSmallBangClickListener() {
                                        @Override
                                        public void onAnimationStart() {

                                        }

                                        @Override
                                        public void onAnimationEnd() {
                                            CommonUtils.showSingleToast(MiniClassActivity.this, msg);
                                        }
                                    });
                                } else {
                                    CommonUtils.showSingleToast(MiniClassActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {

                        }
                    });
                } else {// 取消收藏
                    // Removing shows the server message right away, with no animation, whether it
                    // succeeded or not.
                    Log.i(TAG, "取消收藏动作");
                    CollectionDelClassEngine engine = new CollectionDelClassEngine();
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("id", courseId);
                    map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                    map.put("type", "2");
                    engine.addMap(map);
                    engine.getChooseInfo(mContext, new OnNetResponseListener() {
                        @Override
                        public void onComplete(List list) {
                            Log.i(TAG, "list-->" + list);
                            if (list != null && list.size() > 0) {
                                final String status = ((CollectionInfo) list.get(0)).getStatus();
                                final String msg = ((CollectionInfo) list.get(0)).getMsg();
                                if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    mCollectImage.setImageResource(R.drawable.course_collect_icon);
                                    mCollectTv.setText("收藏");
                                    isCollect = false;
                                    CommonUtils.showSingleToast(MiniClassActivity.this, msg);
                                } else {
                                    CommonUtils.showSingleToast(MiniClassActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            // A failed removal only dismisses the progress dialog. The collect
                            // state is unchanged.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                break;
            // isBuy 1 blocks adding. Otherwise the flag decides between opening the cart and
            // adding. After an add the button becomes "查看购物车", so a second tap opens the cart.
            case R.id.shopping_trolley_btn:// 加入到购物车
                if (detailInfo.getCourse().getIsBuy() == 1) {
                    ToastUtils.Toast2Show(mContext, "您已经购买", "不可添加到购物车");
                    return;
                }
                if (isExistOnShoppingCart) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                } else {
                    addToShoppingTrolley();
                    btn_shopping_trolley.setText("查看购物车");
                    isExistOnShoppingCart = true;
                }
                break;
            // Always opens the cart after trying to add. If the course is already there,
            // addToShoppingTrolley only shows the "already in cart" toast.
            case R.id.buy_now_btn:
                // 加入购物车并跳转至购物车
                if (detailInfo.getCourse().getIsBuy() == 1) {
                    ToastUtils.Toast2Show(mContext, "您已经购买", "不可重复购买");
                    return;
                }
                addToShoppingTrolley();
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            // A downloaded copy wins over streaming, even when the course is not marked as bought.
            // Streaming needs isBuy other than 0, a video URL, and Wi-Fi or the mobile-data
            // preference. Without either of those, the user must confirm in a dialog.
            case R.id.play_btn:
                if (detailInfo.getCourse() == null) {
                    return;
                }
                if (tasksManager != null) {
                    if (tasksManager.isDownloaded(detailInfo.getCourse().getId())) {       // 已下载，直接播放本地
                        mPlayBtnView.setVisibility(View.GONE);
                        mSuperVideoPlayer.setVisibility(View.VISIBLE);
                        mSuperVideoPlayer.setAutoHideController(true);

                        // The shared videoUrl and video objects are refilled on every play.
                        // onResume passes the same videoUrl to loadAndPlay.
                        videoUrl.setIsOnlineVideo(false);
                        // The downloaded file is decrypted for playing and encrypted again in onDestroy.
                        localVideoPath = tasksManager.getPathBySid(detailInfo.getCourse().getId());
                        tasksManager.deEncrypt(localVideoPath);
                        videoUrl.setFormatUrl(localVideoPath);
                        videoUrl.setFormatName("");
                        ArrayList<VideoUrl> arrayList = new ArrayList<>();
                        arrayList.add(videoUrl);
                        video.setVideoName(detailInfo.getCourse().getTitle());
                        video.setVideoUrl(arrayList);
                        ArrayList<Video> videoList = new ArrayList<>();
                        videoList.add(video);
                        // A one-element list is played from index 0. The same call is repeated in
                        // both streaming branches below.
                        mSuperVideoPlayer.loadMultipleVideo(videoList, 0, 0, 0);

                    } else {                                                                                       // 未下载，使用在线播放
                        // Checked only on the streaming path. A downloaded file can still be
                        // played above.
                        if (detailInfo.getCourse().getIsBuy() == 0) {
                            Toast.makeText(MiniClassActivity.this, "请先购买此课程", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (detailInfo.getCourse().getVideo() == null) {
                            Toast.makeText(MiniClassActivity.this, "视频链接未找到", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The same preference read as in the download branch. Here it also lets
                        // streaming go ahead over mobile data.
                        boolean mobileModSkip = SPUtil.getBoolean(mContext, "download_state");
                        final boolean isWifi = NetworkUtil.isWifi(mContext);

                        if (mobileModSkip || isWifi) { // 已打开非wifi下在线播放或者当前是wifi状态
                            // 跳转至播放页面
                            mPlayBtnView.setVisibility(View.GONE);
                            mSuperVideoPlayer.setVisibility(View.VISIBLE);
                            mSuperVideoPlayer.setAutoHideController(true);

                            videoUrl.setIsOnlineVideo(true);
                            videoUrl.setFormatUrl(detailInfo.getCourse().getVideo());
                            videoUrl.setFormatName("");
                            ArrayList<VideoUrl> arrayList = new ArrayList<>();
                            arrayList.add(videoUrl);
                            video.setVideoName(detailInfo.getCourse().getTitle());
                            video.setVideoUrl(arrayList);
                            ArrayList<Video> videoList = new ArrayList<>();
                            videoList.add(video);
                            mSuperVideoPlayer.loadMultipleVideo(videoList, 0, 0, 0);
                        } else if (!mobileModSkip && !isWifi) {// 未打开非wifi下在线播放并且当前不是wifi状态

                            // The video is loaded only if the user confirms. A negative answer
                            // leaves the play button showing.
                            CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                @Override
                                public void onPositive() {
                                    mPlayBtnView.setVisibility(View.GONE);
                                    mSuperVideoPlayer.setVisibility(View.VISIBLE);
                                    mSuperVideoPlayer.setAutoHideController(true);

                                    videoUrl.setIsOnlineVideo(true);
                                    videoUrl.setFormatUrl(detailInfo.getCourse().getVideo());
                                    videoUrl.setFormatName("");
                                    ArrayList<VideoUrl> arrayList = new ArrayList<>();
                                    arrayList.add(videoUrl);
                                    video.setVideoName(detailInfo.getCourse().getTitle());
                                    video.setVideoUrl(arrayList);
                                    ArrayList<Video> videoList = new ArrayList<>();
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
            // Starts a fresh search. doOnShadow stops any running discovery first.
            case R.id.search_ll:
                Toast.makeText(mContext, "重新搜索", Toast.LENGTH_SHORT).show();
                doOnShadow();
                break;
            // Tapping the empty area closes the panel and stops both discoveries, including the
            // HTTP server.
            case R.id.empty_shadow_rl:
                shadowRl.setVisibility(View.GONE);
                stopDLNAService();
                stopAirPlayService();
                break;
            // Both explanation links open the same screen.
            case R.id.explain_tv:
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;
            case R.id.explain_lstv:
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 添加购物车
     */
    private void addToShoppingTrolley() {
        // Returns quietly when no course is loaded. The cart count is read again here so mBuyNum
        // matches what is stored.
        if (detailInfo.getCourse() == null) {
            return;
        }

        UserInfo userInfo = CommonUtils.getUserInfo();
        String pid = "1";
        if (userInfo != null) {
            pid = userInfo.getPid();
        }


        // A null list counts as 0 items.
        List<CommodityInfo> commodityInfoList = shoppingCartEngine.getAllCommodity(pid);
        if (commodityInfoList == null) {
            mBuyNum = 0;
        } else {
            mBuyNum = commodityInfoList.size();
        }

        // Builds a cart entry from the loaded course. The pid comes from the current user or falls
        // back to "1".
        CommodityInfo commodityInfo = new CommodityInfo();
        commodityInfo.setCommodityid(detailInfo.getCourse().getId());
        commodityInfo.setCover(detailInfo.getCourse().getCover());
        commodityInfo.setOriginalPrice(detailInfo.getCourse().getOriginal_price());
        if (CommonUtils.getUserInfo() != null) {
            commodityInfo.setPid(CommonUtils.getUserInfo().getPid());
        } else {
            commodityInfo.setPid("1");
        }
        commodityInfo.setPrice(detailInfo.getCourse().getPrice());
        commodityInfo.setTitle(detailInfo.getCourse().getTitle());
        // 100 - 微课
        commodityInfo.setType("100");
        commodityInfo.setChooseCourse("1");
        commodityInfo.setTotalCourse("1");
        // Duplicates are detected by the cart engine, and mBuyNum grows only on a real add.
        // Example: 2 items already stored, course not among them, so after adding mBuyNum is 3 and
        // the label reads "加入购物车(3)".
        if (shoppingCartEngine.isExist(commodityInfo)) {
            ToastUtils.Toast2Show(mContext, "购物车已经存在该课程", "请到购物车中查看");
        } else {
            shoppingCartEngine.addCommodity(commodityInfo);
            mBuyNum++;
            ToastUtils.Toast2Show(mContext, "课程已加入购物车", "请到购物车中查看");
        }

        // Label rule: "加入购物车" when 0, otherwise the count in brackets. The cart button handler
        // then replaces it with "查看购物车" right after this returns.
        if (mBuyNum == 0) {
            btn_shopping_trolley.setText("加入购物车");
        } else {
            btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
        }
    }

    /**
     * 在线视频重新开始播放
     */
    @Override
    protected void onResume() {
        // The sensor listener is enabled again here after onPause disabled it.
        super.onResume();
        mOrientationListener.enable();
        // Resumes playback from the position saved in onPause, using the last filled videoUrl.
        mSuperVideoPlayer.loadAndPlay(videoUrl, playTime);

        UserInfo userInfo = CommonUtils.getUserInfo();
        String pid = "1";
        if (userInfo != null && !StringUtil.isEmpty(userInfo.getPid())) {
            pid = userInfo.getPid();
        }
        // Cart state is checked again on every resume, so changes made on the cart screen show up
        // in the button label and flag. A null list leaves the label unchanged.
        if (detailInfo != null && detailInfo.getCourse() != null) {
            // 判断课程是否已经加入购物车
            if (shoppingCartEngine.isExist(detailInfo.getCourse().getId(), "100", pid)) {
                isExistOnShoppingCart = true;
                btn_shopping_trolley.setText("查看购物车");
            } else {
                isExistOnShoppingCart = false;
                List<CommodityInfo> allCommodity = shoppingCartEngine.getAllCommodity(pid);
                if (allCommodity != null) {
                    if (allCommodity.size() == 0) {
                        btn_shopping_trolley.setText("加入购物车");
                    } else {
                        btn_shopping_trolley.setText("加入购物车(" + allCommodity.size() + ")");
                    }
                }
            }
        }

    }

    /**
     * 暂停视频，保存播放点
     */
    @Override
    protected void onPause() {
        // Saves the position before pausing, so onResume can seek back to it. The sensor listener
        // stops while the page is not visible.
        super.onPause();
        playTime = mSuperVideoPlayer.getSuperVideoView().getCurrentPosition();
        mSuperVideoPlayer.getSuperVideoView().pause();
        mOrientationListener.disable();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Teardown order: close the player, stop UPnP and mDNS discovery, then encrypt again any
        // local file decrypted for playing.
        super.onDestroy();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.close();
        }
        stopDLNAService();
        stopAirPlayService();
        // Only runs after a downloaded file was played, since localVideoPath is set only then.
        if (localVideoPath != null)
            tasksManager.encrypt(localVideoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 with resultCode 1 reloads the course data, which refreshes the price,
        // collect and cart state.
        if (requestCode == 0 && resultCode == 1) {
            getDataFromServer();
        }
    }

    /**
     * Shows the panel, clears old results and prepares the spinner before searching() starts it.
     * searching() uses the animation initAnimation creates.
     */
    private void doOnShadow() {
        shadowRl.setVisibility(View.VISIBLE);
        cleanList();
        initAnimation();
        searching();

        // Each discovery is stopped before it starts again. That gives a new search thread and
        // control point, a new JmDNS and lock, and a server on a freed port.
        stopDLNAService();
        startDLNAService();
        stopAirPlayService();
        startAirPlayService();

        // A new adapter is built over the same mDevices list, so entries added by either discovery
        // show up after refresh().
        mDeviceAdapter = new DeviceAdapter(mContext, mDevices);
        deviceList.setAdapter(mDeviceAdapter);

        // 监听发现的设备
        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(final Device dev) {
                // The listener is called off the main thread, so each found device is appended to
                // mDevices on the UI thread. Each call adds one entry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv devicesTv = new DevicesTv();
                        devicesTv.setDevice(dev);
                        mDevices.add(devicesTv);
                        refresh();
                    }
                });

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes, in priority order, to the main screen when pushed, to portrait when the
        // player is expanded, and otherwise finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //推送进入
            if (isJIPush) {
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } else if (mSuperVideoPlayer.getPageType() == MediaController.PageType.EXPAND) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParamsForVideo();
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys change media volume by one step each way and are consumed.
            CommonUtils.changeMediaVolume(mContext, -1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            CommonUtils.changeMediaVolume(mContext, 1);
            return true;
        }
        // Every key is reported as handled, so keys not listed above get no default handling.
        return true;
    }

    /**
     * Full-screen player: detail views are hidden and the player frame fills the display minus the
     * status bar. Example: a display 1080 high with a 63-pixel status bar gives a frame 1017 high.
     */
    private void resetPageToLandscape() {
        CommonUtils.setStatusBarBg(MiniClassActivity.this, R.color.black);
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
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        int statusBarHeight = CommonUtils.getStatusHeight(MiniClassActivity.this);
        // Measured at call time, so it uses the display's current orientation.
        mLayoutParams.height = getScreenHeight() - statusBarHeight;
        mLayoutParams.width = getScreenWidth();
        videoFl.setLayoutParams(mLayoutParams);
    }

    /**
     * Also hides the casting panel, so any return to portrait closes it.
     */
    private void resetPageToPortrait() {
        // This is why onShadow disables the sensor listener while the panel is in use.
        shadowRl.setVisibility(View.GONE);
        CommonUtils.setStatusBarBg(MiniClassActivity.this, R.color.green);
        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);

        headRl.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
        learnPersonRl.setVisibility(View.VISIBLE);
        couserNameRl.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.GONE);
        mSuperVideoPlayer.setShadowBtnVisible(View.VISIBLE);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        // The player takes 0.3326 of the screen height, cut to an int. Example: 1920 gives 638.
        mLayoutParams.height = (int) (getScreenHeight() * 0.3326);
        mLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        videoFl.setLayoutParams(mLayoutParams);
    }

    /**
     * 根据页面方向，设置播放器宽高
     */
    private void setLayoutParamsForVideo() {
        // Only the two fixed orientations are handled. Any other requested orientation leaves the
        // layout unchanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resetPageToLandscape();

        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            resetPageToPortrait();
        }
    }

    /**
     * 监听手机重力感应方向
     */
    private final void startRotationListener() {
        // Sensor angles are in degrees. OrientationEventListener reports -1 when the device lies
        // flat, and no range below matches that.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // No rotation while the play button shows, that is, before playback or after it
                // finishes.
                if (mPlayBtnView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // 0–30 or 330 and above count as portrait, and 230–310 as landscape. Angles in
                // between, such as 100 or 320, change nothing, which keeps the page from flipping
                // back and forth near a boundary.
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    resetPageToPortrait();
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    resetPageToLandscape();
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    private int getScreenHeight() {
        // Default display height in pixels for the current orientation.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    private int getScreenWidth() {
        // Default display width in pixels for the current orientation.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 开始服务
     */

    private void startDLNAService() {
        // UPnP/DLNA discovery runs through startThread.
        startThread();
    }

    /**
     * Stops the search thread and control point through stopThread, and does nothing if none is
     * running.
     */
    private void stopDLNAService() {
        stopThread();
    }


    /**
     * A new listener is made on every start. services and prefs are assigned below before the
     * thread registers the listener, so callbacks always find them.
     */
    private void startAirPlayService() {
        airPlayListener = new AirPlayListener();
        airPlayListener.setAirPlay(new AirPlayListener.airplay() {

            @Override
            public void _serviceAdded(final ServiceEvent event) {
                // Each added service gets one list entry. The full service info is then requested
                // on a separate thread with a 1000 ms timeout, so the JmDNS callback thread is not
                // held up.
                Log.d(TAG, "Found AirPlay service: " + event.getName());
                services.put(event.getInfo().getKey(), event.getInfo());
                final DevicesTv devicesTv = new DevicesTv();
                devicesTv.setServiceInfo(event.getInfo());
                final JmDNS dns = event.getDNS();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dns.requestServiceInfo(event.getType(), event.getName(), 1000L);
                    }
                }).start();
                // mDevices and the adapter are only touched on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDevices.add(devicesTv);
                        refresh();
                    }
                });
            }

            @Override
            public void _serviceRemoved(ServiceEvent event) {
                Log.i(TAG, "Removed AirPlay service: " + event.getName());
                // The entry is removed from the map and the selection cleared if it was this key.
                // The row in mDevices stays.
                services.remove(event.getInfo().getKey());
                if (selectedService != null && selectedService.equals(event.getInfo().getKey())) {
                    selectedService = null;
                }

            }

            @Override
            public void _serviceResolved(ServiceEvent event) {
                Log.i(TAG, "Resolved AirPlay service: " + event.getName() +
                        " @ " + event.getInfo().getURL());
                // Replaces the stored info with the resolved version, which now carries the
                // address.
                services.put(event.getInfo().getKey(), event.getInfo());

                /* Latch on to first selected service */
                if (selectedService == null) {
                    // Only the first resolved service whose key matches the stored
                    // "SelectedService" preference is latched. Later matches are ignored while a
                    // selection exists.
                    String latchSelection = prefs.getString("SelectedService",
                            null);
                    if (latchSelection != null
                            && latchSelection.equals(event.getInfo().getKey())) {
                        selectedService = latchSelection;
                        Log.i(TAG, "Using AirPlay service: " + event.getName());
                    }
                }

            }
        });
        // A synchronized map, because callbacks run on JmDNS threads while device clicks read it
        // on the main thread.
        services = Collections.synchronizedMap(new HashMap<String, ServiceInfo>());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        /* Create a multicast lock */
        lock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createMulticastLock("JmDNSLock");
        // Reference counted: acquired once here and released once by stopAirPlayService. Android
        // needs this lock for the Wi-Fi interface to receive multicast mDNS packets.
        lock.setReferenceCounted(true);
        lock.acquire();
        // Remembers which lock belongs to this start. The thread below compares it with the
        // current field to tell whether a stop or a newer start happened in the meantime.
        final WifiManager.MulticastLock startLock = lock;

        /* Use a thread to start jmDNS */
        new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        // Without a Wi-Fi address nothing is created. The lock stays held until
                        // the next stop.
                        deviceAddress = CommonUtils.getWifiInetAddress();
                        if (deviceAddress != null) {
                            JmDNS created = JmDNS.create(deviceAddress);
                            boolean current;
                            // Checked and set under the activity lock, the same lock
                            // stopAirPlayService uses to null jmdns and lock. So a stopped search
                            // can never install its JmDNS afterwards.
                            synchronized (MiniClassActivity.this) {
                                current = MiniClassActivity.this.lock == startLock;
                                if (current) {
                                    jmdns = created;
                                }
                            }
                            // Stale start: the JmDNS just created is closed here, since no stop
                            // call will ever see it.
                            if (!current) {
                                created.close();
                                return;
                            }
                            // The listener is added only after jmdns is stored, so a stop that
                            // follows can remove it.
                            created.addServiceListener(SERVICE_TYPE,
                                    airPlayListener);
                            Log.i(TAG, "Using local address "
                                    + deviceAddress.getHostAddress());
                        } else {
                            Log.i(TAG, "Error: Unable to get local IP address");
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Error: " + (e.getMessage() == null ? "Unable to initialize discovery service"
                                : e.getMessage()));
                    }
                }
            }
        }.start();

        // The HTTP server starts right away on the main thread, while JmDNS starts in the
        // background.
        http = new HttpServer();
        http.startServer(PORT);

    }

    private void stopAirPlayService() {
        // The services of this search are taken now: a search started right after this call
        // sets new ones, and the stop thread must not stop those.
        final HttpServer http = this.http;
        final JmDNS jmdns;
        final WifiManager.MulticastLock lock = this.lock;
        final AirPlayListener airPlayListener = this.airPlayListener;
        // jmdns and lock are taken and nulled under the activity lock. A start thread still
        // running then finds its lock replaced and closes its own JmDNS instead of storing it.
        synchronized (this) {
            jmdns = this.jmdns;
            this.jmdns = null;
            this.lock = null;
        }
        if (http != null) {
            http.stopServer();
        }
        // The server is stopped above so its port is free for the next search. Closing JmDNS can
        // block, so that part of the teardown runs on a background thread.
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
                // Releases the lock acquired by the matching start. It is null when no search ran
                // or this search was already stopped.
                if (lock != null) {
                    lock.release();
                }
            }
        }).start();
    }

    /**
     * 刷新设备列表
     */
    private void refresh() {
        // The adapter exists only after the first doOnShadow. Before that there is nothing to
        // refresh.
        if (mDeviceAdapter != null) {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 启动投屏控制页面
     *
     * @param type 设备类型
     */
    private void startControlActivity(String type) {
        // Hands the online video URL, title and device type to the control screen. The type is
        // null when the row label matched neither kind.
        Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
        intent.putExtra("url", detailInfo.getCourse().getVideo());
        intent.putExtra("coursename", detailInfo.getCourse().getTitle());
        intent.putExtra("devicetype", type);
        startActivity(intent);
    }

    /**
     * The device kind is taken from the row label. The row's position indexes mDevices, the
     * adapter's backing list.
     */
    private AdapterView.OnItemClickListener devicesClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            shadowRl.setVisibility(View.GONE);
            TextView textView = (TextView) view.findViewById(R.id.tv_name_item);
            String deviceType = null;
            // UPnP rows store the chosen device in the shared DLNAContainer for the control
            // screen.
            if (textView.getText().toString().contains("(DLNA)")) {
                //获取选中的设备
                final Device device = mDevices.get(position).getDevice();
                DLNAContainer.getInstance().setSelectedDevice(device);
                deviceType = "DLNA";
            } else if (textView.getText().toString().contains("(AirPlay)")) {
                // mDNS rows record the key and pass the stored ServiceInfo through
                // AirplayDevicesUtils. A removed service would give null here.
                selectedService = mDevices.get(position).getServiceInfo().getKey();
                AirplayDevicesUtils.getInstance().setServiceInfo(services.get(selectedService));
                deviceType = "AirPlay";
            }
            startControlActivity(deviceType);
        }
    };

    /**
     * 启动查询线程
     */
    private void startThread() {
        // Every start makes a new control point and registers it app-wide, so other screens use
        // the current one.
        mControlPoint = new ControlPoint();
        BaseApplication.getInstance().setControlPoint(mControlPoint);
        LogUtil.i("SearchThread", "startThread");
        // stopThread nulls the thread, so after doOnShadow's stop this branch always creates a new
        // one. A Java Thread can be started only once.
        if (mSearchThread != null) {
            LogUtil.d("SearchThread", "thread is not null");
            mSearchThread.setSearcTimes(0);
        } else {
            LogUtil.d("SearchThread", "thread is null, create a new thread");
            mSearchThread = new DevicesSearchThread(mControlPoint);
        }

        // Wakes a live thread instead of starting it again, which would throw.
        if (mSearchThread.isAlive()) {
            LogUtil.d("SearchThread", "thread is alive");
            mSearchThread.awake();
        } else {
            LogUtil.d("SearchThread", "start the thread");
            mSearchThread.start();
        }
        // Set after start. searched() runs via finishSearch when the thread reports it has
        // finished.
        mSearchThread.setFinishSearch(finishSearch);
    }

    /**
     * 结束查询线程
     */
    private void stopThread() {
        // Does nothing if no search is running. Otherwise both the thread and the control point
        // are stopped and dropped, so the next start builds fresh ones.
        if (mSearchThread != null) {
            mSearchThread.stopThread();
            mControlPoint.stop();
            mSearchThread = null;
            mControlPoint = null;
            LogUtil.w("SearchThread", "stop dlna service");
        }
    }

    private void cleanList() {
        // Clears this screen's list and the container's device list together so old devices do not
        // come back. An empty list is left alone.
        if (mDevices != null && mDevices.size() > 0) {
            mDevices.clear();
            DLNAContainer.getInstance().getDevices().clear();
            refresh();
        }
    }

    private void searching() {
        // Puts the panel in searching mode: search button disabled, spinner shown, empty-state
        // scroll view hidden.
        mSearchLl.setClickable(false);
        reSearchTv.setText("设备搜索中...");
        reSearchTv.setTextColor(getResources().getColor(R.color.whilt));
        reSearchIv.setImageResource(R.drawable.shadow_progress2);
        shadowScrollView.setVisibility(View.GONE);
        explainlsTv.setVisibility(View.VISIBLE);
        searchAnimation();
    }

    private void searched() {
        // After a search, shows the device list if anything was found, otherwise the empty-state
        // view. Either way the search button is enabled again and the spinner stops.
        if (mDevices != null && mDevices.size() > 0) {
            deviceList.setVisibility(View.VISIBLE);
            shadowScrollView.setVisibility(View.GONE);
            explainlsTv.setVisibility(View.VISIBLE);
            refresh();
        } else {
            deviceList.setVisibility(View.GONE);
            shadowScrollView.setVisibility(View.VISIBLE);
            explainlsTv.setVisibility(View.GONE);
        }
        mSearchLl.setClickable(true);
        reSearchTv.setText("点击重新搜索");
        reSearchTv.setTextColor(getResources().getColor(R.color.main_green));
        reSearchIv.setImageResource(R.drawable.shadow_progress1);
        searchAnimationStop();
    }

    /**
     * Called from the search thread, so searched() is posted to the main-thread handler.
     */
    FinishSearch finishSearch = new FinishSearch() {
        @Override
        public void onFinishSearch() {
            LogUtil.d("MiniClassActivity", "onFinishSearch");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    searched();
                }
            });
        }
    };

    /**
     * Loaded again on each search. The linear interpolator keeps the spinner turning at a steady
     * speed.
     */
    private void initAnimation() {
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    /**
     * Needs initAnimation to have run first, as doOnShadow ensures.
     */
    private void searchAnimation() {
        reSearchIv.startAnimation(animation);
    }

    private void searchAnimationStop() {
        reSearchIv.clearAnimation();
    }
}
