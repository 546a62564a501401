/*
 * This fragment lets the user pick a level, a grade and a subject in three SelectCourse pickers,
 * then saves the choice through SPUtil. onCreateView fills the name lists from lists cached by the
 * engine, or from fixed names, binds them to the pickers, restores the saved positions and
 * requests the level list. The requests run as a chain: the level response starts the grade
 * request for the chosen level, and the grade response starts the subject request for the chosen
 * grade. Tapping a level or a grade restarts the chain from that point. Each request first clears
 * and refills the shared map and hands it to engine.addMap. The start button reads the three
 * positions, stores ids, names and positions, then calls the confirm listener.
 */
package com.symetix.xue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.GradeVO;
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

public class CourseHallChooseCourseFragment extends Fragment {

    /**
     * Holds the chosen level's id. Both upDataForGrade and the start button set it, and the button
     * stores it under "course_levelid".
     */
    private String levelId;

    private String gradeId;

    private String subjectId;

    /**
     * These names are set only in the start button handler. If the matching VO list is null, the
     * name stays null and null is passed to SPUtil.put.
     */
    private String levelName;
    private String gradeName;
    private String subjectName;

    private View view;

    private SelectCourse selectLearningStages;
    private SelectCourse selectCourse;
    private SelectCourse selectGrade;

    /**
     * The VO lists are null until the cache or a response supplies them. Null means "no data": the
     * click listeners then show a toast, and the start button skips that picker.
     */
    private ArrayList<SubjectVO> subjectVOList;

    private ArrayList<LevelVO> leanrnStageList;

    private ArrayList<GradeVO> gradeVOList;

    private TextView mTvSelectGrade;

    private boolean isVisibleToUser;

    // 创建map来存储请求参数
    private TreeMap<String, String> map = new TreeMap<>();

    // 创建datalist来存储显示的数据
    private List<String> stageNames;
    /**
     * This is the same instance that initView binds to selectGrade. The grade response clears and
     * refills it.
     */
    private List<String> gradeNames;
    private List<String> subjectNames;
    /**
     * This listener must be set before the start button is tapped, because the handler calls
     * onConfirmClick on it without a null check.
     */
    private OnConfirmClickListener listener;
    private CourseHallChooseCourseEngine engine;

