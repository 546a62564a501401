/*
 * Keeps the user's past search terms, shows them as tags in a flow layout, and opens
 * SearchResultActivity with the chosen term in the "key" extra. A term typed and submitted, by the
 * search icon or the keyboard, goes through keyIsExist into dbUtil. The history list is then
 * reread with dbUtil.queryTen() and handed to notifyAdapter, which rebuilds the tags. onResume
 * rereads the history each time the screen comes back, so terms stored while another screen was on
 * top appear here too. initView must run before initData, because initData uses views that
 * initView looks up.
 */
package com.symetix.xue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.comm.util.DatabaseUtil;
import com.symetix.xue.db.SearchDBHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView history_delete;
	/**
	 * Backs the history tags and is reassigned on every reload; the tag click listener reads this
	 * field at click time, so a position always indexes the list that is currently shown.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private RelativeLayout mHistorySearch;
	DatabaseUtil dbUtil;
	TagAdapter<String> myAdapter;
	private ImageView search_iv;
	private TagFlowLayout hot_flowlayout;
	private TagFlowLayout history_flowlayout;
	private TextView search_page_top_set_img;
	private EditText search_et;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Created before initView, which calls dbUtil.isDataExist() to decide whether the history
		// section is visible.
		dbUtil = new DatabaseUtil(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate on first start; rereading here picks up terms that
		// SearchResultActivity stored through its own keyIsExist.
		initData();
	}

	private void initData() {
		// The cast needs the returned List to be an ArrayList at runtime, or a ClassCastException
		// is thrown.
		list = (ArrayList<String>) dbUtil.queryTen();
		final LayoutInflater mInflater = LayoutInflater.from(this);
		myAdapter = new TagAdapter<String>(list) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				// The tag is inflated against the flow layout for its layout params but not
				// attached; TagFlowLayout adds the returned view itself.
				TextView tv = (TextView) mInflater.inflate(
						R.layout.tv, history_flowlayout,
						false);
				tv.setText(s);
				return tv;
			}
		};

		history_flowlayout.setAdapter(myAdapter);

		history_flowlayout
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

					@Override
					public boolean onTagClick(View view, int position,
											  FlowLayout parent) {
						// Tapping a tag fills the search box with it, opens the result screen for
						// that term, and puts the cursor at the end of the text.
						search_et.setText(list.get(position));
						jumpToActivity(list.get(position));
						search_et.setSelection((list.get(position)).length());
						return true;
					}
				});
		history_flowlayout
				.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
					@Override
					public void onSelected(Set<Integer> selectPosSet) {
						// Shows the selected tag positions in the title, e.g. "choose:[0, 2]".
						setTitle("choose:" + selectPosSet.toString());
					}
				});
	}

	private void initView() {
		mHistorySearch = (RelativeLayout) findViewById(R.id.history_search);
		search_page_top_set_img = (TextView) findViewById(R.id.search_page_top_set_img);
		search_page_top_set_img.setOnClickListener(this);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_et = (EditText) findViewById(R.id.search_et);
		history_delete = (TextView) findViewById(R.id.history_delete);
		hot_flowlayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
		// Installs the keyboard search listener, so search_et must already be found.
		searchData(search_et);
		history_delete.setOnClickListener(this);
		search_iv.setOnClickListener(this);
		history_flowlayout = (TagFlowLayout) findViewById(R.id.history_flowlayout);
		// Needs mHistorySearch and history_flowlayout both assigned, since showHistory changes
		// both.
		showHistory(dbUtil.isDataExist());
	}

	/**
	 * 是否显示历史搜索
	 * 
	 * @param isvsible
	 */
	public void showHistory(boolean isvsible) {
		// The header and the tag layout are switched together; GONE also frees their space in the
		// layout.
		if (isvsible) {
			mHistorySearch.setVisibility(View.VISIBLE);
			history_flowlayout.setVisibility(View.VISIBLE);
		} else {
			mHistorySearch.setVisibility(View.GONE);
			history_flowlayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_delete:
			// Clears the in-memory list, deletes the stored history, rebuilds the tags from the
			// now-empty list and hides the section.
			list.clear();
			new SearchDBHelper(this).deleteDataBase(this);
			notifyAdapter(list);
			showHistory(false);
			break;
		case R.id.search_iv:
			String keyText = search_et.getText().toString().trim();
			// Blank input is not stored, but the result screen still opens, with an empty key.
			if (!TextUtils.isEmpty(keyText)) {
				keyIsExist(keyText);
			}
			list.clear();
			list = (ArrayList<String>) dbUtil.queryTen();
			if (list != null) {
				// The section is only made visible here; an empty reload does not hide it.
				if (list.size() > 0) {
					showHistory(true);
				}
			}
			notifyAdapter(list);
			jumpToActivity(keyText);
			break;
		case R.id.search_page_top_set_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到搜索结果页
	 * 
	 * @param keyText
	 */
	private void jumpToActivity(String keyText) {
			// Null becomes ""; SearchResultActivity shows an empty key as "全部科目" and searches with
			// "".
			if(TextUtils.isEmpty(keyText)){
				keyText="";
			}
			Intent intent = new Intent(SearchActivity.this,
					SearchResultActivity.class);
			intent.putExtra("key", keyText);
			startActivity(intent);
	}

	/**
	 * 增加或删除标签时刷新适配器
	 * 
	 * @param defaultList
	 */
	private void notifyAdapter(List<String> defaultList) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		myAdapter = null;
		// A new adapter is built over the given list and set again, so the layout redraws every
		// tag.
		myAdapter = new TagAdapter<String>(defaultList) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv,
						history_flowlayout, false);
				tv.setText(s);
				return tv;
			}
		};
		history_flowlayout.setAdapter(myAdapter);
	}

	/**
	 * 键盘搜索
	 * 
	 * @param mSearchAct
	 */
	private void searchData(EditText mSearchAct) {

		mSearchAct.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search and send IME actions are handled; here the result screen opens
				// before the term is stored. Returning false lets the editor's default handling go
				// on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
					String keyText = search_et.getText().toString().trim();
					jumpToActivity(keyText);
					if (!TextUtils.isEmpty(keyText)) {
						keyIsExist(keyText);
					}
					list.clear();
					list = (ArrayList<String>) dbUtil.queryTen();
					notifyAdapter(list);
				}
				return false;
			}
		});
	}



	/**
	 * 判断是否已经存在记录，不存在则插入
	 * 
	 * @param keyText
	 */
	private void keyIsExist(String keyText) {
		boolean keyIsExist = dbUtil.queryAllIsExist(keyText);
		// Inserts a term only when it is absent, so each term is stored once.
		if (!keyIsExist) {
			dbUtil.Insert(keyText);
		}
	}
}
