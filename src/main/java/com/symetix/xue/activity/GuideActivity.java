/*
 * A three-page intro pager with a row of dot indicators. onCreate inflates tab1 to tab3 into
 * viewcontainer, creates one gray dot per page and turns the first dot green. The pager adapter
 * then adds and removes those same view objects as pages. On each page change the matching dot
 * turns green and the rest turn gray, and the enter button is visible only on the last page.
 * Tapping that button opens SelectionLevelActivity and finishes the guide.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

import java.util.ArrayList;

public class GuideActivity extends  BaseActivity implements View.OnClickListener{

     ViewPager viewpager;
    /**
     * Page views in pager order; its size drives both the number of dots and getCount.
     */
    ArrayList<View> viewcontainer =new ArrayList<View>();
    private TextView come_on_in;
    LinearLayout point_container;
public String TAG="tag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        point_container = (LinearLayout) findViewById(R.id.point_container);
        come_on_in = (TextView) findViewById(R.id.come_on_in);
        come_on_in.setOnClickListener(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.tab2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.tab3, null);

        viewcontainer.add(view1);
        viewcontainer.add(view2);
        viewcontainer.add(view3);

        // Creates one 15x15 dot with a 15 left margin for each page, so three pages give three
        // dots; the LayoutParams sizes are raw pixels.
        for (int i = 0; i < viewcontainer.size(); i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 15;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.point_gray);
            point_container.addView(view);
        }

// 显示第一个点为绿色
        point_container.getChildAt(0).setBackgroundResource(R.drawable.point_green);

// 设置viewpager的适配器
        viewpager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return viewcontainer.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                // Removes the same view object that instantiateItem added for this position,
                // because the pages are the fixed views held in viewcontainer.
                container.removeView(viewcontainer.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                container.addView(viewcontainer.get(position));

                // The page view itself serves as the key object, which is why isViewFromObject
                // compares by identity.
                return viewcontainer.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 当页面滑动过程中被调用
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // 当某个page成功切换的时候调用
            @Override
            public void onPageSelected(int position) {
                // Repaints every dot so only the dot at index position is green; for example,
                // position 1 of 3 gives gray, green, gray.
                for (int i = 0; i < point_container.getChildCount(); i++) {
                    if (i == position) {
                        point_container.getChildAt(i).setBackgroundResource(R.drawable.point_green);
                    } else {
                        point_container.getChildAt(i).setBackgroundResource(R.drawable.point_gray);
                    }
                }


                // The dot count equals the page count, so the last dot's index is the last page,
                // and only there is the enter button made visible.
                if (position == point_container.getChildCount() - 1) {
                    come_on_in.setVisibility(View.VISIBLE);
                } else {
                    come_on_in.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.come_on_in:
                // Passes true to SelectionLevelActivity, then finishes so the guide is not left on
                // the back stack.
                SelectionLevelActivity.lunch(this,true);
                finish();
                break;
        }
    }
}
