/*
 * Sends the course video to the chosen device once at start, then turns the play/pause button,
 * stop button and seek bar into device commands. Each command is a task on one worker thread: it
 * builds a UPnP action when a DLNA device was found, otherwise an AirPlay HTTP request, and
 * reports through the callback methods, which switch back to the UI thread. After play succeeds,
 * setPlaying starts a one-second poll that reads the position on the same worker and re-posts
 * itself while isPlaying stays true. Stop closes the screen once the device confirms it.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.airplay.AirPlayClientCallback;
import com.symetix.xue.airplay.AirplayDevicesUtils;
import com.symetix.xue.shadow.engine.DLNAContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.ServiceInfo;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

/**
 * 投屏遥控页面：把 Intent 里的课程视频地址("url")交给选中的设备播放，可暂停/继续、拖动进度、停止。
 * "devicetype" 为 "DLNA" 时设备取自 DLNAContainer，走 UPnP AVTransport 动作；
 * 为 "AirPlay" 时设备取自 AirplayDevicesUtils，走 AirPlay 的 HTTP 接口。
 * 设备操作都在单独的线程里顺序执行，结果经 AirPlayClientCallback 回到界面。
 */
public class ControlActivity extends BaseActivity implements View.OnClickListener, AirPlayClientCallback {

    private static final String TAG = "ControlActivity";
    private static final String TYPE_DLNA = "DLNA";
    private static final String TYPE_AIRPLAY = "AirPlay";
    /** 播放中刷新进度的间隔(毫秒) */
    private static final int PROGRESS_INTERVAL = 1000;

    private String mUrl;
    private String mCourseName;
    private String mDeviceType;
    private Device mDevice;
    private ServiceInfo mServiceInfo;
    /**
     * Sent as X-Apple-Session-ID on every AirPlay request, so all requests from one screen
     * instance share one random session id.
     */
    private final String mSessionId = UUID.randomUUID().toString();

    private TextView mStatusTv, mCurrentTimeTv, mTotalTimeTv;
    private SeekBar mSeekBar;
    private Button mPlayPauseBtn;

    /**
     * Chooses between pause and resume on a click and keeps the progress poll going; it changes
     * only through setPlaying, after the device has accepted a command.
     */
    private boolean isPlaying = false;
    /**
     * True while the user drags the thumb, so poll results do not jump the bar back under the
     * finger.
     */
    private boolean isTracking = false;
    /**
     * A single thread runs device tasks one at a time in the order they were submitted, so a seek
     * queued after a pause reaches the device after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        mUrl = getIntent().getStringExtra("url");
        mCourseName = getIntent().getStringExtra("coursename");
        mDeviceType = getIntent().getStringExtra("devicetype");

        initView();

        String deviceName = null;
        if (TYPE_DLNA.equals(mDeviceType)) {
            mDevice = DLNAContainer.getInstance().getSelectedDevice();
            if (mDevice != null) {
                deviceName = mDevice.getFriendlyName();
            }
        } else if (TYPE_AIRPLAY.equals(mDeviceType)) {
            mServiceInfo = AirplayDevicesUtils.getInstance().getServiceInfo();
            // An AirPlay entry with no host address counts as no device, because airPlayRequest
            // always uses the first address.
            if (mServiceInfo != null && mServiceInfo.getHostAddresses().length > 0) {
                deviceName = mServiceInfo.getName();
            } else {
                mServiceInfo = null;
            }
        }
        // After this check exactly one of mDevice and mServiceInfo is set, and the worker tasks
        // rely on that: a non-null mDevice means DLNA, otherwise AirPlay.
        if (deviceName == null || TextUtils.isEmpty(mUrl)) {
            Toast.makeText(this, R.string.control_no_device, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.control_device_name)).setText(deviceName);
        play();
    }

    private void initView() {
        ((LinearLayout) findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.course_detail_name)).setText(mCourseName);
        mStatusTv = (TextView) findViewById(R.id.control_status);
        mCurrentTimeTv = (TextView) findViewById(R.id.control_current_time);
        mTotalTimeTv = (TextView) findViewById(R.id.control_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.control_seekbar);
        mPlayPauseBtn = (Button) findViewById(R.id.control_play_pause);
        mPlayPauseBtn.setOnClickListener(this);
        findViewById(R.id.control_stop).setOnClickListener(this);
        // Stays disabled until onPlayVideoSuccess, so pause or resume cannot be sent before the
        // video is loaded on the device.
        mPlayPauseBtn.setEnabled(false);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; poll results set it directly and do not count
                // as user changes.
                if (fromUser) {
                    mCurrentTimeTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // Progress is in seconds, because the poll sets the bar's max to the duration in
                // seconds.
                seek(seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.control_play_pause:
                if (isPlaying) {
                    pause();
                } else {
                    goOnPlay();
                }
                break;
            case R.id.control_stop:
                stop();
                break;
        }
    }

    /*************************** 设备操作(在 mExecutor 中执行) ***************************/

