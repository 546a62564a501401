/*
 * Stand-in for the SuperAdapter view holder, which no registry serves: a plain RecyclerView
 * holder of one item view.
 */
package org.byteam.superadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    public SuperViewHolder(View itemView) {
        super(itemView);
    }
}
