/*
 * Bridges an install-permission result back to AppDownloadManager, keeping the context and
 * completion intent needed to resume installation.
 */
package com.symetix.xue.comm.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class InstallPermissionListener implements AppDownloadManager.AndroidOInstallPermissionListener {
    final AppDownloadManager manager;
    final Context context;
    final Intent intent;

    InstallPermissionListener(AppDownloadManager manager, Context context, Intent intent) {
        this.manager = manager;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void permissionSuccess() {
        // Reuses the stored broadcast intent, so installApk applies the same id check as for the
        // original broadcast.
        manager.installApk(context, intent);
    }

    @Override
    public void permissionFail() {
        Toast.makeText(context, "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
    }
}
