/*
 * Wraps another RecyclerView adapter and shows either its rows or a single status row, depending
 * on mState. An observer on the inner adapter forwards its change events. Ranged events are
 * forwarded only in the normal state, where positions map one to one; otherwise the whole list is
 * refreshed. View types for the status rows sit near Integer.MIN_VALUE so onCreateViewHolder can
 * tell them apart from the inner adapter's own types.
 */
package com.symetix.xue.comm.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给RecyclerView的Adapter加上"加载中/空/出错"状态：setState(0)显示原来的列表，
 * 1显示loadingView，2显示emptyView，3显示errorView（为null的状态什么都不显示）。
 * 原Adapter的notify会转发到这里。
 */
public class AdapterStateUtil extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    /** 状态视图的viewType为TYPE_STATE加状态值，避开原Adapter可能用到的值 */
    private static final int TYPE_STATE = Integer.MIN_VALUE + 7;

    private final RecyclerView.Adapter mAdapter;
    private final View[] mStateViews;
    private int mState = STATE_NORMAL;

    public AdapterStateUtil(RecyclerView.Adapter adapter, View loadingView, View emptyView, View errorView) {
        mAdapter = adapter;
        // Index 0 is null so mStateViews[mState] lines up with the STATE_ constants. The normal
        // state never reads it.
        mStateViews = new View[]{null, loadingView, emptyView, errorView};
        // Registered once here and never removed, so every later notify from the inner adapter
        // reaches this wrapper.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Positions match the inner adapter only in STATE_NORMAL. In any other state the
                // list holds one status row or none, so a ranged notify would name wrong
                // positions; a full refresh is used instead.
                if (mState == STATE_NORMAL) {
                    notifyItemRangeChanged(positionStart, itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (mState == STATE_NORMAL) {
                    notifyItemRangeInserted(positionStart, itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (mState == STATE_NORMAL) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves always fall back to a full refresh, even in the normal state.
                notifyDataSetChanged();
            }
        });
    }

    public void setState(int state) {
        // Out-of-range values fall back to STATE_NORMAL, so setState(5) shows the list. This also
        // keeps mStateViews[mState] within the array.
        if (state < STATE_NORMAL || state > STATE_ERROR) {
            state = STATE_NORMAL;
        }
        mState = state;
        // A full refresh is needed because the row count can jump between the list size and 0 or
        // 1.
        notifyDataSetChanged();
    }

    public int getState() {
        return mState;
    }

    private View stateView() {
        return mStateViews[mState];
    }

    @Override
    public int getItemCount() {
        if (mState == STATE_NORMAL) {
            return mAdapter.getItemCount();
        }
        // A state whose view was passed as null shows zero rows; for example, STATE_EMPTY with a
        // null emptyView leaves the list blank.
        return stateView() == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mState == STATE_NORMAL) {
            return mAdapter.getItemViewType(position);
        }
        // For example, STATE_ERROR gives Integer.MIN_VALUE + 10.
        return TYPE_STATE + mState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Decodes status types: with TYPE_STATE equal to MIN_VALUE + 7, only MIN_VALUE + 8 to
        // MIN_VALUE + 10 match, and subtracting gives back states 1 to 3. Every other viewType
        // goes to the inner adapter, which therefore must not use those three values.
        if (viewType > TYPE_STATE && viewType <= TYPE_STATE + STATE_ERROR) {
            // Not null here, since getItemCount reports a row for a state only when its view is
            // non-null.
            View view = mStateViews[viewType - TYPE_STATE];
            // A View can have only one parent. Detaching it first lets the same status view go
            // into a new holder without RecyclerView throwing IllegalStateException when it adds
            // the view.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new StateViewHolder(view);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Status rows need no binding. Other holders are bound by the inner adapter at the same
        // position, which is valid because these holders exist only in STATE_NORMAL.
        if (!(holder instanceof StateViewHolder)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    private static class StateViewHolder extends RecyclerView.ViewHolder {
        StateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
