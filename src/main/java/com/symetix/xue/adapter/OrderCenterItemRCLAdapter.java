/*
 * Binds the goods of one order into rows of a nested list, choosing each row's layout from the
 * good's goods_type: type 3 gets the exam-paper row and every other type gets the course row. Each
 * row's click opens a screen chosen by that same type. For type 9 the click runs JumpToDetail. It
 * stores the id, shows a progress dialog and asks QrcodeScanEngine for the code's content. The
 * callback then routes by the returned status and by the first data item's type, binding state,
 * video type and free flag.
 */
package com.symetix.xue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.activity.AudioPlayActivity;
import com.symetix.xue.activity.AynchronousCourseActivity;
import com.symetix.xue.activity.CompleteInfoActivity;
import com.symetix.xue.activity.EasyStudyListActivity;
import com.symetix.xue.activity.EasyStudyNoActivationActivity;
import com.symetix.xue.activity.EasyStudyPagerOverTimeActivity;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.MiniClassActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.ReminderToActiveActivity;
import com.symetix.xue.activity.StudyCodeNoContentActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.AynchronousCourseInfo;
import com.symetix.xue.bean.OrderListInfo;
import com.symetix.xue.bean.ScanActiveCodeInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.engine.QrcodeScanEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 订单中心二级适配器
 */


public class OrderCenterItemRCLAdapter extends RecyclerView.Adapter{
    /**
     * Used both to inflate rows and to start every screen opened from a click, so it must be a
     * live Activity.
     */
    private Activity context;
    List<OrderListInfo.DataBean.OrderListBean.GoodsBean> goods;
    /**
     * Progress dialog of the latest JumpToDetail request; it is replaced on each call and
     * cancelled by whichever callback arrives.
     */
    private Dialog mDialog;
    private QrcodeScanEngine mEngine = new QrcodeScanEngine();
    /**
     * Replaced by the result list of each scan request; only its first element is read.
     */
    private List<AynchronousCourseInfo> mInfos = new ArrayList();

    public OrderCenterItemRCLAdapter(Activity context, List<OrderListInfo.DataBean.OrderListBean.GoodsBean> goods) {
        this.context = context;
        this.goods = goods;

    }

