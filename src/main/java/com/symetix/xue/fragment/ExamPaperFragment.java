/*
 * Shows one exam topic in BROWSE, EXERCISE or ANSWER mode and sets which buttons and notices
 * appear for that mode and launch source. lunch packs position, count, topic, mode, source and the
 * cache flag into the arguments. onCreateView inflates the layout; initView binds the views and
 * sends every click to onClick; initData reads the arguments, fills ExamPaperContent and, for type
 * 7 topics, adds one ExamPaperChild per sub-topic. initView has to run first, because initData
 * uses the views it finds. onClick toggles answer display through showAnswer, and isUserCurrent
 * and the getters let the host query the built page.
 */
package com.symetix.xue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.activity.ExamPaperActivity;
import com.symetix.xue.bean.ExamPaperModel;
import com.symetix.xue.bean.ExamPaperTopicInfo;
import com.symetix.xue.comm.view.ExamPaperChild;
import com.symetix.xue.comm.view.ExamPaperContent;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperFragment extends Fragment implements View.OnClickListener{
	
	private static final String LUNCH_SOURCE = "lunch_source";
	private static String COUNT = "count";
	private static String POSITION = "position";
	private static String LOAD_CACHE = "loadCache";
	private static final String EXAM_PAPER_MODEL = "exam_paper_model";
	private static String TOPIC_INFO = "topicInfo";
	
	public ExamPaperTopicInfo topicInfo;
	private ExamPaperContent examPaperContent;
	private LinearLayout viewChild;
	private View btnView1;
	private TextView tvBtn3Title;
	private Button btnQuit;
	private Button btnSend;
	private Button btnAnswer;
	private View sujectNotifi;
	
	public int type;
	private List<ExamPaperChild> examPaperChildren;
	/**
	 * Default only; initData overwrites it with the mode passed to lunch.
	 */
	public ExamPaperModel model = ExamPaperModel.BROWSE;
	public int count;
	/**
	 * initData compares this with 1 to decide, in BROWSE mode, whether btnView1 or tvBtn3Title is
	 * shown.
	 */
	private int source = 1;
	public int position;
	private boolean loadCache = false;
	/**
	 * Both answer controls read and flip this one flag, so either control reverses what the other
	 * showed. It starts false on each new instance.
	 */
	public boolean showAnswer = false;
	
	/**
	 * initData reads getArguments() without a null check, so the fragment needs to be built here
	 * rather than with the constructor.
	 */
	public static ExamPaperFragment lunch(int position, int count, ExamPaperTopicInfo topicInfo, ExamPaperModel paperModel, int source, boolean loadCache){
		ExamPaperFragment fragment = new ExamPaperFragment();
		Bundle argBundle = new Bundle();
		argBundle.putInt(POSITION, position);
		argBundle.putInt(COUNT, count);
		argBundle.putInt(LUNCH_SOURCE, source);
		argBundle.putBoolean(LOAD_CACHE, loadCache);
		argBundle.putSerializable(TOPIC_INFO, topicInfo);
		argBundle.putSerializable(EXAM_PAPER_MODEL, paperModel);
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
		btnView1 = view.findViewById(R.id.paper_b1);
		sujectNotifi = view.findViewById(R.id.subject_notifi);
		tvBtn3Title = (TextView) view.findViewById(R.id.paper_b3_text);
		btnQuit = (Button) view.findViewById(R.id.paper_quit);
		btnSend = (Button) view.findViewById(R.id.paper_send);
		btnAnswer = (Button) view.findViewById(R.id.paper_answer);
		examPaperContent = (ExamPaperContent) view.findViewById(R.id.fragment_paper_content);
		
		// All four listeners go to onClick, which tells them apart by view id.
		btnQuit.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnAnswer.setOnClickListener(this);
		tvBtn3Title.setOnClickListener(this);
	}
	
	public void initData(){
		topicInfo = (ExamPaperTopicInfo) getArguments().getSerializable(TOPIC_INFO);
		model = (ExamPaperModel) getArguments().getSerializable(EXAM_PAPER_MODEL);
		// Parsed from the topic's string type; a non-numeric value throws NumberFormatException.
		type = Integer.valueOf(topicInfo.getType());
		loadCache = getArguments().getBoolean(LOAD_CACHE);
		source = getArguments().getInt(LUNCH_SOURCE);
		position = getArguments().getInt(POSITION);
		count = getArguments().getInt(COUNT);
		
		// The content view is filled for every type, including type 7, where the children carry
		// the sub-topics.
		examPaperContent.setData(topicInfo, model, loadCache);
		examPaperContent.setCount(position, count);
		
		
		// For type 7 the child container is shown and tvBtn3Title is hidden in every mode. The
		// per-mode branch only sets btnView1 and btnSend.
		if(type == 7){
			viewChild.setVisibility(View.VISIBLE);
			tvBtn3Title.setVisibility(View.GONE);
			sujectNotifi.setVisibility(View.GONE);
			
			if(model == ExamPaperModel.BROWSE){
				btnView1.setVisibility(source == 1 ? View.VISIBLE : View.GONE);
				btnSend.setVisibility(View.GONE);
				sujectNotifi.setVisibility(View.GONE);
			} else if(model == ExamPaperModel.EXERCISE){
				btnView1.setVisibility(View.GONE);
				// The send button appears only on the last page: with count 5, only position 4
				// shows it.
				btnSend.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
			} else if(model == ExamPaperModel.ANSWER){
				btnView1.setVisibility(View.GONE);
				btnSend.setVisibility(View.GONE);
			}
			
			// Each child gets this fragment's mode, cache flag and source, plus its index and the
			// sibling total. With no sons, examPaperChildren stays null.
			if(topicInfo.getSons() != null && topicInfo.getSons().size() > 0){
				examPaperChildren = new ArrayList<ExamPaperChild>();
				for(int i = 0; i < topicInfo.getSons().size(); i++){
					ExamPaperTopicInfo sonTopicInfo = topicInfo.getSons().get(i);
					ExamPaperChild child = new ExamPaperChild(getActivity());
					child.setData(sonTopicInfo, model, loadCache, source, i, topicInfo.getSons().size());
					viewChild.addView(child);
					examPaperChildren.add(child);
				}
			}
		} else {
			viewChild.setVisibility(View.GONE);
			// In BROWSE mode, source 1 shows btnView1 and hides tvBtn3Title, and any other source
			// does the reverse. btnAnswer is made visible only in this branch.
			if(model == ExamPaperModel.BROWSE){
				btnView1.setVisibility(source == 1 ? View.VISIBLE : View.GONE);
				tvBtn3Title.setVisibility(source == 1 ? View.GONE : View.VISIBLE);
				btnSend.setVisibility(View.GONE);
				sujectNotifi.setVisibility(View.GONE);
				btnAnswer.setVisibility(View.VISIBLE);
			} else if(model == ExamPaperModel.EXERCISE){
				// In EXERCISE mode the notice shows only for types that isObjective rejects, for
				// example type 3 or 5.
				sujectNotifi.setVisibility(isObjective() ? View.GONE : View.VISIBLE);
				btnView1.setVisibility(View.GONE);
				tvBtn3Title.setVisibility(View.GONE);
				btnSend.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
			} else if(model == ExamPaperModel.ANSWER){
				sujectNotifi.setVisibility(View.GONE);
				btnView1.setVisibility(View.GONE);
				tvBtn3Title.setVisibility(View.GONE);
				btnSend.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paper_quit:
			getActivity().finish();
			break;
		// The cast assumes ExamPaperActivity hosts this fragment.
		case R.id.paper_send:
			((ExamPaperActivity)getActivity()).goStatistics();
			break;
		case R.id.paper_answer:
			// For type 7 the toggle goes to every child and leaves examPaperContent as it is. For
			// other types it goes to examPaperContent, and tvBtn3Title's label is kept equal to
			// btnAnswer's.
			if(type == 7){
				if (!showAnswer) {
					if(examPaperChildren != null && examPaperChildren.size() > 0){
						for(ExamPaperChild child : examPaperChildren){
							child.setAnswerModel();
						}
					}
					showAnswer = true;
					btnAnswer.setText("收起答案和解析");
				} else {
					if(examPaperChildren != null && examPaperChildren.size() > 0){
						for(ExamPaperChild child : examPaperChildren){
							child.setNormalModel();
						}
					}
					showAnswer = false;
					btnAnswer.setText("查看答案和解析");
				}
			} else {
				if (!showAnswer) {
					showAnswer = true;
					examPaperContent.setAnswerModel();
					btnAnswer.setText("收起答案和解析");
					tvBtn3Title.setText("收起答案和解析");
				} else {
					showAnswer = false;
					examPaperContent.setNormalModel();
					btnAnswer.setText("查看答案和解析");
					tvBtn3Title.setText("查看答案和解析");
				}
			}
			break;
		// Same toggle as the non-type-7 path of paper_answer. It is reached from the text view,
		// which is shown in BROWSE mode for sources other than 1.
		case R.id.paper_b3_text:
			if (!showAnswer) {
				showAnswer = true;
				examPaperContent.setAnswerModel();
				tvBtn3Title.setText("收起答案和解析");
				btnAnswer.setText("收起答案和解析");
			} else {
				showAnswer = false;
				examPaperContent.setNormalModel();
				tvBtn3Title.setText("查看答案和解析");
				btnAnswer.setText("查看答案和解析");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * For type 7 the result is true only if every child returns true, and it is also true when
	 * there are no children. Other types return examPaperContent's answer.
	 */
	public boolean isUserCurrent(){
		if(type == 7){
			if(null != examPaperChildren && examPaperChildren.size() > 0){
				for(ExamPaperChild child : examPaperChildren){
					if(!child.isUserCurrent()){
						return false;
					}
				}
			}
			return true;
		} else {
			return examPaperContent.isUserCurrent();
		}
	}
	
	public String getTopicId(){
		return topicInfo.getId();
	}
	
	/**
	 * Returns true for types 1, 2, 4 and 6 only. The result is meaningful only after initData has
	 * set type.
	 */
	public boolean isObjective(){
		int type = this.type;
		if(type == 1 || type == 2 || type == 4 || type == 6){
			return true;
		}
		return false;
	}

	/**
	 * Null unless initData built children for a type 7 topic with sons.
	 */
	public List<ExamPaperChild> getExamPaperChildren(){
		return examPaperChildren;
	}

	public int getType(){
		return type;
	}

	public ExamPaperTopicInfo getTopicInfo(){return topicInfo;}

}
