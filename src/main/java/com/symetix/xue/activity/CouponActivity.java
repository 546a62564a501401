/*
 * Shows the user's coupons on three swipeable pages, which are unused, used and expired, each
 * backed by its own fragment. onCreate first settles which fragment instances to use, reusing any
 * that the fragment manager kept after the activity was recreated. It lists them in page order,
 * wires the views and pager, and then requests data once through CouponActivityEngine. The network
 * callback converts each of the three server groups into CouponUnusedChildInfo lists, keeps them
 * in public fields and pushes each into its page. Tab taps and page swipes both recolor the three
 * tab labels, so the highlighted tab matches the shown page either way.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.CouponDiscountInfo;
import com.symetix.xue.bean.CouponInfo;
import com.symetix.xue.bean.CouponUnusedChildInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.CouponActivityEngine;
import com.symetix.xue.fragment.ExpriedCouponFragment;
import com.symetix.xue.fragment.UnusedCouponFragment;
import com.symetix.xue.fragment.UsedCouponFragment;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class CouponActivity extends BaseActivity implements View.OnClickListener, UnusedCouponFragment.OnCouponItemClickListener, ViewPager.OnPageChangeListener{
    private LinearLayout back_coupon_set;
    private LinearLayout mClickBackLl;
    private TextView mCourseName;

    private TextView unused_coupon;
    private TextView used_coupon;
    private TextView expired_coupon;
    private ViewPager fragmentViewPager;
    private FragemntViewPagerAdapter mVPAdapter;
    /**
     * Its order is the page order used everywhere: 0 unused, 1 used, 2 expired. The adapter, the
     * tab clicks, onPageSelected and findRestoredPage all rely on these indexes.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList();

    /**
     * The three fragments are created with the activity, or taken back from the fragment manager
     * when the activity is recreated, so the network callback can push data into the shown
     * instances.
     */
    private UnusedCouponFragment unusedCouponFragment = new UnusedCouponFragment();
    private UsedCouponFragment usedCouponFragment = new UsedCouponFragment();
    private ExpriedCouponFragment expriedCouponFragment = new ExpriedCouponFragment();
    private CouponActivityEngine engine;

    /**
     * These stay null until the first successful response, so the getters below return null before
     * data arrives.
     */
    public ArrayList<CouponUnusedChildInfo> passedList;
    public ArrayList<CouponUnusedChildInfo> usingList;
    public ArrayList<CouponUnusedChildInfo> usedList;

    public ArrayList<CouponUnusedChildInfo> getPassedList() {
        return passedList;
    }

    public ArrayList<CouponUnusedChildInfo> getUsingList() {
        return usingList;
    }

    public ArrayList<CouponUnusedChildInfo> getUsedList() {
        return usedList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        engine = new CouponActivityEngine();
        // After recreation, FragmentPagerAdapter re-attaches the fragments it saved under its own
        // tags and does not call getItem for them. The fields must therefore point at those
        // instances, or refreshData would fill fragments that are never shown.
        if (savedInstanceState != null) {
            Fragment restored = findRestoredPage(0);
            if (restored instanceof UnusedCouponFragment) {
                unusedCouponFragment = (UnusedCouponFragment) restored;
            }
            restored = findRestoredPage(1);
            if (restored instanceof UsedCouponFragment) {
                usedCouponFragment = (UsedCouponFragment) restored;
            }
            restored = findRestoredPage(2);
            if (restored instanceof ExpriedCouponFragment) {
                expriedCouponFragment = (ExpriedCouponFragment) restored;
            }
        }
        // Set after the possible swap above so that a restored unused-coupon fragment also reports
        // item clicks to this activity.
        unusedCouponFragment.setOnCouponItemClickListener(this);

        // Add order must match the page indexes that the tab handlers and findRestoredPage use.
        mFragmentList.add(unusedCouponFragment);
        mFragmentList.add(usedCouponFragment);
        mFragmentList.add(expriedCouponFragment);

        // initView must run before getCouponData, because the callback calls
        // fragmentViewPager.setCurrentItem.
        initView();
        getCouponData();
    }

    private void initView() {
        mClickBackLl = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mClickBackLl.setOnClickListener(this);
        mCourseName = (TextView) findViewById(R.id.course_detail_name);
        mCourseName.setText("优惠券");
        unused_coupon = (TextView) findViewById(R.id.unused_coupon);
        unused_coupon.setOnClickListener(this);
        used_coupon = (TextView) findViewById(R.id.used_coupon);
        used_coupon.setOnClickListener(this);
        expired_coupon = (TextView) findViewById(R.id.expired_coupon);
        expired_coupon.setOnClickListener(this);
        fragmentViewPager = (ViewPager) findViewById(R.id.framelayout_coupon);
        // With three pages a limit of 3 keeps every page attached, so data pushed into a page that
        // is not shown is not lost when its view is torn down.
        fragmentViewPager.setOffscreenPageLimit(3);
        mVPAdapter = new FragemntViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        fragmentViewPager.setAdapter(mVPAdapter);
        fragmentViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its own label green and the other two gray, then moves the pager. When the
        // page actually changes, onPageSelected applies the same colors again.
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                CouponActivity.this.finish();
                break;
            case R.id.unused_coupon:
                unused_coupon.setTextColor(getResources().getColor(R.color.text_green));
                used_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                expired_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                fragmentViewPager.setCurrentItem(0);
                break;
            case R.id.used_coupon:
                unused_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                used_coupon.setTextColor(getResources().getColor(R.color.text_green));
                expired_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                fragmentViewPager.setCurrentItem(1);
                break;
            case R.id.expired_coupon:
                unused_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                used_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
                expired_coupon.setTextColor(getResources().getColor(R.color.text_green));
                fragmentViewPager.setCurrentItem(2);
                break;
        }

    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments: "android:switcher:" + container
     * id + ":" + item id, where the item id defaults to the position. For example, position 2
     * looks up the expired-coupon page. Returns null when the manager holds no such fragment.
     */
    private Fragment findRestoredPage(int position) {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.framelayout_coupon + ":" + position);
    }

    private void replaceFragment(int position) {
        Fragment fragment = mFragmentList.get(position);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.framelayout_coupon, fragment);
        transaction.commit();
    }

    /**
     * Serves the shared mFragmentList as pages. getItem is only asked for positions whose tagged
     * fragment is not already in the manager.
     */
    private class FragemntViewPagerAdapter extends FragmentPagerAdapter{
        private ArrayList<Fragment> list;

        public FragemntViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return list == null ? 0 : list.size();
        }
    }

    @Override
    public void OnCouponItemClick(int position) {

    }

    /**
     * Issues one request and handles the reply on the callback. A null list is shown as a login
     * prompt toast, and a non-null list is read as holding the CouponInfo.DataBean at index 0.
     */
    private void getCouponData(){
        engine.getCouponData(this, new OnNetResponseListener() {
            @Override
            public void onComplete(List t) {
                if (t!=null){
                    CouponInfo.DataBean dataBean= (CouponInfo.DataBean) t.get(0);
                    if (dataBean!=null){
                        // Each group is converted, stored and then pushed to its page: using to
                        // the unused page, used to the used page, and passed to the expired page.
                        // The pager is then returned to the first tab.
                        usingList=usingChangeToCouponUnusedChildInfo(dataBean.getUsing());
                        unusedCouponFragment.refreshData(usingList);
                        usedList=usedChangeToCouponUnusedChildInfo(dataBean.getUsed());
                        usedCouponFragment.refreshData(usedList);
                        passedList=passedChangeToCouponUnusedChildInfo(dataBean.getPassed());
                        expriedCouponFragment.refreshData(passedList);
                        fragmentViewPager.setCurrentItem(0);
                    }
                }else {
                    CommonUtils.showSingleToast(CouponActivity.this,"请先登录");
                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }
    //将过期的优惠券数据转换成标准的（CouponUnusedChildInfo）数据
    private ArrayList<CouponUnusedChildInfo> passedChangeToCouponUnusedChildInfo(CouponInfo.DataBean.PassedBean passedBeans){
        // Maps each expired entry to one CouponUnusedChildInfo and copies discount_limit_value's
        // goods_type and total into a nested CouponDiscountInfo. The PassedBean and each entry's
        // discount_limit_value must be non-null. A null inner list gives an empty result, not
        // null, so the page still receives a list.
        ArrayList<CouponUnusedChildInfo> tmpList = new ArrayList<>();
        if (passedBeans.getList()!=null){
            for (CouponInfo.DataBean.PassedBean.PassedList passedList : passedBeans.getList()){
                CouponUnusedChildInfo information = new CouponUnusedChildInfo();
                CouponDiscountInfo couponDiscountInfo = new CouponDiscountInfo();
                information.setDiscount(passedList.getDiscount());
                information.setDiscount_limit(passedList.getDiscount_limit());
                couponDiscountInfo.setGoods_type(passedList.getDiscount_limit_value().getGoods_type());
                couponDiscountInfo.setTotal(passedList.getDiscount_limit_value().getTotal());
                information.setDiscountInfo(couponDiscountInfo);
                information.setEffective_date(passedList.getEffective_date());
                information.setExpire_date(passedList.getExpire_date());
                information.setFirst_enable(passedList.getFirst_enable());
                information.setTitle(passedList.getTitle());
                information.setType(passedList.getType());
                tmpList.add(information);
            }
        }
        return tmpList;
    }
    //将已使用的优惠券数据转换成标准的（CouponUnusedChildInfo）数据
    private ArrayList<CouponUnusedChildInfo> usedChangeToCouponUnusedChildInfo(CouponInfo.DataBean.UsedBean usedBeans){
        // Same field-by-field mapping as for expired coupons, applied to used coupons. The three
        // converters must be kept in step when fields are added.
        ArrayList<CouponUnusedChildInfo> tmpList = new ArrayList<>();
        if (usedBeans.getList()!=null){
            for (CouponInfo.DataBean.UsedBean.UsedList usedList : usedBeans.getList()){
                CouponUnusedChildInfo information = new CouponUnusedChildInfo();
                CouponDiscountInfo couponDiscountInfo = new CouponDiscountInfo();
                information.setDiscount(usedList.getDiscount());
                information.setDiscount_limit(usedList.getDiscount_limit());
                couponDiscountInfo.setGoods_type(usedList.getDiscount_limit_value().getGoods_type());
                couponDiscountInfo.setTotal(usedList.getDiscount_limit_value().getTotal());
                information.setDiscountInfo(couponDiscountInfo);
                information.setEffective_date(usedList.getEffective_date());
                information.setExpire_date(usedList.getExpire_date());
                information.setFirst_enable(usedList.getFirst_enable());
                information.setTitle(usedList.getTitle());
                information.setType(usedList.getType());
                tmpList.add(information);
            }
        }
        return tmpList;
    }
    //将未使用的优惠券数据转换成标准的（CouponUnusedChildInfo）数据
    private ArrayList<CouponUnusedChildInfo> usingChangeToCouponUnusedChildInfo(CouponInfo.DataBean.UsingBean usingBeans){
        // Same mapping for unused coupons. Three entries in, three CouponUnusedChildInfo out, in
        // the same order, and an empty list in gives an empty list out.
        ArrayList<CouponUnusedChildInfo> tmpList = new ArrayList<>();
        if (usingBeans.getList()!=null){
            for (CouponInfo.DataBean.UsingBean.UsingList usingList : usingBeans.getList()){
                CouponUnusedChildInfo information = new CouponUnusedChildInfo();
                CouponDiscountInfo couponDiscountInfo = new CouponDiscountInfo();
                information.setDiscount(usingList.getDiscount());
                information.setDiscount_limit(usingList.getDiscount_limit());
                couponDiscountInfo.setGoods_type(usingList.getDiscount_limit_value().getGoods_type());
                couponDiscountInfo.setTotal(usingList.getDiscount_limit_value().getTotal());
                information.setDiscountInfo(couponDiscountInfo);
                information.setEffective_date(usingList.getEffective_date());
                information.setExpire_date(usingList.getExpire_date());
                information.setFirst_enable(usingList.getFirst_enable());
                information.setTitle(usingList.getTitle());
                information.setType(usingList.getType());
                tmpList.add(information);
            }
        }
        return tmpList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 2 leave the colors unchanged. With exactly three pages, no such
        // position occurs.
        if (position==0){
            unused_coupon.setTextColor(getResources().getColor(R.color.text_green));
            used_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
            expired_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
        }else if (position==1){
            unused_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
            used_coupon.setTextColor(getResources().getColor(R.color.text_green));
            expired_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
        }else if (position==2){
            unused_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
            used_coupon.setTextColor(getResources().getColor(R.color.gray_coupon));
            expired_coupon.setTextColor(getResources().getColor(R.color.text_green));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
