/*
 * A bottom popup that lists course chapters to cache and has select-all and confirm buttons. The
 * adapter reports each row pick through mListener, which keeps a running count on the confirm
 * button and fills chooseItems; select-all overwrites both, along with the row flags in mlist.
 * Confirm checks that something is picked, that no unbought chapter is included when isBuyCourse
 * is 0, and that the download setting or Wi-Fi allows it. It then dismisses and queues each picked
 * item with TasksManager. Tapping the close icon or the area above the inner pop_layout also
 * dismisses.
 */
package com.symetix.xue.comm.view.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.adapter.CourseDownloadAdapter;
import com.symetix.xue.bean.DownLoadItemInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.interf.OnDownloadItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节内容开始缓存界面
 * 课程章节内容缓存弹出窗口
 */
public class DownLoadPopwindow extends PopupWindow implements View.OnClickListener {
    private final ImageView mClickDismiss;
    private final Button mDownloadALL;
    private final Button mDownloadCofirm;
    /**
     * Items picked so far; on confirm each one is queued in list order.
     */
    private List<DownLoadItemInfo> chooseItems = new ArrayList<>();
    private final ListView mDownloadListview;
    private final CourseDownloadAdapter mAdapter;
    private boolean isChooseAll;
    private Context mContext;
    /**
     * Count shown on the confirm button and checked against zero on confirm. The row callbacks and
     * select-all update it separately from chooseItems.
     */
    private int chooseCourseNum;
    private List<DownLoadItemInfo> mlist;
    /**
     * When this is 0, no picked item may have getIsBuy() equal to 0, or nothing is queued.
     */
    private int isBuyCourse;


    public DownLoadPopwindow(final Context mContext, List<DownLoadItemInfo> mlist, int isBuyCourse) {
        super(mContext);
        this.mContext = mContext;
        this.mlist = mlist;
        this.isBuyCourse = isBuyCourse;
        //获取屏幕的高度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        //设置自定义的视图
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mPopwindow = inflater.inflate(R.layout.course_download_item, null);
        mClickDismiss = (ImageView) mPopwindow.findViewById(R.id.course_download_click_dismiss);
        mDownloadALL = (Button) mPopwindow.findViewById(R.id.course_download_all_btn);
        mDownloadCofirm = (Button) mPopwindow.findViewById(R.id.course_download_confirm_btn);
        mDownloadListview = (ListView) mPopwindow.findViewById(R.id.course_download_listview);
        // mListener is a field initializer, which runs before this constructor body, so the
        // adapter gets a non-null listener.
        mAdapter = new CourseDownloadAdapter(mContext, mlist, mListener);
        mDownloadListview.setAdapter(mAdapter);
        initClick();
        //点击关闭
        mClickDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭popwindow
                dismiss();
            }
        });

        //设置视图
        setContentView(mPopwindow);
        //设置弹窗的宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer division happens before multiplying: a 1920 px screen gives 640 * 2 = 1280 px,
        // and a 1000 px screen gives 333 * 2 = 666 px.
        setHeight(height / 3 * 2);
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.AnimBottom);
        //设置弹出窗的背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置视图的触摸监听器
        mPopwindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the inner pop_layout in the root view's coordinates. Releasing a touch
                // above it, on the translucent area, dismisses the popup.
                int height = mPopwindow.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener, so ACTION_UP reaches the check above.
                return true;
            }
        });
    }

    private OnDownloadItemClickListener mListener = new OnDownloadItemClickListener() {
        @Override
        public void onChooseItem(DownLoadItemInfo downLoadItemInfo) {
            // The count rises on every callback, while the list below skips an item that is
            // already present.
            chooseCourseNum++;
            mDownloadCofirm.setText("确定缓存(" + chooseCourseNum + ")");
            if (!chooseItems.contains(downLoadItemInfo)) {
                chooseItems.add(downLoadItemInfo);
            }
        }

        @Override
        public void onUnChooseItem(DownLoadItemInfo downLoadItemInfo) {
            chooseCourseNum--;
            // Clamped so the button never shows a negative count.
            if (chooseCourseNum < 0) {
                chooseCourseNum = 0;
            }
            mDownloadCofirm.setText("确定缓存(" + chooseCourseNum + ")");
            if (chooseItems.contains(downLoadItemInfo)) {
                chooseItems.remove(downLoadItemInfo);
            }
        }
    };


    /**
     * 设置button的点击监听器
     */
    private void initClick() {
        mDownloadALL.setOnClickListener(this);
        mDownloadCofirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_download_all_btn: //全选
                // Reset first; it stays 0 when this click turns select-all off.
                chooseCourseNum = 0;
                if (!isChooseAll) {
                    isChooseAll = true;
                    mDownloadALL.setText("取消全选");
                    // Example: with 5 chapters the button reads "确定缓存(5)", and all 5 rows are
                    // flagged and copied into chooseItems.
                    chooseCourseNum = mlist.size();
                    mDownloadCofirm.setText("确定缓存(" + mlist.size() + ")");
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setChoose(true);
                    }
                    if (chooseItems != null && chooseItems.size() > 0) {
                        chooseItems.clear();
                    }
                    chooseItems.addAll(mlist);
                    // Redraws the rows from the setChoose flags just updated in mlist, which is
                    // the same list the adapter was given.
                    mAdapter.notifyDataSetChanged();
                } else {
                    isChooseAll = false;
                    mDownloadALL.setText("全选");
                    mDownloadCofirm.setText("确定缓存");
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setChoose(false);
                    }
                    if (chooseItems != null && chooseItems.size() > 0) {
                        chooseItems.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.course_download_confirm_btn: //确定下载
                // Refuses when the count of picked items is zero.
                if (chooseCourseNum == 0) {
                    CommonUtils.showSingleToast(mContext, "所选课程不能为空");
                    return;
                }
                // When isBuyCourse is 0, the first picked item whose getIsBuy() is 0 stops the
                // confirm, and nothing is queued.
                if (isBuyCourse == 0) {
                    for (int i = 0; i < chooseItems.size(); i++) {
                        if (chooseItems.get(i).getIsBuy() == 0) {
                            CommonUtils.showSingleToast(mContext, "有未购买的章节被选中，请先购买");
                            return;
                        }
                    }
                }
                // Download is blocked only when the saved download_state preference is false and
                // the device is not on Wi-Fi; if either is true, it proceeds.
                boolean downloadState = SPUtil.getBoolean(mContext, "download_state");
                boolean wifi = NetworkUtil.isWifi(mContext);
                if(!downloadState&&!wifi){
                    Toast.makeText(mContext,"不允许在非wifi下下载，请前往个人中心设置。",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup is dismissed and the start toast shown before any task is queued.
                dismiss();
                CommonUtils.showPicToast(mContext, R.drawable.download_tip, " 下载开始\n请到【下载列表】查看");
                for (int i = 0; i < chooseItems.size(); i++) {
                    // 加入下载队列
                    if(chooseItems.get(i).getType().equals("1")){
                        TasksManager.getImpl().addTask(chooseItems.get(i).getCourseInfo(), chooseItems.get(i).getLesses(), mlist.size());
                        Log.d("DownLoadPopwindow", "chooseItems-->" + chooseItems.get(i).getLesses().getVideo());
                    }else if(chooseItems.get(i).getType().equals("0")){
                        TasksManager.getImpl().addTask(chooseItems.get(i).getCourseInfo(), chooseItems.get(i).getLessesListInfo(), mlist.size());
                    }
                }

                break;
        }
    }
}
