/*
 * Shows one asynchronous micro-course screen. It combines a video player that switches between
 * portrait and landscape layouts, a practice-question fragment, download, share and watch-on-PC
 * entries, and a casting panel that finds DLNA renderers and AirPlay receivers. The static
 * launchers pack the course list into an Intent, and only the list's first element is ever used.
 * onCreate reads the extras, binds views, then runs initData and setData in that order. doOnShadow
 * restarts both discovery services, and every device found is appended on the main thread to the
 * shared mDevices list. A tap on a device stores it in a singleton and opens ControlActivity.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.symetix.xue.adapter.DeviceAdapter;
import com.symetix.xue.airplay.AirPlayListener;
import com.symetix.xue.airplay.AirplayDevicesUtils;
import com.symetix.xue.airplay.HttpServer;
import com.symetix.xue.bean.AynchronousCourseCourseInfo;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseQuestionInfo;
import com.symetix.xue.bean.DevicesTv;
import com.symetix.xue.bean.ExamPaperTopicInfo;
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
import com.symetix.xue.engine.SaveStudyEngine;
import com.symetix.xue.fragment.CourseExamPaperFragment;
import com.symetix.xue.interf.FinishSearch;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.media.MediaController;
import com.symetix.xue.media.SuperVideoPlayer;
import com.symetix.xue.media.Video;
import com.symetix.xue.media.VideoUrl;
import com.symetix.xue.shadow.engine.DLNAContainer;
import com.symetix.xue.shadow.engine.DevicesSearchThread;
import com.symetix.xue.shadow.util.LogUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Every clickable view registered in initView reports to the single onClick below, which
 * dispatches on the view ID.
 */
