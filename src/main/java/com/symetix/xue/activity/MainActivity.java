/*
 * Hosts the five-tab home screen: a NoScrollViewPager is fed by HomePagerAdapter from HomeTabItem
 * entries built out of the parallel tabTitles, tabIcons and tabFrgs arrays, and an
 * IconTabPageIndicator is bound to it. Other screens steer the pager through broadcasts caught by
 * OrderConfirmReceiver, through SharedPreferences flags read in onResume, and through a "from_WX"
 * intent extra. onCreate registers both receivers (onDestroy unregisters them), asks for storage
 * permissions, creates the AppDownloadManager that onResume and onPause drive, shows the agreement
 * dialog until the user agrees, and starts an update check whose dialogs start an APK download.
 * Back must be pressed twice within 2 seconds to exit the process.
 */
package com.symetix.xue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.UpdateInfo;
import com.symetix.xue.comm.download.AppDownloadManager;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.NoScrollViewPager;
import com.symetix.xue.comm.view.viewpager.viewpagerindicator.IconPagerAdapter;
import com.symetix.xue.comm.view.viewpager.viewpagerindicator.IconTabPageIndicator;
import com.symetix.xue.constant.MainHolder;
import com.symetix.xue.engine.UpdateEngine;
import com.symetix.xue.fragment.FragmentFactory;
import com.symetix.xue.fragment.HomePageFragment;
import com.symetix.xue.interf.OnChooseOtherModuleListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * One tab's title, selector icon and fragment; entries are built only by setTabList and read
     * by HomePagerAdapter.
     */
    class HomeTabItem {
        private String title;
        private int iconRes;
        private Fragment fragment;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

    }

    // 标题
    public final static String[] tabTitles = new String[]{"首页", "模考分析", "选课大厅",
            "我的学堂", "个人中心"};
    /**
     * tabTitles, tabIcons and tabFrgs are parallel: index i of each describes tab i. setTabList
     * loops over tabTitles.length, so the other two arrays must be at least as long.
     */
    public final static int[] tabIcons = new int[]{
            R.drawable.tab_sy_selector, R.drawable.tab_mk_selector,
            R.drawable.tab_xk_selector, R.drawable.tab_xt_selector,
            R.drawable.tab_wd_selector};
    /**
     * Each value is a key passed to FragmentFactory.getHomeTab; onPageSelected expects key 0 to
     * yield a HomePageFragment.
     */
    public final static int[] tabFrgs = new int[]{0, 1, 2, 3, 4};

    // 首页的
    private NoScrollViewPager view_pager;
    private IconTabPageIndicator tab_indicator;
    private HomePagerAdapter mAdapter;

    /**
     * The only action MessageReceiver reacts to; it is public so other classes can send it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.symetix.xue.MESSAGE_RECEIVED_ACTION";
    /**
     * 当前页面是否在前台显示
     */
    public static boolean isForeground = false;
    /**
     * 用于处理更新的接口
     */
    private UpdateEngine updateEngine;
    private MessageReceiver mMessageReceiver;
    /**
     * 组件的回调
     */
    private OnChooseOtherModuleListener listener;
    /**
     * These action strings are matched in OrderConfirmReceiver; "from_login_action" is the one
     * LoginActivity.onBackPressed sends.
     */
    private String FROM_ORDER_CONFIRM_ACTION = "from_order_confirm";
    private String FROM_LOGIN_ACTION = "from_login_action";
    private String FROM_ORDER_CENTER = "from_order_center";
    private String FROME_SHOPPING_CART = "from_shopping_cart";

    private OrderConfirmReceiver orderConfirmReceiver;
    /**
     * Created in onCreate, which runs before onResume calls resume(); the update dialogs' buttons
     * also use it to download the APK.
     */
    private AppDownloadManager mDownloadManager;

    public MainActivity() {
    }

    // 注册广播接收器
    private void registerMessageReceiver() {
        // Priority only affects the order of ordered broadcasts. The receiver lives from onCreate
        // until onDestroy unregisters it.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ShareSDK.initSDK(this);
        registerMessageReceiver();
        registerOrderConfirmReceiver();
        initView();
        // The same sync is also run after a WeChat login in LoginActivity.
        CommonUtils.synRecordLearn(this);
        String[] perms = {Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Asked for only when any of the three is missing; both result callbacks below are empty,
        // so the outcome changes nothing in this class.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "下载视频需要保存文件相关权限", 0, perms);
        }
        mDownloadManager = new AppDownloadManager(this);
        // Only the agree button stores true under this key, so the dialog comes back on every
        // creation until the user agrees.
        if(!SPUtil.getBoolean(this,"is_agree_protection_guide")){
            showGuideDialog();
        }
    }

    private void showGuideDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View agreementView = LayoutInflater.from(this).inflate(R.layout.dailog_protect_guide, null, false);
        builder.setView(agreementView);
        TextView agreeTv = agreementView.findViewById(R.id.agree_tv);
        TextView protocolTv = agreementView.findViewById(R.id.protocol_tv);
        TextView policyTv = agreementView.findViewById(R.id.policy_tv);
        // The dialog is created before the listeners so the agree handler can dismiss it; because
        // it is not cancelable, agreeing is the only way to close it.
        AlertDialog myDialog = builder.create();
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.put(MainActivity.this,"is_agree_protection_guide",true);
                myDialog.dismiss();
            }
        });
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lunch gets 1 from the protocol text view and 2 from the policy view; the
                // agreement dialog stays open underneath.
                ProtocolAndPolicyActivity.lunch(MainActivity.this, 1);
            }
        });
        policyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolAndPolicyActivity.lunch(MainActivity.this, 2);
            }
        });
        //点击返回键或者触摸dialog外面区域的时候，dialog不消失
        myDialog.setCancelable(false);
        myDialog.show();
        // The attributes are applied after show(), centring the window and setting its height to
        // 70% of the screen.
        setDialogWindowAttr(myDialog,MainActivity.this);
    }


    public static void setDialogWindowAttr(Dialog dlg, Context context) {
        Window window = dlg.getWindow();
        //获取Window的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //修改window的高度和位置
        lp.gravity = Gravity.CENTER;
        // The int cast truncates: for example, a 2340 px screen gives 2340 * 0.7 = 1638 px.
        lp.height = (int) (DensityUtil.getScreenHeight() * 0.7);
        window.setAttributes(lp);
    }

    private void registerOrderConfirmReceiver() {
        orderConfirmReceiver = new OrderConfirmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(FROM_ORDER_CONFIRM_ACTION);
        filter.addAction(FROM_LOGIN_ACTION);
        filter.addAction(FROM_ORDER_CENTER);
        filter.addAction(FROME_SHOPPING_CART);
        registerReceiver(orderConfirmReceiver, filter);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        mDownloadManager.resume();
        // One-shot flag: if set, tab 2 is selected, and it is then reset to false so later resumes
        // do not jump again.
        if (SPUtil.getBoolean(MainActivity.this, "is_need_choose_vp_two")) {
            view_pager.setCurrentItem(2);
        }
        SPUtil.put(MainActivity.this, "is_need_choose_vp_two", false);
        // Only the value 3 is acted on; it selects tab 3. The extra is then removed so the next
        // resume of the same intent does not jump again.
        int fromWX = getIntent().getIntExtra("from_WX", 0);
        if (fromWX == 3) {
            view_pager.setCurrentItem(fromWX);
            getIntent().removeExtra("from_WX");
        }
    }

    @Override
    protected void onPause() {
        // A static flag that other classes can read to tell whether this screen is in the
        // foreground.
        isForeground = false;
        super.onPause();
        mDownloadManager.onPause();
        // Cleared every time the screen leaves the foreground.
        SPUtil.put(this, "order_confirm_jump", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(orderConfirmReceiver);
    }

    /**
     * 初始化首页
     */
    private void initView() {
        // 初始化view
        // 初始化viewpager
        view_pager = (NoScrollViewPager) findViewById(R.id.view_pager);
        tab_indicator = (IconTabPageIndicator) findViewById(R.id.tab_indicator);
        List<HomeTabItem> tablist = setTabList();
        mAdapter = new HomePagerAdapter(getSupportFragmentManager(), tablist);
        view_pager = (NoScrollViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(mAdapter);
        // With five tabs, a limit of 5 covers every other page (count minus 1 is 4), so all tab
        // fragments stay alive.
        view_pager.setOffscreenPageLimit(5);
        SPUtil.getBoolean(this, "order_confirm_jump");
        tab_indicator = (IconTabPageIndicator) findViewById(R.id.tab_indicator);
        // Page changes reach onPageSelected through the listener set on the indicator.
        tab_indicator.setViewPager(view_pager);
        tab_indicator.setOnPageChangeListener(this);

        updateEngine = new UpdateEngine();
        // The current version code is sent as a string; a non-empty reply is treated as an
        // available update, and its first item is read as UpdateInfo.
        String versionCode = String.valueOf(CommonUtils.getVersionCode());
        updateEngine.getUpdateInfo(this, versionCode, new OnNetResponseListener() {
            @Override
            public void onComplete(List datas) {
                if (datas != null && datas.size() > 0) {
                    final UpdateInfo updateInfo = (UpdateInfo) datas.get(0);
                    // An isforce of "1" shows a one-button dialog, with false passed as the third
                    // flag; any other value shows the two-button dialog, whose "later" button has
                    // no handler.
                    if (updateInfo.getIsforce().equals("1")) {
                        //强制更新
                        CommonUtils.showOneButtonDialog(
                                MainActivity.this,
                                "发现新版本v"
                                        + updateInfo.getVername(),
                                CommonUtils
                                        .conversionUpdateInfo(updateInfo
                                                .getDesc()),
                                false, new CommonUtils.OnCommDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        mDownloadManager.downloadApk(updateInfo.getUrl(), getResources().getString(R.string.app_name), "更新内容...");
                                    }
                                });
                    } else {
                        //普通更新
                        CommonUtils.showTowButtonDialog(
                                MainActivity.this,
                                "发现新版本v"
                                        + updateInfo.getVername(),
                                CommonUtils
                                        .conversionUpdateInfo(updateInfo
                                                .getDesc()), "立即升级",
                                "稍后升级", new CommonUtils.OnCommDialogClickListener() {
                                    @Override
                                    public void onClick() {
                                        mDownloadManager.downloadApk(updateInfo.getUrl(), getResources().getString(R.string.app_name), "更新内容...");
                                    }
                                }, null);
                    }
                }
            }

            // A failed update check is ignored, and no dialog appears.
            @Override
            public void onFail(VolleyError error) {

            }
        });
    }

    /**
     * 获取首页tab数据
     */
    protected List<HomeTabItem> setTabList() {
        // Builds a fresh list on each call, getting each tab's fragment from FragmentFactory by
        // its tabFrgs key.
        List<HomeTabItem> tabList = new ArrayList<HomeTabItem>();
        for (int i = 0; i < tabTitles.length; i++) {
            HomeTabItem tabItem = new HomeTabItem();
            tabItem.setTitle(tabTitles[i]);
            tabItem.setIconRes(tabIcons[i]);
            tabItem.setFragment(FragmentFactory.getHomeTab(tabFrgs[i]));
            tabList.add(tabItem);
        }
        return tabList;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every tab switch resets "is_choose" and notifies the registered listener, if there is
        // one.
        SPUtil.put(this, "is_choose", false);
        if (listener != null) {
            listener.onChoose();
        }
        if (position == 0) {
            // Switching to tab 0 casts the factory's key-0 fragment to HomePageFragment and
            // refreshes its cart notification.
            HomePageFragment fragment = (HomePageFragment) FragmentFactory.getHomeTab(0);
            fragment.setCarNotifi();
        }
    }

    /**
     * 设置切换界面的回调
     */
    public void setOnChooseOtherModuleListener(OnChooseOtherModuleListener listener) {
        this.listener = listener;
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitTime starts at 0, so the first back press always shows the toast. For example, a
        // toast at t=10000 ms and a second press at 11500 ms (1500 ms apart) exits, while a second
        // press at 12500 ms (2500 ms apart) shows the toast again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                // The download tasks and the activities held by MainHolder are cleared before
                // finish(), and System.exit(0) then ends the whole process.
                TasksManager.getImpl().onDestroy();
                MainHolder.instance().clearActivities();
                finish();
                System.exit(0);
            }
            // Returning true consumes every back key-down, so the superclass never handles back
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every accessor tolerates a null list: the count becomes 0, and the title, icon and item fall
     * back to null or 0.
     */
    class HomePagerAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter {
        private List<HomeTabItem> datas;

        public HomePagerAdapter(FragmentManager fm, List<HomeTabItem> datas) {
            super(fm);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return datas == null ? null : datas.get(position).getTitle();
        }

        @Override
        public int getIconResId(int index) {
            return datas == null ? 0 : datas.get(index).getIconRes();
        }

        @Override
        public Fragment getItem(int position) {
            return datas == null ? null : datas.get(position).getFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged,
            // so it rebinds each page.
            return POSITION_NONE;
        }

    }

    /**
     * Shows a toast only for MESSAGE_RECEIVED_ACTION; any other action is ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent nIntent) {
            if (MESSAGE_RECEIVED_ACTION.equals(nIntent.getAction())) {
                Toast.makeText(MainActivity.this, "接受到消息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class OrderConfirmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action-to-tab mapping: order confirm goes to 3, login back-out goes to 4, and order
            // center and shopping cart both go to 2. The null checks skip a broadcast if the pager
            // is not set up.
            if (FROM_ORDER_CONFIRM_ACTION.equals(intent.getAction())) {
                if (view_pager != null) {
                    view_pager.setCurrentItem(3);
                }
            } else if (FROM_LOGIN_ACTION.equals(intent.getAction())) {
                if (view_pager != null) {
                    view_pager.setCurrentItem(4);
                }
            } else if (FROM_ORDER_CENTER.equals(intent.getAction())) {
                if (view_pager != null) {
                    view_pager.setCurrentItem(2);
                }
            } else if (FROME_SHOPPING_CART.equals(intent.getAction())) {
                if (view_pager != null) {
                    view_pager.setCurrentItem(2);
                }
            }
        }
    }

    /**
     * Both callbacks are empty, so granting or denying the storage permissions triggers nothing
     * here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
