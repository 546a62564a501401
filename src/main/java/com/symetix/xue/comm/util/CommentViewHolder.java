/*
 * ListView-style view holder that stores itself in the row view's tag and caches findViewById
 * lookups by id. The static factory either returns the holder already tagged on convertView, when
 * the layout matches, or inflates the layout and tags a new holder. Callers then fetch child views
 * by id and return convertView from getView.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * ListView/ExpandableListView通用的ViewHolder：按布局复用convertView，缓存findViewById的结果。
 * convertView是其他布局时（同一列表有多种条目）重新加载。
 */
public class CommentViewHolder {

    /** 条目的View，getView中返回它 */
    public View convertView;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<View>();

    private CommentViewHolder(View convertView, int layoutId) {
        this.convertView = convertView;
        this.layoutId = layoutId;
        // The view's tag is the link that lets a recycled convertView find this holder again.
        convertView.setTag(this);
    }

    public static CommentViewHolder getCommentViewHolder(Context context, View convertView, int layoutId) {
        return getCommentViewHolder(context, convertView, layoutId, null);
    }

    public static CommentViewHolder getCommentViewHolder(Context context, View convertView, int layoutId,
                                                         ViewGroup parent) {
        // Reuses a holder only when the tag is one built for the same layout. A view from another
        // layout, or one with an unrelated tag, gets a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            if (holder.layoutId == layoutId) {
                return holder;
            }
        }
        // With a null parent, the root element's layout params are not applied. attachToRoot is
        // false because the adapter returns the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Runs only on freshly inflated views; reused views skip it because they already went
        // through it.
        AutoUtils.auto(view);
        return new CommentViewHolder(view, layoutId);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id stores null, which looks uncached on the next call, so findViewById runs
        // again each time for ids not in the layout.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public <T extends View> T getView(int id, Class<T> clazz) {
        // clazz.cast throws ClassCastException when the view has another type, and returns null
        // for a missing id.
        return clazz.cast(getView(id));
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }
}
