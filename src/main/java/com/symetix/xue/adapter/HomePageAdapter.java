/*
 * Binds HomePageItem entries into rows through SuperAdapter, which receives the item list and row
 * layout id from the constructor. onBind looks up the icon, name and title views in the row and
 * fills them from the item.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.HomePageItem;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class HomePageAdapter extends SuperAdapter<HomePageItem> {

    public HomePageAdapter(Context context, List<HomePageItem> items, int layoutResId) {
        super(context, items, layoutResId);

    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, HomePageItem item) {

        View itemView = viewHolder.itemView;

        ImageView imageView = (ImageView) itemView.findViewById(R.id.home_page_icon);
        TextView name = (TextView) itemView.findViewById(R.id.home_page_name);
        TextView title = (TextView) itemView.findViewById(R.id.home_page_title);

        AutoUtils.auto(itemView);

        // The icon is a drawable resource id, not a URL or path.
        imageView.setImageResource(item.getIcon());
        name.setText(item.getName());
        title.setText(item.getTitle());
    }
}
