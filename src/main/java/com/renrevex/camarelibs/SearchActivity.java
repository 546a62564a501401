/*
 * Shows an image from disk and then a web page. onCreate decodes the file named by the "imagePath"
 * extra and shrinks it to fit the screen width. After the first layout it animates the image into
 * place with a rotation and a slide, and the end of the slide makes the WebView visible. The
 * static helpers scale bitmaps, the getter methods each build one animation, and the nested client
 * keeps link navigation inside the same WebView.
 */
package com.renrevex.camarelibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class SearchActivity extends Activity{

    private ImageView mIv = null;
    private WebView mWebView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lftcamare_search_activity);
        mIv = (ImageView)findViewById(R.id.image);

        // decodeFile returns null for a missing or unreadable file, so the ternary leaves the
        // ImageView empty rather than passing null into zoomImgByScreenSize.
        Bitmap  bitmap  = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        mIv.setImageBitmap(bitmap == null ? null : zoomImgByScreenSize(bitmap,this));
        ViewTreeObserver viewTreeObserver = mIv.getViewTreeObserver();
        // The image's width and height are 0 until it has been laid out, so the animation waits
        // for the first global layout pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the animation start once; each later layout
                // pass would otherwise restart it.
                mIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.d("wh",mIv.getHeight()+","+mIv.getWidth());
                animationImg(mIv, mIv.getWidth(), mIv.getHeight(), new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This runs after onCreate has returned, so mWebView has already been
                        // assigned further down in onCreate.
                        mWebView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        mWebView = (WebView)findViewById(R.id.web_search);
        mWebView.loadUrl("http://www.163.com");
        //设置Web视图
        mWebView.setWebViewClient(new webViewClient ());
    }

    /**
     * The context is cast to Activity, so it must be one. Both branches compare the longer side
     * with the screen width. For example, a 2000x1000 bitmap on a 1080-pixel-wide screen gets a
     * ratio of 0.54 and becomes 1080x540. The input bitmap is recycled when a scaled copy is made,
     * so callers may use only the returned bitmap.
     */
    public static Bitmap zoomImgByScreenSize(Bitmap bm, Context context) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float bili = 0;
        if (width >= height) {
            if (width <= metrics.widthPixels) {//如果比屏幕小
                return bm;
            } else {
                bili = (float) metrics.widthPixels / (float) width;
            }
        } else {
            if (height <= metrics.widthPixels) { //如果比屏幕小
                return bm;
            } else {
                bili = (float) metrics.widthPixels / (float) height;
            }
        }

        Matrix matrix = new Matrix();
        matrix.postScale(bili, bili);
        Bitmap newmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if (newmap != null) {
            bm.recycle();
        }
        return newmap;
    }

    /**
     * A newHeight of 0 keeps the aspect ratio by reusing the width scale. For example, 400x200
     * with newWidth 200 gives 0.5 on both axes, so the result is 200x100. Unlike
     * zoomImgByScreenSize, this method does not recycle the input.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 图片源
        Bitmap bitmap = bm;
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = scaleWidth;
        if (newHeight != 0) {
            scaleHeight = ((float) newHeight) / height;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    public void imageClick(View v) {

    }

    /**
     * The first size argument is centred against the screen height and the second against the
     * screen width. With a 1080x1920 screen and arguments 1080 and 540, toTop is (1920-1080)/2 =
     * 420 and toRight is (1080-540)/2 + 540 = 810.
     */
    private void animationImg(View v, int imgHeight, int imgWidth, Animation.AnimationListener animationListener) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int toTop = (metrics.heightPixels - imgHeight) / 2;
        int toRight = (metrics.widthPixels - imgWidth) / 2;
        toRight += imgWidth;

        // Passing true makes the children use the set's interpolator instead of their own.
        AnimationSet animationSet = new AnimationSet(true);

        Animation rotateAnim = getRotateAnimation();
        animationSet.addAnimation(rotateAnim);

        Animation translateAnim = getTranslateAnimation(toRight, toTop);
        animationSet.addAnimation(translateAnim);

        Animation scaleAnim = getScaleAnimation();
        rotateAnim.setStartOffset(0);
        translateAnim.setStartOffset(100);
        // The listener is on the translation, so the WebView appears when the slide ends. The
        // slide is delayed by 100 ms, so it finishes after the 1000 ms rotation.
        translateAnim.setAnimationListener(animationListener);
        v.startAnimation(animationSet);
    }

    public Animation getAlphaAnimation() {
        // Fades from fully opaque to 80 percent over one second.
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.8f);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        alphaAnim.setInterpolator(interpolator);
        alphaAnim.setDuration(1000);
        return alphaAnim;
    }

    public Animation getScaleAnimation() {
        // Shrinks x from 1.2 to 1.0 and y from 2.0 to 1.0 around the view's top-left corner over
        // five seconds.
        Animation scaleAnim = new ScaleAnimation(1.2f, 1.0f, 2.0f, 1.0f);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        scaleAnim.setInterpolator(interpolator);
        scaleAnim.setDuration(5000);
        return scaleAnim;
    }

    public Animation getRotateAnimation() {
        // Turns from 90 degrees back to upright around the view's top-left corner.
        Animation rotateAnim = new RotateAnimation(90.0f, 0.0f);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        rotateAnim.setInterpolator(interpolator);
        rotateAnim.setDuration(1000);
        return rotateAnim;
    }

    public Animation getTranslateAnimation(int toRight, int toTop) {
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // The pixel offsets replace the relative animation built on the line above, so the view
        // starts toRight and toTop pixels away and ends at its laid-out position.
        translateAnim = new TranslateAnimation(toRight, 0, toTop, 0);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        translateAnim.setInterpolator(interpolator);
        translateAnim.setDuration(1000);
        return translateAnim;
    }

   // web ,静态类
    static class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);    //在当前的webview中跳转到新的url
            // Returning true after loading the URL here keeps every followed link inside this
            // WebView.
            return true;
        }
    }
}
