package com.symetix.xue.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.gardanex.Utils;
import com.renrevex.androidlib.RenreVexLibQueryActivity;
import com.renrevex.camarelibs.LftCamareActivity;
import com.renrevex.reg.OCRCaptureActivity;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.RenreVexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DxhQueryTest extends AppTestBase {

    private static String lastUrl(RenreVexLibQueryActivity query) {
        WebView web = (WebView) query.findViewById(com.renrevex.androidlib.R.id.daoxuehaolib_dxhwebview);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * The home tab's "导学号" screen hands a typed number to the query screen, which opens the
     * query page in its web view; an empty number is refused.
     */
    @Test
    public void numberOpensQueryPage() {
        RenreVexActivity dxh = open(RenreVexActivity.class, new Intent());
        dxh.findViewById(R.id.dxh_go).performClick();
        assertEquals("请输入导学号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dxh).getNextStartedActivity());

        ((EditText) dxh.findViewById(R.id.dxh_edit)).setText("123456");
        dxh.findViewById(R.id.dxh_go).performClick();
        Intent intent = nextStarted(dxh);
        assertEquals(RenreVexLibQueryActivity.class.getName(), intent.getComponent().getClassName());
        RenreVexLibQueryActivity query = open(RenreVexLibQueryActivity.class, intent);
        String url = lastUrl(query);
        assertTrue(url.contains("questinfo/openQuestionForWeb?"));
        assertTrue(url.contains("dxh=123456"));
        assertTrue(url.endsWith("&sign=")); // the stand-in signs nothing
    }

    /**
     * A link on the query page to a page of its own server opens in the page's view; a link to
     * any other site opens in the browser, away from the view's native bridge.
     */
    @Test
    public void outsideLinkOpensInBrowser() {
        Intent intent = new Intent().putExtra("RenreVexLib-KEY_DXH_INPUT_VALUE", "123456");
        RenreVexLibQueryActivity query = open(RenreVexLibQueryActivity.class, intent);
        WebView web = (WebView) query.findViewById(com.renrevex.androidlib.R.id.daoxuehaolib_dxhwebview);
        String page = lastUrl(query);
        String own = page.substring(0, page.indexOf("questinfo/")) + "questinfo/other";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, lastUrl(query));
        assertNull(shadowOf(query).getNextStartedActivity());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(own, lastUrl(query));
        Intent browser = nextStarted(query);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }

    /** The OCR front's asset copy reports a copy that fails as failed, not as done. */
    @Test
    public void failedAssetCopyIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "db");
        assertFalse(Utils.copyDBFromAssets(context, "html", dir.getPath())); // folder not made yet
        assertTrue(dir.mkdir());
        assertTrue(Utils.copyDBFromAssets(context, "html", dir.getPath()));
        assertEquals(context.getAssets().open("html/about_us.html").available(), new File(dir, "about_us.html").length());
    }

    /**
     * The query screen's number reader takes a picture and hands it to the OCR engine, whose
     * native library is not here: the call stops there, and the reader says so and returns nothing.
     */
    @Test
    public void ocrStopsAtNativeLibrary() throws Exception {
        Intent intent = new Intent().putExtra("RenreVexLib-KEY_DXH_INPUT_VALUE", "123456");
        RenreVexLibQueryActivity query = open(RenreVexLibQueryActivity.class, intent);
        query.findViewById(R.id.daoxuehaolib_btn_ocr).performClick();
        Intent toOcr = nextStarted(query);
        assertEquals(OCRCaptureActivity.class.getName(), toOcr.getComponent().getClassName());
        OCRCaptureActivity ocr = open(OCRCaptureActivity.class, toOcr);
        Intent toCamera = nextStarted(ocr);
        assertEquals(LftCamareActivity.class.getName(), toCamera.getComponent().getClassName());

        String picture = CameraHelp.picture(300, 100).getAbsolutePath();
        shadowOf(ocr).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("imagePath", picture));
        assertTrue(waitFor(ocr::isFinishing));
        assertEquals("识别引擎不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ocr).getResultCode());
        Throwable stop = ShadowLog.getLogsForTag("OCRCaptureActivity").get(0).throwable;
        assertTrue(stop instanceof LinkageError);
        assertTrue((stop + " " + stop.getCause()).contains("hvocr"));
    }

    /** The reader turned while the picture is read: the new screen gets the outcome and closes. */
    @Test
    public void ocrOutcomeReachesTheRecreatedScreen() throws Exception {
        ActivityController<OCRCaptureActivity> ocr = Robolectric.buildActivity(OCRCaptureActivity.class, new Intent()).setup();
        Intent toCamera = nextStarted(ocr.get());
        String picture = CameraHelp.picture(300, 100).getAbsolutePath();
        shadowOf(ocr.get()).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("imagePath", picture));
        ocr.recreate();
        assertNull(shadowOf(ocr.get()).getNextStartedActivity());
        assertTrue(waitFor(ocr.get()::isFinishing));
        assertEquals("识别引擎不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ocr.get()).getResultCode());
    }
}
