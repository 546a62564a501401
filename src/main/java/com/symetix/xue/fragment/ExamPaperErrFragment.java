/*
 * Shows one exam topic in ANSWER mode with no action buttons. lunch stores the topic, its position
 * and the total count as fragment arguments. onCreateView inflates the shared paper layout, then
 * initView hides the notice, the bottom buttons and the top counter. initData then reads the
 * arguments back, fills the content view and, for type 7 topics, adds one ExamPaperChild per
 * sub-topic.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetix.xue.R;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.comm.view.ExamPaperChild;
import com.symetix.xue.comm.view.ExamPaperContent;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperErrFragment extends Fragment{
	
	/**
	 * Argument keys; lunch writes and initData reads under the same keys, so the two must stay in
	 * step.
	 */
	private static String EXAM_PAPER_TOPIC_INFO = "exam_paper_topic_info";
	private static String POSITION = "position";
	private static String COUNT = "count";
	
	public ExamPaperTopicInfo topicInfo;
	private ExamPaperContent examPaperContent;
	private LinearLayout viewChild;
	private View sujectNotifi;
	
	public int type;
	private List<ExamPaperChild> examPaperChildren;
	/**
	 * Never reassigned in this class, so the content view and every child are filled in ANSWER
	 * mode.
	 */
	public ExamPaperModel model = ExamPaperModel.ANSWER;
	private int count;
	private int position;
	
	/**
	 * The fragment needs to be created here: initData calls getArguments() without a null check,
	 * so a fragment built with the plain constructor fails when its view is made.
	 */
	public static ExamPaperErrFragment lunch(ExamPaperTopicInfo topicInfo, int position, int count){
		ExamPaperErrFragment fragment = new ExamPaperErrFragment();
		Bundle argBundle = new Bundle();
		argBundle.putInt(COUNT, count);
		argBundle.putInt(POSITION, position);
		argBundle.putSerializable(EXAM_PAPER_TOPIC_INFO, topicInfo);
		fragment.setArguments(argBundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_paper, null);
		initView(view);
		initData();
		return view;
	}
	
	private void initView(View view){
		viewChild = (LinearLayout) view.findViewById(R.id.fragment_paper_child);
		sujectNotifi = view.findViewById(R.id.subject_notifi);
		examPaperContent = (ExamPaperContent) view.findViewById(R.id.fragment_paper_content);
		
		sujectNotifi.setVisibility(View.GONE);
		view.findViewById(R.id.fragment_paper_buttom).setVisibility(View.GONE);
		view.findViewById(R.id.page_top_count).setVisibility(View.GONE);
	}
	
	public void initData(){
		topicInfo = (ExamPaperTopicInfo) getArguments().getSerializable(EXAM_PAPER_TOPIC_INFO);
		// The type arrives as a string, for example "7" gives 7; Integer.valueOf throws
		// NumberFormatException if it is not numeric.
		type = Integer.valueOf(topicInfo.getType());
		position = getArguments().getInt(POSITION);
		count = getArguments().getInt(COUNT);

		examPaperContent.setData(topicInfo, model, false);
		examPaperContent.setCount(position, count);
		
		// Children are built only for type 7 with a non-empty sons list; otherwise viewChild stays
		// empty and examPaperChildren stays null. Each child gets cache flag false, source 1, its
		// index and the sibling total, so the second of three sons gets index 1 and total 3.
		if(type == 7 && topicInfo.getSons() != null && topicInfo.getSons().size() > 0){
			examPaperChildren = new ArrayList<ExamPaperChild>();
			for(int i = 0; i < topicInfo.getSons().size(); i++){
				ExamPaperTopicInfo sonTopicInfo = topicInfo.getSons().get(i);
				ExamPaperChild child = new ExamPaperChild(getActivity());
				child.setData(sonTopicInfo, model, false, 1, i, topicInfo.getSons().size());
				viewChild.addView(child);
				examPaperChildren.add(child);
			}
		}
	}
}
