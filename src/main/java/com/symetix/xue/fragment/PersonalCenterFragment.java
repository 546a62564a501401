/*
 * Drives the personal-center screen. It shows the signed-in user's nickname, round avatar and
 * account-binding icons, and routes taps on its rows to other activities, sending the user to log
 * in first for some of them. onCreateView registers three broadcast receivers on the host
 * activity, inflates the layout and fills it. onResume and each receiver fill it again, re-reading
 * CommonUtils.getUserInfo() every time. Both login receivers also start a shopping-cart sync for
 * the user's pid, the sign-out receiver resets the header to its defaults, and onDestroyView
 * unregisters all three receivers.
 */
package com.symetix.xue.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.activity.BindAccountActivity;
import com.symetix.xue.activity.CouponActivity;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.activity.LoginActivity;
import com.symetix.xue.activity.OrderCenterActivity;
import com.symetix.xue.activity.PersonalSettingsActivity;
import com.symetix.xue.activity.SelectionLevelActivity;
import com.symetix.xue.activity.SettingFunctionActivity;
import com.symetix.xue.activity.ShoppingCartActivity;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CircleTransform;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.engine.ShoppingCartEngine;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
    private LinearLayout download_list_ll;
    private LinearLayout coupon_ll;
    private LinearLayout setting_fuc;
    private LinearLayout login_or_in_mycenter;
    private LinearLayout selector_level_ll;
    private TextView login_register;
    /**
     * Handles the "login" action, but acts only when login_state is "login_success"; registered in
     * onCreateView and unregistered in onDestroyView.
     */
    Reciver reciver;
    SignOutReciver signOutReciver;
    View view;
    private LinearLayout my_shoping_car;
    private LinearLayout my_order; //我的订单
    /**
     * Put under the "flag" extra whenever LoginActivity is opened from the coupon row or the
     * header row.
     */
    private static final String PERSONAL_CENTER_FLAG = "personal_center";
    /**
     * Request code passed to startActivityForResult for those two LoginActivity launches.
     */
    private static final int TO_LOGIN_REQUEST = 10;
    ReciverByKeNei reciverByKeNei;
    private ImageView user_pic;
    private ImageView mIvErWeiMa;

    private ImageView mIvpersonalKnwBind;
    private ImageView mIvpersonalphoneBind;
    private ImageView mIvpersonalwxBind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reciver and reciverByKeNei listen on the same "login" action but each checks a different
        // login_state value, so one broadcast refreshes the screen through at most one of them.
        reciver = new Reciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        getActivity().registerReceiver(reciver, intentFilter);

        signOutReciver = new SignOutReciver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("sign_out");
        getActivity().registerReceiver(signOutReciver, intentFilter1);

        reciverByKeNei = new ReciverByKeNei();
        IntentFilter intentFilterByKeNei = new IntentFilter();
        intentFilterByKeNei.addAction("login");
        getActivity().registerReceiver(reciverByKeNei, intentFilterByKeNei);
        // The view is kept in a field because onResume and the receivers rebuild the screen from
        // it later.
        view = inflater.inflate(R.layout.fragment_personal_center, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are already bound from onCreateView; running initView and initData again picks up
        // login, profile or binding changes made in the activities opened from this screen,
        // because the user info is read afresh.
        initView(view);
        initData();
    }

    /**
     * Runs on create, on resume and on every broadcast, so each run simply overwrites the same
     * fields and listeners; it ends by refreshing the binding icons.
     */
    private void initView(View view) {
        coupon_ll = (LinearLayout) view.findViewById(R.id.coupon_ll);
        coupon_ll.setOnClickListener(this);
        selector_level_ll = (LinearLayout) view.findViewById(R.id.selector_level_ll);
        selector_level_ll.setOnClickListener(this);
        login_register = (TextView) view.findViewById(R.id.login_register);
        setting_fuc = (LinearLayout) view.findViewById(R.id.setting_fuc);
        setting_fuc.setOnClickListener(this);
        download_list_ll = (LinearLayout) view.findViewById(R.id.download_list_ll);
        download_list_ll.setOnClickListener(this);
        login_or_in_mycenter = (LinearLayout) view.findViewById(R.id.login_or_in_mycenter);
        login_or_in_mycenter.setOnClickListener(this);
        my_shoping_car = (LinearLayout) view.findViewById(R.id.my_shoping_car);
        my_shoping_car.setOnClickListener(this);

        my_order = (LinearLayout) view.findViewById(R.id.my_order);
        my_order.setOnClickListener(this);

        user_pic = (ImageView) view.findViewById(R.id.user_pic);
        user_pic.setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);

        view.findViewById(R.id.setting_bind).setOnClickListener(this);
        mIvpersonalKnwBind = (ImageView) view.findViewById(R.id.iv_personal_knw_bind);
        mIvpersonalwxBind = (ImageView) view.findViewById(R.id.iv_personal_wx_bind);
        mIvpersonalphoneBind = (ImageView) view.findViewById(R.id.iv_personal_phone_bind);
        mIvErWeiMa = (ImageView) view.findViewById(R.id.iv_personal_center_erweima);

        checkBindData();
    }

    /**
     * Each of phone, Ikneiname and wechat name switches its icon to the bound drawable only when
     * it is non-empty. An empty value leaves the icon's current drawable as it is, because the
     * not-bound drawables are set only in the no-user branch.
     */
    public void checkBindData() {
        UserInfo info = CommonUtils.getUserInfo();
        if (info != null) {
            String phone = info.getPhone();
            String ikenei = info.getIkneiname();
            String wx = info.getWechatname();
            if (!TextUtils.isEmpty(phone)) {
                mIvpersonalphoneBind.setImageResource(R.drawable.personal_center_phone_binded);
            }
            if (!TextUtils.isEmpty(ikenei)) {
                mIvpersonalKnwBind.setImageResource(R.drawable.personal_center_knw_binded);
            }
            if (!TextUtils.isEmpty(wx)) {
                mIvpersonalwxBind.setImageResource(R.drawable.personal_center_wx_binded);
            }
            // The QR-code icon is hidden whether or not a user is present.
            mIvErWeiMa.setVisibility(View.INVISIBLE);


        } else {
            mIvpersonalKnwBind.setImageResource(R.drawable.personal_center_knw_no_bind);
            mIvpersonalphoneBind.setImageResource(R.drawable.personal_center_phone_no_bind);
            mIvpersonalwxBind.setImageResource(R.drawable.personal_center_wx_no_bind);
            mIvErWeiMa.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * With a user, shows the nickname and loads the avatar through Picasso, using a placeholder
     * and CircleTransform for the round shape; with no user, shows the default label only.
     */
    private void initData() {
        UserInfo info = CommonUtils.getUserInfo();
        if (info != null) {
            login_register.setText(info.getNickname());
            String avatar = info.getAvatar();
            if (TextUtils.isEmpty(avatar)) {
                // An empty avatar URL returns early, so user_pic keeps whatever image it already
                // shows.
                return;
            }
            Picasso.with(getActivity()).load(avatar).
                    placeholder(R.drawable.user_normal_pic).transform(new CircleTransform()).into(user_pic);
        } else {
            login_register.setText("登录/注册");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The download, coupon, header and binding rows need a user. Download and binding show the
     * login dialog, while coupon and header open LoginActivity for a result. The settings, level,
     * cart, order and share rows open without any check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_list_ll:
                if (CommonUtils.getUserInfo() != null) {
                    DownloadActivity.lunch(getActivity(), false);
                } else {
                    CommonUtils.showLoginDialog(getActivity());
                }

                break;
            case R.id.coupon_ll:
                if (CommonUtils.getUserInfo() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", PERSONAL_CENTER_FLAG);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, TO_LOGIN_REQUEST);
                } else {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting_fuc:
                Intent intent = new Intent(getActivity(), SettingFunctionActivity.class);
                startActivity(intent);
                break;
            case R.id.login_or_in_mycenter:
                if (CommonUtils.getUserInfo() == null) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", PERSONAL_CENTER_FLAG);
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, TO_LOGIN_REQUEST);
                } else {
                    Intent intent2 = new Intent(getActivity(), PersonalSettingsActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.selector_level_ll:
                SelectionLevelActivity.lunch(getActivity(), false);
                break;
            case R.id.my_shoping_car:
                Intent intent3 = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(intent3);
                break;
            case R.id.my_order:
                Intent intent4 = new Intent(getActivity(), OrderCenterActivity.class);
                startActivity(intent4);
                break;
            case R.id.setting_bind:
                if (CommonUtils.getUserInfo() != null) {
                    BindAccountActivity.lunch(getActivity());
                } else {
                    CommonUtils.showLoginDialog(getActivity());
                }

                break;
            case R.id.share:
                ShareUtil.onekeyShare(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the three registrations in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so this relies on onCreateView having run.
        getActivity().unregisterReceiver(reciver);
        getActivity().unregisterReceiver(signOutReciver);
        getActivity().unregisterReceiver(reciverByKeNei);
    }

    public class Reciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("login_state");
            if (state.equals("login_success")) {
                Log.i("i", "普通登录广播");
                initView(view);
                initData();

                //同步购物车
                ShoppingCartEngine engine = new ShoppingCartEngine(getActivity());
                // The cart sync runs only for a logged-in user with a non-empty pid; otherwise the
                // method returns after the screen refresh.
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                String pid = userInfo.getPid();
                if (TextUtils.isEmpty(pid)) {
                    return;
                }
                engine.change(pid);
            }
        }
    }

    /**
     * Same flow as Reciver, on the same "login" action, but triggered by the login_state value
     * "login_success_by_kenei".
     */
    public class ReciverByKeNei extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("login_state");
            if (state.equals("login_success_by_kenei")) {
                Log.i("i", "课内网登录广播");
                initView(view);
                initData();

                //同步购物车
                ShoppingCartEngine engine = new ShoppingCartEngine(getActivity());
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                String pid = userInfo.getPid();
                if (TextUtils.isEmpty(pid)) {
                    return;
                }
                engine.change(pid);
            }
        }
    }

    /**
     * Listens for "sign_out" and acts only when sign_out_state is "sign_out_success".
     */
    public class SignOutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("sign_out_state");
            if (state.equals("sign_out_success")) {
                Log.i("i", "退出广播");
                initView(view);
                initData();
                // Still needed after initData, because initData never clears user_pic when there
                // is no user; refrashData sets the default label and avatar whatever getUserInfo
                // returns.
                refrashData();
            }
        }
    }

    private void refrashData() {
        login_register.setText("登录/注册");
        user_pic.setImageResource(R.drawable.user_normal_pic);
        checkBindData();
    }
}
