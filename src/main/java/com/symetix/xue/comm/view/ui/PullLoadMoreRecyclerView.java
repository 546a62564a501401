/*
 * Stacks a SwipeRefreshLayout wrapping a RecyclerView above a hidden footer with a small spinner
 * and text. Pulling down sets isRefresh and calls the listener's onRefresh. loadMore shows the
 * footer and calls onLoadMore, and a RecyclerViewOnScroll that is given this view is attached as
 * the scroll listener. isRefresh and isLoadMore act as busy flags: while either is set, touches on
 * the list are consumed. setPullLoadMoreCompleted is the only place isRefresh is cleared, so
 * callers must invoke it when data arrives.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetix.xue.R;

/**
 * 下拉刷新、上拉加载更多的RecyclerView：外层SwipeRefreshLayout负责下拉刷新，
 * 滚到最后一项时（见RecyclerViewOnScroll）显示底部的加载提示并回调onLoadMore。
 * 数据返回后调用setPullLoadMoreCompleted结束刷新/加载状态。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mFooterView;
    private TextView mFooterText;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * Final and true, so isHasMore always returns true.
     */
    private final boolean hasMore = true;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean pullRefreshEnable = true;
    /**
     * Final and true, so getPushRefreshEnable always returns true.
     */
    private final boolean pushRefreshEnable = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.main_green));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a second pull while one is running; the flag is set before the callback
                // so a listener that completes at once still clears it.
                if (!isRefresh) {
                    isRefresh = true;
                    refresh();
                }
            }
        });

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        // 刷新或加载过程中不响应列表的触摸，避免数据变化时越界
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the list does not scroll while busy; false
                // lets touches through as normal.
                return isRefresh || isLoadMore;
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh area all the height the footer does not take.
        addView(mSwipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        mFooterText = new TextView(context);
        mFooterText.setPadding(padding, 0, 0, 0);
        mFooterText.setTextColor(ContextCompat.getColor(context, R.color.defalt_color));
        mFooterText.setText("加载中...");
        footer.addView(mFooterText);
        // Starts hidden; only loadMore makes it visible.
        footer.setVisibility(GONE);
        mFooterView = footer;
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** 纵向列表 */
    public void setLinearLayout() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    /** spanCount列的网格 */
    public void setGridLayout(int spanCount) {
        // Vertical grid with spanCount columns.
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored, leaving the previous one in place.
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /** 底部加载提示的文字，下次上拉加载时显示 */
    public void setFooterViewText(CharSequence text) {
        // Nothing resets the text to 加载中..., so a new text stays for every later load.
        mFooterText.setText(text);
    }

    public void setPullRefreshEnable(boolean enable) {
        // Records the choice and toggles the swipe gesture; setSwipeRefreshEnable alone changes
        // the gesture without updating the recorded value.
        pullRefreshEnable = enable;
        setSwipeRefreshEnable(enable);
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    private void refresh() {
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onRefresh();
        }
    }

    /**
     * With no listener the flag is reset and the footer stays hidden, so the list is not left
     * locked by the touch listener.
     */
    public void loadMore() {
        if (mPullLoadMoreListener != null) {
            mFooterView.setVisibility(VISIBLE);
            mPullLoadMoreListener.onLoadMore();
        } else {
            isLoadMore = false;
        }
    }

    /** 结束下拉刷新和上拉加载 */
    public void setPullLoadMoreCompleted() {
        // Clears both flags, which also unlocks touches on the list, stops the refresh spinner and
        // hides the footer.
        isRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
        isLoadMore = false;
        mFooterView.setVisibility(GONE);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
