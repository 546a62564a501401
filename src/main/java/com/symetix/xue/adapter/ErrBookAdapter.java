/*
 * Lists error-book entries, each row showing its exam question type and, when present, its stem in
 * a MathView. Tapping a row converts that entry with ExamPaperUtil and opens
 * ExamPaperDetailActivity. One click listener is made per holder in onCreateViewHolder.
 * onBindViewHolder stores the holder as the row's tag and records its position, which the listener
 * reads back to find the entry.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperDetailActivity;
import com.symetix.xue.bean.ErrBook;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.ExamPaperUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.view.MathView;

import java.util.List;

public class ErrBookAdapter extends RecyclerView.Adapter<ErrBookAdapter.BookViewHolder> {
    private List<ErrBook> courseList;
    private Context context;


    public ErrBookAdapter(Context context, List<ErrBook> courseList) {
        this.courseList = courseList;
        this.context = context;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_err_book, parent, false);
        BookViewHolder bookViewHolder = new BookViewHolder(view);

        // Created once per holder. It finds the entry through the tag and position set at bind
        // time, so a click before any bind, when there is no tag, does nothing.
        bookViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != v.getTag()) {
                    BookViewHolder holder = (BookViewHolder) v.getTag();
                    ErrBook book = courseList.get(holder.position);
                    ExamPaperDetailActivity.lunch(context,
                            ExamPaperUtil.ErrBook2ExamPaperTopicInfo
                                    (book));
                }


            }
        });

        return bookViewHolder;
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        ErrBook book = courseList.get(position);
        // The type string is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        int type = Integer.valueOf(book.getType());
        // Tag and position are set on every bind so the shared click listener opens this row's
        // entry, not the holder's previous one.
        holder.item.setTag(holder);
        holder.update(position);
        holder.tvType.setText(CommonUtils.getExamPaperTypeStr(type));
        // An empty stem hides the MathView completely instead of leaving a blank view.
        if (!StringUtil.isEmpty(book.getStem())) {
            holder.mvTopic.setVisibility(View.VISIBLE);
            holder.mvTopic.setText(book.getStem(), false);
        } else {
            holder.mvTopic.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {

        public TextView tvType, tvShow;
        public MathView mvTopic;
        /**
         * Adapter position from the last bind, read by the click listener.
         */
        public int position;
        public View item;

        public BookViewHolder(View itemView) {
            super(itemView);
            assignViews();
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

        public void update(int pos) {
            position = pos;
        }

        private void assignViews() {
            tvShow = (TextView) findViewById(R.id.show_answer);
            tvType = (TextView) findViewById(R.id.page_top_type);
            mvTopic = (MathView) findViewById(R.id.page_top_mathview);
            item = findViewById(R.id.item);
        }

    }

}