    /**
     * The goods_type string is parsed into the view type, so "3" yields 3; a value that is not a
     * whole number makes Integer.valueOf throw. With a null list the base class default is
     * returned, though getItemCount then reports no rows.
     */
    @Override
    public int getItemViewType(int position) {
        if(goods != null){
            return Integer.valueOf(goods.get(position).getGoods_type());
        }
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only type 3 gets the paper layout; types 1, 2, 4, 7, 8, 9 and any other value share the
        // course layout and MyViewHolder2.
        if (viewType == 3) {//试卷
            View inflate = LayoutInflater.from(context).inflate(R.layout.order_center_list_paper_item, parent, false);
            viewHolder = new MyViewHolder1(inflate);
        } else {
            View inflate = View.inflate(context, R.layout.order_center_list_class_item, null);
            viewHolder = new MyViewHolder2(inflate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderListInfo.DataBean.OrderListBean.GoodsBean goodsBean = goods.get(position);
        // The type is computed once here and captured by the click listeners below, so a click
        // acts on the type the row was bound with.
        final int itemViewType = getItemViewType(position);

        if (itemViewType == 3) {
            MyViewHolder1 myViewHolder1 = (MyViewHolder1) holder;
            myViewHolder1.tvPaperPrice.setText("￥"+goodsBean.getPrice());
            // A null or empty title clears the text, so a reused row does not keep the previous
            // paper's title.
            if(goodsBean.getTitle() != null && !TextUtils.isEmpty(goodsBean.getTitle())){
                myViewHolder1.tvPaperTitle.setText(goodsBean.getTitle());
                Log.d("OrderCenterItemRCLAdapt",goodsBean.getTitle());
            }else{
                myViewHolder1.tvPaperTitle.setText("");
            }

            myViewHolder1.tvPaperType.setText("试卷");

            myViewHolder1.llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getIsFile of 1 marks a paper that cannot be viewed online; only a toast is
                    // shown and no screen opens.
                    if(goodsBean.getIsFile() == 1){
                        Toast.makeText(context,"本试卷暂不支持在线查看，请在“我的学堂”下载后查看",Toast.LENGTH_SHORT).show();
                    }else{
                        ExamPaperActivity.lunch(context,goodsBean.getId(),goodsBean.getTitle());
                    }
                }
            });
        } else {
            MyViewHolder2 myViewHolder2 = (MyViewHolder2) holder;
            PicassoUtil.setCourseIcon(context, goodsBean.getCover(), myViewHolder2.ivClassIcon);
            myViewHolder2.tvClassPrice.setText(goodsBean.getPrice());
            myViewHolder2.tvClassTitle.setText(goodsBean.getTitle());

            //已交易 / 总的
            myViewHolder2.tvClassHavechooseAndTotalchoose.setText("已交易：" + goodsBean.getBuyNum() + "/" + goodsBean.getLesson_count());

            // Types 8 and 9 share one icon and take their label from the server's type_name, while
            // the other branches use fixed labels.
            if (itemViewType == 1) {
                myViewHolder2.ivTypeIcon.setImageResource(R.drawable.zhishidianke);
                myViewHolder2.tvClassType.setText("录播课程");
            } else if (itemViewType == 2) {
                myViewHolder2.ivTypeIcon.setImageResource(R.drawable.weike);
                myViewHolder2.tvClassType.setText("微课");
                // A micro course is always shown as 1/1, whatever buyNum and lesson_count hold.
                myViewHolder2.tvClassHavechooseAndTotalchoose.setText("已交易：1/1");
            } else if (itemViewType == 4) {
                myViewHolder2.ivTypeIcon.setImageResource(R.drawable.wisdon_package_icon);
                myViewHolder2.tvClassType.setText("智慧套餐");
            } else if (itemViewType == 8 || itemViewType == 9) {
                myViewHolder2.ivTypeIcon.setImageResource(R.drawable.order_center_easy_study);
                myViewHolder2.tvClassType.setText(goodsBean.getType_name());
            }


            myViewHolder2.llLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 7 has no icon branch above but opens the same recorded-course screen as
                    // type 1.
                    if (itemViewType == 1 || itemViewType == 7) {
                        RecordedCourseDetailActivity.lunch(context, goodsBean.getId());
                    } else if (itemViewType == 2) {
                        MiniClassActivity.lunch(context, goodsBean.getId());
                    } else if (itemViewType == 4) {
                        WisdomComboDetailActivity.lunch(context, goodsBean.getId());
                    } else if (itemViewType == 8) {
                        // An empty id stops here with a toast instead of opening the list screen.
                        if (TextUtils.isEmpty(goodsBean.getId())) {
                            CommonUtils.showSingleToast(context, "未查找到数据");
                            return;
                        }
                        EasyStudyListActivity.lunch(context, goodsBean.getTitle(), goodsBean.getId());
                    } else if (itemViewType == 9) {
                        // Type 9 does not open a screen directly; the screen is picked after the
                        // network lookup in JumpToDetail.
                        JumpToDetail(goodsBean.getId());
                    }
                }
            });       }
    }

    @Override
    public int getItemCount() {
        if(goods == null){
            return 0;
        }
        return goods.size();
    }

    /**
     * Looks up a study code's content and opens the matching screen. The id is saved to the
     * application object and to shared preferences under "study_code" before the request, so it is
     * stored even when the request fails.
     */
    private void JumpToDetail(final String mId){
        if (TextUtils.isEmpty(mId)) {
            CommonUtils.showSingleToast(context, "课程ID不存在，请重新获取");
            return;
        }
        BaseApplication.getInstance().setActiveCodeID(mId);
        SPUtil.put(context, "study_code", mId);


        mDialog = CommonUtils.showProgressDialog(context, "正在获取学习码信息");
        // The dialog is shown before the request so that both the success and the failure callback
        // can cancel it.
        mEngine.getScanContent(context, 1, mId, new OnNetResponseListener() {

            @Override
            public void onComplete(List result) {
                mDialog.cancel();
                mInfos = result;
                // Assumes the result holds at least one element. An empty list throws here.
                String status = mInfos.get(0).getStatus();
                AynchronousCourseInfo aynchronousCourseInfo = mInfos.get(0);
                List<AynchronousCourseDataInfo> data = aynchronousCourseInfo.getData();
                if (data != null && !data.isEmpty()) {
                    // Stamps the study code onto the first data item so every screen launched
                    // below receives it with the data.
                    data.get(0).setStudy_code(mId);
                }

                // Status 448 sends the data and the code to the activation reminder screen.
                if (status.equals("448")) {
                    //回传学习码
                    ReminderToActiveActivity.lunch(context,data,mId);
                } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                    CommonUtils.showOneButtonDialog(context, null, "账号在其他终端登录了", null);
                } else if (status.equals(NetConstant.CORRECT_STATUS)) {
                    // This branch reads data.get(0) without the emptiness check used above, so a
                    // correct status needs at least one data item with non-null type and
                    // video_type.
                    int isBind = data.get(0).getIsBind();
                    String type = data.get(0).getType();
                    String video_type = data.get(0).getVideo_type();
                    // Type "1" plays the content as a trial: video_type "1" opens the video screen
                    // and "2" the audio player; any other video_type does nothing.
                    if (type.equals("1")) {//试听
                        if (video_type.equals("1")) {//视频
                            AynchronousCourseActivity.lunch(context,data,mId);
                        } else if (video_type.equals("2")) {//音频
                            AudioPlayActivity.lunch(context,data);

                        }
                    } else {//正常扫码
                        // For a normal code, isBind 1 routes by video_type as the trial case does;
                        // isBind values other than 0 and 1 do nothing.
                        if (isBind == 1) {//已绑定
                            if ("1".equals(video_type)) {//视频
                                AynchronousCourseActivity.lunch(context,data,mId);
                            } else if ("2".equals(video_type)) {//音频
                                AudioPlayActivity.lunch(context,data);
                            }
                        } else if (isBind == 0) {//未绑定


                            /**
                             * 0：不免费  1:免费
                             */
                            int isfree = data.get(0).getIsfree();
                            // A paid item (isfree 0) plays directly, while a free one first goes
                            // to the profile completion screen with the data and the code.
                            if (isfree == 0) {
                                if ("1".equals(video_type)) {//视频
                                    AynchronousCourseActivity.lunch(context,data,mId);
                                } else if ("2".equals(video_type)) {//音频
                                    AudioPlayActivity.lunch(context,data);
                                }
                            } else {
                                //如果是免费，跳转到完善个人信息页面
                                CompleteInfoActivity.lunch(context, data, mId);
                            }
                        }

                    }

                } else if (status.equals(NetConstant.NO_CONTENT_CODE)) {
                    // The server message and the first item's title are passed as the extras "msg"
                    // and "title".
                    Intent intent = new Intent(context, StudyCodeNoContentActivity.class);
                    intent.putExtra("msg", aynchronousCourseInfo.getMsg());
                    intent.putExtra("title", data.get(0).getTitle());
                    context.startActivity(intent);
                } else if (status.equals(NetConstant.NO_LOGIN)) {//登录过期
                    CommonUtils.showLoginDialog(context);
                } else if (status.endsWith("453")) {//逾期
                    Intent intent = new Intent(context, EasyStudyPagerOverTimeActivity.class);
                    // The first data item's info object is cast to ScanActiveCodeInfo and passed
                    // as the serializable extra "info"; any other type there throws
                    // ClassCastException.
                    ScanActiveCodeInfo o = (ScanActiveCodeInfo) mInfos.get(0).getData().get(0).getInfo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", o);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (status.equals(NetConstant.NO_VIDEO_RESOURCE)) {
                    // A status that matches none of these branches closes the dialog but shows
                    // nothing.
                    EasyStudyNoActivationActivity.lunch(context);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                // A failure closes the dialog and shows a toast.
                mDialog.cancel();
                CommonUtils.showSingleToast(context, "获取学习码信息失败，请稍后重试");
            }
        });
    }

    /**
     * 微课和录播的ViewHolder
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView ivClassIcon;
        private TextView tvClassPrice;
        private TextView tvClassTitle;
        private TextView tvClassHavechooseAndTotalchoose;
        private ImageView ivTypeIcon;
        private TextView tvClassType;
        private LinearLayout llLayout;

        public MyViewHolder2(View inflate) {
            super(inflate);
            // Lets the autolayout library adjust the inflated row before its child views are
            // looked up.
            AutoUtils.auto(inflate);

            ivClassIcon = (ImageView) inflate.findViewById(R.id.order_center_iv_class_icon);
            tvClassPrice = (TextView) inflate.findViewById(R.id.order_center_tv_price);
            tvClassTitle = (TextView) inflate.findViewById(R.id.order_center_tv_class_title);
            tvClassHavechooseAndTotalchoose = (TextView) inflate.findViewById(R.id.order_center_tv_have_choose_and_total_choose);
            ivTypeIcon = (ImageView) inflate.findViewById(R.id.order_center_iv_order_type_icon);
            tvClassType = (TextView) inflate.findViewById(R.id.order_center_tv_type);
            // Both row layouts use the id layout_ll for the clickable container that
            // onBindViewHolder attaches its listener to.
            llLayout = (LinearLayout) inflate.findViewById(R.id.layout_ll);
        }
    }


    /**
     * 试卷ViewHolder
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder{
        private TextView tvPaperTitle;
        private TextView tvPaperType;
        private TextView tvPaperPrice;
        private LinearLayout llLayout;

        public MyViewHolder1(View inflate) {
            super(inflate);
            AutoUtils.auto(inflate);

            tvPaperTitle = (TextView) inflate.findViewById(R.id.order_center_tv_paper_title);
            tvPaperType = (TextView) inflate.findViewById(R.id.order_center_tv_paper_type);
            tvPaperPrice = (TextView) inflate.findViewById(R.id.order_center_tv_paper_price);
            llLayout = (LinearLayout) inflate.findViewById(R.id.layout_ll);
        }
    }
}
