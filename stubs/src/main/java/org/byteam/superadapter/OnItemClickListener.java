/*
 * Stand-in for the SuperAdapter item click listener, which no registry serves.
 */
package org.byteam.superadapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, int viewType, int position);
}
