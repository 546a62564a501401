/*
 * Stand-in for the zhy tag flow layout, which no registry serves: a FlowLayout whose children are
 * the views a TagAdapter makes. Clicking a tag toggles its selection (reported to the select
 * listener with every selected position) and then reports the click to the tag click listener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The selection shows through each adapter view's own selected state, because those views are
 * added straight to the layout; the zhy layout wraps each of them in a TagView container of its
 * own and marks that container as checked.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mAdapter;
    private final Set<Integer> mSelected = new TreeSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        mSelected.clear();
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        mSelected.retainAll(range(count));
        for (int i = 0; i < count; i++) {
            final View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            tag.setSelected(mSelected.contains(i));
            tag.setClickable(true);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(tag, position);
                }
            });
            addView(tag);
        }
    }

    private void onTagClicked(View tag, int position) {
        if (!mSelected.remove(position)) {
            mSelected.add(position);
        }
        tag.setSelected(mSelected.contains(position));
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelected));
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tag, position, this);
        }
    }

    private static Set<Integer> range(int count) {
        Set<Integer> all = new HashSet<Integer>();
        for (int i = 0; i < count; i++) {
            all.add(i);
        }
        return all;
    }
}
