/*
 * Plays one video full screen and lets the user cast it to a TV found by DLNA or AirPlay
 * discovery. onCreate turns the intent extras into a one-item video list. onResume loads that list
 * into the player at the position onPause saved. For a local file, the path goes to TasksManager
 * deEncrypt at creation and to encrypt in onDestroy. The player's shadow callback and the
 * re-search row both run doOnShadow, which clears the device list, restarts both searches and
 * fills mDevices from both sources on the main thread; picking a row stores the device in a shared
 * holder and opens ControlActivity. AirPlay start and stop work runs in order on one single-thread
 * executor.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.adapter.DeviceAdapter;
import com.symetix.xue.airplay.AirPlayListener;
import com.symetix.xue.airplay.AirplayDevicesUtils;
import com.symetix.xue.airplay.HttpServer;
import com.symetix.xue.bean.DevicesTv;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.interf.FinishSearch;
import com.symetix.xue.media.MediaController;
import com.symetix.xue.media.SuperVideoPlayerForMedia;
import com.symetix.xue.media.Video;
import com.symetix.xue.media.VideoUrl;
import com.symetix.xue.shadow.engine.DLNAContainer;
import com.symetix.xue.shadow.engine.DevicesSearchThread;
import com.symetix.xue.shadow.util.LogUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Acts as the click listener for the play button, the empty area around the cast dialog, the
 * re-search row and both explanation links, all dispatched by view id in onClick.
 */
