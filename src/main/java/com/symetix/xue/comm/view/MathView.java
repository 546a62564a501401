/*
 * WebView that renders question HTML: setText wraps the text in a paragraph, runs it through
 * HtmlUtil, can rewrite it for a local cache, and loads it against the asset folder. Every touch
 * and scroll hook is overridden to return false, which leaves gestures to the parent. setEngine
 * picks between the KaTeX and MathJax template names that getChunk uses.
 */
package com.symetix.xue.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symetix.xue.comm.util.HtmlUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.x5.template.Chunk;
import com.x5.template.Theme;
import com.x5.template.providers.AndroidTemplates;

public class MathView extends WebView {

    public static class Engine {
        public final static int KATEX = 0;
        public final static int MATHJAX = 1;
    }

    private int height;

    private String mText;
    private int mEngine;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settings are only applied at runtime, not in the layout editor preview.
        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setScrollContainer(false);
            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            getSettings().setBlockNetworkImage(false);
        }
    }


    public void setText(String text, boolean loadCache) {
        // The public path always uses the HtmlUtil wrapper and the asset base URL, never the wide
        // viewport.
        setText(text, true, false, loadCache);
    }

    private void setText(String text, boolean useLocal, boolean useWideView, boolean loadCache) {
        // Empty text returns before loading, leaving what the view showed before.
        if (StringUtil.isEmpty(text)) return;

        if (useWideView) {
            getSettings().setUseWideViewPort(true);
            getSettings().setLoadWithOverviewMode(true);
        } else {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        String htmlText = text;
        // "x" becomes "<p>x</p>", while text already starting with "<p>" is not wrapped a second
        // time.
        if (!htmlText.startsWith("<p>")) {
            htmlText = "<p>" + htmlText + "</p>";
        }
        if (useLocal) {
            mText = HtmlUtil.getHtml(htmlText);
        } else {
            mText = htmlText;
        }

        if (loadCache) {
            mText = HtmlUtil.getHtmlWithLocal(mText);
        }
        // The asset base URL lets relative references in the page load from the app's assets.
        String baseUrl = useLocal ? "file:///android_asset/" : null;
        loadDataWithBaseURL(baseUrl, mText, "text/html", "utf-8", null);
    }

    private Chunk getChunk() {
        AndroidTemplates loader = new AndroidTemplates(getContext());
        String mathjax = "katex";
        switch (mEngine) {
            case Engine.KATEX:
                mathjax = "katex";
                break;
            case Engine.MATHJAX:
                mathjax = "mathjax";
                break;
        }
        return new Theme(loader).makeChunk(mathjax);
    }

    public void setEngine(int mEngine) {
        // Any value other than the two constants falls back to KATEX.
        switch (mEngine) {
            case Engine.KATEX:
                this.mEngine = Engine.KATEX;
                break;
            case Engine.MATHJAX:
                this.mEngine = Engine.MATHJAX;
                break;
            default:
                this.mEngine = Engine.KATEX;
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means the WebView never handles touches, and the
        // event goes back to the parent views.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }



}
