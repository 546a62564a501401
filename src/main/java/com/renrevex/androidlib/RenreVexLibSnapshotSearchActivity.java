/*
 * Captures a photo through a camera activity, compresses it on a worker thread, posts it
 * base64-encoded to a search endpoint through an AsyncTask, and shows the reply in the inherited
 * web view. onCreate opens the camera at once, and onActivityResult hands the returned path to
 * handleCapturedImage, which starts the query and animates a preview image. queryTask is shared by
 * the worker thread, the progress dialog's cancel listener and onDestroy, each of which can cancel
 * it. Full-screen mode is switched on before the camera launches and off when any activity result
 * arrives.
 */
package com.renrevex.androidlib;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrevex.androidlib.data.api.ApiClient;
import com.renrevex.androidlib.data.response.Response2;
import com.renrevex.androidlib.utils.BitmapBase64Utils;
import com.renrevex.androidlib.utils.CommonUtils2;
import com.renrevex.androidlib.utils.DisplayUtils;
import com.renrevex.androidlib.utils.FileUtils;
import com.renrevex.androidlib.utils.ImageUtils;
import com.renrevex.androidlib.utils.LogUtils;
import com.renrevex.androidlib.utils.ToastUtils2;
import com.renrevex.androidlib.utils.UmengAnalytics;
import com.renrevex.androidlib.widget.DXHCustomProgress;
import com.renrevex.androidlib.widget.DXHWebView;
import com.renrevex.camarelibs.LftCamareActivity;

import java.util.HashMap;
import java.util.Map;

public class RenreVexLibSnapshotSearchActivity extends RenreVexLibWebViewActivity {

    /**
     * The search for the latest capture, replaced on each capture; cancelQuery sets it to null
     * after cancelling it.
     */
    private SearchTask queryTask = null;
    private DXHCustomProgress progressDialog = null;

    /**
     * Temporary copy of the captured image that is animated before the real preview is shown.
     */
    private ImageView fakePreviewImage = null;
    private ImageView previewImage = null;
    private RelativeLayout mainLayout = null;
    private RelativeLayout topLayout = null;

    /**
     * Written by the worker thread in handleCapturedImage before execute is called, then read by
     * queryInBackground.
     */
    private Bitmap snapshotBitmap = null;
    /**
     * Path returned by the camera; stays empty until the first capture and is passed to the
     * preview screen on tap.
     */
    private String imagePath = "";

    /**
     * Created during construction, so it posts to the thread that built the activity; only post is
     * used, so handleMessage has nothing to do.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };


    /**
     * Raw AsyncTask whose params are a one-element String array holding the endpoint URL and whose
     * result is a Response2.
     */
    private class SearchTask extends AsyncTask {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Response2 doInBackground(Object[] params) {
            // The cast holds because handleCapturedImage always executes the task with a new
            // String array.
            return queryInBackground((String[]) params);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Object result) {
            onQueryResult((Response2) result);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Records the query event before the loading dialog is posted.
            UmengAnalytics.SELF.onEvent("sdk_snap_query_dxh");
            handler.post(new Runnable() {
                public void run() {
                    showProgress();
                }
            });
        }

        protected Response2 queryInBackground(String... params) {
            String scanUri = params[0];
            Response2 result = new Response2();
            String auth = "";

            Map<String, String> postParams = new HashMap<String, String>();


            // Encodes the compressed snapshot, so snapshotBitmap must be set before the task runs.
            String imgBase64 = BitmapBase64Utils.toBase64(snapshotBitmap);

            postParams.put("imgBase64", imgBase64);

            // The auth value is the first 32 characters of the image data, right-padded with "0"
            if (imgBase64.length() >= 32) {
                auth = imgBase64.substring(0, 32);
            } else {
                String s = imgBase64.substring(0, imgBase64.length());
                // For a 20-character string this loop runs 12 times, giving a 32-character value.
                for (int i = 0; i < 32 - imgBase64.length(); ++i) {
                    s += "0";
                }
                auth = s;
            }

            // pageType is sent as its decimal ordinal, "0" for PASSWORD_OFF or "1" for
            // PASSWORD_ON.
            result = ApiClient.getInstance().request(scanUri, postParams, auth, pageType + "");

            return result;
        }

        protected void onQueryResult(Response2 result) {
            // The dialog is closed before the cancel check, so it goes away even when the result
            // is dropped.
            dismissProgress();

            if (queryTask != null && queryTask.isCancelled()) {
                return;
            }

            if (CommonUtils2.isResultValid()) {
                showQueryResult(result);
            }

        }

    }

