/*
 * A popup window that shows a titled list in a dropdown and reports the chosen position to a
 * listener. init inflates the layout, keeps the list and title views, and makes the window its own
 * click handler. setAdatper must be called before refreshData, setCurrentItem or getCurrentItem:
 * refreshData skips the update when the adapter is null, but the other two call the adapter
 * directly. A tap closes the window first and then passes the position on.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.adapter.SpinerAdapter;
import com.symetix.xue.interf.OnItemSelectListener;

import java.util.List;

/**
 * Popup list shown as a spinner dropdown.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    /**
     * Supplied through setAdatper and used by the list, so refreshData and the current-item calls
     * both act on the rows the list shows.
     */
    private SpinerAdapter mAdapter;
    private OnItemSelectListener mItemSelectListener;
    private ListView mListView;
    private Context mContext;

    private TextView mTvTitle;


    public SpinerPopWindow(Context context){
        super(context);
        mContext = context;
        init();
    }

    public void setItemListener(OnItemSelectListener listener){
        mItemSelectListener = listener;
    }

    public void setAdatper(SpinerAdapter adapter){
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_spiner_popwindow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, so Back closes it.
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout shows, while the window still
        // has a non-null background.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        mListView = (ListView)view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        /**设置load动画*/
        setAnimationStyle(R.style.SpinerPopWindow_anim_style);
        mTvTitle = (TextView) view.findViewById(R.id.view_spiner_tv_title);

    }

    public void refreshData(List<String> list){
        // A null list or an adapter not yet set leaves the rows as they are, with no error.
        if(list !=null && mAdapter !=null) {
            mAdapter.refreshData(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        // The window is closed before the listener runs, so the listener sees it already gone.
        dismiss();
        if(mItemSelectListener!= null)
            mItemSelectListener.onItemClick(pos);
    }

    public void setTitle(String content){
        mTvTitle.setText(content);
    }

    /**
     * Notifies the listener as a tap would, but leaves the window open, then has the adapter mark
     * the position and update the given TextView.
     */
    public void setCurrentItem(int position, TextView view){
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
        mAdapter.setCurrentItem(position, view);
    }

    public int getCurrentItem() {
        return mAdapter.getCurrentItem();
    }
}
