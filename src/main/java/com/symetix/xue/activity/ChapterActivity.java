/*
 * Shows a download chapter screen whose list always holds 20 rows built from the chapter item
 * layout; the back control closes the screen.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.R;

public class ChapterActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout back_chapter;
    private ListView chapter_list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_chapter);
        initView();
    }

    private void initView()
    {
        back_chapter=(LinearLayout)findViewById(R.id.back_chapter);
        back_chapter.setOnClickListener(this);

        chapter_list=(ListView)findViewById(R.id.chapter_list);
        // The adapter has no data source, so the row count is fixed inside it.
        chapter_list.setAdapter(new MyAdapter());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_chapter://点击返回按钮
                finish();
                break;
        }
    }

    private class ViewHolder
    {
        TextView chapter_title_download;//课时标题
        ImageView chapter_delete;//课时删除
        TextView chapter_size;//课时大小
        TextView read_time_length;//课时阅读时长
    }

    /**
     * Reports a fixed 20 rows, and each row's item and id are its own position. getView inflates a
     * row only when no recycled view is given and caches its four child views in a ViewHolder set
     * as the tag. It sets no text or images, so every row shows the layout's defaults.
     */
    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return 20;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder=null;

            if (convertView==null)
            {
                //加载布局
                convertView=LayoutInflater.from(ChapterActivity.this).inflate(R.layout.layout_chapter_item,null);
                holder=new ViewHolder();
                holder.chapter_title_download=(TextView)convertView.findViewById(R.id.class_title_download);//课时标题
                holder.chapter_size=(TextView)convertView.findViewById(R.id.chapter_size);//课时大小
                holder.read_time_length=(TextView)convertView.findViewById(R.id.read_time_length);//课时阅读时长
                holder.chapter_delete=(ImageView)convertView.findViewById(R.id.chapter_delete);//课时删除
                convertView.setTag(holder);
            }
            else
            {
                // A recycled row already carries its ViewHolder from the inflate branch, so the
                // child views are not looked up again.
                holder=(ViewHolder)convertView.getTag();

            }

            return convertView;
        }
    }
}