    /**
     * Binds the views and builds the progress dialog; it must run after setContentView and before
     * startCamera, because setFullScreen uses mainLayout.
     */
    public void initImmersionBar() {
        mainLayout = (RelativeLayout) findViewById(R.id.ll_main);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        fakePreviewImage = (ImageView) findViewById(R.id.img_preview_fake);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        webView = (DXHWebView) findViewById(R.id.web_detail);

        progressDialog = DXHCustomProgress.show(this, "",
                true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the dialog cancels the running search and shows a message
                        // before closing.
                        cancelQuery();
                        CommonUtils2.showMessage(RenreVexLibSnapshotSearchActivity.this, "请求已取消");
                        dialog.dismiss();
                    }
                });
    }

    public void dismissProgress() {
        if (isFinishing()) {
            return;
        }
        // Skipped once the activity is finishing; otherwise the dialog is dismissed only while
        // showing, so repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示Loading框
     */
    public void showProgress() {
        // Showing only when hidden lets repeated calls from onPreExecute do no harm.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void loadHtml(WebView webView, String htmlentity) {
        // A fixed base URL lets relative links in the returned HTML resolve; the empty history URL
        // is passed as given.
        webView.loadDataWithBaseURL("https://developer.homework.example", htmlentity, "text/html", "utf-8", "");
    }

    public void startCamera() {
        // Full screen is set before launch and reset in onActivityResult whether or not a photo
        // came back.
        setFullScreen(true);
        Intent intent = new Intent();
        intent.setClass(this, LftCamareActivity.class);
        startActivityForResult(intent, 0x1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setFullScreen(false);
        // Only a successful result for the camera's request code leads to a query; a cancelled
        // capture just leaves full screen.
        if (requestCode == 0x1234 && resultCode == Activity.RESULT_OK) {
            handleCapturedImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are intentionally ignored
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initImmersionBar, which looks up views by id.
        setContentView(R.layout.daoxuehaolib_activity_snapshotresearch);
        initImmersionBar();

        startCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A PENDING or RUNNING task is cancelled; a FINISHED one is left alone.
        cancelQuery();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rotates the fake preview into place, then swaps it for the real preview.
     */
    private void animatePreview(Bitmap bitmapSource) {
        Point point = DisplayUtils.getScreenSize(this);

        // Example: with a 1920-pixel screen height, a 120-pixel top bar and a 1000-pixel-wide
        // bitmap, translateX is (1920 - 120 - 1000) / 2 = 400.
        float translateX = (point.y - topLayout.getMeasuredHeight() - bitmapSource.getWidth()) / 2.0f;
        // Integer arithmetic: with a 1080-pixel screen width and an 800-pixel-high bitmap, this
        // gives 1080 - 140 = 940, and an odd difference is rounded down before subtracting.
        float translateY = point.x - (point.x - bitmapSource.getHeight()) / 2;

        ImageUtils.animateView(fakePreviewImage, 1000, 90, translateX, translateY, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real preview was kept INVISIBLE until the animation finishes, then replaces
                // the fake one.
                fakePreviewImage.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void showQueryResult(Response2 result) {
        // HTML with a body is loaded; HTML with an empty body is logged and falls through to the
        // error message, as does any reply that is neither HTML nor JSON.
        if (result.isHtml()) {
            if (result.getBody().length() > 0) {
                loadHtml(webView, result.getBody());
                return;
            }
            LogUtils.debug(result.getBody());
        } else if (result.isJson()) { //如果没找到搜索结果，跳到一个引导页上
            LogUtils.debug(result.getBody());
            // Bundled asset page loaded when the reply is JSON.
            String pageUrl = "file:///android_asset/daoxuehaolib_versions/v2.0/dest/page/snapShotGuide.html";
            webView.loadUrl(pageUrl);
            return;
        }
        CommonUtils2.showMessage(this, "数据有误");
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_recapture) {
            // Recapture is refused without a network connection, because each capture starts a
            // query.
            if (!CommonUtils2.isNetworkAvailable(this)) {
                CommonUtils2.showMessage(this, "无网络连接！");
            } else {
                startCamera();
            }
        } else if (id == R.id.img_preview) {
            Intent intent = new Intent(this, RenreVexLibPreviewActivity.class);
            // Hands the last captured path to the preview screen, an empty string if nothing has
            // been captured yet.
            intent.putExtra("daoxuehaolib_pic_path", imagePath);
            startActivity(intent);
        }
    }

    private void handleCapturedImage(Intent data) {
        imagePath = data.getStringExtra("imagePath");
        // With no file at the path a toast is shown and no query or preview starts.
        if (!FileUtils.exists2(imagePath)) {
            ToastUtils2.showToast(this, "没有找到图片");
            return;
        }

        final SearchTask task = new SearchTask();
        // Stored before the thread starts, so a cancelQuery call during compression marks this
        // task and the isCancelled check skips execute.
        queryTask = task;
        new Thread(new Runnable() {
            public void run() {
                // Compression runs off the UI thread; the upload uses this bitmap, not the scaled
                // display copy.
                snapshotBitmap = ImageUtils.compressBitmap(imagePath);
                if (!task.isCancelled()) {
                    task.execute(new String[]{BASE_API_URL + "questinfo/openImgQuestionForWeb"});
                }
            }
        }).start();

        // A separate scaled bitmap, loaded on the UI thread, is used for both preview views.
        final Bitmap bitmap = ImageUtils.loadScaledBitmap(this, imagePath);
        // INVISIBLE keeps the preview's layout space while the fake image is animated.
        previewImage.setVisibility(View.INVISIBLE);
        previewImage.setImageBitmap(bitmap);


        fakePreviewImage.setImageBitmap(bitmap);
        fakePreviewImage.setVisibility(View.VISIBLE);
        // Waiting for layout makes the measured sizes used in animatePreview available; the
        // listener removes itself first so the animation starts once.
        fakePreviewImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        fakePreviewImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        animatePreview(bitmap);
                    }
                });
    }

    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Black background while the camera is in front; the else branch restores white and
            // clears both window flags.
            mainLayout.setBackgroundColor(0xFF000000);
        } else {
            mainLayout.setBackgroundColor(0xFFFFFFFF);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void cancelQuery() {
        // Only a task that has not finished is cancelled; cancel(true) may interrupt a running
        // background request, and the field is then cleared.
        if (queryTask != null
                && !queryTask.getStatus().equals(
                AsyncTask.Status.FINISHED)) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

}