    private void play() {
        mStatusTv.setText(R.string.control_connecting);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The parsed URL is only handed to the callbacks; when it is malformed the raw
                // string is still sent to the device and the callbacks get null.
                URL url = null;
                try {
                    url = new URL(mUrl);
                } catch (MalformedURLException e) {
                    Log.i(TAG, "url: " + e.getMessage());
                }
                String error;
                if (mDevice != null) {
                    // The URI must be accepted before Play is sent; Play runs only if
                    // SetAVTransportURI returned no error, and the metadata is left empty.
                    error = dlnaAction("SetAVTransportURI", "CurrentURI", mUrl, "CurrentURIMetaData", "");
                    if (error == null) {
                        error = dlnaAction("Play", "Speed", "1");
                    }
                } else {
                    // One POST both loads and starts the video, with a text/parameters body whose
                    // Start-Position of 0 plays from the beginning.
                    error = airPlayPost("/play", "Content-Location: " + mUrl + "\nStart-Position: 0\n");
                }
                if (error == null) {
                    onPlayVideoSuccess(url);
                } else {
                    onPlayVideoError(url, error);
                }
            }
        });
    }

    private void pause() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String error = mDevice != null ? dlnaAction("Pause")
                        : airPlayPost("/rate?value=0.000000", null);
                if (error == null) {
                    onPauseVideoSuccess();
                } else {
                    onPauseVideoError(error);
                }
            }
        });
    }

    private void goOnPlay() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String error = mDevice != null ? dlnaAction("Play", "Speed", "1")
                        : airPlayPost("/rate?value=1.000000", null);
                if (error == null) {
                    onGoOnPlayVideoSuccess();
                } else {
                    onGoOnPlayVideoError(error);
                }
            }
        });
    }

    private void seek(final int seconds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // DLNA wants the target as HH:MM:SS, for example 125 s becomes "00:02:05", while
                // AirPlay's scrub takes plain seconds.
                String error = mDevice != null
                        ? dlnaAction("Seek", "Unit", "REL_TIME", "Target", formatTime(seconds))
                        : airPlayPost("/scrub?position=" + seconds, null);
                if (error == null) {
                    onSeekVideoSuccess();
                } else {
                    onSeekVideoError(error);
                }
            }
        });
    }

    private void stop() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String error = mDevice != null ? dlnaAction("Stop") : airPlayPost("/stop", null);
                if (error == null) {
                    onStopVideoSuccess();
                } else {
                    onStopVideoError(error);
                }
            }
        });
    }

    /**
     * 读取设备上的播放位置和总时长(秒)，读不到返回 null。
     */
    private int[] readPosition() {
        if (mDevice != null) {
            // Returns null, so the display is left alone, when the device lacks GetPositionInfo or
            // the request fails.
            Action action = mDevice.getAction("GetPositionInfo");
            if (action == null) {
                return null;
            }
            action.setArgumentValue("InstanceID", "0");
            if (!action.postControlAction()) {
                return null;
            }
            return new int[]{parseTime(action.getArgumentValue("RelTime")),
                    parseTime(action.getArgumentValue("TrackDuration"))};
        }
        // AirPlay: GET /scrub 返回 "duration: 83.12\nposition: 14.46"
        String body = airPlayRequest("GET", "/scrub", null);
        if (body == null) {
            return null;
        }
        int position = 0, duration = 0;
        // For example "duration: 83.12" splits into "duration" and " 83.12" and gives 83. Lines
        // with no colon or more than one, other keys and bad numbers are skipped, and a missing
        // key stays 0.
        for (String line : body.split("\n")) {
            String[] kv = line.split(":");
            if (kv.length == 2) {
                try {
                    int value = (int) Double.parseDouble(kv[1].trim());
                    if ("position".equals(kv[0].trim())) {
                        position = value;
                    } else if ("duration".equals(kv[0].trim())) {
                        duration = value;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new int[]{position, duration};
    }

    /**
     * 调用 AVTransport 的一个动作，InstanceID 固定为 0，其余参数按 名称,值 成对给出。成功返回 null，否则返回错误信息。
     */
    private String dlnaAction(String name, String... args) {
        // Called only when mDevice is set; an action the device does not list is reported as not
        // supported rather than sent.
        Action action = mDevice.getAction(name);
        if (action == null) {
            return getString(R.string.control_not_supported, name);
        }
        action.setArgumentValue("InstanceID", "0");
        // Arguments are taken as name,value pairs; with an odd count the last name has no value
        // and is dropped, for example five arguments set two pairs.
        for (int i = 0; i + 1 < args.length; i += 2) {
            action.setArgumentValue(args[i], args[i + 1]);
        }
        return action.postControlAction() ? null : getString(R.string.control_action_failed, name);
    }

    private String airPlayPost(String path, String body) {
        // Any 2xx reply counts as success, even with an empty body, because an empty string is
        // still non-null.
        return airPlayRequest("POST", path, body) != null ? null : getString(R.string.control_action_failed, path);
    }

    /**
     * 向 AirPlay 设备发一个 HTTP 请求，成功(2xx)返回应答正文，失败返回 null。
     */
    private String airPlayRequest(String method, String path, String body) {
        HttpURLConnection conn = null;
        try {
            // Requests always go to the first address the service advertised, on its advertised
            // port.
            URL url = new URL("http", mServiceInfo.getHostAddresses()[0], mServiceInfo.getPort(), path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", "MediaControl/1.0");
            conn.setRequestProperty("X-Apple-Session-ID", mSessionId);
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/parameters");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            } else if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            // Integer division picks the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and fails.
            if (code / 100 != 2) {
                Log.i(TAG, method + " " + path + " -> " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            Log.i(TAG, method + " " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /*************************** 进度刷新 ***************************/

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Captured so the UI step below can re-post this same runnable; removing it first
            // keeps at most one pending poll in the handler.
            final Runnable self = this;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker, so a position read waits behind any queued command and
                    // never runs alongside one.
                    final int[] pos = readPosition();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed read skips only the display update; polling still continues
                            // while playing.
                            if (pos != null && !isTracking && !isFinishing()) {
                                mSeekBar.setMax(pos[1]);
                                mSeekBar.setProgress(pos[0]);
                                mCurrentTimeTv.setText(formatTime(pos[0]));
                                mTotalTimeTv.setText(formatTime(pos[1]));
                            }
                            mHandler.removeCallbacks(self);
                            // Once pause or stop clears isPlaying, the chain ends here instead of
                            // re-posting.
                            if (isPlaying && !isFinishing()) {
                                mHandler.postDelayed(self, PROGRESS_INTERVAL);
                            }
                        }
                    });
                }
            });
        }
    };

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        mPlayPauseBtn.setText(playing ? R.string.control_pause : R.string.control_play);
        mStatusTv.setText(playing ? R.string.control_playing : R.string.control_paused);
        // A pending poll is removed before a new one starts, so calling this twice with true does
        // not start two poll chains.
        mHandler.removeCallbacks(mProgressRunnable);
        if (playing) {
            mHandler.post(mProgressRunnable);
        }
    }

    /*************************** 操作结果(工作线程回调，转到主线程) ***************************/

    @Override
    public void onPlayVideoSuccess(URL url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first confirmed play is what unlocks the pause/resume button.
                mPlayPauseBtn.setEnabled(true);
                setPlaying(true);
            }
        });
    }

    @Override
    public void onPlayVideoError(URL url, String error) {
        showError(error);
    }

    @Override
    public void onStopVideoSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Polling stops before the screen closes, and the stopped status is shown only
                // after the device confirms.
                setPlaying(false);
                mStatusTv.setText(R.string.control_stopped);
                finish();
            }
        });
    }

    @Override
    public void onStopVideoError(String error) {
        showError(error);
    }

    @Override
    public void onPauseVideoSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlaying(false);
            }
        });
    }

    @Override
    public void onPauseVideoError(String error) {
        showError(error);
    }

    @Override
    public void onGoOnPlayVideoSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlaying(true);
            }
        });
    }

    @Override
    public void onGoOnPlayVideoError(String error) {
        showError(error);
    }

    @Override
    public void onSeekVideoSuccess() {
        // No UI change here; the next poll shows the device's new position.
        Log.i(TAG, "seek done");
    }

    @Override
    public void onSeekVideoError(String error) {
        showError(error);
    }

    /** 本页只投视频，不推送图片 */
    @Override
    public void onPutImageSuccess(File image) {
        Log.i(TAG, "image sent: " + image);
    }

    @Override
    public void onPutImageError(File image, String error) {
        Log.i(TAG, "image not sent: " + error);
    }

    private void showError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusTv.setText(getString(R.string.control_failed, error));
                Toast.makeText(ControlActivity.this, getString(R.string.control_failed, error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 秒 -> HH:MM:SS(UPnP 的 REL_TIME 格式) */
    private static String formatTime(int seconds) {
        // Hours are not capped at 24: 3725 s gives "01:02:05", and 90000 s gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** HH:MM:SS(.xxx) -> 秒，NOT_IMPLEMENTED 等读不懂的值为 0 */
    private static int parseTime(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.split(":");
        // Values without exactly three colon-separated parts, such as NOT_IMPLEMENTED, give 0;
        // "00:01:23.500" gives 60 + 23 = 83, with the fraction dropped.
        if (parts.length != 3) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60
                    + (int) Double.parseDouble(parts[2].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued device tasks; a poll result that still arrives is not shown,
        // because of the isFinishing check.
        mHandler.removeCallbacks(mProgressRunnable);
        mExecutor.shutdownNow();
    }
}
