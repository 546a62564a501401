/*
 * Profile settings screen: shows the cached nickname and a round avatar, and routes to nickname
 * editing, password change, avatar change, a QR-code popup and sign-out. An avatar change goes
 * from camera or gallery to the system crop screen, then to a base64 upload, with each step tied
 * together by request codes in onActivityResult. A successful nickname or avatar upload re-fetches
 * user info, which stores new tokens and redraws through initData. A receiver for the "sign_out"
 * action closes the screen; it is registered in onCreate and unregistered in onDestroy.
 */
package com.symetix.xue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.bean.UpNicknameInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.Base64Codec;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CircleTransform;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.BottomPopupOption;
import com.symetix.xue.comm.view.ui.ShowQRcodePopwindow;
import com.symetix.xue.engine.PersonalSettingsActivityEngine;
import com.symetix.xue.engine.SplashActivityEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * 个人设置Activity
 * 退出按钮
 *
 */
public class PersonalSettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView user_pic_info;
    private LinearLayout nickname;
    private LinearLayout modify_password;
    private LinearLayout back_personal_set;

    private TextView my_nickname;

    /**
     * Request codes that onActivityResult uses to tell the crop, camera, gallery and nickname
     * results apart.
     */
    private static final int CROP_PHOTO = 102;
    private static final int RESULT_CAPTURE_IMAGE = 103;
    private static final int PHOTO_PICKED_IMAGE = 104;
    private static final int MODIFY_NICKNAME = 105;
    private PersonalSettingsActivityEngine engine;
    /**
     * Camera output file on external storage. It is named once, when the activity is constructed,
     * from getPhotoFileName, and reused for every capture in this instance.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Crop output file, created anew in each crop call; the CROP_PHOTO branch only runs after crop
     * has set it.
     */
    private File outFile;
    private SignOutReciver reciver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册退出登录广播
        reciver = new SignOutReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sign_out");
        registerReceiver(reciver, filter);

        setContentView(R.layout.activity_personal_settings);
        engine = new PersonalSettingsActivityEngine();
        initView();
        initData();
    }

    // 初始化组件
    private void initView() {
        user_pic_info = (ImageView) findViewById(R.id.user_pic_info);
        my_nickname = (TextView) findViewById(R.id.my_nickname);
        nickname = (LinearLayout) findViewById(R.id.nickname);
        nickname.setOnClickListener(this);
        modify_password = (LinearLayout) findViewById(R.id.modify_password);
        modify_password.setOnClickListener(this);
        back_personal_set = (LinearLayout) findViewById(R.id.back_personal_set);
        back_personal_set.setOnClickListener(this);
        findViewById(R.id.user_pic_info_layout).setOnClickListener(this);
        findViewById(R.id.ll_my_qrcode).setOnClickListener(this);
        findViewById(R.id.sign_out_btn).setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo != null) {
            my_nickname.setText(userInfo.getNickname());
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // An empty avatar skips loading; the change-password row's visibility is still
                // set below.
                Picasso.with(this).load(userInfo.getAvatar())
                        .transform(new CircleTransform()).into(user_pic_info);
            }
        }
        // Login type 2 hides the change-password row; any other stored type shows it.
        int type = SPUtil.getInt(this, "last_time_login_type");
        findViewById(R.id.modify_password).setVisibility(type == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname:
                // 修改昵称：
                Intent nicknameIntent = new Intent(this, ModifyNicknameActivity.class);
                startActivityForResult(nicknameIntent, MODIFY_NICKNAME);

                break;

            case R.id.modify_password:
                // 修改密码：
                Intent modifyPasswordIntent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(modifyPasswordIntent);
                break;

            case R.id.back_personal_set:
                finish();
                break;

            case R.id.user_pic_info_layout:
                // 修改头像：
                final BottomPopupOption bottomPopupOption = new BottomPopupOption(this);
                // Item order sets the positions used below: 0 is camera, 1 is gallery.
                bottomPopupOption.setItemText("拍照", "从相册选择");
                bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 1) {
                            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent1.setType("image/*");
                            startActivityForResult(intent1, PHOTO_PICKED_IMAGE);
                        } else if (position == 0) {
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes straight to tempFile, so the result handler checks
                            // that the file exists instead of checking the returned intent.
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                            startActivityForResult(intent1,RESULT_CAPTURE_IMAGE);
                        }
                        // The popup closes after either item is chosen.
                        bottomPopupOption.dismiss();
                    }
                });
                bottomPopupOption.showPopupWindow();
                break;

            case R.id.ll_my_qrcode:
                //显示分享二维码
                ShowQRcodePopwindow pw=new ShowQRcodePopwindow(this);
                View parent= getWindow().getDecorView();
                pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
                break;

            case R.id.sign_out_btn:
                // Logs out and closes this screen directly; the sign-out receiver plays no part
                // here.
                CommonUtils.logout();
                Toast.makeText(PersonalSettingsActivity.this,"退出成功",Toast.LENGTH_SHORT).show();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches user info with the stored token. On a non-empty reply it replaces the cached user,
     * saves the new token and refresh_token, and redraws through initData. A failure is ignored.
     */
    private void getUserData() {
        SplashActivityEngine engine = new SplashActivityEngine();
        engine.getUserInfoData(this, SPUtil.getString(BaseApplication.getInstance(), "token"), 0,
                new OnNetResponseListener() {
                    @Override
                    public void onComplete(List dataList) {
                        if (dataList != null && dataList.size() > 0) {
                            UserInfo userInfo = (UserInfo) dataList.get(0);
                            CommonUtils.setUserInfo(userInfo);
                            SPUtil.put(PersonalSettingsActivity.this, "token", userInfo.getToken());
                            SPUtil.put(PersonalSettingsActivity.this, "refresh_token", userInfo.getRefresh_token());
                            initData();//重新放一次
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The server call is asynchronous, and the local nickname and cache below are updated at
        // once, so the new name shows even if the upload later fails. This assumes a cached user
        // exists.
        if (requestCode == MODIFY_NICKNAME && resultCode == RESULT_OK && data != null) {
            final String nickname = data.getStringExtra("name");
            // 请求服务器更改昵称
            engine.upNickname(this, nickname, new OnNetResponseListener() {
                @Override
                public void onComplete(List dataList) {
                    if(dataList!=null&&dataList.size()>0){
                        Toast.makeText(PersonalSettingsActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                        UpNicknameInfo upNicknameInfo= (UpNicknameInfo) dataList.get(0);
                        // Saves the token returned by the server before getUserData reads the
                        // stored token.
                        SPUtil.put(PersonalSettingsActivity.this,"token",upNicknameInfo.getToken());
                        getUserData();
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                    Toast.makeText(PersonalSettingsActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
            });

            my_nickname.setText(nickname);
            UserInfo userInfo = CommonUtils.getUserInfo();
            userInfo.setNickname(nickname);
            CommonUtils.setUserInfo(userInfo);
        }
        if (requestCode == PHOTO_PICKED_IMAGE && resultCode == RESULT_OK && data != null) {
            // A gallery pick is cropped straight from its content Uri.
            crop(data.getData());//相册
        }
        if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK && tempFile.exists()) {
            crop(Uri.fromFile(tempFile));//拍照
        }
        // Uploads only when the crop screen actually wrote outFile.
        if (requestCode == CROP_PHOTO && resultCode == RESULT_OK && data != null && outFile.exists()) {
            upAvatar(outFile);//裁剪照片
        }
        if (requestCode == MODIFY_NICKNAME && resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra("name");
            my_nickname.setText(name);
            UserInfo userInfo = CommonUtils.getUserInfo();
            userInfo.setNickname(name);
            CommonUtils.setUserInfo(userInfo);
        }
    }

    private void upAvatar(File file) {
        // The whole cropped file is read into memory and sent as one base64 string.
        final String encode = Base64Codec.encode(CommonUtils.getBytes(file));
        engine.upAvatar(this, encode, new OnNetResponseListener() {
            @Override
            public void onComplete(List dataList) {
                // Any completion, even an empty list, is treated as success and triggers a
                // re-fetch.
                getUserData();//再获取一次信息
                Toast.makeText(PersonalSettingsActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(PersonalSettingsActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void crop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // A millisecond timestamp gives each crop a fresh output file name.
        outFile = new File(Environment.getExternalStorageDirectory(), "temp" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = Uri.fromFile(outFile);
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 250 by 250 pixels and saved as JPEG into outFile.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_PHOTO);
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG a literal, so the name is "IMG_" followed by date and time digits
        // and ".jpg".
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return formatter.format(date) + ".jpg";
    }

    // 广播
    public class SignOutReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the sign_out_state extra to be present, and finishes only when it equals
            // "sign_out_success".
            String state = intent.getStringExtra("sign_out_state");
            if (state.equals("sign_out_success")) {
                Log.i("i", "退出广播");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(reciver);
    }
}
