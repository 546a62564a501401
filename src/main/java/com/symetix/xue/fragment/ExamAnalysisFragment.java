/*
 * Shows the mock-exam analysis page in a WebView, switching between three states. With no
 * logged-in user it shows a login prompt. With a user who has no phone it shows a bind-phone
 * prompt. Otherwise it loads the URL returned by ExamAnalysisEngine. getData runs on every
 * onResume, so the state is rechecked each time the fragment comes back to the foreground. A
 * "sign_out" broadcast receiver, registered in onCreateView and unregistered in onDestroy,
 * switches back to the login prompt. Links open inside the WebView, and the header back button is
 * hidden while mHomeUrl is shown.
 */
package com.symetix.xue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.BindPhoneActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.bean.ExamAnalysisInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ExamAnalysisEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.List;
import java.util.TreeMap;

/**
 * 模考分析
 */
public class ExamAnalysisFragment extends Fragment {

    private WebView webView;
    private LinearLayout backLl;
    /**
     * Compared with each finished page URL to decide whether the header back button is hidden.
     */
    private static final String mHomeUrl = "http://exam.example/zypt/User/StudentBind?Ruid=28&Tel=00000000000&IsPay=1&PaySign=PAY_SIGN_PLACEHOLDER";
    /**
     * Login-prompt layout, shown when no user info is present.
     */
    private RelativeLayout includeRl;
    private RelativeLayout includeLl;
    private LinearLayout bindPhoneLl;
    private Button bindBtn;
    private SignOutReciver signOutReciver;
    /**
     * The URL most recently loaded from the engine's result.
     */
    private String url;
    /**
     * Reused across getData calls, which hand it a fresh parameter map each time.
     */
    private ExamAnalysisEngine engine = new ExamAnalysisEngine();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Log.i("ExamAnalysisFragment", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.exam_analysis_fragment, container, false);
        // Listens for the "sign_out" broadcast. Registered here (replacing any earlier one) and
        // unregistered in onDestroy, so the two must stay paired.
        if (signOutReciver != null) {
            getActivity().unregisterReceiver(signOutReciver);
        }
        signOutReciver = new SignOutReciver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("sign_out");
        getActivity().registerReceiver(signOutReciver, intentFilter);


        webView = (WebView) view.findViewById(R.id.wb);

        includeRl = (RelativeLayout) view.findViewById(R.id.empty_ie);
        includeLl = (RelativeLayout) view.findViewById(R.id.row_ll);
        // The row layout is not used on this screen.
        includeLl.setVisibility(View.GONE);
        bindPhoneLl = (LinearLayout) view.findViewById(R.id.bindphone_ll);
         bindBtn = (Button) view.findViewById(R.id.bindphone_btn);
         bindBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 BindPhoneActivity.lunch(getActivity());
             }
         });
         // Adapts the shared empty layout into a login prompt: the lower text is hidden, and the
         // top text and button are relabelled.
         view.findViewById(R.id.below_tv).setVisibility(View.GONE);
        TextView empty_top_tv = (TextView) view.findViewById(R.id.top_tv);
        empty_top_tv.setText("未登录，请先登录");
        Button emptyBtn = (Button) view.findViewById(R.id.mine_class_choose_more);
        emptyBtn.setText("登录");

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        TextView headerTv = (TextView) view.findViewById(R.id.course_detail_name);
        headerTv.setText("模考分析");
        backLl = (LinearLayout) view.findViewById(R.id.course_detail_header_ll_back);

        // Stays hidden until a page other than mHomeUrl finishes loading.
        backLl.setVisibility(View.INVISIBLE);

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only steps back when the WebView has history, so a tap on the first page does
               // nothing.
               if (webView.canGoBack()) {
                            webView.goBack();
               }
            }
        });


        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("ExamAnalysisFragment", "onViewCreated");

    }

    private void getData() {

        // A null user means not logged in, so the login prompt is shown.
        if (CommonUtils.getUserInfo() != null) {

            // TreeMap keeps the parameters sorted by key name.
            TreeMap<String, String> params = new TreeMap<>();
            String token = SPUtil.getString(getActivity(), "token");
            String phone = CommonUtils.getUserInfo().getPhone();
            // A missing or empty phone leads to the bind-phone prompt instead of a request.
            if (phone != null && !phone.isEmpty()) {
                    params.put("token", token);
                    params.put("phone",phone);
                    engine.addMap(params);
                    Log.i("ExamAnalysisEngine", "phone-->"+phone);
                    engine.getChooseInfo(getActivity(), new OnNetResponseListener<ExamAnalysisInfo>() {
                        @Override
                        public void onComplete(List<ExamAnalysisInfo> data) {
                            // Only the first entry's URL is used. An empty or null result leaves
                            // the views as they were.
                            if (data != null && data.size() > 0) {
                                includeRl.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                bindPhoneLl.setVisibility(View.GONE);
                                ExamAnalysisInfo info = data.get(0);
                                url = info.getUrl();
                                webView.loadUrl(url);
                                //设置Web视图
                                webView.requestFocusFromTouch();
                                //设置WebView属性，能够执行Javascript脚本
                                webView.setWebViewClient(new strategyWebViewClient());
                                WebSettings webSettings = webView.getSettings();
                                // JavaScript is enabled so the analysis page's scripts can run.
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
                                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                                //其他细节操作
                                webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。
                                webSettings.setSupportZoom(true); //支持缩放
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {

                        }
                    });
                } else {
                    // Logged in but without a phone: only the bind-phone prompt is visible.
                    includeRl.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    bindPhoneLl.setVisibility(View.VISIBLE);


                }
        } else {
            // Not logged in: only the login prompt is visible.
            includeRl.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            bindPhoneLl.setVisibility(View.GONE);

        }
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
     // Running on each resume means returning from login or phone binding shows the matching
     // state.
     getData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(signOutReciver);
    }
    private class strategyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An exact string comparison, so the back button hides only on that precise URL.
            if (url.equals(mHomeUrl)) {
                  backLl.setVisibility(View.INVISIBLE);

            } else {
                backLl.setVisibility(View.VISIBLE);
            }
        }
    }
    public class SignOutReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "sign_out_success" state changes the view.
            String state = intent.getStringExtra("sign_out_state");
            if (state.equals("sign_out_success")) {
                // Switches to the login prompt and hides the web page. The bind-phone layout is
                // left as it was.
                includeRl.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }

    }

}
