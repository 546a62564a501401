/*
 * Shows a course's lessons in an expandable list and, on a group tap, opens that lesson. A lesson
 * is either a courseware document or a video, opened from a downloaded file or online, depending
 * on login, free or bought status and lesson status. setInfo must run after onCreateView, because
 * it uses the list view that initView finds. It stores the lesson list that onGroupClick indexes
 * by group position. onGroupClick's return value decides whether the list expands and collapses
 * the group itself.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.symetix.xue.R;
import com.symetix.xue.activity.MyMediaPlayerActivity;
import com.symetix.xue.adapter.CourseDeatilExpandableListAdapter;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.RecordedCourseDetailInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.CustomExpandableListView;

import java.util.List;

public class CourseDetailListFragment extends Fragment implements ExpandableListView.OnGroupClickListener {

    /**
     * Root view inflated in onCreateView and searched by initView.
     */
    private View mView;
    private CustomExpandableListView mExpandableListview;
    /**
     * Reassigned on every group click to the icon inside the tapped row.
     */
    private ImageView mExpandableIcon;

    public CourseDetailListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_list, container, false);
        initView();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private RecordedCourseDetailInfo detailinfo;
    /**
     * Null until setInfo runs, so a group click before then throws a NullPointerException.
     */
    private List<LessesListInfo> lessesListInfos;
    private CourseDeatilExpandableListAdapter mCourseDeatilExpandableListAdapter;

    /**
     * Removing the built-in group indicator leaves the row's own ImageView, switched in
     * onGroupClick, as the only expand icon.
     */
    private void setData() {
        mExpandableListview.setGroupIndicator(null);
        mCourseDeatilExpandableListAdapter = new CourseDeatilExpandableListAdapter(getActivity(), detailinfo);
        mExpandableListview.setAdapter(mCourseDeatilExpandableListAdapter);
    }

    private void initView() {
        mExpandableListview = (CustomExpandableListView) mView.findViewById(R.id.course_list_expandable);
        mExpandableListview.setOnGroupClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        Log.i("CourseDetailListFragment", "groupPosition-->" + groupPosition);
        // The icon follows the state before the click: an expanded group gets the normal icon,
        // since a list-handled tap will collapse it.
        mExpandableIcon = (ImageView) v.findViewById(R.id.course_detail_expand_iv);
        if (mExpandableListview.isGroupExpanded(groupPosition)) {
            mExpandableIcon.setImageResource(R.drawable.course_detail_course_normal_icon);
        } else {
            mExpandableIcon.setImageResource(R.drawable.course_detail_expand_iv);
        }
        // type decides whether the tap opens content, which happens only for "0", and it also sets
        // the return value at the end.
        String type = lessesListInfos.get(groupPosition).getType();
        // 课程类型 1为视频 3为课件
        final String content_type = lessesListInfos.get(groupPosition).getContent_type();
        // 是否免费 1为免费
        String is_free = lessesListInfos.get(groupPosition).getIs_free();
        // 是否购买
        int isBuy = lessesListInfos.get(groupPosition).getIsBuy();
        if (type.equals("0")) {
            if (content_type.equals("3")) {
                // Returning false here lets the list toggle the group even though the login dialog
                // is shown.
                if (CommonUtils.getUserInfo() == null) {
                    CommonUtils.showLoginDialog(getActivity());
                    return false;
                }
                // Download state and local path are both looked up by lesson id.
                boolean downloaded = TasksManager.getImpl().isDownloaded(lessesListInfos.get(groupPosition).getId());
                // Free courseware opens the downloaded file if present, otherwise the courseware
                // URL in a browser.
                if (is_free.equals("1")) {
                    if (downloaded) {
                        String pathBySid = TasksManager.getImpl().getPathBySid(lessesListInfos.get(groupPosition).getId());
                        CommonUtils.startWordDocument(getActivity(), pathBySid);
                    } else {
                        String courseware = lessesListInfos.get(groupPosition).getCourseware();
                        if (courseware == null) {
                            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        CommonUtils.startBrower(getActivity(), courseware);
                    }
                } else {
                    // Paid courseware follows the same local-or-browser path, but only when isBuy
                    // is 1.
                    if (isBuy == 1) {
                        if (downloaded) {
                            String pathBySid = TasksManager.getImpl().getPathBySid(lessesListInfos.get(groupPosition).getId());
                            CommonUtils.startWordDocument(getActivity(), pathBySid);
                        } else {
                            String courseware = lessesListInfos.get(groupPosition).getCourseware();
                            if (courseware == null) {
                                Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            CommonUtils.startBrower(getActivity(), courseware);
                        }
                    } else {
                        Toast.makeText(getActivity(), "请先购买此课时", Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (content_type.equals("1")) {
                if (CommonUtils.getUserInfo() == null) {
                    CommonUtils.showLoginDialog(getActivity());
                    return false;
                }
                boolean downloaded = TasksManager.getImpl().isDownloaded(lessesListInfos.get(groupPosition).getId());
                if (is_free.equals("1")) {
                    if (downloaded) {
                        String pathBySid = TasksManager.getImpl().getPathBySid(lessesListInfos.get(groupPosition).getId());
                        // A lesson marked downloaded can still have no stored path, which gives a
                        // toast instead of playback.
                        if (pathBySid == null) {
                            Toast.makeText(getActivity(), "视频链接未找到", Toast.LENGTH_SHORT).show();
                        } else {
                            // The Handler is created on the UI thread that runs onGroupClick, so
                            // the learning record runs after this click returns, once the player
                            // launch has been requested.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.recordLearn(getActivity(), lessesListInfos.get(groupPosition).getId()
                                            , 1);
                                }
                            });
                            // Played from the downloaded path with the flag true. The online
                            // branches pass the video URL with false.
                            MyMediaPlayerActivity.lunch(getActivity(), pathBySid, lessesListInfos.get(groupPosition).getVideo()
                                    , true, "", lessesListInfos.get(groupPosition).getTitle());
                        }
                    } else {
                        final LessesListInfo lesses = lessesListInfos.get(groupPosition);
                        // Status "2" and "0" each show a toast and block online playback. Any
                        // other status continues.
                        if (lesses.getStatus().equals("2")) {
                            CommonUtils.showSingleToast(getActivity(), "已经下架");
                        } else if (lesses.getStatus().equals("0")) {
                            CommonUtils.showSingleToast(getActivity(), "即将上线");
                        } else {

                            final String url = lesses.getVideo();
                            if (url == null) {
                                Toast.makeText(getActivity(), "视频链接未找到", Toast.LENGTH_SHORT).show();
                            } else {
                                final Handler handler = new Handler();
                                final Runnable record = new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.recordLearn(getActivity(), lesses.getId()
                                                , 1);
                                    }
                                };
                                // Playback starts at once when the saved "download_state" flag is
                                // set or the device is on Wi-Fi. Otherwise a dialog asks first,
                                // and the learning record is posted only if the user confirms. For
                                // example, on mobile data with the flag false, choosing negative
                                // does nothing.
                                boolean autoPlay = SPUtil.getBoolean(getActivity(), "download_state");
                                boolean wifi = NetworkUtil.isWifi(getActivity());
                                if (autoPlay || wifi) {
                                    handler.post(record);
                                    MyMediaPlayerActivity.lunch(getActivity(), url, lesses.getVideo(),
                                            false, "", lesses.getTitle());
                                } else {
                                    CommonUtils.playVidowDialog(getActivity(), new CommonUtils.VideoDialogInterface() {
                                        @Override
                                        public void onPositive() {
                                            handler.post(record);
                                            MyMediaPlayerActivity.lunch(getActivity(), url,
                                                    lesses.getVideo(), false, "", lesses.getTitle());
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });
                                }

                            }
                        }

                    }
                } else {
                    // Mirrors the free video branch but requires isBuy to be 1 before either the
                    // local or the online path.
                    if (isBuy == 1) {
                        if (downloaded) {
                            String pathBySid = TasksManager.getImpl().getPathBySid(lessesListInfos.get(groupPosition).getId());
                            if (pathBySid == null) {
                                Toast.makeText(getActivity(), "视频链接未找到", Toast.LENGTH_SHORT).show();
                            } else {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.recordLearn(getActivity(), lessesListInfos.get(groupPosition).getId()
                                                , 1);
                                    }
                                });
                                MyMediaPlayerActivity.lunch(getActivity(), pathBySid, lessesListInfos.get(groupPosition).getVideo()
                                        , true, "", lessesListInfos.get(groupPosition).getTitle());
                            }
                        } else {
                            final LessesListInfo lesses = lessesListInfos.get(groupPosition);
                            if (lesses.getStatus().equals("2")) {
                                CommonUtils.showSingleToast(getActivity(), "已经下架");
                            } else if (lesses.getStatus().equals("0")) {
                                CommonUtils.showSingleToast(getActivity(), "即将上线");
                            } else {
                                final String url = lesses.getVideo();
                                if (url == null) {
                                    Toast.makeText(getActivity(), "视频链接未找到", Toast.LENGTH_SHORT).show();
                                } else {
                                    final Handler handler = new Handler();
                                    final Runnable record = new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.recordLearn(getActivity(), lesses.getId()
                                                    , 1);
                                        }
                                    };
                                    boolean autoPlay = SPUtil.getBoolean(getActivity(), "download_state");
                                    boolean wifi = NetworkUtil.isWifi(getActivity());
                                    if (autoPlay || wifi) {
                                        handler.post(record);
                                        MyMediaPlayerActivity.lunch(getActivity(), url, lesses.getVideo(),
                                                false, "", lesses.getTitle());
                                    } else {
                                        CommonUtils.playVidowDialog(getActivity(), new CommonUtils.VideoDialogInterface() {
                                            @Override
                                            public void onPositive() {
                                                handler.post(record);
                                                MyMediaPlayerActivity.lunch(getActivity(), url,
                                                        lesses.getVideo(), false, "", lesses.getTitle());
                                            }

                                            @Override
                                            public void onNegative() {
                                            }
                                        });
                                    }

                                }
                            }
                        }

                    } else {
                        // An unbought paid video shows this toast and falls through to the return
                        // below.
                        Toast.makeText(getActivity(), "请先购买此课时", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Type "0" returns true, so the list never expands or collapses those groups. Type "1"
        // returns false and the list toggles itself. Any other type also returns true: "2" gives
        // !false, which is true.
        if (type.equals("0")) {
            //此处设置为true,表示菜单不收缩
            return true;
        } else {
            //类型为1时返回false,由列表自行展开收缩
            return !type.equals("1");
        }
    }

    /**
     * Needs onCreateView to have run and a non-null lesson list. With at least one lesson the
     * first group starts expanded, so a list of three lessons opens showing group 0.
     */
    public void setInfo(RecordedCourseDetailInfo info) {
        detailinfo = info;
        lessesListInfos = detailinfo.getLessionList().getLessesList();
        setData();
        if (detailinfo.getLessionList().getLessesList().size() > 0) {
            mExpandableListview.expandGroup(0);
        }
    }
}