    /* 学段列表监听器 */
    private OnNetResponseListener responseLevelListener = new OnNetResponseListener() {
        // A null list leaves the cached or default names and the current VO list unchanged.
        @Override
        public void onComplete(List list) {
            // 返回list不为空时，根据返回的数据来更新页面数据
            if (list != null) {
                // stageNames is the same instance given to selectLearningStages in initView, so it is
                // refilled in place and then passed to setData again.
                stageNames.clear();
                leanrnStageList = (ArrayList<LevelVO>) list;
                // For example, if three levels arrive with isshow "1", "0", "1", stageNames gets
                // three names and only position 1 is passed to setPosCantClick.
                for (int i = 0; i < leanrnStageList.size(); i++) {
                    stageNames.add(leanrnStageList.get(i).name);
                    /* 判断当前isShow值是否为0，为0 表示不可选中 */
                    if (leanrnStageList.get(i).isshow.equals("0")) {
                        selectLearningStages.setPosCantClick(i);
                    }
                }

                selectLearningStages.setData(stageNames);
                // list1被更新后，就要立即更新grade并再更新到selectGrade
                upDataForGrade();
                Log.i("fragmentonComplete", leanrnStageList.toString());
            }
        }

        // A failed request is ignored, so the pickers keep showing the earlier names.
        @Override
        public void onFail(VolleyError error) {
        }
    };
    /* 年级列表监听器 */
    private OnNetResponseListener resopnseGradeListener = new OnNetResponseListener() {
        @Override
        public void onComplete(List list) {
            // 返回list不为空时，根据返回的数据来更新页面数据
            if (list != null) {

                gradeNames.clear();
                // Replacing the grade list here means later taps and the start button index into
                // the server's grades.
                gradeVOList = (ArrayList<GradeVO>) list;

                for (GradeVO gradeVO : gradeVOList) {
                    gradeNames.add(gradeVO.getName());
                }
                // The subject request below reads selectGrade's chosen position, so it runs after
                // the new grade names are set.
                selectGrade.setData(gradeNames);
                // list2被更新后，就要立即更新学科
                upDataForSubject();

            }
        }

        @Override
        public void onFail(VolleyError error) {
        }
    };
    /* 学科列表结果 */
    private OnNetResponseListener resopnseSubjectListener = new OnNetResponseListener() {
        @Override
        public void onComplete(List list) {
            // 返回list不为空时，根据返回的数据来更新页面数据
            if (list != null) {
                // The subjects are cleared and rebuilt in place, as the level and grade names are.
                subjectNames.clear();
                subjectVOList = (ArrayList<SubjectVO>) list;
                for (SubjectVO subjectVO : subjectVOList) {
                    subjectNames.add(subjectVO.getName());
                }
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
            // This branch runs only when neither the cache nor a response gave levels. Duration 0
            // is Toast.LENGTH_SHORT, and the selection does not change.
            if (leanrnStageList != null) {
                // The selection is set before upDataForGrade because that method reads
                // getChoosedPosition to pick the levelId.
                selectLearningStages.setViewSelect(position);
                upDataForGrade();
            } else {
                Toast.makeText(getActivity(), "无网络连接", 0).show();
            }
        }
    };
    /* 页面选择年级监听器 */
    private OnSelectCourseItemClickListener gradeClickListener = new OnSelectCourseItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Same pattern one step down: the grade selection is set first, then the subject
            // request uses the chosen grade's id.
            if (gradeVOList != null) {
                selectGrade.setViewSelect(position);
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
        // The view is inflated with attachToRoot false, and the fragment returns it for the host
        // to attach.
        view = inflater.inflate(R.layout.first_landing_select_course, container, false);
        // The engine must exist before initData, which reads the cached lists through it. initData
        // must run before initView, which binds stageNames to subjectNames to the views. The stage request
        // comes last because its response writes to those views.
        engine = new CourseHallChooseCourseEngine();
        Log.i("engineInCourse", engine.toString());
        initData();
        initView();
        upDataForLevel();
        Log.d("CourseHallChooseCourseF", "onCreateView");
        return view;
    }


    /**
     * This and the other lifecycle callbacks below only log under the tag
     * "CourseHallChooseCourseF".
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("CourseHallChooseCourseF", "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CourseHallChooseCourseF", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("CourseHallChooseCourseF", "onPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("CourseHallChooseCourseF", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CourseHallChooseCourseF", "onDestroy");
    }

    /**
     * This method must run after initData, since it passes stageNames, gradeNames and subjectNames
     * to the pickers.
     */
    private void initView() {

        selectLearningStages = (SelectCourse) view.findViewById(R.id.course_select_learning_stages);
        selectLearningStages.setData(stageNames);
        selectLearningStages.setSelectCourseItemClickListener(levelClickListener);

        selectGrade = (SelectCourse) view.findViewById(R.id.course_select_grade);
        mTvSelectGrade = (TextView) view.findViewById(R.id.course_tv_select_grade);
        selectGrade.setData(gradeNames);
        selectGrade.setSelectCourseItemClickListener(gradeClickListener);

        selectCourse = (SelectCourse) view.findViewById(R.id.course_select_course);
        view.findViewById(R.id.course_tv_select_course);
        selectCourse.setData(subjectNames);

        // 恢复上次保存的选择位置
        selectLearningStages.setViewSelect(SPUtil.getInt(getContext(), "course_level_position", 1));
        // When nothing is saved, the level position defaults to 1 and the grade and subject
        // positions default to 0. The start button writes these three keys.
        selectGrade.setViewSelect(SPUtil.getInt(getContext(), "course_grade_position", 0));
        selectCourse.setViewSelect(SPUtil.getInt(getContext(), "course_subject_position", 0));

        // The start button copies each picker's choice into fields and SPUtil, then notifies the
        // listener.
        view.findViewById(R.id.course_hall_select_course_start_learn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SPUtil.put(getActivity(), "is_choose", true);
                // Each block runs only when its VO list is non-null. Otherwise the id keeps its
                // previous value: levelId and gradeId may have been set by the upDataFor methods,
                // and subjectId may still be null.
                if (leanrnStageList != null) {
                    // The picker's chosen position must lie inside leanrnStageList, because it is
                    // used directly as the list index.
                    int i = selectLearningStages.getChoosedPosition();
                    levelId = leanrnStageList.get(i).id;
                    levelName = leanrnStageList.get(i).name;
                    SPUtil.put(getContext(), "course_level_position", i);
                    Log.i("testid", levelId);
                }
                if (gradeVOList != null) {
                    int i = selectGrade.getChoosedPosition();
                    gradeId = gradeVOList.get(i).getId();
                    gradeName = gradeVOList.get(i).getName();
                    SPUtil.put(getContext(), "course_grade_position", i);
                    Log.i("testid", gradeId);
                }
                if (subjectVOList != null) {
                    int i = selectCourse.getChoosedPosition();
                    subjectId = String.valueOf(subjectVOList.get(i).getId());
                    subjectName = String.valueOf(subjectVOList.get(i).getName());
                    SPUtil.put(getContext(), "course_subject_position", i);
                    Log.i("testid", subjectId);
                }
                // All ids and names are written whether or not their blocks above ran.
                SPUtil.put(getContext(), "course_levelid", levelId);
                SPUtil.put(getContext(), "course_gradeid", gradeId);
                SPUtil.put(getContext(), "course_subjectid", subjectId);
                // This key gets 1 here, while CourseHallChooseMiniClassFragment writes 0 to the
                // same key.
                SPUtil.put(getContext(), "current_choose_indecator", 1);
                SPUtil.put(getContext(), "course_levelname", levelName);
                SPUtil.put(getContext(), "course_gradename", gradeName);
                SPUtil.put(getContext(), "course_subjectname", subjectName);
                // "is_first_choose" is written only after onConfirmClick returns.
                listener.onConfirmClick();
                SPUtil.put(getActivity(), "is_first_choose", true);
            }
        });

    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * This method needs engine to be non-null, which onCreateView ensures. Each of the three lists
     * comes from the cache under its own key, or from fixed names when the cache returns null.
     */
    private void initData() {

        stageNames = new ArrayList<>();//选择学段
        leanrnStageList = engine.getLevelListFromSp(getActivity(), "level");
        // On the fallback path leanrnStageList stays null. Level taps then only toast until a
        // level response arrives.
        if (leanrnStageList != null) {
            stageNames.clear();
            for (LevelVO levelVO : leanrnStageList) {
                stageNames.add(levelVO.name);
            }
        } else {
            stageNames.add("小学");
            stageNames.add("初中");
            stageNames.add("高中");
        }

        gradeNames = new ArrayList<>();//选择年级
        gradeVOList = engine.getGradeListFromSp(getActivity(), "grade");
        if (gradeVOList != null) {
            gradeNames.clear();
            for (GradeVO gradeVO : gradeVOList) {
                gradeNames.add(gradeVO.getName());
            }
        } else {
            gradeNames.add("初一");
            gradeNames.add("初二");
            gradeNames.add("初三");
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
        // This call starts the chain. Its response drives the grade request and then the subject
        // request.
        engine.getChooseInfoForLevel(getContext(), responseLevelListener);
    }

    /**
     * 年级的数据更新
     */
    private void upDataForGrade() {
        // Clearing first means the map sent with each request holds only that request's key.
        map.clear();
        if (leanrnStageList != null) {
            // 将levelId传入TreeMap
            int i = selectLearningStages.getChoosedPosition();
            // levelId is also updated here, so the start button can save a level id even if it
            // later skips the level block.
            levelId = leanrnStageList.get(i).id;
            map.put("levelId", levelId);
            engine.addMap(map);
            engine.getChooseInfoForGrade(getContext(), resopnseGradeListener);

        } else {
            // With no level list, a fixed levelId of "10" is sent instead.
            map.put("levelId", "10");
            engine.addMap(map);
            engine.getChooseInfoForGrade(getContext(), resopnseGradeListener);
        }

    }

    /**
     * 学科的数据更新
     */
    private void upDataForSubject() {
        // The same map object is reused, so it is cleared before the grade key is added.
        map.clear();
        if (gradeVOList != null) {
            // 将gradeId传入TreeMap
            int i = selectGrade.getChoosedPosition();
            gradeId = gradeVOList.get(i).getId();
            map.put("gradeId", gradeId);
            engine.addMap(map);
            engine.getChooseInfoForSubject(getContext(), resopnseSubjectListener);

        } else {
            // With no grade list, the map carries the key "grade" with value "11".
            map.put("grade", "11");
            engine.addMap(map);
            engine.getChooseInfoForSubject(getContext(), resopnseSubjectListener);
        }

    }


}
