/*
 * Shows a list of question-bank papers in a RecyclerView and lets each row add its paper to the
 * shopping cart. The adapter keeps the list reference passed to its constructor and reads from it
 * on every bind. onCreateViewHolder inflates a row, and the ViewHolder caches its six TextViews.
 * onBindViewHolder fills those views from the paper at that position and attaches a click listener
 * to the study button. That listener builds a CommodityInfo from the paper and gives it to a new
 * ShoppingCartEngine, which either reports a duplicate or adds the item.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.QuestionBank;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CourseQuestionBankAdapter extends RecyclerView.Adapter<CourseQuestionBankAdapter.ViewHolder> {

    /**
     * May be null; getItemCount treats null as an empty list, so no row is ever bound against it.
     */
    private List<QuestionBank> questionBanks;

    private Context mContext;

    public CourseQuestionBankAdapter(Context mContext, List<QuestionBank> questionBanks) {
        this.mContext = mContext;
        this.questionBanks = questionBanks;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView type;
        public final TextView num;
        public final TextView price;
        public final TextView original_price;
        public final TextView study;

        public ViewHolder(View view) {
            super(view);
            // Applies the autolayout library's screen scaling to the row before its child views
            // are looked up.
            AutoUtils.auto(view);
            title = (TextView) view.findViewById(R.id.homelist_title_tv);
            type = (TextView) view.findViewById(R.id.question_type_tv);
            num = (TextView) view.findViewById(R.id.person_num_tv_tiku);
            price = (TextView) view.findViewById(R.id.youhui_tv);
            original_price = (TextView) view.findViewById(R.id.yuanjia_price_tv);
            study = (TextView) view.findViewById(R.id.add_study_btn);
        }
    }

    @Override
    public int getItemCount() {
        return questionBanks == null ? 0 : questionBanks.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent while not attaching lets the row take layout params from the
        // RecyclerView, which attaches it itself later.
        View view = LayoutInflater.from(mContext).inflate(R.layout.laout_list_item_home, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TextView title = holder.title;
        TextView type = holder.type;
        TextView num = holder.num;
        TextView price = holder.price;
        TextView original_price = holder.original_price;
        TextView study = holder.study;
        final QuestionBank questionBank = questionBanks.get(position);


        // Concatenating with an empty string turns a null title into the text "null" instead of
        // passing null to setText.
        title.setText(questionBank.getPaper_title() + "");

        // Type 2 is labelled as a past exam paper, and every other value, including 1, is labelled
        // as a mock paper; both branches use the same yellow background.
        if (questionBank.getType() == 2) {
            type.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_shape));
            type.setText("真题");
        } else {
            type.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_shape));
            type.setText("模拟试卷");
        }
        num.setText(questionBank.getBuy_count() + "");
        price.setText(questionBank.getPrice() + "");
        original_price.setText("原价￥" + questionBank.getOriginal_price());
        // OR-ing the strike-through flag into the current paint flags keeps any flags already set;
        // every bind sets it, so recycled rows stay struck through.
        original_price.getPaint().setFlags(original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The listener is replaced on each bind, so a recycled holder always acts on the paper
        // captured for its current position.
        study.setOnClickListener(new View.OnClickListener() {
            // commodity type: 103 = mock paper, 104 = past exam paper
            @Override
            public void onClick(View view) {
                ShoppingCartEngine shoppingCartEngine = new ShoppingCartEngine(mContext);
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.setCommodityid(questionBank.getId());
                commodityInfo.setOriginalPrice(questionBank.getOriginal_price());
                // When getUserInfo returns null, the pid falls back to the string "1".
                if (CommonUtils.getUserInfo() != null) {
                    commodityInfo.setPid(CommonUtils.getUserInfo().getPid());
                } else {
                    commodityInfo.setPid("1");
                }

                commodityInfo.setPrice(questionBank.getPrice());

                commodityInfo.setTitle(questionBank.getPaper_title());

                // Types other than 1 and 2 leave the commodity type unset, even though the row
                // label shows them as mock papers.
                if (questionBank.getType() == 2) {
                    commodityInfo.setType("104");
                } else if (questionBank.getType() == 1) {
                    commodityInfo.setType("103");
                }
                commodityInfo.setCount(questionBank.getBuy_count());
                commodityInfo.setTotalCourse("1");
                // The engine's existence check runs before adding, so a second tap shows the
                // "already in cart" toast instead of adding a duplicate.
                if (shoppingCartEngine.isExist(commodityInfo)) {
                    Toast.makeText(mContext, "购物车中已经存在，请勿重复购买", Toast.LENGTH_SHORT).show();
                } else {
                    shoppingCartEngine.addCommodity(commodityInfo);
                    Toast.makeText(mContext, "已加购物车", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
