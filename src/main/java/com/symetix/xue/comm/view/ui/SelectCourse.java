/*
 * Shows a list of course names as a three-column grid that at first holds at most six entries.
 * setData splits the incoming list into the first six shown entries and the rest. The adapter's
 * load-more callback then appends the rest to the shown list, switches the adapter's last-page
 * state and redraws. Selection, the unclickable position and the item-click listener are handed
 * straight to the adapter, so they work only once construction has built it.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.symetix.xue.R;
import com.symetix.xue.adapter.SelectCourseAdapter;
import com.symetix.xue.interf.OnSelectCourseItemClickListener;
import com.symetix.xue.interf.OnSelectCourseLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SelectCourse  extends LinearLayout{
    private ArrayList<String> list_more_than_6;
    private RecyclerView mRcl;
    private SelectCourseAdapter mAdapter;
    private Context context;
    private OnSelectCourseItemClickListener selectCourseItemListener;
    private List<String> list;
    private boolean isLast;
    private int posCantClick;

    public SelectCourse(Context context) {
        this(context, null);
    }

    public SelectCourse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCourse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SelectCourse);
        // Reads the first attribute of the SelectCourse styleable; it defaults to false when the
        // layout omits it.
        isLast=array.getBoolean(0, false);
        // Passed to the adapter only once, in initView; setPosCantClick later goes straight to the
        // adapter without updating this field.
        posCantClick=1000;
        array.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_course, this);
        initView();
    }

    private void initView() {
        mRcl= (RecyclerView) findViewById(R.id.view_select_course_rcl);

        mRcl.setLayoutManager(new GridLayoutManager(context, 3));

        // At this point list is still null; the adapter gets real data only when setData calls
        // changeList.
        mAdapter = new SelectCourseAdapter(context, list, isLast, new OnSelectCourseLoadMoreListener() {
            @Override
            public void loadMore() {
                // Depends on setData having run, since list and list_more_than_6 are null before
                // that. With eight items, list grows from indices 0-5 to all eight.
                list.addAll(list_more_than_6);
                mAdapter.changeList(list);
                mAdapter.changeIsLast();
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setPositionCantClick(posCantClick);
        mRcl.setAdapter(mAdapter);
        mRcl.setItemAnimator(new DefaultItemAnimator());
        mRcl.addItemDecoration(new CommonDivider(context, 1, 24, getResources().getColor(R.color.defalt_color)));

    }


    public void setData(List<String> mlist){
        // 超过6个的课程先收起，点击加载更多时再显示
        List<String> list1 = new ArrayList<>();
        list_more_than_6 = new ArrayList<>();
        // Six items or fewer keep the caller's own list object and leave list_more_than_6 empty,
        // so load-more then adds nothing.
        if(mlist.size()>6){
            for (int i = 0; i < mlist.size(); i++) {
                if(i<=5){
                    list1.add(mlist.get(i));
                }else {
                    list_more_than_6.add(mlist.get(i));
                }
            }
            list = list1;
        }else {
            list=mlist;
        }
        mAdapter.changeList(list);
    }
    public void setPosCantClick(int pos){
        mAdapter.setPositionCantClick(pos);
    }


    public void setViewSelect(int pos){
        mAdapter.setSelectAtPosition(pos);
    }

    public int getChoosedPosition(){
        int pos = mAdapter.getChoosePosition();
        return pos;
    }

    public void setSelectCourseItemClickListener(OnSelectCourseItemClickListener listener) {
        this.selectCourseItemListener = listener;
        mAdapter.setOnItemClick(selectCourseItemListener);

    }


}
