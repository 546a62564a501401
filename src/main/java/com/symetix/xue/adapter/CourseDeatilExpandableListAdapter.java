/*
 * Feeds an expandable lesson list on a recorded-course detail screen from one
 * RecordedCourseDetailInfo. Each group is a LessesListInfo and each child is one Lesses in that
 * group's list. The constructor copies the lesson list, the oneBuy flag and the course info, and
 * creates a ShoppingCartEngine. getGroupView picks icons by group type, while getChildView picks a
 * label, icons and click handlers by content type and then by an ordered series of status checks.
 * Row clicks start MyMediaPlayerActivity or ExamPaperActivity and record learning through
 * CommonUtils.recordLearn, or they add the lesson to the cart and refresh the static cart button
 * on RecordedCourseDetailActivity.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.Lesses;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.LessionListInfo;
import com.symetix.xue.bean.RecordedCourseDetailInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.engine.ShoppingCartEngine;

import java.util.Iterator;
import java.util.List;

/**
 * 课程详情的adapter
 */
public class CourseDeatilExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the groups and the oneBuy flag, and is read again inside cart clicks to fill canByeOne
     * on the commodity.
     */
    private LessionListInfo lessionListInfo;
    /**
     * Group list. It stays null when the constructor gets no detail info, so getGroupCount reports
     * 0 and the list never asks for a position.
     */
    private List<LessesListInfo> lessesListInfos;
    /**
     * Overwritten on each cart click with the number of CommodityInfo entries stored for the
     * current pid.
     */
    private int mBuyNum;//购物车上显示的购物车的商品的数量
    private Context mContext;
    /**
     * Copied once at construction. When it is 1, lessons that are not free and not bought show
     * their price and a cart icon.
     */
    private int oneBuy;
    private String isCourse;
    /**
     * Created only alongside the other data fields, and used only inside the cart-icon click
     * handlers.
     */
    private ShoppingCartEngine shoppingCartEngine;
    /**
     * Supplies the cover and title passed to the player, and the id, prices and time copied into
     * cart commodities.
     */
    private CourseInfo courseInfo;

    /**
     * Shared download task registry, queried by lesson id from both group and child rows to decide
     * whether to show the green "本地" label.
     */
    private TasksManager tasksManager = TasksManager.getImpl();

    /**
     * 构造函数
     */
    public CourseDeatilExpandableListAdapter(Context context, RecordedCourseDetailInfo recordedCourseDetailInfo) {
        this.mContext = context;
        // With a null detail, every data field stays null and the list shows no rows. Otherwise
        // getLessionList is dereferenced directly, so it must be present.
        if (recordedCourseDetailInfo != null) {
            lessionListInfo = recordedCourseDetailInfo.getLessionList();
            oneBuy = lessionListInfo.getOneBuy();
            isCourse = lessionListInfo.getIsCourse();
            lessesListInfos = lessionListInfo.getLessesList();
            courseInfo = recordedCourseDetailInfo.getCourse();
            shoppingCartEngine = new ShoppingCartEngine(mContext);
        }
    }

    @Override
    public int getGroupCount() {
        // Null-safe, because lessesListInfos is null when the adapter was built without detail
        // info.
        return lessesListInfos == null ? 0 : lessesListInfos.size();
    }

    /**
     * 获取课程的总数
     */
    public int getTotalCourseSize() {
        // Counts every lesson in every group by walking the lists. For example, groups holding 3
        // lessons, a null list and 2 lessons give 5.
        int totalCourse = 0;
        List<LessesListInfo> lessesListInfoList = this.lessesListInfos;
        Iterator<LessesListInfo> lessesListInfoIterator = lessesListInfoList.iterator();
        while (lessesListInfoIterator.hasNext()) {
            LessesListInfo lessesListInfo = lessesListInfoIterator.next();
            List<Lesses> lessses = lessesListInfo.getLesses();
            // A group with no lesson list adds nothing instead of failing the count.
            if (lessses == null) {
                continue;
            }
            // Adds one per element, which gives the same total as adding each list's size.
            for (Lesses lesses1 :
                    lessses) {
                totalCourse++;
            }
        }
        return totalCourse;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose lesson list is null reports no children, so it cannot expand into rows.
        if (lessesListInfos.get(groupPosition).getLesses() != null) {
            return lessesListInfos.get(groupPosition).getLesses().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessesListInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole lesson list. getChildView reads the single Lesses by index
        // itself rather than calling this.
        return lessesListInfos.get(groupPosition).getLesses();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so they follow the list order as given.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one, otherwise inflates the group layout. Views
        // are then looked up by id through the holder.
        CommentViewHolder commentViewHolder = CommentViewHolder.getCommentViewHolder(mContext, convertView,
                R.layout.courses_list_group_item);
        // 专辑
        ImageView expand_iv = commentViewHolder.getImageView(R.id.course_detail_expand_iv);
        // 普通课程等
        ImageView normal_course_iv = commentViewHolder.getImageView(R.id.course_type_iv);
        // 课程间隔线
        View courseDeatilGroupTopV = commentViewHolder.getView(R.id.group_top);
        // 本地
        TextView LocalTv = commentViewHolder.getTextView(R.id.local_tv);
        LinearLayout expandGroupLl = (LinearLayout) commentViewHolder.getView(R.id.expand_group_ll);


        TextView textView = commentViewHolder.getTextView(R.id.course_list_parent_name_tv);
        // The group title is shown for both group types.
        textView.setText(lessesListInfos.get(groupPosition).getTitle());
        // course的类别
        String type = lessesListInfos.get(groupPosition).getType();
        // Lesses的类别
        String content_type = lessesListInfos.get(groupPosition).getContent_type();
        // Type "0" groups show a content icon and may show the local tag, while type "1" groups
        // hide both and show an expand arrow instead. Other values change nothing on the row.
        if (type.equals("0")) {
            expand_iv.setVisibility(View.GONE);
            normal_course_iv.setVisibility(View.VISIBLE);
            // These are the same drawables getChildView uses for the child content types "1", "2"
            // and "3". Any other value leaves whatever image the recycled view already had.
            if (content_type.equals("1")) {
                normal_course_iv.setImageResource(R.drawable.course_detail_course_type_icon);
            } else if (content_type.equals("2")) {
                normal_course_iv.setImageResource(R.drawable.course_detail_course_question);
            } else if (content_type.equals("3")) {
                normal_course_iv.setImageResource(R.drawable.course_detail_course_download_icon);
            }

            {
                // The group's own id is looked up in the download tasks. When a task exists, a
                // green "本地" label appears next to the icon.
                if (tasksManager.isExist(lessesListInfos.get(groupPosition).getId())) {
                    LocalTv.setVisibility(View.VISIBLE);
                    LocalTv.setText("本地");
                    LocalTv.setTextColor(mContext.getResources().getColor(R.color.text_green));
                } else {
                    LocalTv.setVisibility(View.GONE);
                }
            }
        } else if (type.equals("1")) {
            expand_iv.setVisibility(View.VISIBLE);
            LocalTv.setVisibility(View.GONE);
            normal_course_iv.setVisibility(View.GONE);
            // group展开时箭头朝向
            if (isExpanded) {
                expand_iv.setImageResource(R.drawable.course_detail_expand_iv);
            } else {
                expand_iv.setImageResource(R.drawable.course_detail_course_normal_icon);
            }
            // The separator above a row is hidden only for the first group, so nothing is drawn
            // above the top of the list.
            if (groupPosition == 0) {
                courseDeatilGroupTopV.setVisibility(View.INVISIBLE);
            } else {
                courseDeatilGroupTopV.setVisibility(View.VISIBLE);
            }
        }
        // Returns the root view held by the holder, whether reused or freshly inflated.
        return commentViewHolder.convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same reuse-or-inflate step as the group row, using the child layout.
        final CommentViewHolder commentViewHolder = CommentViewHolder.getCommentViewHolder(mContext, convertView,
                R.layout.course_list_child_list_item);
        LinearLayout totalLl = (LinearLayout) commentViewHolder.getView(R.id.totle_ll);
        // 价格
        TextView price_tv = commentViewHolder.getTextView(R.id.course_detail_course_vip_price_tv);
        // 课程的标题
        TextView course_detail_course_item_tv = commentViewHolder.getTextView(R.id.course_detail_course_item_tv);
        // 播放或购买图标
        final ImageView course_detail_course_playorbuy_icon = commentViewHolder.getImageView(R.id.course_detail_course_playorbuy_icon);
        // 课程的类型图标
        ImageView course_detail_course_type_icon = commentViewHolder.getImageView(R.id.course_detail_course_type_icon);

        // The index is valid because getChildrenCount returned this group's list size.
        final Lesses lesses = lessesListInfos.get(groupPosition).getLesses().get(childPosition);
        course_detail_course_item_tv.setText(lesses.getTitle());
        // Content type "1" rows play video, "2" rows open an exam paper, and "3" rows only get an
        // icon.
        String content_type = lesses.getContent_type();

        // The checks run in a fixed order, and the first match wins: existing download task,
        // status "2", status "0", is_free "1", isBuy 1, oneBuy 1, then locked. For example, a
        // lesson with status "0" and is_free "1" shows "即将上线", and a lesson with a download task
        // stays playable whatever its status.
        if (content_type.equals("1")) {
            course_detail_course_type_icon.setImageResource(R.drawable.course_detail_course_type_icon);
            // Having a task is enough for the "本地" label. The click then checks isDownloaded to
            // choose between the stored file and the online address.
            if (tasksManager.isExist(lesses.getId())) {
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setText("本地");
                price_tv.setTextColor(mContext.getResources().getColor(R.color.text_green));
                // The play image is set even though the icon is hidden here, so the view holds it
                // if it becomes visible again.
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_play_icon);

                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A finished download plays from its stored path with the local flag true.
                        // Otherwise the lesson's video address is streamed with the flag false.
                        if (tasksManager.isDownloaded(lesses.getId())) {
                            String path = tasksManager.getPathBySid(lesses.getId());
                            // Both toasts return before anything is recorded or launched, so
                            // learning is only recorded when playback actually starts.
                            if (path == null) {
                                Toast.makeText(mContext, "视频链接未找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The Handler binds to the looper of the thread running onClick, so
                            // recordLearn runs after this click callback returns, after the player
                            // launch call below.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.recordLearn(mContext, lesses.getId(), 1);
                                }
                            });
                            // The arguments are the play location, the lesson's video address,
                            // whether it is local, and the course cover and title for display.
                            MyMediaPlayerActivity.lunch(mContext, path, lesses.getVideo(), true
                                    , courseInfo.getCover(), courseInfo.getTitle());
                        } else {
                            // A lesson with a task whose download is not finished falls back to
                            // streaming.
                            final String url = lesses.getVideo();
                            if (url == null) {
                                Toast.makeText(mContext, "视频链接未找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.recordLearn(mContext, lesses.getId(), 1);
                                }
                            });
                            MyMediaPlayerActivity.lunch(mContext, url, lesses.getVideo(), false
                                    , courseInfo.getCover(), courseInfo.getTitle());
                        }
                    }
                });
            } else if (lesses.getStatus().equals("2")) {
                /* 已经下架 */
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.course_name_color));
                price_tv.setText("已经下架");
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_play_gery_icon);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "已经下架");
                    }
                });
            } else if (lesses.getStatus().equals("0")) {
                /* 即将上线 */
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.course_name_color));
                price_tv.setText("即将上线");
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_play_gery_icon);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "即将上线");
                    }
                });
            } else if (lesses.getIs_free().equals("1")) {
                /* 限时免费 */

                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setVisibility(View.VISIBLE);
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));
                price_tv.setText("限时免费");
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_play_icon);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = lesses.getVideo();
                        if (url == null) {
                            Toast.makeText(mContext, "视频链接未找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // One runnable serves both the immediate path and the dialog path, so
                        // learning is recorded once, and only when the player is launched.
                        final Runnable record = new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.recordLearn(mContext, lesses.getId(), 1);
                            }
                        };
                        // Plays immediately when the stored "download_state" preference is true or
                        // the device is on Wi-Fi. Otherwise the user must confirm in a dialog
                        // first.
                        boolean sp_isDown = SPUtil.getBoolean(mContext, "download_state");
                        boolean wifi = NetworkUtil.isWifi(mContext);
                        if (sp_isDown || wifi) {
                            new Handler().post(record);
                            MyMediaPlayerActivity.lunch(mContext, url, lesses.getVideo(), false
                                    , courseInfo.getCover(), courseInfo.getTitle());
                        } else {
                            CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                @Override
                                public void onPositive() {
                                    new Handler().post(record);
                                    MyMediaPlayerActivity.lunch(mContext, url, lesses.getVideo(), false
                                            , courseInfo.getCover(), courseInfo.getTitle());
                                }

                                // Declining the dialog does nothing, so no playback starts and no
                                // learning is recorded.
                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                    }
                });
            } else if (lesses.getIsBuy() == 1) {
                /* 已购买 */
                price_tv.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_play_icon);
                // 可看
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a logged-in user, only the login dialog appears and nothing is
                        // played or recorded.
                        if (CommonUtils.getUserInfo() == null) {
                            CommonUtils.showLoginDialog(mContext);
                        } else {
                            final String url = lesses.getVideo();
                            if (url == null) {
                                Toast.makeText(mContext, "视频链接未找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final Runnable record = new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.recordLearn(mContext, lesses.getId(), 1);
                                }
                            };
                            boolean sp_isDown = SPUtil.getBoolean(mContext, "download_state");
                            boolean wifi = NetworkUtil.isWifi(mContext);
                            // Uses the same Wi-Fi and preference rule as the free branch.
                            if (sp_isDown || wifi) {
                                new Handler().post(record);
                                MyMediaPlayerActivity.lunch(mContext, url, lesses.getVideo(), false
                                        , courseInfo.getCover(), courseInfo.getTitle());
                            } else {
                                CommonUtils.playVidowDialog(mContext, new CommonUtils.VideoDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        new Handler().post(record);
                                        MyMediaPlayerActivity.lunch(mContext, url, lesses.getVideo(), false
                                                , courseInfo.getCover(), courseInfo.getTitle());
                                    }

                                    // Declining here also leaves playback unstarted and records
                                    // nothing.
                                    @Override
                                    public void onNegative() {

                                    }
                                });
                            }
                        }
                    }
                });
            } else if (oneBuy == 1) {
                // 单独购买开关开启时
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_shopping_trolley);
                price_tv.setText("￥" + lesses.getPrice());
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));
                // The listener sits on the icon, not on totalLl, so only the icon adds to the
                // cart, and a tap elsewhere on the row only shows the purchase prompt.
                course_detail_course_playorbuy_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a course-level CommodityInfo and a lesson-level
                        // CommodityDetailInfo that share the same pid and commodity id, so the
                        // detail is tied to its course entry.
                        CommodityInfo commodityInfo = new CommodityInfo();
                        commodityInfo.setCommodityid(courseInfo.getId());
                        commodityInfo.setCanByeOne("" + lessionListInfo.getOneBuy());
                        UserInfo userInfo = CommonUtils.getUserInfo();
                        // With no logged-in user the pid falls back to "1". Entries are stored and
                        // later counted under that same pid.
                        String pid = null;
                        if (userInfo != null) {
                            pid = userInfo.getPid();
                        } else {
                            pid = "1";
                        }
                        // The total counts lessons across all groups, for example "5" for groups
                        // of 3 and 2.
                        commodityInfo.setTotalCourse("" + getTotalCourseSize());
                        commodityInfo.setCover(courseInfo.getCover());
                        commodityInfo.setCreated(courseInfo.getTime());
                        commodityInfo.setOriginalPrice(courseInfo.getOriginal_price());
                        commodityInfo.setPrice(courseInfo.getPrice());
                        commodityInfo.setTitle(courseInfo.getTitle());
                        commodityInfo.setPid(pid);
                        // The course entry gets type "101". The lesson detail is typed "105" here
                        // and "106" in the exam branch, each with parent type "101".
                        commodityInfo.setType("101");
                        CommodityDetailInfo commodityDetailInfo = new CommodityDetailInfo();
                        commodityDetailInfo.setPid(pid);
                        commodityDetailInfo.setCommodityid(commodityInfo.getCommodityid());
                        commodityDetailInfo.setType("105");
                        commodityDetailInfo.setParentType("101");
                        commodityDetailInfo.setCommodityDetailId(lesses.getId());
                        commodityDetailInfo.setPrice(lesses.getPrice());
                        commodityDetailInfo.setTitle(lesses.getTitle());

                        // 判断是否存在同样的课程
                        shoppingCartEngine.addCommodity(commodityInfo);
                        // Only the lesson detail is checked for an existing copy. The course
                        // commodity was added just above, whatever the outcome of this check.
                        boolean existOnCommodityDetailInfo = shoppingCartEngine.isExistOnCommodityDetailInfo(commodityDetailInfo);
                        if (existOnCommodityDetailInfo) {
                            CommonUtils.showSingleToast(mContext, "该课程已加入购物车\n请在购物车中查看");
                        } else {
                            shoppingCartEngine.addCommodityDetail(commodityDetailInfo);
                            CommonUtils.showSingleToast(mContext, "加入成功");
                        }
                        // The badge counts commodity entries, not lessons. For example, three
                        // lessons from one course plus one lesson from another give "加入购物车(2)".
                        List<CommodityInfo> allCommodity = shoppingCartEngine.getAllCommodity(pid);
                        if (allCommodity == null || allCommodity.size() == 0) {
                            mBuyNum = 0;
                        } else {
                            mBuyNum = allCommodity.size();
                        }
                        if (mBuyNum == 0) {
                            // Writes to a static button on RecordedCourseDetailActivity, which
                            // must already be set when this adapter's rows are clicked.
                            RecordedCourseDetailActivity.btn_shopping_trolley.setText("加入购物车");
                        } else {
                            RecordedCourseDetailActivity.btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
                        }
                    }
                });

                // While the lesson is unbought, a tap on the row only prompts for purchase.
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "请先购买此课时");
                    }
                });
            } else {
                // Lessons that are not free, not bought and not sold singly hide the price and
                // icon entirely.
                course_detail_course_playorbuy_icon.setVisibility(View.GONE);
                price_tv.setVisibility(View.GONE);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "请先购买此课时");
                    }
                });
            }
        } else if (content_type.equals("2")) {
            // The exam branch skips the download check and starts with the status checks.
            course_detail_course_type_icon.setImageResource(R.drawable.course_detail_course_question);

            // Taken-down and coming-soon exam rows show a grey label and only toast when tapped.
            if (lesses.getStatus().equals("2")) {
                /* 已经下架 */
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.course_name_color));
                price_tv.setText("已经下架");
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_question);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "已经下架");
                    }
                });
            } else if (lesses.getStatus().equals("0")) {
                /* 即将上线 */
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.course_name_color));
                price_tv.setText("即将上线");
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_question);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "即将上线");
                    }
                });
            } else if (lesses.getIs_free().equals("1")) {
                /* 限时免费 */
                price_tv.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_modifyquestion);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike free video, a free exam needs a logged-in user, or only the login
                        // dialog appears.
                        if (CommonUtils.getUserInfo() == null) {
                            CommonUtils.showLoginDialog(mContext);
                            return;
                        } else {
                            String id = lesses.getId();
                            // Opens the paper with the lesson id and the course id.
                            ExamPaperActivity.lunch2(mContext, id, courseInfo.getId());
                        }
                    }
                });
            } else if (lesses.getIsBuy() == 1) {
                /* 已购买 */
                price_tv.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.INVISIBLE);
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_modifyquestion);
                // Bought exams follow the same login-then-open flow as free ones.
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.getUserInfo() == null) {
                            CommonUtils.showLoginDialog(mContext);
                            return;
                        } else {
                            String id = lesses.getId();
                            ExamPaperActivity.lunch2(mContext, id, courseInfo.getId());
                        }
                    }
                });
            } else if (oneBuy == 1) {
                price_tv.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setVisibility(View.VISIBLE);
                course_detail_course_playorbuy_icon.setImageResource(R.drawable.course_detail_course_shopping_trolley);
                price_tv.setText("￥" + lesses.getPrice());
                price_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));
                course_detail_course_playorbuy_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommodityInfo commodityInfo = new CommodityInfo();
                        commodityInfo.setCommodityid(courseInfo.getId());
                        commodityInfo.setCanByeOne("" + lessionListInfo.getOneBuy());
                        UserInfo userInfo = CommonUtils.getUserInfo();
                        String pid = null;
                        if (userInfo != null) {
                            pid = userInfo.getPid();
                        } else {
                            pid = "1";
                        }
                        commodityInfo.setTotalCourse("" + getTotalCourseSize());
                        commodityInfo.setCover(courseInfo.getCover());
                        commodityInfo.setCreated(courseInfo.getTime());
                        commodityInfo.setOriginalPrice(courseInfo.getOriginal_price());
                        commodityInfo.setPrice(courseInfo.getPrice());
                        commodityInfo.setTitle(courseInfo.getTitle());
                        commodityInfo.setPid(pid);
                        commodityInfo.setType("101");
                        CommodityDetailInfo commodityDetailInfo = new CommodityDetailInfo();
                        commodityDetailInfo.setPid(pid);
                        commodityDetailInfo.setCommodityid(commodityInfo.getCommodityid());
                        // Exam lesson details use "106" where video lessons use "105".
                        commodityDetailInfo.setType("106");
                        commodityDetailInfo.setParentType("101");
                        commodityDetailInfo.setCommodityDetailId(lesses.getId());
                        commodityDetailInfo.setPrice(lesses.getPrice());
                        commodityDetailInfo.setTitle(lesses.getTitle());


                        shoppingCartEngine.addCommodity(commodityInfo);
                        boolean existOnCommodityDetailInfo = shoppingCartEngine.isExistOnCommodityDetailInfo(commodityDetailInfo);
                        if (existOnCommodityDetailInfo) {
                            CommonUtils.showSingleToast(mContext, "该课程已加入购物车\n请在购物车中查看");
                        } else {
                            shoppingCartEngine.addCommodityDetail(commodityDetailInfo);
                            CommonUtils.showSingleToast(mContext, "加入成功");
                        }
                        // The count is read back from the cart for this pid, the same way as for
                        // video lessons.
                        List<CommodityInfo> allCommodity = shoppingCartEngine.getAllCommodity(pid);
                        // Same result as the if/else in the video branch: 0 for a null or empty
                        // list, otherwise its size.
                        mBuyNum = allCommodity == null ? 0 : allCommodity.size();
                        if (mBuyNum == 0) {
                            RecordedCourseDetailActivity.btn_shopping_trolley.setText("加入购物车");
                        } else {
                            RecordedCourseDetailActivity.btn_shopping_trolley.setText("加入购物车(" + mBuyNum + ")");
                        }
                    }
                });
            } else {
                // A locked exam hides the price and icon, and a tap only prompts for purchase.
                course_detail_course_playorbuy_icon.setVisibility(View.GONE);
                price_tv.setVisibility(View.GONE);
                totalLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(mContext, "请先购买此课时");
                    }
                });
            }
        } else if (content_type.equals("3")) {
            // Type "3" lessons get only their icon. No label text or click handler is set in this
            // branch.
            course_detail_course_type_icon.setImageResource(R.drawable.course_detail_course_download_icon);
        }

        return commentViewHolder.convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable. The actions themselves come from the listeners set on
        // each row in getChildView.
        return true;
    }

}
