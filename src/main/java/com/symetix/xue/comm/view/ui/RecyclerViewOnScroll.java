/*
 * Watches a RecyclerView's scrolling and drives the PullLoadMoreRecyclerView it was built with. On
 * each scroll event it reads the first and last fully visible positions from the layout manager.
 * It turns swipe-to-refresh on only while the first item sits at position 0, and it asks for the
 * next page once the last item is fully visible during forward scrolling. The owner's refresh,
 * has-more and loading flags gate that request.
 */
package com.symetix.xue.comm.view.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public RecyclerViewOnScroll(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Both stay 0 for a layout manager of any other type, so then refresh may be enabled and
        // the bottom test passes only when the adapter holds exactly one item.
        int lastCompletelyVisibleItemPosition = 0;
        int firstVisibleItemPosition = 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int totalItemCount = layoutManager.getItemCount();


        if (layoutManager instanceof GridLayoutManager) {
            lastCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 由于StaggeredGridLayoutManager可能有多个item的占满一行，故它的lastCompletelyVisibleItemPosition可能有多个
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastPositions);
            // 从lastPositions找出最大的lastVisibleItemPosition
            lastCompletelyVisibleItemPosition = findMax(lastPositions);
            int[] firstPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstPositions);
            // Takes the first span's first visible position, so refresh is enabled when that span
            // shows item 0.
            firstVisibleItemPosition = firstPositions[0];
        }

        if (firstVisibleItemPosition == 0) {
            if (mPullLoadMoreRecyclerView.getPullRefreshEnable()) {
                mPullLoadMoreRecyclerView.setSwipeRefreshEnable(true);
            }
        } else {
            mPullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
        }

        // Requires forward movement (right or down), so a backward scroll that leaves the last
        // item fully visible does not request a page.
        if (mPullLoadMoreRecyclerView.getPushRefreshEnable() &&
                !mPullLoadMoreRecyclerView.isRefresh() &&
                mPullLoadMoreRecyclerView.isHasMore() &&
                lastCompletelyVisibleItemPosition == totalItemCount - 1 &&
                !mPullLoadMoreRecyclerView.isLoadMore()
                && (dx > 0 || dy > 0)) {

            // Set before loadMore so the following onScrolled calls fail the isLoadMore check; the
            // flag has to become false again before another page can be requested.
            mPullLoadMoreRecyclerView.setIsLoadMore(true);//防止多次调用loadmore
            mPullLoadMoreRecyclerView.loadMore();
        }
    }

    //找到数组中的最大值
    private int findMax(int[] lastPositions) {
        // Expects a non-empty array; for spans [7, 9, 8] it returns 9, the furthest fully visible
        // item across all spans.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
