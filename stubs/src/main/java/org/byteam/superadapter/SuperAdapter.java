/*
 * Stand-in for SuperAdapter, which no registry serves: a small working RecyclerView adapter over
 * a list, inflating one item layout per row, binding each row through onBind and reporting row
 * clicks to the OnItemClickListener.
 */
package org.byteam.superadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    private final LayoutInflater mInflater;
    private final List<T> mData;
    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        mInflater = LayoutInflater.from(context);
        mData = items == null ? new ArrayList<T>() : items;
        mLayoutResId = layoutResId;
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row inflates the one layout given to the constructor, whatever its view type.
        // SuperAdapter itself can also choose a layout per view type and add header and footer
        // views, which this stub cannot.
        final SuperViewHolder holder = new SuperViewHolder(mInflater.inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, viewType, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, getItemViewType(position), position, mData.get(position));
    }
}