public class AynchronousCourseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used when the DLNA search reports that it has finished.
     */
    private static final String TAG = "AynchronousCourseActivity";
    private Context mContext = this;
    private SuperVideoPlayer mSuperVideoPlayer;
    private TextView mCourseTitle;
    /**
     * The list exactly as deserialized from the Intent. maynchCourseInfo holds a copy made with
     * addAll, and code reads index 0 of one or the other.
     */
    private List<AynchronousCourseDataInfo> mData;
    List<AynchronousCourseDataInfo> maynchCourseInfo = new ArrayList<AynchronousCourseDataInfo>();
    private ImageView mImageCover;
    private ImageView mVideoPlayBtn;
    private OrientationEventListener mOrientationListener;
    private LinearLayout coursename_ll;
    private RelativeLayout head_ll;
    private LinearLayout line_ll;
    private LinearLayout mShareSundata;
    /**
     * Download registry singleton. It answers whether a course key is fully downloaded and gives
     * the local path for that key.
     */
    private TasksManager tasksManager = TasksManager.getImpl();
    private TextView mActivityName;
    private LinearLayout mActivityFinish;
    private ImageView mDownLoadIcon;
    private LinearLayout mDownloadLinearlayout;
    private Dialog mDialog;
    private LinearLayout mLinWatchAtPc;
    private TextView explainTv;
    private TextView explainlsTv;
    private ImageView reSearchIv;
    private TextView reSearchTv;
    private Animation animation;
    private ListView deviceList;
    /**
     * Player position captured in onPause and handed back to loadAndPlay in onResume. It starts at
     * 0 for the first resume.
     */
    private int playTime = 0;
    private SaveStudyEngine mSaveStudyEngine = new SaveStudyEngine();
    private String planID;
    private String contentID;
    /**
     * Replaced by setData with the first course's questions. A null value means there are none,
     * and resetPageToPortrait then shows the no-question view.
     */
    List<AynchronousCourseQuestionInfo> mQuestion = new ArrayList<AynchronousCourseQuestionInfo>();
    /**
     * Launch mode read from the "type" extra, defaulting to 0. A value of 1 hides the download
     * entry, switches the download lookup key to the course's study code, and is passed to the
     * fragment as a boolean.
     */
    private int mLunchType = 0;
    private DeviceAdapter mDeviceAdapter;
    private LinearLayout mSearchLl;
    /**
     * Devices from both DLNA and AirPlay discovery, shown through mDeviceAdapter. Additions arrive
     * on the main thread through runOnUiThread or handler.post, so the list is only changed there.
     */
    private List<DevicesTv> mDevices = new ArrayList<DevicesTv>();
    private RelativeLayout shadowRl;
    private RelativeLayout emptyShadowRl;
    private ScrollView shadowScrollView;
    /**
     * airplay
     */
    private WifiManager.MulticastLock lock;
    private AirPlayListener airPlayListener;
    /**
     * Discovered AirPlay services keyed by ServiceInfo key. The map is synchronized because JmDNS
     * callbacks write it on their own threads while the device click reads it on the main thread.
     */
    private Map<String, ServiceInfo> services;
    private InetAddress deviceAddress;
    private JmDNS jmdns;
    /**
     * mDNS service type that the JmDNS listener subscribes to.
     */
    private static final String SERVICE_TYPE = "_airplay._tcp.local.";
    /**
     * Port for the local HttpServer started together with AirPlay discovery.
     */
    private static final int PORT = 9999;
    private HttpServer http;
    /**
     * Key of the chosen AirPlay service. It is cleared when that service disappears and restored
     * from the "SelectedService" preference when a matching service resolves.
     */
    private String selectedService = null;
    /**
     * Created during activity construction on the main thread, so the posted runnables run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Read only in _serviceResolved, which checks it for null before use.
     */
    private SharedPreferences prefs;
    /**
     * UPnP control point, rebuilt on each startThread, also stored in BaseApplication, and stopped
     * and dropped in stopThread.
     */
    private ControlPoint mControlPoint;
    private FrameLayout videoFl;


    private LinearLayout mNoRelevanceView;
    private LinearLayout mExamPagerLinearlayout;

    /**
     * 启动页面
     *
     * @param context 上下文
     * @param data    数据
     * @param type    启动类型，为1时隐藏下载
     */
    public static void lunchType(Context context, List<AynchronousCourseDataInfo> data, int type) {
        // The list is cast to Serializable, so callers must pass a serializable List such as
        // ArrayList; otherwise the cast throws ClassCastException. No "id" extra is set here.
        Intent intent = new Intent(context, AynchronousCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) data);
        intent.putExtra("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param context 上下文
     * @param data    数据
     * @param id      课程ID
     */
    public static void lunch(Context context, List<AynchronousCourseDataInfo> data, String id) {
        // No "type" extra is set, so onCreate falls back to 0 and the download entry stays
        // visible.
        Intent intent = new Intent(context, AynchronousCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) data);
        intent.putExtra("id", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动页面
     *
     * @param context   上下文
     * @param data      数据
     * @param id        课程ID
     * @param planId    planId
     * @param contentId contentId
     */
    public static void lunch(Context context, List<AynchronousCourseDataInfo> data, String id, String planId, String contentId) {
        // planID and contentID are copied into fields in onCreate. The type again defaults to 0.
        Intent intent = new Intent(context, AynchronousCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) data);
        intent.putExtra("id", id);
        intent.putExtra("planID", planId);
        intent.putExtra("contentID", contentId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps that touch views run only after setContentView has inflated the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aynchronous_course);
        //初始化分享
        ShareSDK.initSDK(this);
        // getIntExtra returns 0 when the extra is absent, which is the normal, downloadable mode.
        mLunchType = getIntent().getIntExtra("type", 0);
        planID = getIntent().getStringExtra("planID");
        contentID = getIntent().getStringExtra("contentID");
        // Must run before initData and setData, because both dereference the views bound here.
        initView();
        // Precondition: the list holds at least one element, since get(0) just below is not
        // guarded.
        mData = (List<AynchronousCourseDataInfo>) getIntent().getSerializableExtra("course");
        maynchCourseInfo.addAll(mData);
        // Only isfree values 0 and 1 send a "yxt_scan" event, labelled with the book name and a
        // suffix. Any other value sends nothing.
        int isfree = mData.get(0).getIsfree();
        if (isfree == 0) {
            StatisticUtil.sendEventLable(this, "yxt_scan", mData.get(0).getBook() + "/免费试看");
        } else if (isfree == 1) {
            StatisticUtil.sendEventLable(this, "yxt_scan", mData.get(0).getBook() + "/激活扫码");
        }
        // Sets the portrait layout and creates the Video and VideoUrl holders before setData fills
        // the texts and the fragment.
        initData();
        setData(maynchCourseInfo);
        CommonUtils.showDownloadTipGuide(this);
    }

    /**
     * resetPageToPortrait, the orientation listener and the player callback are all set up here.
     * The empty Video and VideoUrl created here are later filled by the play button, and onResume
     * already passes videoUrl to the player.
     */
    private void initData() {
        resetPageToPortrait();
        startRotationListener();
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        video = new Video();
        videoUrl = new VideoUrl();
    }

    /**
     * Uses only the first element. An empty list leaves the screen unfilled instead of throwing.
     */
    private void setData(List<AynchronousCourseDataInfo> data) {
        if (data.size() > 0) {
            AynchronousCourseDataInfo dataSingle = data.get(0);
            AynchronousCourseCourseInfo mCourseInfo = dataSingle.getMicroCourse();
            mQuestion = dataSingle.getQuestion();
            if (!TextUtils.isEmpty(mCourseInfo.getTitle())) {
                mCourseTitle.setText(mCourseInfo.getTitle());
                // The floating bar shows the same title as the header so that it stays visible
                // after scrolling.
                mFloatingTV.setText(mCourseInfo.getTitle());
            } else {
                // The fallback text is still set on both views, but the main title is then made
                // invisible.
                mCourseTitle.setText("暂未获取到题目");
                mFloatingTV.setText("暂未获取到题目");
                mCourseTitle.setVisibility(View.INVISIBLE);
            }
            // Without a video URL, both the play button and the player are hidden.
            if (StringUtil.isEmpty(mCourseInfo.getVideo())) {
                mVideoPlayBtn.setVisibility(View.INVISIBLE);
                mSuperVideoPlayer.setVisibility(View.INVISIBLE);
            }
            if (!StringUtil.isEmpty(mCourseInfo.getCover())) {
                PicassoUtil.setCourseIcon(this, mCourseInfo.getCover(), mImageCover);
            }
            // With no questions, the fragment gets a null list plus the course ID and the two
            // counts. The last argument is true only for launch type 1.
            if (mQuestion == null) {
                mCourseExamFragment.setData(null, mCourseInfo.getId(), mCourseInfo.getTcount(), mCourseInfo.getPcount(), mLunchType == 1);
            } else {
                // Copies each question field by field into the fragment's ExamPaperTopicInfo type,
                // keeping order. An empty question list yields an empty, non-null topic list.
                List<ExamPaperTopicInfo> topicInfos = new ArrayList<>();
                for (AynchronousCourseQuestionInfo info : mQuestion) {
                    ExamPaperTopicInfo topic = new ExamPaperTopicInfo();
                    topic.setAnalysis(info.getAnalysis());
                    topic.setType(info.getType());
                    topic.setMetas(info.getMetas());
                    topic.setId(info.getId());
                    topic.setAnswer(info.getAnswer());
                    topic.setStem(info.getStem());
                    topic.setSons(info.getSons());
                    topicInfos.add(topic);
                }
                mCourseExamFragment.setData(topicInfos, mCourseInfo.getId(), mCourseInfo.getTcount(), mCourseInfo.getPcount(), mLunchType == 1);
            }
        }
    }


    /**
     * Binds views and registers listeners. Fields such as mCourseExamFragment and mFloatingTV must
     * be set here before setData uses them.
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
        emptyShadowRl.setOnClickListener(this);
        mSearchLl.setOnClickListener(this);
        explainTv.setOnClickListener(this);
        explainlsTv.setOnClickListener(this);
        deviceList.setOnItemClickListener(devicesClick);
        mDownLoadIcon = (ImageView) findViewById(R.id.download_icon);
        mDownloadLinearlayout = (LinearLayout) findViewById(R.id.easy_study_download);
        mDownloadLinearlayout.setOnClickListener(this);
        mLinWatchAtPc = (LinearLayout) findViewById(R.id.ll_watch_at_pc);
        mLinWatchAtPc.setOnClickListener(this);
        mNoRelevanceView = (LinearLayout) findViewById(R.id.no_relevance_view);
        mExamPagerLinearlayout = (LinearLayout) findViewById(R.id.exam_pager_linear);
        videoFl = (FrameLayout) findViewById(R.id.video_fl);
        head_ll = (RelativeLayout) findViewById(R.id.head_rl);
        coursename_ll = (LinearLayout) findViewById(R.id.coursename_ll);
        line_ll = (LinearLayout) findViewById(R.id.line_ll);
        // The question fragment is declared in the layout, so it is found through the support
        // fragment manager rather than created.
        mCourseExamFragment = (CourseExamPaperFragment) getSupportFragmentManager().findFragmentById(R.id.aynchronous_rcy);
        mMyScrollView = (MyScrollView) findViewById(R.id.aync_my_scroll_view);
        mFloatingView = (LinearLayout) findViewById(R.id.floating_view);
        mTopView = (LinearLayout) findViewById(R.id.aync_header);
        // Registers the header and the floating bar with the custom scroll view.
        mMyScrollView.listenerFlowViewScrollState(mTopView, mFloatingView);
        // Starts the page scrolled to the top.
        mMyScrollView.smoothScrollTo(0, 0);
        mMyScrollView.setListener(new MyScrollView.showSlideGuideListener() {
            @Override
            public void shouldShowSlideGuide() {
                CommonUtils.showSlideGuide(AynchronousCourseActivity.this);
            }
        });
        // Bound late in this method, but still before setData, which is the first code to write to
        // it.
        mFloatingTV = (TextView) findViewById(R.id.floating_tv);
        mNoQuestionTV = (LinearLayout) findViewById(R.id.no_question_pager);
        mShareSundata = (LinearLayout) findViewById(R.id.share_symetix);
        mShareSundata.setVisibility(View.VISIBLE);
        mShareSundata.setOnClickListener(this);
        mActivityName = (TextView) findViewById(R.id.course_detail_name);
        // Fixed header title for this screen.
        mActivityName.setText("晨星教室");
        mActivityFinish = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mActivityFinish.setOnClickListener(this);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.course_video_iv);
        mCourseTitle = (TextView) findViewById(R.id.aynchronous_course_name);
        mImageCover = (ImageView) findViewById(R.id.cover_iv);
        mVideoPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mVideoPlayBtn.setOnClickListener(this);
        if (mLunchType == 1) {
            //活动进入,隐藏底下下载，
            mDownloadLinearlayout.setVisibility(View.GONE);
        } else {
            mDownloadLinearlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Declared after initView but assigned inside it.
     */
    private CourseExamPaperFragment mCourseExamFragment;
    private MyScrollView mMyScrollView;
    private LinearLayout mFloatingView;
    private TextView mFloatingTV;
    private LinearLayout mTopView;
    /**
     * A layout container despite its name. It is shown when mQuestion is null.
     */
    private LinearLayout mNoQuestionTV;


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes from the saved position. On the first resume, videoUrl is still the empty holder
        // from initData and playTime is 0.
        mSuperVideoPlayer.loadAndPlay(videoUrl, playTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so that the next onResume can continue from the same
        // point.
        playTime = mSuperVideoPlayer.getSuperVideoView().getCurrentPosition();
        mSuperVideoPlayer.getSuperVideoView().pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, unregisters the orientation sensor listener and shuts down both
        // discovery services. Each of these steps tolerates a service that was never started.
        super.onDestroy();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.close();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        stopDLNAService();
        stopAirPlayService();


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID. IDs with no case fall through to default and are
        // ignored.
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back://返回
                finish();
                break;
            case R.id.easy_study_download://下载
                // The download list receives the first course item as an Intent extra.
                Intent intent = new Intent(this, EasyStudyDownLoadListActivity.class);
                intent.putExtra("AynchronousCourseDataInfo", maynchCourseInfo.get(0));
                startActivity(intent);
                break;
            case R.id.ll_watch_at_pc:
                // The dialog's confirm callback is empty, so the dialog only informs the user.
                CommonUtils.showWatchAtPcDialog(mContext, true, new CommonUtils.OnCommDialogClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
                break;
            case R.id.share_symetix://分享
                // Shares the localized title and content together with a fixed link and a logo
                // image.
                ShareUtil.customShare(this, getResources().getString(R.string.share_title),
                        getResources().getString(R.string.share_content),
                        "http://www.edu-portal.example/weixin/index.php?m=QRcode&c=Activation&a=share",
                        "http://edu-portal.example/Public/images/app_logo.png");
                break;
            case R.id.play_btn:
                // Playback needs a first course item that carries a micro-course; otherwise the
                // click is ignored.
                if (maynchCourseInfo == null || maynchCourseInfo.size() == 0) {
                    return;
                }
                if (maynchCourseInfo.get(0).getMicroCourse() == null) {
                    return;
                }
                // The download key depends on the launch type: type 0 uses the app's active code
                // ID and type 1 uses the first course's study code. The same key picks the local
                // path and is passed to recordLearn with argument 8.
                if (tasksManager != null) {
                    //如果已经下载完成播放本地
                    if (mLunchType == 0 ? tasksManager.isDownloaded(BaseApplication.getInstance().getActiveCodeID()) :
                            tasksManager.isDownloaded(mData.get(0).getStudy_code())) {
                        // A finished download plays from the local path without any network check.
                        videoUrl.setIsOnlineVideo(false);
                        if (mLunchType == 0){
                            videoUrl.setFormatUrl(tasksManager.getPathBySid(BaseApplication.getInstance().getActiveCodeID()));
                            CommonUtils.recordLearn(this, BaseApplication.getInstance().getActiveCodeID(),8);
                        }else {
                            videoUrl.setFormatUrl(tasksManager.getPathBySid(mData.get(0).getStudy_code()));
                            CommonUtils.recordLearn(this,mData.get(0).getStudy_code(),8);
                        }

                        // Swaps the play button for the player and turns controller auto-hide on.
                        // Once the button is gone, the orientation listener starts switching
                        // layouts.
                        mVideoPlayBtn.setVisibility(View.GONE);
                        mSuperVideoPlayer.setVisibility(View.VISIBLE);
                        mSuperVideoPlayer.setAutoHideController(true);
                        videoUrl.setFormatName("");
                        ArrayList<VideoUrl> videoUrlArray = new ArrayList<>();
                        videoUrlArray.add(videoUrl);
                        video.setVideoName(maynchCourseInfo.get(0).getMicroCourse().getTitle());
                        video.setVideoUrl(videoUrlArray);
                        ArrayList<Video> video_List = new ArrayList<>();
                        video_List.add(video);
                        // Loads a one-item list and starts at index 0.
                        mSuperVideoPlayer.loadMultipleVideo(video_List, 0, 0, 0);
                    } else {
                        //在线播放
                        if (VolleyRequest.isNetworkAvailable(mContext)) {
                            if (maynchCourseInfo.get(0).getMicroCourse().getVideo() == null) {
                                Toast.makeText(this, "视频链接未找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Plays at once when the saved "download_state" flag is true or the
                            // connection is Wi-Fi. Otherwise a dialog asks first, and its negative
                            // button does nothing.
                            boolean isDownload = SPUtil.getBoolean(mContext, "download_state");
                            if (isDownload || NetworkUtil.isWifi(mContext)) {
                                mVideoPlayBtn.setVisibility(View.GONE);
                                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                                mSuperVideoPlayer.setAutoHideController(true);
                                videoUrl.setIsOnlineVideo(true);
                                videoUrl.setFormatUrl(maynchCourseInfo.get(0).getMicroCourse().getVideo());
                                videoUrl.setFormatName("");
                                ArrayList<VideoUrl> videoUrlArray = new ArrayList<>();
                                videoUrlArray.add(videoUrl);
                                video.setVideoName(maynchCourseInfo.get(0).getMicroCourse().getTitle());
                                video.setVideoUrl(videoUrlArray);
                                ArrayList<Video> video_List = new ArrayList<>();
                                video_List.add(video);
                                mSuperVideoPlayer.loadMultipleVideo(video_List, 0, 0, 0);
                                CommonUtils.recordLearn(this, BaseApplication.getInstance().getActiveCodeID(), 8);
                            } else {
                                // The positive choice repeats the direct online setup above, so
                                // the player ends up in the same state on either path.
                                CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        mVideoPlayBtn.setVisibility(View.GONE);
                                        mSuperVideoPlayer.setVisibility(View.VISIBLE);
                                        mSuperVideoPlayer.setAutoHideController(true);
                                        videoUrl.setIsOnlineVideo(true);
                                        videoUrl.setFormatUrl(maynchCourseInfo.get(0).getMicroCourse().getVideo());
                                        videoUrl.setFormatName("");
                                        ArrayList<VideoUrl> videoUrlArray = new ArrayList<>();
                                        videoUrlArray.add(videoUrl);
                                        video.setVideoName(maynchCourseInfo.get(0).getMicroCourse().getTitle());
                                        video.setVideoUrl(videoUrlArray);
                                        ArrayList<Video> video_List = new ArrayList<>();
                                        video_List.add(video);
                                        mSuperVideoPlayer.loadMultipleVideo(video_List, 0, 0, 0);
                                        CommonUtils.recordLearn(AynchronousCourseActivity.this, BaseApplication.getInstance().getActiveCodeID(), 8);

                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                            }
                        } else {
                            Toast.makeText(mContext, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.empty_shadow_rl:
                // Tapping the empty area closes the casting panel. DLNA stops right away, and the
                // AirPlay stop is posted to the main handler; it then does its own teardown on a
                // new thread.
                shadowRl.setVisibility(View.GONE);
                stopDLNAService();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAirPlayService();
                    }
                });
                break;
            case R.id.search_ll:
                // Restarts discovery from scratch with the same steps the player's cast button
                // uses.
                Toast.makeText(mContext, "重新搜索", Toast.LENGTH_SHORT).show();
                doOnShadow();
                break;
            case R.id.explain_tv:
            case R.id.explain_lstv:
                // Both explanation links open the same help screen.
                Intent intent1 = new Intent(this, ShadowExplainActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The old list is cleared and the animation is loaded before searching()
     * starts it, and each service is stopped before it is restarted, so every search begins fresh.
     * The adapter is created after the services start, but refresh ignores a null adapter, and
     * devices found early are already in mDevices when the adapter binds to it.
     */
    private void doOnShadow() {
        shadowRl.setVisibility(View.VISIBLE);
        cleanList();
        initAnimation();
        searching();
        stopDLNAService();
        startDLNAService();
        stopAirPlayService();
        startAirPlayService();
        mDeviceAdapter = new DeviceAdapter(mContext, mDevices);
        deviceList.setAdapter(mDeviceAdapter);
        // Replaces any earlier listener. Each reported device is appended as a new entry on the UI
        // thread and the list is refreshed.
        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(final Device device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv dev = new DevicesTv();
                        dev.setDevice(device);
                        mDevices.add(dev);
                        refresh();
                    }
                });
            }
        });
    }

    //键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in the expanded player returns to portrait instead of leaving. Volume keys move
        // media volume by one step. The method returns true for every key, so the default key
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSuperVideoPlayer.getPageType() == MediaController.PageType.EXPAND) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParamsForVideo();
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //音量减
            CommonUtils.changeMediaVolume(mContext, -1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //音量加
            CommonUtils.changeMediaVolume(mContext, 1);
        }

        return true;
    }

    /**
     * 重置为横屏模式
     */
    private void resetPageToLandscape() {
        // Landscape puts the video full screen. It hides the header, the title, the divider and
        // the question area, shows the player's top controls and hides its cast button. Example: a
        // 1080 px display height with a 72 px status bar gives a 1008 px video frame.
        CommonUtils.setStatusBarBg(this, R.color.black);
        mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
        head_ll.setVisibility(View.GONE);
        coursename_ll.setVisibility(View.GONE);
        line_ll.setVisibility(View.GONE);
        mExamPagerLinearlayout.setVisibility(View.GONE);
        mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setShadowBtnVisible(View.GONE);
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        int height = CommonUtils.getStatusHeight(this);
        videoParams.height = getScreenHeight() - height;
        videoParams.width = getScreenWidth();
        videoFl.setLayoutParams(videoParams);
    }

    /**
     * 重置为竖屏模式
     */
    private void resetPageToPortrait() {
        // Portrait also closes the casting panel. The video frame takes 0.3326 of the screen
        // height at full width; for example, 1920 × 0.3326 = 638.6, which the int cast truncates
        // to 638 px.
        shadowRl.setVisibility(View.GONE);
        CommonUtils.setStatusBarBg(this, R.color.green);
        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        head_ll.setVisibility(View.VISIBLE);
        coursename_ll.setVisibility(View.VISIBLE);
        line_ll.setVisibility(View.VISIBLE);
        mExamPagerLinearlayout.setVisibility(View.VISIBLE);
        if (mQuestion == null) {
            mNoQuestionTV.setVisibility(View.VISIBLE);
        } else {
            mNoQuestionTV.setVisibility(View.GONE);
        }
        mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.GONE);
        mSuperVideoPlayer.setShadowBtnVisible(View.VISIBLE);

        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoFl.getLayoutParams();
        videoParams.height = (int) (getScreenHeight() * 0.3326);
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoFl.setLayoutParams(videoParams);
    }

    /**
     * 在可以横竖屏下，根据屏幕方向设置界面
     */
    private void setLayoutParamsForVideo() {
        // Chooses the layout from the requested orientation. Any other value, such as unspecified,
        // leaves the layout unchanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resetPageToLandscape();
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            resetPageToPortrait();
        }
    }

    /**
     * 横竖屏监听
     */
    private final void startRotationListener() {
        // Rotation handling is off while the play button is visible, which is before playback and
        // after onPlayFinish. Readings of 0–30 or 330 and above set portrait, and 230–310 sets
        // landscape. Other readings change nothing: 90, 180, 320, and -1 (the flat-device value)
        // all fall through. Example: 300 gives landscape and 345 gives portrait. Each qualifying
        // reading reapplies the layout even if it is unchanged.
        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                if (mVideoPlayBtn.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    //portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    resetPageToPortrait();
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    //landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    resetPageToLandscape();
                }
            }
        };
        // The sensor stays registered until onDestroy disables it.
        mOrientationListener.enable();
    }

    /**
     * SuperVideoPlayer 事件回调
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        // Toggles orientation: landscape becomes portrait, and any other state becomes landscape.
        // The layout is then reapplied.
        @Override
        public void onSwitchPageType() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setLayoutParamsForVideo();
        }

        @Override
        public void onPlayFinish() {
            // Restoring the play button also makes the rotation listener ignore sensor changes
            // again.
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            mSuperVideoPlayer.setAutoHideController(false);
        }

        @Override
        public void onFinish() {
            // Only a landscape player is brought back to portrait. In portrait nothing changes.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setLayoutParamsForVideo();
            } else {
                int currOrientation = getRequestedOrientation();
            }
        }

        @Override
        public void onShadow() {
            // Forces landscape and applies its layout before opening the panel. The landscape
            // reset leaves shadowRl alone, whereas a portrait reset would hide the panel again.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setLayoutParamsForVideo();
            doOnShadow();
        }
    };

    /**
     * Created once in initData and reused: each play click overwrites the URL, the format and the
     * online flag.
     */
    private VideoUrl videoUrl;
    private Video video;

    private int getScreenHeight() {
        // Size in pixels of the default display, used by both layout resets.
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
    }

    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    /**
     * 开启DLNA设备搜索
     */
    private void startDLNAService() {
        // Starts or wakes the DLNA search thread through startThread.
        startThread();
    }

    /**
     * 停止DLNA设备搜索
     */
    private void stopDLNAService() {
        // Stops the DLNA search thread and control point through stopThread.
        stopThread();
    }

    /**
     * airplay
     */
    private void startAirPlayService() {
        // Builds a new listener and a new service map, acquires the multicast lock, then creates
        // JmDNS on a background thread because it does network I/O. With no Wi-Fi address, JmDNS
        // is not created and nothing is discovered. Exceptions during creation are swallowed. The
        // HTTP server starts on PORT regardless.
        airPlayListener = new AirPlayListener();
        airPlayListener.setAirPlay(new AirPlayListener.airplay() {

            @Override
            public void _serviceAdded(final ServiceEvent event) {
                // The service is recorded at once. The device entry and the list refresh are
                // posted to the main-thread handler; the detailed info request (a 1000 ms JmDNS
                // timeout) blocks, so it runs on this discovery thread.
                services.put(event.getInfo().getKey(), event.getInfo());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv dev = new DevicesTv();
                        dev.setServiceInfo(event.getInfo());
                        mDevices.add(dev);
                        refresh();
                    }
                });
                //请求ServiceInfo信息
                event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1000);
            }

            @Override
            public void _serviceRemoved(ServiceEvent event) {
                // Forgets the service and clears the selection if it was the chosen one.
                services.remove(event.getInfo().getKey());
                //重置remotecontroller的名字
                if (selectedService != null && selectedService.equals(event.getInfo().getKey()))
                    selectedService = null;
            }

            @Override
            public void _serviceResolved(ServiceEvent event) {
                // Replaces the entry under the same key with the resolved info, so a later device
                // click gets the resolved version.
                services.put(event.getInfo().getKey(), event.getInfo());
                if (selectedService == null) {
                    //检测上次保存过的设备的selectedservice
                    String name = prefs != null ? prefs.getString("SelectedService", null) : null;
                    if (name != null && name.equals(event.getInfo().getKey()))
                        selectedService = name;
                }
            }
        });
        // Assigned before the thread that registers the listener starts, so callbacks always see
        // this new map and not the previous one.
        services = Collections.synchronizedMap(new HashMap<String, ServiceInfo>());
        WifiManager wifi = (WifiManager) getSystemService(android.content.Context.WIFI_SERVICE);
        // The lock is reference-counted, so each acquire must be matched by one release;
        // stopAirPlayService releases the instance it captured.
        lock = wifi.createMulticastLock("JmDNSLock");
        lock.setReferenceCounted(true);
        lock.acquire();
        new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        // A null address means no Wi-Fi interface was found, and discovery is
                        // skipped.
                        deviceAddress = CommonUtils.getWifiInetAddress();
                        if (deviceAddress != null) {
                            jmdns = JmDNS.create(deviceAddress);
                            jmdns.addServiceListener(SERVICE_TYPE, airPlayListener);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }.start();
        // The server is started on the calling thread, so this runs on the main thread.
        http = new HttpServer();
        http.startServer(PORT);

    }

    /**
     * airplay
     */
    private void stopAirPlayService() {

        // Captures the current objects into finals so that a start right after this call can
        // install new ones without the background thread shutting those down. Lock and listener
        // are cleared at once. The server stop, the JmDNS close and the lock release then run off
        // the main thread, and their exceptions are ignored.
        final HttpServer oldHttp = http;
        final JmDNS oldJmdns = jmdns;
        final WifiManager.MulticastLock oldLock = lock;
        final AirPlayListener oldListener = airPlayListener;
        lock = null;
        airPlayListener = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oldHttp != null) {
                    oldHttp.stopServer();
                }
                if (oldJmdns != null) {
                    try {
                        oldJmdns.removeServiceListener(SERVICE_TYPE, oldListener);
                        oldJmdns.close();
                    } catch (Exception ex) {
                    }
                }
                // We hold a multicast lock to keep getting packets, so release it now.
                if (oldLock != null) {
                    oldLock.release();
                }
            }
        }).start();

    }

    /**
     * Does nothing until doOnShadow has created the adapter.
     */
    private void refresh() {

        if (mDeviceAdapter != null)
            mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the first course's video URL, its title, and the device type ("DLNA", "AirPlay", or
     * null when neither label matched).
     */
    private void startControlActivity(String deviceType) {
        Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
        intent.putExtra("url", maynchCourseInfo.get(0).getMicroCourse().getVideo());
        intent.putExtra("coursename", maynchCourseInfo.get(0).getMicroCourse().getTitle());
        intent.putExtra("devicetype", deviceType);
        startActivity(intent);
    }

    /**
     * Closes the panel and uses the row's name text to decide the device kind. The position
     * indexes mDevices, the same list the adapter displays. The chosen device, or its service info
     * from the map, is stored in the matching singleton before the control screen opens.
     */
    private AdapterView.OnItemClickListener devicesClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            shadowRl.setVisibility(View.GONE);
            String deviceType = null;
            TextView name = (TextView) view.findViewById(R.id.tv_name_item);
            if (name.getText().toString().contains("(DLNA)")) {
                Device device = mDevices.get(position).getDevice();
                DLNAContainer.getInstance().setSelectedDevice(device);
                deviceType = "DLNA";
            } else if (name.getText().toString().contains("(AirPlay)")) {
                selectedService = mDevices.get(position).getServiceInfo().getKey();
                // Looks up the map rather than the list entry, so a service resolved after it was
                // listed is passed in resolved form.
                AirplayDevicesUtils.getInstance().setServiceInfo(services.get(selectedService));
                deviceType = "AirPlay";
            }
            startControlActivity(deviceType);
        }
    };

    /**
     * Always builds a new control point and shares it through BaseApplication. An existing thread
     * has its search count reset and is woken if alive; otherwise a new thread is created and
     * started. The finish callback is attached last.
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
        mSearchThread.setFinishSearch(finishSearch);
    }

    /**
     * Called from the search thread, so the UI update is posted to the main handler.
     */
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
     * 停止线程
     */
    private void stopThread() {
        // Only runs when a thread exists. It stops the thread and the control point and then drops
        // both, so the next start builds fresh ones.
        if (mSearchThread != null) {
            mSearchThread.stopThread();
            mControlPoint.stop();
            mSearchThread = null;
            mControlPoint = null;
            LogUtil.w("SearchThread", "stop dlna service");
        }
    }

    /**
     * Clears both this list and DLNAContainer's device list so devices from an earlier search do
     * not remain. An empty list skips the refresh.
     */
    private void cleanList() {
        if (mDevices != null && mDevices.size() > 0) {
            mDevices.clear();
            DLNAContainer.getInstance().getDevices().clear();
            refresh();
        }

    }

    /**
     * Null until the first startThread, and null again after stopThread.
     */
    private DevicesSearchThread mSearchThread;// 搜索设备的线程

    /**
     * Disables the retry button during the search, shows the progress text and icon, hides the
     * empty-result help and starts the spin. initAnimation must have run first.
     */
    private void searching() {
        mSearchLl.setClickable(false);
        reSearchTv.setText("设备搜索中...");
        reSearchTv.setTextColor(getResources().getColor(R.color.whilt));
        reSearchIv.setImageResource(R.drawable.shadow_progress2);
        shadowScrollView.setVisibility(View.GONE);
        explainlsTv.setVisibility(View.VISIBLE);
        searchAnimation();
    }

    /**
     * Shows the device list when anything was found and the help view otherwise. It then
     * re-enables retry and stops the spin.
     */
    private void searched() {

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
     * Loads a new rotate animation for each search, with a linear interpolator so the icon turns
     * at constant speed.
     */
    private void initAnimation() {
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
    }

    private void searchAnimation() {
        reSearchIv.startAnimation(animation);
    }

    private void searchAnimationStop() {
        reSearchIv.clearAnimation();
    }
    //-------------------自主学习上传统计----------------------

    /**
     * 保存自主学习题目做题的记录
     */
    public void saveEasyStudyProcess(String course, String answers, String systemId) {
        // Builds the room ID from the answers and the current epoch milliseconds; for example,
        // answers "12" at 1000 ms give "12-1000". Both response callbacks are empty, so the
        // outcome of the save is ignored.
        String roomId = answers + "-" + System.currentTimeMillis();
        mSaveStudyEngine.saveGroupStudy(this, course, roomId, systemId, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
            }

            @Override
            public void onFail(VolleyError error) {
            }
        });
    }


}
