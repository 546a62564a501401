/*
 * Robolectric tests of the settings screen, each opening SettingFunctionActivity with an empty
 * intent and tapping its controls. They cover the push and download switches kept in SPUtil,
 * clearing the cache and its size label, the update check against the version the test backend
 * reports, and the about screen's version line and bundled page. The backend's version is put back
 * after every test.
 */
package com.symetix.xue.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.AboutActivity;
import com.symetix.xue.activity.SettingFunctionActivity;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTestBase {

    /** The settings screen as the "me" tab opens it. */
    private static SettingFunctionActivity settings() {
        return open(SettingFunctionActivity.class, new Intent());
    }

    /**
     * Idling after the click runs the work the handler posted, so state it writes is visible to
     * the next assertion.
     */
    private static void tap(SettingFunctionActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts the backend's app version back, since the update test raises it to a forced 3.1.
     */
    @After
    public void currentVersionAgain() {
        backend.setAppVersion(1, "1.0", "当前版本", false);
    }

    @Test
    public void switchesAreKeptAcrossARestartOfTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Resuming push first gives a known start, and the first screen's taps must turn both
        // switches on with push running.
        JPushInterface.resumePush(app);
        SettingFunctionActivity first = settings();
        tap(first, R.id.push_switch_btn);
        tap(first, R.id.download_setting_btn);
        assertTrue(SPUtil.getBoolean(app, "push_state"));
        assertTrue(SPUtil.getBoolean(app, "download_state"));
        assertFalse(JPushInterface.isPushStopped(app));

        // Shown on again, so a tap now turns each off: push stops.
        SettingFunctionActivity second = settings();
        tap(second, R.id.push_switch_btn);
        tap(second, R.id.download_setting_btn);
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(SPUtil.getBoolean(app, "push_state"));
        assertFalse(SPUtil.getBoolean(app, "download_state"));

        // Shown off, so a tap turns push on and resumes it.
        tap(settings(), R.id.push_switch_btn);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(SPUtil.getBoolean(app, "push_state"));
    }

    @Test
    public void clearingTheCacheDropsItsSizeToZero() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 3000 bytes / 1024 = 2.9297, which rounds to the expected 2.93KB.
        File cached = new File(app.getCacheDir(), "picasso-cache/cover.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        SettingFunctionActivity screen = settings();
        assertEquals("2.93KB", ((TextView) screen.findViewById(R.id.memory_tv)).getText().toString());

        screen.findViewById(R.id.clean_cache_rl).performClick();
        // Idling two seconds lets the work delayed after the click run: the toast, finishing the
        // screen and deleting the file, after which a newly opened screen reads 0B.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(cached.exists());
        assertEquals("0B", ((TextView) settings().findViewById(R.id.memory_tv)).getText().toString());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewerVersion() {
        SettingFunctionActivity screen = settings();
        tap(screen, R.id.check_for_update);
        assertTrue(waitFor(() -> "当前版本为最新版".equals(ShadowToast.getTextOfLatestToast())));
        // At the backend's starting version only the up-to-date toast appears, with no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version 3, named 3.1, with its notes and the forced flag; the dialog title joins a
        // prefix with the version name.
        backend.setAppVersion(3, "3.1", "新增下载管理", true);
        tap(screen, R.id.check_for_update);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本v3.1", shadowOf(dialog).getTitle().toString());
        assertEquals("新增下载管理", shadowOf(dialog).getMessage().toString());
        // A forced update has one button and can't be dismissed.
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void aboutShowsTheVersionAndItsPageFromTheAppsAssets() throws Exception {
        SettingFunctionActivity screen = settings();
        tap(screen, R.id.about);
        AboutActivity about = open(AboutActivity.class, nextStarted(screen));
        assertEquals("阳光学堂版本号： v" + CommonUtils.getVersionName(),
                ((TextView) about.findViewById(R.id.app_code)).getText().toString());
        // The web view must load from the asset root; stripping the prefix gives the asset path,
        // and reading that asset back checks the page names the app.
        String url = shadowOf((WebView) about.findViewById(R.id.app_web)).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream page = about.getAssets().open(url.substring(prefix.length()))) {
            assertTrue(new String(readAll(page), StandardCharsets.UTF_8).contains("阳光学堂"));
        }
    }
}