public class MyMediaPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MyMediaPlayerActivity";
    /**
     * The activity itself, used wherever a Context is needed, including the device adapter and
     * toasts.
     */
    private Context mContext = this;
    private String url = null;//视频播放地址
    /**
     * Sent to ControlActivity instead of url. It is set to url when the intent has no remoteUrl
     * extra.
     */
    private String remoteUrl;//用于投屏时播放地址
    private String title;
    private boolean isLocalVideo = false;//是否是本地视频
    private ArrayList<Video> videoArrayList = new ArrayList<>();
    private Video video;
    private VideoUrl videoUrl;
    /**
     * Written by onPause from the player's current position and passed as the last argument of
     * loadMultipleVideo in onResume. It starts at 0 for the first load.
     */
    private int playTime = 0;//记录暂停时间

    private SuperVideoPlayerForMedia mSuperVideoPlayer;
    private ImageView coverIv;
    private View mPlayBtnView;
    private OrientationEventListener mOrientationListener;//注册屏幕旋转监听

    private ListView deviceList;
    /**
     * Shared list of DLNA and AirPlay entries. The adapter is built on this same list, so
     * appending and then calling refresh is enough to show a new device; changes are made only on
     * the main thread.
     */
    private List<DevicesTv> mDevices = new ArrayList<DevicesTv>();
    private DeviceAdapter mDeviceAdapter;
    private ScrollView shadowScrollView;
    //投影弹框
    private TextView explainTv, explainlsTv;//点击链接到投屏说明
    private DevicesSearchThread mSearchThread;
    private ControlPoint mControlPoint;
    private Animation animation;//搜索动画
    private RelativeLayout shadowRl, emptyShadowRl;
    private LinearLayout mSearchLl;
    private TextView reSearchTv;
    private ImageView reSearchIv;


    private HttpServer http;
    private JmDNS jmdns;
    private WifiManager.MulticastLock lock;
    private AirPlayListener airPlayListener;
    /**
     * Keyed by ServiceInfo key. JmDNS listener threads write it and the row click reads it on the
     * main thread, hence the concurrent map; each AirPlay start replaces it with a new one.
     */
    private Map<String, ServiceInfo> services;
    private static final String SERVICE_TYPE = "_airplay._tcp.local.";
    private SharedPreferences prefs;
    private InetAddress deviceAddress;
    /**
     * Key of the AirPlay service chosen by a row click or restored from prefs. It is cleared when
     * that service is removed.
     */
    private String selectedService = null;
    private static final int PORT = 9999;
    private Handler handler = new Handler();
    /**
     * One worker thread, so a stop task queued after a start task runs only when the start has
     * finished, and the reverse.
     */
    private final ExecutorService airPlayExecutor = Executors.newSingleThreadExecutor();

    /**
     * Packs the arguments as extras under the keys onCreate reads back. isLocalVideo decides
     * whether the file is decrypted and re-encrypted around playback.
     */
    public static void lunch(Context context, String url, String remoteUrl, boolean isLocalVideo, String cover, String name) {
        Intent intent = new Intent(context, MyMediaPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("remoteUrl", remoteUrl);
        intent.putExtra("isLocalVideo", isLocalVideo);
        intent.putExtra("cover", cover);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * The no-title request and the full-screen flag (1024 is the value of FLAG_FULLSCREEN) are set
     * before setContentView, because window features must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hide Title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full Screen
        this.getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymediaplayer);

        // Listeners are attached in _click to the fields that _findViewById fills, so these two
        // calls must stay in this order.
        _findViewById();
        _click();

        mSuperVideoPlayer = (SuperVideoPlayerForMedia) findViewById(R.id.video_player_item_1);
        coverIv = (ImageView) findViewById(R.id.cover_iv);
        mPlayBtnView = findViewById(R.id.play_btn);
        mPlayBtnView.setOnClickListener(this);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        mSuperVideoPlayer.setShadowBtnVisible(View.GONE);

        url = getIntent().getStringExtra("url");
        isLocalVideo = getIntent().getBooleanExtra("isLocalVideo", false);
        PicassoUtil.setCourseIcon(MyMediaPlayerActivity.this, getIntent().getStringExtra("cover"), coverIv);
        title = getIntent().getStringExtra("name");
        if (getIntent().hasExtra("remoteUrl")) {
            remoteUrl = getIntent().getStringExtra("remoteUrl");
        } else {
            remoteUrl = url;
        }
        // Local files are decrypted before the player is given the path; onDestroy encrypts the
        // same path again.
        if (isLocalVideo)
            TasksManager.getImpl().deEncrypt(url);

        // Wraps the single path in a Video with one VideoUrl and an empty format name. A local
        // path is marked as not online.
        video = new Video();
        videoUrl = new VideoUrl();
        videoUrl.setFormatName("");
        videoUrl.setFormatUrl(url);
        videoUrl.setIsOnlineVideo(!isLocalVideo);

        ArrayList<VideoUrl> videoUrls = new ArrayList<>();
        videoUrls.add(videoUrl);
        video.setVideoName(title);
        video.setVideoUrl(videoUrls);

        videoArrayList.add(video);

        // Playback itself starts in onResume, which runs after onCreate, so the player is only
        // made visible and set to EXPAND here.
        mPlayBtnView.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(true);
        mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
        startRotationListener();
    }

    /**
     * Looks up the cast-dialog views. These must exist in activity_mymediaplayer, or the later
     * calls on them fail.
     */
    private void _findViewById() {
        shadowScrollView = (ScrollView) findViewById(R.id.shadow_sv);
        shadowRl = (RelativeLayout) findViewById(R.id.shadow_rl);
        emptyShadowRl = (RelativeLayout) findViewById(R.id.empty_shadow_rl);
        mSearchLl = (LinearLayout) findViewById(R.id.search_ll);
        reSearchTv = (TextView) findViewById(R.id.research_tv);//重新搜索
        reSearchIv = (ImageView) findViewById(R.id.progressbar_iv);
        deviceList = (ListView) findViewById(R.id.devices_ls);
        explainTv = (TextView) findViewById(R.id.explain_tv);
        explainlsTv = (TextView) findViewById(R.id.explain_lstv);
    }

    private void _click() {
        emptyShadowRl.setOnClickListener(this);
        mSearchLl.setOnClickListener(this);
        explainTv.setOnClickListener(this);
        explainlsTv.setOnClickListener(this);

        deviceList.setOnItemClickListener(devicesClick);
    }

    /**
     * The order matters. initAnimation must run before searching, which starts the animation in
     * that field. Each stop runs before its start, so the previous DLNA thread and AirPlay
     * discovery are shut down first. A new adapter is then bound to the same cleared list.
     */
    private void doOnShadow() {
        shadowRl.setVisibility(View.VISIBLE);
        cleanList();
        initAnimation();
        searching();
        //投影服务
        stopDLNAService();
        startDLNAService();
        stopAirPlayService();
        startAirPlayService();

        mDeviceAdapter = new DeviceAdapter(mContext, mDevices);
        deviceList.setAdapter(mDeviceAdapter);

        // The listener is replaced on every search. Device changes are handed to the UI thread so
        // mDevices and the adapter are touched only there; each call appends one new entry.
        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(final Device device) {
                MyMediaPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv devicesTv = new DevicesTv();
                        devicesTv.setDevice(device);
                        mDevices.add(devicesTv);
                        refresh();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn://直接启动便捷播放模式
                mPlayBtnView.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setAutoHideController(false);
                // Restarts the list from item 0 at position 0. This is reached after onPlayFinish
                // has shown the play button.
                mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
                break;
            // Tapping outside the dialog hides it and stops both searches, so discovery does not
            // keep running in the background.
            case R.id.empty_shadow_rl: {//点击空位隐藏投影弹框
                shadowRl.setVisibility(View.GONE);
                stopDLNAService();
                stopAirPlayService();
                break;
            }
            case R.id.search_ll:
                Toast.makeText(mContext, "重新搜索", Toast.LENGTH_SHORT).show();
                doOnShadow();
                break;
            case R.id.explain_lstv:
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;
            case R.id.explain_tv:
                startActivity(new Intent(this, ShadowExplainActivity.class));
                break;
        }
    }

    private SuperVideoPlayerForMedia.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayerForMedia.VideoPlayCallbackImpl() {
        /**
         * 切换竖屏和横屏.
         */
        @Override
        public void onSwitchPageType() {
            // Toggles on the requested orientation, not the actual one. If no orientation has been
            // requested yet, the else branch switches to landscape.
            if (MyMediaPlayerActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                MyMediaPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                MyMediaPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);

            }
            // Runs after the orientation and page type change, so the system UI and cast button
            // follow the new state.
            setLayoutParamsForVideo();
        }

        /**
         * 播放完了.
         */
        @Override
        public void onPlayFinish() {
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
            mSuperVideoPlayer.setAutoHideController(false);
        }

        @Override
        public void onFinish() {
            // Closes the player and the activity only once an orientation has been requested; if
            // neither landscape nor portrait has been requested, nothing happens.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                //横屏
                mSuperVideoPlayer.close();
                finish();

            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                //竖屏
                mSuperVideoPlayer.close();
                finish();
            }
        }

        @Override
        public void onShadow() {
            doOnShadow();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from ControlActivity, so playback reloads at the position saved
        // by onPause.
        mSuperVideoPlayer.loadMultipleVideo(videoArrayList, 0, 0, playTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pause, so the next onResume resumes from it.
        playTime = mSuperVideoPlayer.getSuperVideoView().getCurrentPosition();
        mSuperVideoPlayer.getSuperVideoView().pause();
    }

    @Override
    protected void onDestroy() {
        // The AirPlay stop task is queued before shutdown. shutdown still runs tasks that were
        // already submitted, so the server, discovery and lock are released after the activity is
        // gone.
        super.onDestroy();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.close();
        }
        finish();
        stopDLNAService();
        stopAirPlayService();
        airPlayExecutor.shutdown();
        // The rotation listener must be disabled here, or it keeps receiving sensor events after
        // the activity ends.
        mOrientationListener.disable();
        if (isLocalVideo)
            TasksManager.getImpl().encrypt(url);
    }
    /**
     * Landscape hides the system UI, sets full screen and shows the cast button. Portrait hides
     * the cast button and the cast dialog.
     */
    private void setLayoutParamsForVideo() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.VISIBLE);
            mSuperVideoPlayer.getMediaController().setShadowBtnVisible(View.VISIBLE);
        } else {
            //竖屏
            mSuperVideoPlayer.getMediaController().getTopViewController().setVisibility(View.VISIBLE);
            mSuperVideoPlayer.getMediaController().setShadowBtnVisible(View.GONE);
            shadowRl.setVisibility(View.GONE);
        }
    }

    /*
     *注册监听器,进行屏幕方向跟随手机转动
     */
    private final void startRotationListener() {
        // rotation is in degrees. For example, 10 or 340 requests portrait, and 270 requests
        // landscape. Values such as 90, 180 or -1, which the listener sends when the device lies
        // flat, leave the orientation unchanged.
        mOrientationListener = new OrientationEventListener(this) {

            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    // 设置竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mSuperVideoPlayer.getMediaController().setShadowBtnVisible(View.GONE);
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mSuperVideoPlayer.getMediaController().setShadowBtnVisible(View.VISIBLE);
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Returns the default display height in pixels, using the deprecated Display getter.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        int screenHeight = wm.getDefaultDisplay().getHeight();
        return screenHeight;
    }

    /**
     * Returns the default display width in pixels, using the same deprecated getter.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    //投影的代码

    /**
     * 开启DLNA服务
     */
    private void startDLNAService() {
        // 创建新的控制点
        startThread();
    }

    /**
     * 停止dlna服务
     */
    private void stopDLNAService() {
        // Stops the DLNA search thread and its control point, if a search has been started.
        stopThread();
    }

    /**
     * 开启AirPlay服务
     */
    private void startAirPlayService() {
        // Create a listener
        airPlayListener = new AirPlayListener();
        airPlayListener.setAirPlay(new AirPlayListener.airplay() {
            @Override
            public void _serviceAdded(ServiceEvent event) {
                Log.d(TAG, "Found AirPlay service: " + event.getName());
                // Stored before resolving; _serviceResolved later replaces the entry with the
                // resolved info under the same key.
                services.put(event.getInfo().getKey(), event.getInfo());

                // handler was created on the main thread when this activity was built, so the
                // list change and the adapter refresh run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DevicesTv devicesTv = new DevicesTv();
                        devicesTv.setServiceInfo(event.getInfo());
                        mDevices.add(devicesTv);
                        refresh();
                    }
                });
                // The resolve request blocks, so it runs on this discovery thread. The 1000 ms
                // argument is the timeout for resolving this one service.
                event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1000);
            }

            @Override
            public void _serviceRemoved(ServiceEvent event) {
                Log.i(TAG, "Removed AirPlay service: " + event.getName());
                services.remove(event.getInfo().getKey());

                // Forgets the selection when the chosen service leaves the network, so a stale key
                // is not kept.
                if (selectedService != null && selectedService.equals(event.getInfo().getKey()))
                    selectedService = null;
            }

            @Override
            public void _serviceResolved(ServiceEvent event) {
                Log.i(TAG, "Resolved AirPlay service: " + event.getName() + " @ " + event.getInfo().getURL());
                services.put(event.getInfo().getKey(), event.getInfo());

                // Restores a saved choice only when nothing is selected yet, prefs is set, and the
                // saved key equals this service's key.
                if (selectedService == null && prefs != null) {
                    String savedService = prefs.getString("SelectedService", null);
                    if (savedService != null && savedService.equals(event.getInfo().getKey())) {
                        selectedService = savedService;
                        Log.i(TAG, "Using AirPlay service: " + event.getName());
                    }
                }
            }
        });

        // Assigned before the executor task registers the listener with JmDNS, so every callback
        // finds a map.
        services = new ConcurrentHashMap<String, ServiceInfo>();

        // Create a JmDNS instance
        lock = ((WifiManager) MyMediaPlayerActivity.this.getSystemService(Context.WIFI_SERVICE))
                .createMulticastLock("JmDNSLock");
        // With reference counting, each acquire needs a matching release; the stop task releases
        // the lock taken here.
        lock.setReferenceCounted(true);
        lock.acquire();

        airPlayExecutor.execute(new Runnable() {
            public void run() {
                // Create and start an HTTP service. A stop queued before this start has run by now.
                http = new HttpServer();
                http.startServer(PORT);
                synchronized (this) {
                    try {
                        // Listen for AirPlay devices
                        deviceAddress = CommonUtils.getWifiInetAddress();
                        // Without a Wi-Fi address no discovery is started, but the HTTP server on
                        // PORT is already running.
                        if (deviceAddress != null) {
                            jmdns = JmDNS.create(deviceAddress);
                            jmdns.addServiceListener(SERVICE_TYPE, airPlayListener);
                            Log.i(TAG, "Using local address " + deviceAddress.getHostAddress());
                        } else
                            Log.i(TAG, "Error: Unable to get local IP address");
                    } catch (Exception e) {
                        // Falls back to a fixed text when the exception has no message.
                        Log.i(TAG, "Error: " + (e.getMessage() == null ? "Unable to initialize discovery service" : e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * 停止AirPlay服务
     */
    private void stopAirPlayService() {
        // The lock and listener of this search are taken now: a search started right after this
        // call sets new ones, and the stop task must not stop those. The server and discovery
        // instance are read when the task runs, after the start work queued before it.
        final WifiManager.MulticastLock lock = this.lock;
        final AirPlayListener airPlayListener = this.airPlayListener;
        // Cleared so a second stop before the next start finds null and does not release the same
        // lock twice.
        this.lock = null;
        // Closing JmDNS and the server blocks, so the shutdown runs on the AirPlay executor, in
        // order with start work. Each step checks for null, so this can be called before any
        // start, as onDestroy and the empty-area click do.
        airPlayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Read inside the task rather than at call time, so they are the instances the
                // start task queued earlier created.
                final HttpServer http = MyMediaPlayerActivity.this.http;
                final JmDNS jmdns = MyMediaPlayerActivity.this.jmdns;
                if (http != null)
                    http.stopServer();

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
        });
    }

    /**
     * Does nothing until doOnShadow has created the adapter.
     */
    private void refresh() {
        if (mDeviceAdapter != null)
            mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the device type by whether the row's name text contains "(DLNA)" or "(AirPlay)". If it
     * contains neither, deviceType stays null and ControlActivity still opens.
     */
    private AdapterView.OnItemClickListener devicesClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            shadowRl.setVisibility(View.GONE);
            String deviceType = null;//搜索到的设备，dlna或者AirPlay
            TextView tv = (TextView) view.findViewById(R.id.tv_name_item);
            if (tv.getText().toString().contains("(DLNA)")) {
                Device device = mDevices.get(position).getDevice();

                DLNAContainer.getInstance().setSelectedDevice(device);
                deviceType = "DLNA";
            } else if (tv.getText().toString().contains("(AirPlay)")) {
                selectedService = mDevices.get(position).getServiceInfo().getKey();

                // The ServiceInfo is looked up in services by key and handed to the shared
                // AirplayDevicesUtils holder for the control screen.
                AirplayDevicesUtils.getInstance().setServiceInfo(services.get(selectedService));

                deviceType = "AirPlay";
            }
            startControlActivity(deviceType);
        }
    };

    /*
     *进入投影控制界面
     * @param deviceType 传递进去的被选中设备(DLNA或者AirPlay)
     */
    private void startControlActivity(String deviceType) {
        // Passes remoteUrl rather than url, along with the title and device type, to the control
        // screen.
        Intent intent = new Intent(getApplicationContext(), ControlActivity.class);
        intent.putExtra("url", remoteUrl);
        intent.putExtra("coursename", title);
        intent.putExtra("devicetype", deviceType);
        startActivity(intent);
    }

    /**
     * 开启搜索控制点线程
     */
    private void startThread() {
        // A new control point is created on every start and registered with the application, so
        // other code can use the current one.
        mControlPoint = new ControlPoint();
        BaseApplication.getInstance().setControlPoint(mControlPoint);

        LogUtil.i("SearchThread", "startThread");
        if (mSearchThread != null) {
            LogUtil.d("SearchThread", "thread is not null");
            // Reusing a thread resets its search count to 0. An alive thread is woken, and a new
            // one is started.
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

        // The finish callback is attached after the thread is running.
        mSearchThread.setFinishSearch(finishSearch);
    }

    FinishSearch finishSearch = new FinishSearch() {

        @Override
        public void onFinishSearch() {
            // onFinishSearch is called from the search thread, so searched, which changes views,
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    searched();
                }
            });

        }
    };

    /**
     * 暂停搜索
     */
    private void stopThread() {
        // Both references are set to null so the next startThread creates a new thread and control
        // point instead of reusing stopped ones.
        if (mSearchThread != null) {
            mSearchThread.stopThread();
            mControlPoint.stop();
            mSearchThread = null;
            mControlPoint = null;

            LogUtil.w("SearchThread", "stop dlna service");
        }
    }

    /**
     * 清空设备列表
     */
    private void cleanList() {
        // Clears both this list and DLNAContainer's device list, but only when this list is
        // non-empty. The refresh shows the empty list.
        if (mDevices != null
                && mDevices.size() > 0) {
            mDevices.clear();
            DLNAContainer.getInstance().getDevices().clear();
            refresh();
        }
    }

    /**
     * Disables the re-search row while searching, so it cannot be tapped again until searched
     * re-enables it.
     */
    private void searching() {
        mSearchLl.setClickable(false);
        reSearchTv.setText("设备搜索中...");
        reSearchTv.setTextColor(getResources().getColor(R.color.whilt));
        reSearchIv.setImageResource(R.drawable.shadow_progress2);
        shadowScrollView.setVisibility(View.GONE);//隐藏无投影设备文字
        explainlsTv.setVisibility(View.VISIBLE);
        searchAnimation();//搜索动画
    }

    /**
     * An empty result shows the no-device text and hides the list and the explanation link.
     * Otherwise the list is shown and refreshed, and the row is re-enabled either way.
     */
    private void searched() {
        if (mDevices == null || mDevices.size() <= 0) {
            deviceList.setVisibility(View.GONE);
            shadowScrollView.setVisibility(View.VISIBLE);//显示无投影设备文字
            explainlsTv.setVisibility(View.GONE);
        } else {
            deviceList.setVisibility(View.VISIBLE);
            shadowScrollView.setVisibility(View.GONE);
            explainlsTv.setVisibility(View.VISIBLE);//显示搜索结果说明
            refresh();
        }
        mSearchLl.setClickable(true);
        reSearchTv.setText("点击重新搜索");
        reSearchTv.setTextColor(getResources().getColor(R.color.main_green));
        reSearchIv.setImageResource(R.drawable.shadow_progress1);

        searchAnimationStop();//关闭动画
    }

    /**
     * A linear interpolator keeps the rotate animation spinning at a constant speed. It is loaded
     * again on every search.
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
        // Stops the rotation started by searchAnimation; searched also switches the icon back to
        // its idle image.
        reSearchIv.clearAnimation();
    }
}
