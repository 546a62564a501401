/*
 * Scans QR codes with a ScannerView and routes each decoded URI. A group-join link becomes a join
 * request, and a study or textbook code link is looked up on the server, or offline in the local
 * task database. The returned status picks which course, audio, activation or notice screen opens,
 * and any other link opens in a web view. On create it asks for camera and storage permission and
 * probes the camera, closing the screen through a dialog if the camera cannot be opened.
 * scanCodeMethod sets codeType and mEasyStudyCode, which the network callback reads later. After
 * most dialogs and failures the preview is restarted so the user can scan again.
 */
package com.symetix.xue.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.db.TasksDAO;
import com.symetix.xue.engine.JoinGroupEngine;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public final class CaptureActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener, OnScannerCompletionListener {

    /**
     * Delay in milliseconds passed to restartPreviewAfterDelay; zero restarts the preview at once,
     * while the no-cache and app-launch-failure paths wait 1000 ms.
     */
    private static final long DELAY_TIME_TO_SCAN = 0;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    private ScannerView mScannerView;
    private LinearLayout mCllickBack;
    private TextView mName;
    /**
     * onKeyDown reads it: while it is non-null, Back restarts the preview instead of leaving, and
     * resetStatusView clears it.
     */
    private Result mLastResult;

    /**
     * Holds the response list from the last getScanContent call; only its first element's status
     * and data are used for routing.
     */
    List<AynchronousCourseInfo> mInfos = new ArrayList<AynchronousCourseInfo>();
    private QrcodeScanEngine mEngine = new QrcodeScanEngine();

    /**
     * Code kind sent to getScanContent and used to choose the response branch: 0 for study type
     * "a", 1 for "s", 2 for a textbook code. As a field it keeps the value from an earlier scan
     * when a later URL sets none.
     */
    private int codeType = 0;
    /**
     * Code pulled from the scanned URL; it is also stored in BaseApplication and in shared
     * preferences under "study_code" before the request.
     */
    private String mEasyStudyCode = null;


    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void lunch(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested first. The camera probe below runs only if CAMERA is already
        // held, so a missing permission does not bring up the settings dialog.
        requestCodeQrcodePermissions();
        // Both the dialog button and any dismissal close the screen, so the user cannot stay on a
        // scanner with a camera that failed to open.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA) && !cameraIsCanUse()) {
            CommonUtils.showOneButtonDialog(this, "权限错误", "相机权限未打开\n请前往手机的\"设置\"功能\n打开阳光学堂相机权限", new CommonUtils.OnCommDialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        setContentView(R.layout.activity_capture);
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        // Registering the listener routes every decode to OnScannerCompletion; the beep resource
        // plays when a code is found.
        mScannerView.setOnScannerCompletionListener(this);
        mScannerView.setMediaResId(R.raw.beep);
        initView();
        // Only a warning: scanning still works, and scanCodeMethod falls back to the local cache
        // when the network is down.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showSingleToast(this, "当前网络不可用，请检查网络设置");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner view receives the activity's resume and pause so its camera preview follows
        // the activity lifecycle.
        mScannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.onPause();
    }

    private void initView() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mCllickBack.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mName.setText("扫码学习");

    }

    /**
     * 判断相机是否可用
     */
    public boolean cameraIsCanUse() {
        // Opens the default camera and writes its own parameters back. Any exception there, such
        // as the camera being in use or blocked, gives false. If the camera was opened it is
        // released before returning so the scanner can open it later; a failing release is only
        // logged and the earlier result is still returned.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 200 ms vibration as scan feedback; OnScannerCompletion calls it before checking whether
        // anything was decoded.
        vibrator.vibrate(200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
        }
    }

    /**
     * Shows the login dialog. Dismissing it for any reason restarts scanning at once, so the user
     * can scan the code again after logging in.
     */
    private void showToReminderLogin() {
        CommonUtils.showLoginDialog(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //隐藏登录dialog，继续解析二维码
                mScannerView.restartPreviewAfterDelay(CaptureActivity.DELAY_TIME_TO_SCAN);
            }
        });
    }


    /**
     * Grant and denial get no handling of their own here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQrcodePermissions() {
        // hasPermissions is true only when both permissions are held, so if either is missing both
        // are requested together with the rationale text.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //检测是否有打开相机权限
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机权限",
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed to resume scanning only while a last result is held; otherwise
                // the normal key handling closes the screen.
                if (null != mLastResult) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts the preview and clears the held result, so the next Back press closes the screen
     * normally.
     */
    private void restartPreviewAfterDelay(long delayMS) {
        mScannerView.restartPreviewAfterDelay(delayMS);
        resetStatusView();
    }

    private void resetStatusView() {
        mLastResult = null;
    }

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        vibrate();
        if (rawResult == null) {
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //解析二维码
        ParsedResultType parsedType = parsedResult.getType();

        switch (parsedType) {
            case URI:
                String text = rawResult.getText();
                Log.d("CaptureActivity", text);
                // Group invitations are recognised by this query fragment, and
                // StringUtil.getGroupID extracts the id. Every other URI goes to scanCodeMethod.
                if (text.contains("m=Group&c=Student&a=addGroup&id=")) { //加入小组
                    String groupId = StringUtil.getGroupID(text);
                    joinGroup(groupId);
                } else {
                    scanCodeMethod(text);
                }

                break;

            default:
                CommonUtils.showStudyCodeMSG(this, "不支持的二维码\n请扫描学习码或激活码 ").setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN);
                    }
                });
                break;
        }
    }

    /**
     * Empty content does nothing. URLs containing either the new_easy_study_pager or the
     * qr_code_kefu resource string are treated as study codes. Any other URL goes to the
     * app-launch check or the web view at the bottom.
     */
    private void scanCodeMethod(String content) {
        if (!TextUtils.isEmpty(content)) {

            if (content.contains(this.getResources().getString(R.string.new_easy_study_pager)) || content.contains(this.getResources().getString(R.string.qr_code_kefu))) {
                /**
                 * 课本二维码
                 */
                if (content.contains(this.getResources().getString(R.string.qr_code_kefu))) {


                    // Textbook code: an empty id shows a toast and closes the screen. A user who
                    // is not logged in gets the login dialog and returns before any field is
                    // changed.
                    String studyCode = StringUtil.getQrCodeID(content);

                    //判断学习码是否有效
                    if (TextUtils.isEmpty(studyCode)) {
                        CommonUtils.showSingleToast(this, "获取课程信息失败");
                        finish();
                        return;
                    } else {
                        if (CommonUtils.getUserInfo() == null) {
                            //没有登录的界面
                            showToReminderLogin();
                            return;
                        }

                        mEasyStudyCode = StringUtil.getQrCodeID(content);
                        codeType = 2;
                    }

                }

                // Runs after the textbook check, so a URL containing both strings overwrites the
                // code and, for type "a" or "s", the codeType. For example, type "s" gives
                // codeType 1. A type letter other than "a" or "s" leaves codeType at its previous
                // value.
                if (content.contains(this.getResources().getString(R.string.new_easy_study_pager))) {
                    // 阳光学堂新版
                    if (CommonUtils.getUserInfo() == null) {
                        //没有登录的界面
                        showToReminderLogin();
                        return;
                    }

                    mEasyStudyCode = StringUtil.getEasyStudyCode(content);
                    String easyStudyType = StringUtil.getEasyStudyType(content);
                    if (easyStudyType.equals("a")) {
                        //N -- a
                        codeType = 0;
                    } else if (easyStudyType.equals("s")) {
                        //S -- s
                        codeType = 1;
                    }
                }

                // Saved globally and in preferences before the lookup, so later screens can read
                // the active code even when the request fails.
                final String finalMEasyStudyCode = mEasyStudyCode;
                BaseApplication.getInstance().setActiveCodeID(finalMEasyStudyCode);
                SPUtil.put(this, "study_code", finalMEasyStudyCode);

                if (CommonUtils.isNetworkAvailable(this)) {
                    //请求网络
                    String message = "正在获取学习码信息";

                    // The progress dialog is cancelled in both callbacks; its dismiss listener
                    // does nothing.
                    final Dialog mDialog = CommonUtils.showProgressDialog(this, message);
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    mEngine.getScanContent(this, codeType, mEasyStudyCode, new OnNetResponseListener() {

                        @Override
                        public void onComplete(List infos) {
                            mDialog.cancel();

                            // Only the first element is read; its status string selects the route
                            // below and its data list is handed to the opened screen.
                            mInfos = (List<AynchronousCourseInfo>) infos;
                            AynchronousCourseInfo onlyInfo = mInfos.get(0);
                            String status = onlyInfo.getStatus();

                            List<AynchronousCourseDataInfo> info = onlyInfo.getData();

                            // For codeType 1 or 2: "448" opens the activation reminder with data
                            // and code. OTHER_LOGIN shows a dialog and restarts scanning on
                            // dismiss. STUDY_URL opens the first data item's url and restarts
                            // scanning at once. Unmatched statuses do nothing.
                            if (codeType == 1 || codeType == 2) {
                                if (status.equals("448")) {
                                    //**课本未注册**//
                                    ReminderToActiveActivity.lunch(CaptureActivity.this, info,finalMEasyStudyCode);
                                } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                                    //**账号在其他终端登录**//
                                    CommonUtils.showOneButtonDialog(CaptureActivity.this, null, "账号在其他终端登录了", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN);
                                        }
                                    });
                                } else if (status.equals(NetConstant.STUDY_URL)) {
                                    Intent intent = new Intent(CaptureActivity.this, OtherWebviewActivity.class);
                                    intent.putExtra("url", info.get(0).getUrl());
                                    startActivity(intent);
                                    mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN);
                                } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                                    //**课程**//
                                    int isBind = info.get(0).getIsBind();
                                    // Course routing: type "1" opens video for media type "1",
                                    // audio for "2", otherwise a toast. Other types route the same
                                    // way when isBind is 1, or when isBind is 0 and isfree is 0.
                                    // When isBind is 0 and isfree is not 0 the profile-completion
                                    // screen opens. For example, type "2", isBind 0, isfree 1 goes
                                    // to CompleteInfoActivity. isBind values other than 0 and 1
                                    // open nothing.
                                    String type = info.get(0).getType();
                                    String media_type = info.get(0).getVideo_type();
                                    if (type.equals("1")) { //课本课程
                                        if ("1".equals(media_type)) {
                                            //视频
                                            AynchronousCourseActivity.lunch(CaptureActivity.this, info, finalMEasyStudyCode);
                                        } else if ("2".equals(media_type)) {
                                            //音频
                                            AudioPlayActivity.lunch(CaptureActivity.this, info);
                                        } else {
                                            //课时无效
                                            Toast.makeText(CaptureActivity.this, "课时无效", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {//练习课程
                                        if (isBind == 1) {
                                            if (media_type.equals("1")) {
                                                //视频
                                                AynchronousCourseActivity.lunch(CaptureActivity.this, info, finalMEasyStudyCode);
                                            } else if (media_type.equals("2")) {
                                                //音频
                                                AudioPlayActivity.lunch(CaptureActivity.this, info);
                                            } else {
                                                //课时无效
                                                Toast.makeText(CaptureActivity.this, "课时无效", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (isBind == 0) { //未绑定
                                            if (info.get(0).getIsfree() == 0) {
                                                //免费课
                                                if (media_type.equals("1")) {
                                                    //视频
                                                    AynchronousCourseActivity.lunch(CaptureActivity.this, info, finalMEasyStudyCode);
                                                } else if (media_type.equals("2")) {
                                                    //音频
                                                    AudioPlayActivity.lunch(CaptureActivity.this, info);
                                                } else {
                                                    //课时无效
                                                    Toast.makeText(CaptureActivity.this, "课时无效", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                CompleteInfoActivity.lunch(CaptureActivity.this, info, finalMEasyStudyCode);
                                            }
                                        }
                                    }
                                } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                                    //**学习码无内容**//
                                    Intent intent = new Intent(CaptureActivity.this, StudyCodeNoContentActivity.class);
                                    // The no-content screen receives the server message plus the
                                    // first data item's publish time and title.
                                    intent.putExtra("msg", onlyInfo.getMsg());
                                    intent.putExtra("publish_time", onlyInfo.getData().get(0).getPublish_time());
                                    intent.putExtra("title", onlyInfo.getData().get(0).getTitle());
                                    startActivity(intent);
                                } else if (status.equals(NetConstant.NO_LOGIN)) {
                                    //**需要登录**//
                                    showToReminderLogin();
                                } else if (status.endsWith("453")) {
                                    //**已过期**/
                                    Intent intent = new Intent(CaptureActivity.this, EasyStudyPagerOverTimeActivity.class);
                                    // Any status ending in "453" is treated as expired; the item's
                                    // ScanActiveCodeInfo is passed as a Serializable under "info".
                                    ScanActiveCodeInfo scanActiveCodeInfo = onlyInfo.getData().get(0).getInfo();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", scanActiveCodeInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                                    //**学习码未激活**//
                                    EasyStudyNoActivationActivity.lunch(CaptureActivity.this);
                                } else if (status.endsWith("511")) {
                                    //下架
                                    Intent intent = new Intent(CaptureActivity.this, EasyStudyPagerShelvesActivity.class);
                                    // Any status ending in "511" opens the shelved screen with the
                                    // first item's title as "coursename".
                                    intent.putExtra("coursename", info.get(0).getTitle());
                                    startActivity(intent);
                                }
                            } else if (codeType == 0) {

                                // For codeType 0 only a status ending in "511" is handled
                                // specially. Every other status, including error codes, opens
                                // BindingActiveActivity with the code under "content".
                                if (status.endsWith("511")) {
                                    //下架
                                    Intent intent = new Intent(CaptureActivity.this, EasyStudyPagerShelvesActivity.class);
                                    intent.putExtra("coursename", info.get(0).getTitle());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CaptureActivity.this, BindingActiveActivity.class);
                                    //学习码

                                    intent.putExtra("content", mEasyStudyCode);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            // On failure the dialog closes, a retry toast shows and scanning
                            // restarts at once.
                            mDialog.cancel();
                            CommonUtils.showSingleToast(CaptureActivity.this, "获取学习码信息失败，请稍后重试");
                            mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN);
                        }
                    });
                } else {

                    // Offline, only codeType 1 is served, by reading the course cached in TasksDAO
                    // for this code. Media type "1" opens video and "2" opens audio, both with
                    // lunchType flag 1; other media types open nothing. Without a cache entry a
                    // toast shows and scanning restarts after 1000 ms. Other code types only get a
                    // toast and scanning is not restarted.
                    if (codeType == 1) {
                        //从本地数据库获取对应的视频URL
                        AynchronousCourseDataInfo i = TasksDAO.getInstance().getAynchronousCourse(finalMEasyStudyCode);
                        if (i != null) {
                            i.setStudy_code(finalMEasyStudyCode);
                            List<AynchronousCourseDataInfo> list = new ArrayList<AynchronousCourseDataInfo>();
                            list.add(i);
                            String media_type = list.get(0).getVideo_type();
                            if ("1".equals(media_type)) {
                                //视频
                                AynchronousCourseActivity.lunchType(CaptureActivity.this, list, 1);
                            } else if ("2".equals(media_type)) {
                                //音频
                                AudioPlayActivity.lunchType(CaptureActivity.this, list, 1);
                            }
                        } else {
                            /**没有相应的缓存**/
                            CommonUtils.showSingleToast(this, R.string.local_no_cache);
                            mScannerView.restartPreviewAfterDelay(1000);
                        }
                    } else {
                        CommonUtils.showSingleToast(this, R.string.net_no_available_scan_study_code);
                    }

                }


            } else {
                // http://weixin.qq.com
                Log.d("CaptureActivity", content);
                // The second check also matches everything the first does. The toast is shown
                // first, then the external app package named here is launched; any exception from
                // the launch is caught, shows the not-installed toast and restarts scanning after
                // 1000 ms.
                if (content.contains("weixin.qq.com") || content.contains("weixin.qq")) {
                    try {
                        CommonUtils.showSingleToast(this, "请使用微信扫描二维码");
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                    } catch (Exception e) {
                        //未安装微信
                        CommonUtils.showSingleToast(this, "您还未安装微信");
                        mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN + 1000);
                    }

                } else {
                    // Any other URL opens in the in-app web view under the "url" extra; scanning
                    // is not restarted here.
                    Intent intent = new Intent(this, OtherWebviewActivity.class);
                    intent.putExtra("url", content);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * 申请加入小组
     */
    public void joinGroup(String studyID) {

        // Sends the join request for the scanned group id; the progress dialog is dismissed in
        // both callbacks.
        final List<BaseVO> mBaseVOs = new ArrayList<>();
        final JoinGroupEngine engine = new JoinGroupEngine();
        final Dialog mDialog = CommonUtils.showProgressDialog(this, "正在申请加入");
        engine.joinGroupEngine(this, studyID, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
                mDialog.dismiss();
                mBaseVOs.clear();
                mBaseVOs.addAll(result);

                // Only the first response element is used. The group id for the detail screen
                // comes from BaseApplication's book id, not from the scanned id.
                String status = mBaseVOs.get(0).getStatus();
                String msg = mBaseVOs.get(0).getMsg();
                //小组+学习码
                String groupID = BaseApplication.getInstance().getEasyStudyBookID();

                // CORRECT_STATUS and "601" show the server message, open the group detail and
                // close. "600" shows a fixed toast and closes. Every other status, including "602"
                // and "603", only shows the message and leaves the scanner stopped.
                if (status.equals(NetConstant.CORRECT_STATUS)) {
                    CommonUtils.showSingleToast(CaptureActivity.this, msg);
                    StudyGroupDetailActivity.lunch(CaptureActivity.this, 0, groupID);
                    CaptureActivity.this.finish();
                } else if (status.equals("600")) {
                    //已加入该小组
                    CommonUtils.showSingleToast(CaptureActivity.this, "已经加入该小组");
                    CaptureActivity.this.finish();

                } else if (status.equals("601")) {
                    CommonUtils.showSingleToast(CaptureActivity.this, msg);
                    StudyGroupDetailActivity.lunch(CaptureActivity.this, 0, groupID);
                    CaptureActivity.this.finish();
                } else if (status.equals("602")) {
                    CommonUtils.showSingleToast(CaptureActivity.this, msg);
                } else if (status.equals("603")) {
                    CommonUtils.showSingleToast(CaptureActivity.this, msg);
                } else {
                    CommonUtils.showSingleToast(CaptureActivity.this, msg);
                }

            }

            @Override
            public void onFail(VolleyError error) {
                // On failure a retry toast shows and scanning restarts at once.
                mDialog.dismiss();
                CommonUtils.showSingleToast(CaptureActivity.this, "申请加入失败，请稍后重试");
                mScannerView.restartPreviewAfterDelay(DELAY_TIME_TO_SCAN);
            }
        });
    }
}
