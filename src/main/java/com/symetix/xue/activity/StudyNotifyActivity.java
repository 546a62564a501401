/*
 * Loads the signed-in user's study notices from StudyNotifyEngine and lists them, showing an
 * empty-state text when there are none. getData fills the token map, shows one progress dialog and
 * starts the request. mListener parses the reply and handles an expired token by refreshing it and
 * calling getData again; every other outcome ends in showList. mDatas is shared by the listener
 * and NotifyAdapter, and showList keeps the list and empty views in step with it.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.R;
import com.symetix.xue.bean.StudyNotifyListData;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.StudyNotifyEngine;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习通知：列出各课程的学习进度(learnProgress)。
 * 未登录时先去登录(LoginActivity.lunchByStudy)，登录成功后由登录页再打开本页。
 * baseUrl 为通知带来的详情页地址，有值时显示"查看详情"。
 */
public class StudyNotifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by lunch and onCreate.
     */
    private static final String BASE_URL = "base_url";

    private String mBaseUrl;
    private ListView mListView;
    private TextView mEmptyTv;
    private Dialog mProgressDialog;
    /**
     * Backing list of NotifyAdapter. It is final so the adapter always reads the same instance,
     * and the listener clears and refills it in place.
     */
    private final List<StudyNotifyListData> mDatas = new ArrayList<StudyNotifyListData>();
    private NotifyAdapter mAdapter;
    private StudyNotifyEngine mEngine;

    public static void lunch(Context context, String baseUrl) {
        Intent intent = new Intent(context, StudyNotifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(BASE_URL, baseUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseUrl = getIntent().getStringExtra(BASE_URL);
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            LoginActivity.lunchByStudy(this, mBaseUrl);
            // Finishing right after starting login keeps this screen from staying under the login
            // page. The return skips setContentView, so no view fields are set on this path.
            finish();
            return;
        }
        setContentView(R.layout.activity_study_notify);
        initView();
        mEngine = new StudyNotifyEngine(this);
        // Called only after initView and the engine exist, because the listener touches mAdapter
        // and the views.
        getData(userInfo.getToken());
    }

    private void initView() {
        ((LinearLayout) findViewById(R.id.course_detail_header_ll_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.course_detail_name)).setText(R.string.study_notify_title);
        mListView = (ListView) findViewById(R.id.study_notify_lv);
        mEmptyTv = (TextView) findViewById(R.id.study_notify_empty);
        TextView detailTv = (TextView) findViewById(R.id.study_notify_detail);
        detailTv.setOnClickListener(this);
        // The details link is hidden when no base URL came with the intent, whether it is null or
        // empty.
        detailTv.setVisibility(TextUtils.isEmpty(mBaseUrl) ? View.GONE : View.VISIBLE);
        mAdapter = new NotifyAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void getData(String token) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        // Each call hands the engine a fresh map with the current token, so a retry after a token
        // refresh sends the new token.
        mEngine.addMap(map);
        // On a retry the dialog from the first call is still showing, so a second dialog is not
        // stacked on top of it.
        if (mProgressDialog == null) {
            mProgressDialog = CommonUtils.showProgressDialog(this, "加载中");
        }
        mEngine.getData(this, mListener);
    }

    private final VolleyRequsetListener mListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            // Reads status without dereferencing a null reply. The msg branch below checks for
            // null again.
            String status = jsonObject == null ? "" : jsonObject.optString("status");
            if (NetConstant.OUT_OF_DATE_TOKEN.equals(status)) {
                // token 过期：刷新后用新 token 重新请求
                VolleyRequest.refreshToken(StudyNotifyActivity.this, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // Reads the refreshed token back from SPUtil and repeats the whole
                        // request. The dialog stays up until the retried reply arrives.
                        getData(SPUtil.getString(StudyNotifyActivity.this, "token"));
                    }

                    @Override
                    public void onRefreshFailed() {
                        // If the refresh fails, the dialog is closed and the user is asked to log
                        // in again. The list is left as it was.
                        dismissDialog();
                        CommonUtils.showLoginDialog(StudyNotifyActivity.this);
                    }
                });
                // Returns before mDatas is cleared, so the current list stays on screen while the
                // token is refreshed.
                return;
            }
            dismissDialog();
            // Cleared on every reply that is not an expired token. A not-logged-in or other
            // failing status therefore ends with the empty state showing.
            mDatas.clear();
            if (NetConstant.CORRECT_STATUS.equals(status)) {
                JSONArray array = jsonObject.optJSONArray("data");
                Gson gson = new Gson();
                // A missing data array and null entries are skipped instead of failing. Each
                // remaining item is mapped to StudyNotifyListData by Gson.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        mDatas.add(gson.fromJson(item.toString(), StudyNotifyListData.class));
                    }
                }
            } else if (NetConstant.NO_LOGIN.equals(status)) {
                CommonUtils.showLoginDialog(StudyNotifyActivity.this);
            } else if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("msg"))) {
                CommonUtils.showSingleToast(StudyNotifyActivity.this, jsonObject.optString("msg"));
            }
            showList();
        }

        @Override
        public void onMyError(VolleyError error) {
            dismissDialog();
            CommonUtils.showSingleToast(StudyNotifyActivity.this, R.string.GET_DATA_FAILED);
            // On a network error mDatas is not cleared, so any list already loaded stays visible.
            showList();
        }
    };

    /**
     * Exactly one of the list and the empty text is visible; with zero items the empty text shows.
     */
    private void showList() {
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The field is nulled after dismissing, so getData can create a new dialog and a second
     * dismiss does nothing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.study_notify_detail:
                Intent intent = new Intent(this, OtherWebviewActivity.class);
                intent.putExtra("url", mBaseUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still open before the activity goes away.
        dismissDialog();
        super.onDestroy();
    }

    private class NotifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. Each call rebinds all three
            // texts.
            if (convertView == null) {
                convertView = View.inflate(StudyNotifyActivity.this, R.layout.item_study_notify, null);
            }
            // The progress line fills the study_notify_progress format with learn_count,
            // lesson_count and learn_over, in that order.
            StudyNotifyListData data = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.item_study_notify_title)).setText(data.getTitle());
            ((TextView) convertView.findViewById(R.id.item_study_notify_progress)).setText(
                    getString(R.string.study_notify_progress, data.getLearn_count(), data.getLesson_count(), data.getLearn_over()));
            ((TextView) convertView.findViewById(R.id.item_study_notify_time)).setText(formatCreated(data.getCreated()));
            return convertView;
        }
    }

    /** created 为秒数时格式化成日期，否则原样显示 */
    private static String formatCreated(String created) {
        // Only an all-digit string is treated as seconds: "1500000000" becomes 1500000000000 ms
        // and is formatted by getTimeNYR. Any other text, and null, is returned unchanged.
        if (created != null && created.matches("\\d+")) {
            return CommonUtils.getTimeNYR(Long.parseLong(created) * 1000);
        }
        return created;
    }
}
