/*
 * Asks for permission to install packages from unknown sources and reports the outcome to the
 * static sListener before finishing. On Android O and later it first requests the permission at
 * runtime; if that is refused, or installs are still disallowed, a dialog offers the system
 * settings page, and the permission is checked again when that page returns.
 */
package com.symetix.xue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.symetix.xue.R;
import com.symetix.xue.comm.download.AppDownloadManager;

public class AndroidOPermissionActivity extends AppCompatActivity {

    /**
     * Shared by the runtime permission request and the settings screen, so both callbacks check
     * the same value.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 1;

    //定义权限申请是否成功的接口
    public static AppDownloadManager.AndroidOInstallPermissionListener sListener;
    /**
     * Kept as a field so both dialog button handlers can dismiss the same dialog.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
        }else {
            // Below API 26 the screen closes at once without calling the listener.
            finish();
        }

    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE){
            // Success needs both a granted result and canRequestPackageInstalls returning true;
            // otherwise the dialog is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && getPackageManager().canRequestPackageInstalls()) {
                //permission granted, do you work
                if (sListener!=null){
                    sListener.permissionSuccess();
                    finish();
                }
            }else {
                showDialog();
            }
        }

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于APP版本升级");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startInstallPermissionSettingActivity();
                mAlertDialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sListener!=null){
                    sListener.permissionFail();
                }
                mAlertDialog.dismiss();
                finish();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI opens the settings page for this app rather than the general list.
        Uri packageURI = Uri.parse("package:"+getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The permission is re-read here instead of trusting resultCode; this is only reached on
        // API 26 or later, since older versions finish in onCreate before starting anything.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE && getPackageManager().canRequestPackageInstalls()) {
            if (sListener!=null){
                sListener.permissionSuccess();
            }
        } else {
            if (sListener!=null){
                sListener.permissionFail();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sListener = null;
    }
}
