/*
 * This fragment lets the user pick a level and a subject in two SelectCourse pickers and saves the
 * choice under "miniclass_" keys in SPUtil. Setup happens in onResume, not onCreateView. On each
 * resume it rebuilds the name lists from the engine's cache or fixed names, rebinds the pickers,
 * restores the saved positions and requests the level list. The level response, or a level tap,
 * starts the subject request, whose map never uses the chosen level's id. The start button stores
 * ids, names and positions, writes 0 to "current_choose_indecator", and calls the confirm
 * listener.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.LevelVO;
import com.symetix.xue.bean.SubjectVO;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.SelectCourse;
import com.symetix.xue.engine.CourseHallChooseCourseEngine;
import com.symetix.xue.interf.OnConfirmClickListener;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnSelectCourseItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CourseHallChooseMiniClassFragment extends Fragment {

    /**
     * These four fields are set only in the start button handler. Each stays null, or keeps its
     * last value, when its VO list is null.
     */
    private String levelId;
    private String subjectId;
    private String levelName;
    private String subjectName;

    private View view;

    private SelectCourse selectLevel;
    private SelectCourse selectCourse;

    /**
     * This list is null until the cache or the level response supplies it. Level taps toast while
     * it is null.
     */
    private ArrayList<LevelVO> levelVoList;
    private ArrayList<SubjectVO> subjectVOList;

    private boolean isVisibleToUser;

    // 创建map来存储请求参数
    private TreeMap<String, String> map = new TreeMap<>();

    // 创建datalist来存储显示的数据
    private List<String> stageNames;
    /**
     * initData creates a new instance on every resume, and initView binds that instance. The
     * subject response refills whichever instance was bound last.
     */
    private List<String> subjectNames;
    /**
     * This listener must be set before the start button is tapped, because onConfirmClick is
     * called without a null check.
     */
    private OnConfirmClickListener listener;
    private CourseHallChooseCourseEngine engine;

    /* 学段列表监听器 */
    private OnNetResponseListener responseLevelListener = new OnNetResponseListener() {
        @Override
        public void onComplete(List list) {
            // 返回list不为空时，根据返回的数据来更新页面数据
            if (list != null) {
                stageNames.clear();
                // Replacing the list here means level taps and the start button index into the
                // server's levels.
                levelVoList = (ArrayList<LevelVO>) list;
                for (int i = 0; i < levelVoList.size(); i++) {
                    stageNames.add(levelVoList.get(i).name);
                    /* 判断当前isShow值是否为0，为0 表示不可选中 */
                    if (levelVoList.get(i).isshow.equals("0")) {
                        selectLevel.setPosCantClick(i);
                    }
                }
                selectLevel.setData(stageNames);
                // list1被更新后，就要立即更新学科
                upDataForSubject();
                Log.i("MINICLASSonComplete", levelVoList.size() + "");
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // A failure is only logged, and the pickers keep their earlier names.
            Log.i("MINICLASSonComplete", "onFail");
        }
    };
    /* 学科列表结果 */
    private OnNetResponseListener resopnseSubjectListener = new OnNetResponseListener() {
        @Override
        public void onComplete(List list) {
            // 返回list不为空时，根据返回的数据来更新页面数据
            if (list != null) {
                subjectNames.clear();
                subjectVOList = (ArrayList<SubjectVO>) list;
                for (SubjectVO subjectVO : subjectVOList) {
                    subjectNames.add(subjectVO.getName());
                }
                // The subjects are cleared and refilled in place, then passed to selectCourse
                // again.
                selectCourse.setData(subjectNames);
            }
        }

        @Override
        public void onFail(VolleyError error) {
        }
    };

    /* 页面选择学段监听器 */
    private OnSelectCourseItemClickListener levelClickListener = new OnSelectCourseItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // When levels exist, the tap selects the position and re-requests subjects. Otherwise
            // a short toast appears, since duration 0 is Toast.LENGTH_SHORT.
            if (levelVoList != null) {
                selectLevel.setViewSelect(position);
                upDataForSubject();
            } else {
                Toast.makeText(getActivity(), "无网络连接", 0).show();
            }
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Only the view and the engine are created here. The pickers are filled later in onResume.
        view = inflater.inflate(R.layout.fragment_course_hall_choose_mini_class, container, false);
        engine = new CourseHallChooseCourseEngine();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The order is needed: initData uses engine and builds the lists, initView binds them, and
        // the level request writes into the bound pickers. Because this runs on every resume,
        // picker positions go back to the saved values.
        initData();
        initView();
        upDataForLevel();
    }



    /**
     * This method must follow initData, since it passes stageNames and subjectNames to the
     * pickers.
     */
    private void initView() {

        selectLevel = (SelectCourse) view.findViewById(R.id.course_select_learning_stages);
        selectLevel.setData(stageNames);
        selectLevel.setSelectCourseItemClickListener(levelClickListener);


        selectCourse = (SelectCourse) view.findViewById(R.id.course_select_course);
        view.findViewById(R.id.course_tv_select_course);
        selectCourse.setData(subjectNames);

        // 恢复上次保存的选择位置
        selectLevel.setViewSelect(SPUtil.getInt(getContext(), "miniclass_level_position",1));
        // When nothing is saved, the level position defaults to 1 and the subject position to 0.
        selectCourse.setViewSelect(SPUtil.getInt(getContext(),"miniclass_subject_position",0));

        view.findViewById(R.id.course_hall_select_course_start_learn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SPUtil.put(getActivity(), "is_choose", true);
                // Each chosen position must lie inside its VO list, because it is used directly as
                // the index.
                if (levelVoList != null) {
                    int i = selectLevel.getChoosedPosition();
                    levelId = levelVoList.get(i).id;
                    levelName=levelVoList.get(i).name;
                    SPUtil.put(getContext(),"miniclass_level_position",i);
                    Log.i("testid", levelId);
                }
                if (subjectVOList != null) {
                    int i = selectCourse.getChoosedPosition();
                    subjectId = String.valueOf(subjectVOList.get(i).getId());
                    subjectName=String.valueOf(subjectVOList.get(i).getName());
                    SPUtil.put(getContext(),"miniclass_subject_position",i);
                    Log.i("testid", subjectId);
                }
                // These values are written even if the blocks above were skipped, so they can be
                // null.
                SPUtil.put(getContext(), "miniclass_levelid", levelId);
                SPUtil.put(getContext(), "miniclass_subjectid", subjectId);
                // This key gets 0 here, while CourseHallChooseCourseFragment writes 1 to it.
                SPUtil.put(getContext(), "current_choose_indecator",0);
                SPUtil.put(getContext(), "miniclass_levelname", levelName);
                SPUtil.put(getContext(), "miniclass_subjectname", subjectName);
                listener.onConfirmClick();
                // "is_first_choose" is set to false after the listener returns, while the course
                // fragment sets it to true.
                SPUtil.put(getActivity(), "is_first_choose", false);
            }
        });


    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * When the cache returns null, fixed names are shown and the matching VO list stays null.
     */
    private void initData() {

        stageNames = new ArrayList<>();//选择学段
        levelVoList = engine.getLevelListFromSp(getActivity(), "level");
        if (levelVoList != null) {
            stageNames.clear();
            for (LevelVO levelVO : levelVoList) {
                stageNames.add(levelVO.name);
            }
        } else {
            stageNames.add("小学");
            stageNames.add("初中");
            stageNames.add("高中");
        }

        subjectNames = new ArrayList<>();//选择科目
        subjectVOList = engine.getSubjectListFromSp(getActivity(), "subject");
        if (subjectVOList != null) {
            subjectNames.clear();
            for (SubjectVO subjectVO : subjectVOList) {
                subjectNames.add(subjectVO.getName());
            }
        } else {
            subjectNames.add("语文");
            subjectNames.add("数学");
            subjectNames.add("英语");
            subjectNames.add("物理");
            subjectNames.add("化学");
            subjectNames.add("历史");
            subjectNames.add("地理");
            subjectNames.add("生物");
            subjectNames.add("科学");
        }
    }

    /**
     * 学段的数据更新
     */
    private void upDataForLevel() {
        // This request uses the engine's mini-class level call, not the course one.
        engine.getChooseInfoForLevelOnMiniClass(getContext(), responseLevelListener);

    }
    /**
     * 学科的数据更新
     */
    private void upDataForSubject() {
        // The map is cleared first so it holds only the key added below.
        map.clear();
        if (levelVoList != null) {
            // The value "11" is sent as gradeId no matter which level is chosen.
            map.put("gradeId","11");
            engine.addMap(map);
            engine.getChooseInfoForSubjectOnMiniClass(getContext(), resopnseSubjectListener);
        } else {
            // With no level list, the same value is sent under the key "grade" instead.
            map.put("grade", "11");
            engine.addMap(map);
            engine.getChooseInfoForSubjectOnMiniClass(getContext(), resopnseSubjectListener);

        }

    }

}
