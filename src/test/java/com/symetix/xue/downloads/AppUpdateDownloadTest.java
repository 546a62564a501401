/*
 * Drives the app-update and install-permission flows through real screens. In the first test the
 * backend offers a newer version, and the settings screen's update check shows a dialog. Accepting
 * it queues a system download, which SystemDownloads completes, and the test then checks the
 * install intent the app starts. The permission tests set the package manager's unknown-sources
 * flag and put a recording listener on AndroidOPermissionActivity's static sListener. They then
 * hand the screen a permission result themselves. The @After method puts the offered version and
 * sListener back, so each test starts from version 1 with no listener.
 */
package com.symetix.xue.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.AndroidOPermissionActivity;
import com.symetix.xue.activity.SettingFunctionActivity;
import com.symetix.xue.comm.download.AppDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

public class AppUpdateDownloadTest extends AppTestBase {

    @After
    public void currentVersionAgain() {
        // The update test raises the offered version to 2, so it is set back to 1 after every
        // test.
        backend.setAppVersion(1, "1.0", "当前版本", false);
        // sListener is static, so without this the listener from askInstallPermission, and the
        // previous test's told list, would stay attached.
        AndroidOPermissionActivity.sListener = null;
    }

    @Test
    public void updateDownloadFetchesTheNewPackageAndAsksToInstallIt() throws Exception {
        // Version 2 is above the restored 1, which is what gives the update check something to
        // offer.
        backend.setAppVersion(2, "2.0", "修复已知问题", false);
        SettingFunctionActivity settings = open(SettingFunctionActivity.class, new Intent());
        settings.findViewById(R.id.check_for_update).performClick();
        // The dialog appears only after the check's reply arrives, so the test polls for it
        // instead of reading it at once.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the download request is queued before
        // SystemDownloads looks for the latest one.
        shadowOf(Looper.getMainLooper()).idle();

        // Acts as the system download manager: it fetches the APK into the request's destination
        // and broadcasts completion, which is when the app starts the installer.
        File apk = SystemDownloads.completeLast(settings);
        Intent install = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK must be shared through the app's FileProvider authority (package name plus
        // ".fileProvider"), not as a file path.
        assertEquals(settings.getPackageName() + ".fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + apk.getName()));
        // Opening the download as a zip shows the whole package arrived rather than an empty or
        // cut-off file.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
    }

    /** The install permission screen, with a listener recording what it is told; answers the request with grant. */
    private static AndroidOPermissionActivity askInstallPermission(boolean unknownSourcesAllowed, int grant, List<String> told) {
        // Robolectric's package manager answers canRequestPackageInstalls with this flag, the
        // unknown-sources setting the screen acts on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(unknownSourcesAllowed);
        // Set before the screen opens, because the screen reports only to this static listener.
        // Each call appends "success" or "fail", so a test can check both what was reported and
        // how many times.
        AndroidOPermissionActivity.sListener = new AppDownloadManager.AndroidOInstallPermissionListener() {
            @Override
            public void permissionSuccess() {
                told.add("success");
            }

            @Override
            public void permissionFail() {
                told.add("fail");
            }
        };
        AndroidOPermissionActivity a = open(AndroidOPermissionActivity.class, new Intent());
        // Takes the permission request out of the started-activity queue, so a later
        // getNextStartedActivity returns the settings intent instead.
        shadowOf(a).getNextStartedActivity(); // the system's permission request
        // The system's permission dialog does not run here, so the result is delivered by hand
        // with the given grant code.
        a.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{grant});
        return a;
    }

    /**
     * The declared permission is always granted; what counts is whether the user allows installs
     * from this app (unknown sources), also after coming back from that setting.
     */
    @Test
    public void installPermissionFollowsTheUnknownSourcesSetting() {
        List<String> told = new ArrayList<>();
        // Granted with unknown sources allowed: the listener hears "success" once and the screen
        // finishes.
        AndroidOPermissionActivity a = askInstallPermission(true, PackageManager.PERMISSION_GRANTED, told);
        assertEquals(Arrays.asList("success"), told);
        assertTrue(a.isFinishing());

        told.clear();
        // Granted but unknown sources not allowed: nothing is reported yet, and the explanation
        // dialog is shown instead.
        a = askInstallPermission(false, PackageManager.PERMISSION_GRANTED, told);
        assertEquals(Arrays.asList(), told);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 设置 button opens the system page for allowing unknown app sources.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // the user allows it there and comes back (the settings screen sets no result)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // RESULT_CANCELED is delivered, so the screen has to decide from the package manager's
        // flag rather than from the result code.
        shadowOf(a).receiveResult(settings, AndroidOPermissionActivity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success"), told);
        assertTrue(a.isFinishing());
    }

    /** Refused, the explanation offers 设置 and 取消; 取消 tells the listener and closes the screen. */
    @Test
    public void refusedInstallPermissionCanBeDeclined() {
        List<String> told = new ArrayList<>();
        // Denied with unknown sources off, so the explanation dialog comes up with its negative
        // button.
        AndroidOPermissionActivity a = askInstallPermission(false, PackageManager.PERMISSION_DENIED, told);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only "fail" arrives, exactly once, and it arrives after the dialog is dismissed.
        assertEquals(Arrays.asList("fail"), told);
        assertTrue(a.isFinishing());
    }
}
