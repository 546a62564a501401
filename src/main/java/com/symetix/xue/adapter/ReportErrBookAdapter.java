/*
 * Shows a list of ErrBook entries in a RecyclerView, with each row showing a label for the entry's
 * numeric type and the entry's stem in a MathView. Tapping a row converts the entry with
 * ExamPaperUtil and opens ExamPaperDetailActivity with the result.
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

public class ReportErrBookAdapter extends RecyclerView.Adapter<ReportErrBookAdapter.BookViewHolder> {

    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must be non-null.
     */
    private List<ErrBook> reportErrBooks;
    private String planId;
    private Context context;

    public ReportErrBookAdapter(Context context, String planId, List<ErrBook> reportErrBooks){
        this.reportErrBooks = reportErrBooks;
        this.context = context;
        this.planId = planId;
    }

    @Override
    public ReportErrBookAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_err_book, parent, false);
        return new BookViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReportErrBookAdapter.BookViewHolder holder, int position) {
        final ErrBook book = reportErrBooks.get(position);

        // The type string is parsed as a decimal int, so a null or non-numeric value throws
        // NumberFormatException before anything is bound.
        int type = Integer.valueOf(book.getType());
        holder.tvType.setText(CommonUtils.getExamPaperTypeStr(type));

        // Rows are recycled, so the GONE branch is needed: without it an entry with an empty stem
        // would keep showing the stem of whichever entry last used this holder.
        if (!StringUtil.isEmpty(book.getStem())) {
            holder.mvTopic.setVisibility(View.VISIBLE);
            holder.mvTopic.setText(book.getStem(), false);
        } else {
            holder.mvTopic.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that the captured book always matches the row now
        // shown.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaperDetailActivity.lunch(context, ExamPaperUtil.ErrBook2ExamPaperTopicInfo(book));
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportErrBooks.size();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShow, tvType;
        public MathView mvTopic;
        public View item;

        public BookViewHolder(View view) {
            super(view);
            tvShow = (TextView) view.findViewById(R.id.show_answer);
            tvType = (TextView) view.findViewById(R.id.page_top_type);
            mvTopic = (MathView) view.findViewById(R.id.page_top_mathview);
            item = view.findViewById(R.id.item);
        }
    }
}
