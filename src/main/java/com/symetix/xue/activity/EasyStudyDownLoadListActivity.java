/*
 * Loads the units available for the active code, lets the user tick the ones to cache, and hands
 * the ticked units to TasksManager as download tasks. onCreate reads the course info from the
 * intent; initView wires the clicks and calls getData, whose "saveBook" response fills
 * mCourseListData, chooseArray, isExist and canDownloadCount before setData attaches the adapter.
 * The adapter, the row taps and the choose-all button read and change chooseArray, and changeData
 * turns it into the confirm button's label. Confirm posts the ticked ids to "showAllInfo", queues
 * every returned micro course on a worker thread, then signals mHandler to refresh the list on the
 * UI thread.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseCourseInfo;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.bean.EasyStudyChooseDownList;
import com.symetix.xue.bean.EasyStudyDownListResoult;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommentViewHolder;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LogUtil;
import com.symetix.xue.comm.util.ShareUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.comm.view.ui.ChooseButton;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class EasyStudyDownLoadListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mLv;
	private TextView mTvCourseName;
	private Dialog mDialog;
	private View mShareView;
	private List<EasyStudyDownListResoult.DataBean> mCourseListData;
	private CourseListAdapter mCourseListAdapter;
	private boolean mIsChooseAll = false;
	/**
	 * Row states: 0 is selectable but not ticked, 1 is ticked, 2 cannot be chosen (not
	 * free-flagged "0", or status "2"), 3 is already queued in TasksManager.
	 */
	private int[] chooseArray;// 对应位置的item 被选择状态
	/**
	 * Holds 1 where TasksManager already has the row's id and 0 otherwise, with the same length as
	 * chooseArray. getView reads it without a null check, so it must be allocated before the
	 * adapter is attached.
	 */
	private int[] isExist;
	/**
	 * Only getData increments it, and only for rows that start in state 0. changeData compares the
	 * tick count against it.
	 */
	private int canDownloadCount;// 可以下载的总数 除去下载状态

	private int ADD_TASK_SUCCESS = 1;
	private Button mBtnConfirm;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; the
	 * worker thread in onClick posts here because it must not touch views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ADD_TASK_SUCCESS) {
				mDialog.dismiss();
				CommonUtils.showPicToast(EasyStudyDownLoadListActivity.this,
						R.drawable.download_tip, "缓存开始\n请到[缓存列表]查看");
				// Re-queries TasksManager so rows whose tasks were just added get isExist 1 and
				// show the mark when they are redrawn.
				for (int i = 0; i < mCourseListData.size(); i++) {
					if (TasksManager.getImpl().isExist(
							mCourseListData.get(i).getId())) {
						isExist[i] = 1;
					} else {
						isExist[i] = 0;
					}
				}
				// The queued rows are now state 3, so the tick count drops and the button label
				// returns to its plain text before the list redraws.
				changeData();
				mCourseListAdapter.notifyDataSetChanged();
			}
		}
	};
	private AynchronousCourseDataInfo mCourseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_study_down_load_list_view);

		// May be null; the title is then blank and getData sends no request.
		mCourseInfo = (AynchronousCourseDataInfo) getIntent()
				.getSerializableExtra("AynchronousCourseDataInfo");
		initView();
	}

	private void initView() {
		findViewById(R.id.course_detail_header_ll_back).setOnClickListener(
				this);
		((TextView) this.findViewById(R.id.course_detail_name)).setText("选择缓存内容");
		mShareView = findViewById(R.id.share_symetix);
		mShareView.setVisibility(View.VISIBLE);
		mShareView.setOnClickListener(this);

		mTvCourseName = (TextView) findViewById(R.id.tv_easy_study_course_name);
		mTvCourseName.setText(mCourseInfo == null ? "" : mCourseInfo
				.getMicroCourse().getTitle());
		findViewById(R.id.iv_easy_study_close).setOnClickListener(this);

		mLv = (ListView) findViewById(R.id.lv_easy_study_course_list);

		findViewById(R.id.bt_easy_study_choose_all).setOnClickListener(this);

		mBtnConfirm = (Button) findViewById(R.id.bt_easy_study_confirm_download);
		mBtnConfirm.setOnClickListener(this);
		getData();
	}

	/**
	 * Nothing is requested without course info, so the progress dialog is then dismissed at
	 * once.
	 */
	private void getData() {
		final Dialog dialog = CommonUtils.showProgressDialog(this, "数据加载中");

		TreeMap<String, String> map = new TreeMap<String, String>();
		if (mCourseInfo != null) {
			// The request is keyed by the active code id and the user token, not by anything in
			// the intent's course info, which only decides whether to ask at all.
			map.put("id", BaseApplication.getInstance().getActiveCodeID());
			map.put("token", CommonUtils.getUserInfo().getToken());
			VolleyRequest.RequestPost(EasyStudyDownLoadListActivity.this,
					"saveBook", "saveBook", map, new VolleyRequsetListener() {
						@Override
						public void onMySuccess(JSONObject jsonObject) {
							Gson gson = new Gson();
							EasyStudyDownListResoult result = gson.fromJson(
									jsonObject.toString(),
									EasyStudyDownListResoult.class);
							mCourseListData = result.getData();

							// A null or empty list gives length 0, so the loop below never indexes
							// mCourseListData.
							chooseArray = new int[mCourseListData == null
									|| mCourseListData.size() == 0 ? 0
									: mCourseListData.size()];
							isExist = new int[chooseArray.length];
							for (int i = 0; i < chooseArray.length; i++) {

								EasyStudyDownListResoult.DataBean dataBean = mCourseListData.get(i);
								// Example: a row whose id is already queued becomes isExist 1 and
								// state 3; with isfree "0" and status "2" it becomes 2; with
								// isfree "0" and status "1" it becomes 0 and canDownloadCount goes
								// up by one; any other isfree gives 2.
								if (TasksManager.getImpl().isExist(
										dataBean.getId())) {
									isExist[i] = 1;
									chooseArray[i] = 3;
								} else {
									isExist[i] = 0;
									if ("0".equals(dataBean.getIsfree())) {
										if ("2".equals(dataBean.getStatus())) {
											chooseArray[i] = 2;
										} else {
											chooseArray[i] = 0;
											canDownloadCount++;
										}
									} else {
										chooseArray[i] = 2;
									}
								}

							}

							// The adapter is attached only here, after both arrays exist, which
							// getView relies on.
							setData();
							dialog.dismiss();
						}

						@Override
						public void onMyError(VolleyError error) {
							// On failure chooseArray stays null, so getAllChooseBtn, getChooseIds
							// and chooseAll return without doing anything.
							dialog.dismiss();
						}
					}, null, null);
		} else {
			dialog.dismiss();
		}
	}

	private void setData() {
		if (mCourseListData != null) {
			mCourseListAdapter = new CourseListAdapter();
			mLv.setAdapter(mCourseListAdapter);

			if (mCourseInfo != null) {
				// The loop does not stop at a match, so if several rows carry the active code id,
				// the list scrolls to the last one.
				for (int i = 0; i < mCourseListData.size(); i++) {
					if (BaseApplication.getInstance().getActiveCodeID()
							.equals(mCourseListData.get(i).getId())) {
						mLv.setSelection(i);
					}
				}
			}
			mCourseListAdapter.notifyDataSetChanged();
		}
	}

	private void changeData() {
		// mIsChooseAll is only ever set to true here. For example, with canDownloadCount 3,
		// ticking the third row sets it, so the next choose-all press clears all ticks instead of
		// adding them.
		if (getAllChooseBtn() == 0) {
			mBtnConfirm.setText("确定缓存");
		} else {
			mBtnConfirm.setText("确定缓存(" + getAllChooseBtn() + ")");
		}
		if (getAllChooseBtn() == canDownloadCount) {
			mIsChooseAll = true;
		}
	}

	/**
	 * Counts only state 1, so rows that are queued (3) or blocked (2) never appear in the label.
	 */
	private int getAllChooseBtn() {
		int chooseCount = 0;
		if (chooseArray == null) {
			return chooseCount;
		}
		for (int i = 0; i < chooseArray.length; i++) {
			if (chooseArray[i] == 1) {
				chooseCount++;
			}
		}
		return chooseCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_detail_header_ll_back:
			finish();
			break;
		case R.id.share_symetix:
			String title = getResources().getString(R.string.share_title);
			String content = getResources()
					.getString(R.string.share_content);
			String targetUrl = "http://www.app.example/weixin/index.php?m=QRcode&c=Activation&a=share";
			String imagePath = "http://app.example/Public/images/app_logo.png";
			// Passes the string resources and the fixed target and image addresses straight to
			// ShareUtil.
			ShareUtil.customShare(EasyStudyDownLoadListActivity.this, title,
					content, targetUrl, imagePath);
			break;
		case R.id.iv_easy_study_close:
			finish();
			break;
		case R.id.bt_easy_study_choose_all:
			// The flag decides the direction: true clears every tick, false ticks every state-0
			// row. changeData then refreshes the label.
			chooseAll(mIsChooseAll);
			changeData();
			break;
		case R.id.bt_easy_study_confirm_download:
			String choosedID = getChooseIds();
			// The string is empty when nothing is ticked or the list never loaded, and then the
			// user only gets a toast.
			if (!StringUtil.isEmpty(choosedID)) {
				mDialog = CommonUtils.showProgressDialog(this, "数据加载中");

				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("token", CommonUtils.getUserInfo().getToken());
				map.put("ids", choosedID);

				VolleyRequsetListener volleyRequsetListener = new VolleyRequsetListener() {
					@Override
					public void onMySuccess(final JSONObject jsonObject) {

						// Parsing and addTask run on a worker thread, and the views are refreshed
						// later through mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {

								Log.d("EasyStudyDownLoadListAc",
										jsonObject.toString());

								LogUtil.writeLog(jsonObject.toString(), "json");

								EasyStudyChooseDownList easyStudyChooseDownList = new Gson()
										.fromJson(jsonObject.toString(),
												EasyStudyChooseDownList.class);

								// Only the first data element is used; its info is a list of lists
								// that the two loops flatten.
								EasyStudyChooseDownList.DataBean mDataBean = easyStudyChooseDownList
										.getData().get(0);

								List<List<EasyStudyChooseDownList.DataBean.InfoBean>> mInfoArray = mDataBean
										.getInfo();

								EasyStudyChooseDownList.DataBean.BookBean book = mDataBean
										.getBook();

								for (int i = 0; i < mInfoArray.size(); i++) {
									List<EasyStudyChooseDownList.DataBean.InfoBean> mSequenceList = mInfoArray
											.get(i);
									for (int j = 0; j < mSequenceList.size(); j++) {
										EasyStudyChooseDownList.DataBean.InfoBean infoBean = mSequenceList
												.get(j);
										// Each micro course becomes its own
										// AynchronousCourseDataInfo carrying the question, title
										// and video type. The task also gets the book's id, title
										// and cover, plus the total number of rows in the list.
										AynchronousCourseDataInfo currentCourseInfo = new AynchronousCourseDataInfo();
										currentCourseInfo.setMicroCourse(infoBean
												.getMicroCourse());
										currentCourseInfo
												.setQuestion(infoBean
														.getQuestion());
										currentCourseInfo.setTitle(infoBean
												.getMicroCourse().getTitle());
										currentCourseInfo.setVideo_type(infoBean.getMicroCourse().getVideo_type());
										TasksManager
												.getImpl()
												.addTask(EasyStudyDownLoadListActivity.this,
														currentCourseInfo,
														infoBean.getMicroCourse()
																.getSid(),
														book.getId(),
														book.getTitle(),
														book.getCover(),
														mCourseListData.size());

										for (int k = 0; k < mCourseListData
												.size(); k++) {
											AynchronousCourseCourseInfo microCourseList = infoBean
													.getMicroCourse();
											EasyStudyDownListResoult.DataBean dataBean = mCourseListData
													.get(k);

											// Rows are matched by title rather than id, so every
											// row whose title equals a queued course becomes
											// 3 (already in the download list).
											if (microCourseList.getTitle()
													.equals(dataBean
															.getTitle())) {
												chooseArray[k] = 3;
											}
										}
									}

								}
								// Sent once, after every task is queued, so the dialog stays up
								// for the whole batch.
								mHandler.sendEmptyMessage(ADD_TASK_SUCCESS);
							}
						}).start();
					}

					@Override
					public void onMyError(VolleyError error) {
						// Ticks are kept, so the user can press confirm again.
						mDialog.dismiss();

					}
				};
				VolleyRequest.RequestPost(this, "showAllInfo", "showAllInfo",
						map, volleyRequsetListener, null, null);
			} else {
				// 用户啥都没选
				Toast.makeText(this, "请先进行选择", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取选择了的
	 */
	public String getChooseIds() {
		// Joins the ids of state-1 rows with commas in list order, so ticked rows with ids 11 and
		// 13 give "11,13". The result is empty if nothing is ticked.
		StringBuffer arrayBuilder = new StringBuffer();
		if (chooseArray == null) {
			return arrayBuilder.toString();
		}
		for (int i = 0; i < chooseArray.length; i++) {
			if (chooseArray[i] == 1) {
				// While the buffer is still empty, the first id goes in without a leading comma.
				if (TextUtils.isEmpty(arrayBuilder.toString())) {
					arrayBuilder.append(mCourseListData.get(i).getId());
				} else {
					arrayBuilder.append("," + mCourseListData.get(i).getId());
				}

			}
		}
		return arrayBuilder.toString();
	}

	/**
	 * Only switches rows between 0 and 1, so rows in states 2 and 3 stay as they are. Before the
	 * data and adapter exist it does nothing.
	 */
	public void chooseAll(boolean isChooseAll) {
		if (chooseArray == null || mCourseListAdapter == null) {
			return;
		}
		if (isChooseAll) {
			for (int i = 0; i < chooseArray.length; i++) {
				if (chooseArray[i] == 1) {
					chooseArray[i] = 0;
				}
			}
			mIsChooseAll = false;
		} else {
			for (int i = 0; i < chooseArray.length; i++) {
				if (chooseArray[i] == 0) {
					chooseArray[i] = 1;
				}
			}
			mIsChooseAll = true;
		}
		mCourseListAdapter.notifyDataSetChanged();
	}

	private class CourseListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCourseListData == null ? 0 : mCourseListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourseListData == null ? null : mCourseListData
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every branch below may overwrite the mark and icon set by an earlier one, so the
			// last matching branch decides how the row looks.
			final EasyStudyDownListResoult.DataBean dataBean = mCourseListData.get(position);
			CommentViewHolder viewHolder = CommentViewHolder
					.getCommentViewHolder(EasyStudyDownLoadListActivity.this,
							convertView, R.layout.item_easy_study_download,
							parent);
			final ChooseButton cb = (ChooseButton) viewHolder
					.getView(R.id.cb_item_easy_study);
			final TextView tvTitle = viewHolder
					.getTextView(R.id.tv_item_easy_study_title);
			final TextView tvMark = viewHolder
					.getTextView(R.id.tv_item_easy_study_mark);
			tvTitle.setText(dataBean.getTitle());
			if (isExist[position] == 1) {
				// 本地已经有了
				tvMark.setVisibility(View.VISIBLE);
			} else {
				tvMark.setVisibility(View.INVISIBLE);
				cb.setImageResource(R.drawable.easy_study_cant_choose);
			}
			if (chooseArray != null) {
				if (chooseArray[position] == 1) {
					cb.setChoose(true);
				} else {
					cb.setChoose(false);
				}
			}
			// Recycled views may come from a selectable row, so both start out not clickable. Only
			// free, ready rows that are not yet queued get clickable again below.
			cb.setClickable(false);
			viewHolder.convertView.setClickable(false);

			if ("0".equals(dataBean.getIsfree())) {
				if ("2".equals(dataBean.getStatus())) {
					tvMark.setText("视频正在准备中");
					tvMark.setBackgroundColor(Color.parseColor("#dad6d6"));
					tvMark.setVisibility(View.VISIBLE);
					cb.setImageResource(R.drawable.easy_study_cant_choose);
				} else {

					if (isExist[position] == 0) {
						viewHolder.convertView.setClickable(true);
						viewHolder.convertView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Unticking clears mIsChooseAll right away, while ticking
										// leaves it to changeData, which sets it once the count
										// reaches canDownloadCount.
										if (cb.getIsChoose()) {
											chooseArray[position] = 0;
											cb.setChoose(false);
											mIsChooseAll = false;
										} else {
											chooseArray[position] = 1;
											cb.setChoose(true);
										}
										changeData();
									}
								});
					} else {
						cb.setImageResource(R.drawable.easy_study_cant_choose);
						tvMark.setVisibility(View.VISIBLE);
						tvMark.setText("本地");
						tvMark.setBackgroundColor(getResources().getColor(
								R.color.home_green_text));
						viewHolder.convertView.setClickable(false);
					}
				}

			} else if ("1".equals(dataBean.getIsfree())) {
				cb.setImageResource(R.drawable.easy_study_cant_choose);
				tvMark.setText("未激活");
				tvMark.setBackgroundColor(Color.parseColor("#dad6d6"));
				tvMark.setVisibility(View.VISIBLE);
			}

			// Preselects the row for the active code once, and only if it is still selectable. It
			// runs when that row is first drawn, not when the data loads.
			if (isFirstInit) {
				// 如果本身就下载了 那就不要选这一组课程
				if (BaseApplication.getInstance().getActiveCodeID()
						.equals(dataBean.getId())) {
					// Only a state-0 row is preselected. If the active row cannot be chosen,
					// isFirstInit stays true and the check runs again on every draw. The button
					// label is not updated here; it changes the next time changeData runs.
					if (chooseArray[position] == 0) {
						cb.setChoose(true);
						chooseArray[position] = 1;
						isFirstInit = false;
					}
				}
			}
			return viewHolder.convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

		}
	}

	/**
	 * Read by the adapter to preselect the active code's row only once.
	 */
	private boolean isFirstInit = true;

	@Override
	public void finish() {
		super.finish();
		// Resets the preselect flag, then gives the closing activity a fade-out exit animation
		// with no enter animation.
		isFirstInit = true;
		overridePendingTransition(0, R.anim.fade_out);
	}
}
