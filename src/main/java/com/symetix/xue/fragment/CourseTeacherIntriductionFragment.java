/*
 * Shows one teacher's profile: avatar, name, subject, summary, student count and formatted
 * description. onCreateView only looks up the views and wires the clicks. setInfo stores the
 * teacher object and fills the views, so it needs the view created first. Both the teacher row and
 * the more-courses button open FamouseTeacherDetailsActivity, passing the teacher id under
 * "teacher".
 */
package com.symetix.xue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.FamouseTeacherDetailsActivity;
import com.symetix.xue.bean.RecorededCourseTeacherInfo;
import com.symetix.xue.comm.util.PicassoUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.view.MathView;
import com.symetix.xue.comm.view.ui.CircleImageView;

public class CourseTeacherIntriductionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CourseTeacherIntriductionFragment";
    private View mView;
    private CircleImageView iv_icon;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_word;
    private TextView tv_num;
    private MathView tv_description;
    private RecorededCourseTeacherInfo teacherInfo;
    private LinearLayout teacherMessageLl;
    private Button mMoreCourse;

    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_teacher_introduction, container, false);
        initView();

        return mView;
    }

    private void initView() {
        teacherMessageLl = (LinearLayout) mView.findViewById(R.id.teacher_message_ll);
        mMoreCourse = (Button) mView.findViewById(R.id.course_detail_more_lesson_btn);
        iv_icon = (CircleImageView) mView.findViewById(R.id.course_detail_teacher_detail_introduction_icon);
        tv_name = (TextView) mView.findViewById(R.id.course_detail_teacher_name);
        tv_type = (TextView) mView.findViewById(R.id.course_detail_teacher_type);
        tv_word = (TextView) mView.findViewById(R.id.course_detail_teacher_word);
        tv_num = (TextView) mView.findViewById(R.id.famouse_teacher_tv_person_number);
        tv_description = (MathView) mView.findViewById(R.id.course_detail_teacher_detail_introduction_tv);
        mMoreCourse.setOnClickListener(this);
        teacherMessageLl.setOnClickListener(this);
    }

    private void initData() {
        // Needs teacherInfo to be non-null, which setInfo ensures by assigning it just before this
        // call.
        PicassoUtil.setCourseIcon(getActivity(), teacherInfo.getAvatar(), iv_icon);
        tv_name.setText(teacherInfo.getName());
        tv_type.setText(teacherInfo.getSubject());
        // An empty summary clears the label instead of keeping any earlier text.
        if (StringUtil.isEmpty(teacherInfo.getSummary())){
            tv_word.setText("");
        }else {
            tv_word.setText(teacherInfo.getSummary());
        }
        // An empty count shows "0" rather than a blank label.
        if (StringUtil.isEmpty(teacherInfo.getNum())){
            tv_num.setText("0");
        }else {
            tv_num.setText(teacherInfo.getNum());
        }
        // An empty description leaves whatever text the MathView already had.
        if (!StringUtil.isEmpty(teacherInfo.getDescription())){
            tv_description.setText(teacherInfo.getDescription(), false);
        }
        // Saved for onClick. Before setInfo has run, id is null, and the intent carries null.
        id = teacherInfo.getId();

    }

    @Override
    public void onClick(View v) {
            // There is no check on the view id, because both clickable views open the same screen
            // with the same extra.
            Intent mIntent = new Intent(getContext(), FamouseTeacherDetailsActivity.class);
            mIntent.putExtra("teacher", id);
            startActivity(mIntent);
    }

    public void setInfo(RecorededCourseTeacherInfo info) {
        teacherInfo = info;
        initData();
    }
}
