package com.symetix.xue.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.SettingFunctionActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.zip.ZipFile;

public class AppUpdateDownloadTest extends AppTestBase {

    @After
    public void currentVersionAgain() {
        backend.setAppVersion(1, "1.0", "当前版本", false);
    }

    @Test
    public void updateDownloadFetchesTheNewPackageAndAsksToInstallIt() throws Exception {
        backend.setAppVersion(2, "2.0", "修复已知问题", false);
        SettingFunctionActivity settings = open(SettingFunctionActivity.class, new Intent());
        settings.findViewById(R.id.check_for_update).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File apk = SystemDownloads.completeLast(settings);
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(settings.getPackageName() + ".fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + apk.getName()));
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
    }
}
