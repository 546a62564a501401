/*
 * Runs a course search for a keyword and shows the total count and a list of results, each row
 * drawn and acted on by its getTypes() value. The keyword comes from the "key" extra; an empty one
 * is shown as "全部科目" but sent to SearchResultEngine as "". The first load is initView → initData →
 * get2Data. Later searches, from the keyboard or the search icon, go through getData, which reads
 * the edit box and stores the term with keyIsExist. Response callbacks write the shared fields
 * key, count and mList1, which onItemClick and the adapter read later.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.RecommendChildInfo;
import com.symetix.xue.bean.RecommendInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.DatabaseUtil;
import com.symetix.xue.engine.SearchResultEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView result_lv;
	private LinearLayout back_personal_result;
	private EditText search_et_result;
	private ImageView search_iv_result;
	private TextView result_tv_num;
	private SearchResultEngine engine = new SearchResultEngine();
	private Dialog mDialog;
	/**
	 * Course list from the latest response; onItemClick indexes it by position, so it has to match
	 * the list the adapter shows.
	 */
	private ArrayList<RecommendChildInfo> mList1;
	private Dialog mDialog1;
	MyAdapter adapter;
	/**
	 * Text put in the edit box at start; "全部科目" when the extra is absent or empty.
	 */
	private String mKey;
	private TextPaint tp;
	DatabaseUtil dbUtil;
	/**
	 * 搜索关键字
	 */
	String key;
	/**  * 搜索个数*/
	int count;
	/**
	 * Created during field initialization with this activity; used by the "加入学习" buttons of type-3
	 * rows.
	 */
	ShoppingCartEngine shopengine=new ShoppingCartEngine(this);
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		dbUtil=new DatabaseUtil(this);
		mKey = getIntent().getStringExtra("key");
		 if(TextUtils.isEmpty(mKey)){
			 mKey="全部科目";
		 }
		initView();
		initData();
		// Must follow initView, because it uses search_et_result.
		searchData(search_et_result);
	}

	/**
	 * 键盘搜索
	 * 
	 * @param mSearchAct
	 */
	private void searchData(EditText mSearchAct) {

		mSearchAct.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// key changes only for non-blank input, so a cleared box is refilled with the last
				// key before getData rereads it. Example: key "数学", box emptied, search pressed →
				// the box shows "数学" and "数学" is searched again.
				String etKey = search_et_result.getText().toString().trim();
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
					if (!TextUtils.isEmpty(etKey)) {
						key = etKey;
					}
					search_et_result.setText(key);
					getData();
				}
				return false;
			}
		});
	}

	private void getData() {
		 // The query always comes from the edit box, not from the key field.
		 key=search_et_result.getText().toString().trim();
		// Blank or "全部科目" becomes "", which is sent as the all-subjects query and is never stored
		// in the history.
		if(TextUtils.isEmpty(key)  ||key.equals("全部科目")){
			key="";
		}else{
			keyIsExist(key);
		}
		// The progress dialog is cancelled in both callbacks, including when the response holds no
		// data.
		mDialog = CommonUtils.showProgressDialog(SearchResultActivity.this, "正在努力搜索中...");
		engine.getSearchData(SearchResultActivity.this, key, new OnNetResponseListener() {

			@Override
			public void onComplete(List list) {
				Object object = null;
				if (list != null && list.size() > 0) {
					// Only the first element is used, as a RecommendInfo that carries the total
					// count and the course rows.
					object = list.get(0);
					RecommendInfo r = (RecommendInfo) object;
					count = r.getCount();
					// Turns "" back into the display label before the message is built.
					if(TextUtils.isEmpty(key)) key="全部科目";
					// For example "根据关键词“数学”，为您搜索到12条结果"; resultTextColor depends on this exact
					// layout.
					result_tv_num.setText("根据关键词“"+key+"”，为您搜索到" + count+"条结果");
					resultTextColor();
					mList1 = r.getCourseList();
					// Reuses the adapter when one exists; otherwise the list gets its first
					// adapter here.
					if (adapter == null) {
						adapter = new MyAdapter(mList1);
						result_lv.setAdapter(adapter);
					} else {
						adapter.setList(mList1);
						adapter.notifyDataSetChanged();
					}
					result_lv.setOnItemClickListener(SearchResultActivity.this);
				}
				// With a null or empty response the previous message and rows stay on screen.
				mDialog.cancel();
			}

			@Override
			public void onFail(VolleyError error) {
				mDialog.cancel();
			}
		});
	}

	/**
	 * First load from the intent key: unlike getData it neither reads the edit box nor stores the
	 * term, and it always sets a new adapter.
	 */
	private void get2Data() {
		if(TextUtils.isEmpty(key)  ||key.equals("全部科目")){
			key="";
		}
		mDialog1 = CommonUtils.showProgressDialog(this, "正在努力搜索中...");
		engine.getSearchData(this, key, new OnNetResponseListener() {

			@Override
			public void onComplete(List list) {
				Object object = null;
				if (list != null && list.size() > 0) {
					object = list.get(0);
					RecommendInfo r = (RecommendInfo) object;
					count = r.getCount();
					if(TextUtils.isEmpty(key)) key="全部科目";
					result_tv_num.setText("根据关键词“"+key+"”，为您搜索到" + count+"条结果");
					resultTextColor();
					mList1 = r.getCourseList();
					adapter = new MyAdapter(mList1);
					result_lv.setAdapter(adapter);
					result_lv.setOnItemClickListener(SearchResultActivity.this);
				}
				mDialog1.cancel();
			}

			@Override
			public void onFail(VolleyError error) {
				mDialog1.cancel();
			}
		});
	}

	private void initData() {
		// May be null; get2Data turns null or empty into "".
		key = getIntent().getStringExtra("key");
		get2Data();
	}

	/**
	 * Colours the keyword and the count red. For "根据关键词“数学”，为您搜索到12条结果" the first span runs from
	 * index 6, the first keyword character after the fixed six-character prefix, to the closing ”
	 * (covering "数学"), and the second runs from just after the last 到 up to the last 条 (covering
	 * "12"). Both searches use lastIndexOf, so they find the closing marks of the fixed text.
	 */
	private void resultTextColor() {
		String tv = result_tv_num.getText().toString().trim();
		int indexOfYin = tv.lastIndexOf("”");
		int indexOfTo = tv.lastIndexOf("到");
		int indexOfItem = tv.lastIndexOf("条");
		SpannableStringBuilder style = new SpannableStringBuilder (result_tv_num.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
		style.setSpan(span, 6, indexOfYin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(span1, indexOfTo + 1, indexOfItem, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		result_tv_num.setText(style);
	}

	private void initView() {
		back_personal_result = (LinearLayout) findViewById(R.id.back_personal_result);
		back_personal_result.setOnClickListener(this);
		search_et_result = (EditText) findViewById(R.id.search_et_result);
		search_et_result.setOnClickListener(this);
		// getData later reads this box, so a shown "全部科目" is searched as "".
		search_et_result.setText(mKey);
		search_iv_result = (ImageView) findViewById(R.id.search_iv_result);
		search_iv_result.setOnClickListener(this);
		result_lv = (ListView) findViewById(R.id.result_lv);
		result_tv_num = (TextView) findViewById(R.id.result_tv_num);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_personal_result:
			finish();
			break;
		case R.id.search_et_result:

			break;
		case R.id.search_iv_result:
			getData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Types 1, 2 and 4 open their detail screens with the row id; a type-3 row does nothing on
		// a row tap and acts only through its button.
		int types = mList1.get(position).getTypes();
		if (types == 1) {
			Intent intent2 = new Intent(SearchResultActivity.this, RecordedCourseDetailActivity.class);
			intent2.putExtra("id", mList1.get(position).getId());
			startActivity(intent2);
		} else if (types == 2) {
			Intent intent = new Intent(SearchResultActivity.this, MiniClassActivity.class);
			intent.putExtra("id", mList1.get(position).getId());
			startActivity(intent);
		} else if (types == 4) {
			Intent intent = new Intent(SearchResultActivity.this, WisdomComboDetailActivity.class);
			intent.putExtra("id", mList1.get(position).getId());
			startActivity(intent);
		}

	}

	private class MyAdapter extends BaseAdapter {
		private ArrayList<RecommendChildInfo> list;

		public MyAdapter() {
			super();
		}

		public void setList(ArrayList<RecommendChildInfo> list) {
			this.list = list;
		}

		public MyAdapter(ArrayList<RecommendChildInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each inflated row stores its looked-up views as a ViewHolder tag, so a reused row
			// skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchResultActivity.this).inflate(R.layout.layout_item_search_result,
						null);
				holder.result_title = (TextView) convertView.findViewById(R.id.result_title);
				holder.weike_or_zhishi_tv_result = (TextView) convertView.findViewById(R.id.weike_or_zhishi_tv_result);
				holder.preferential_price_tv = (TextView) convertView.findViewById(R.id.preferential_price_tv);
				holder.weike_or_zhishi_iv_result = (ImageView) convertView.findViewById(R.id.weike_or_zhishi_iv_result);
				holder.see_or_join = (Button) convertView.findViewById(R.id.see_or_join);
				holder.question_type_tv_searchresult = (TextView) convertView
						.findViewById(R.id.question_type_tv_searchresult);
				holder.original_price_result = (TextView) convertView.findViewById(R.id.original_price_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.result_title.setText(list.get(position).getTitle());
			// 在搜索列表中按类型设置显示和按钮动作
			if (list.get(position).getTypes() == 1) {
				holder.see_or_join.setText("查看详情");
				holder.weike_or_zhishi_tv_result.setText("录播课程");
				holder.weike_or_zhishi_iv_result.setBackgroundResource(R.drawable.zhishidianke);
				holder.question_type_tv_searchresult.setVisibility(View.GONE);
				holder.weike_or_zhishi_tv_result.setVisibility(View.VISIBLE);
				holder.weike_or_zhishi_iv_result.setVisibility(View.VISIBLE);
				holder.see_or_join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent2 = new Intent(SearchResultActivity.this, RecordedCourseDetailActivity.class);
						intent2.putExtra("id", list.get(position).getId());
						startActivity(intent2);
					}

				});
			} else if (list.get(position).getTypes() == 2) {
				holder.see_or_join.setText("查看详情");
				holder.weike_or_zhishi_tv_result.setText("微课");
				holder.weike_or_zhishi_iv_result.setBackgroundResource(R.drawable.weike);
				holder.question_type_tv_searchresult.setVisibility(View.GONE);
				holder.weike_or_zhishi_tv_result.setVisibility(View.VISIBLE);
				holder.weike_or_zhishi_iv_result.setVisibility(View.VISIBLE);
				holder.see_or_join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchResultActivity.this, MiniClassActivity.class);
						intent.putExtra("id", list.get(position).getId());
						startActivity(intent);
					}
				});
			}else if(list.get(position).getTypes()==3){
				holder.weike_or_zhishi_tv_result.setVisibility(View.GONE);
				holder.weike_or_zhishi_iv_result.setVisibility(View.GONE);
				holder.question_type_tv_searchresult.setVisibility(View.VISIBLE);
				holder.see_or_join.setText("加入学习");
				holder.see_or_join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommodityInfo cinfo = new CommodityInfo();
						cinfo.setCommodityid(list.get(position).getId());
						cinfo.setPrice(list.get(position).getPrice());
						cinfo.setTitle(list.get(position).getTitle());
						// getType "1" maps to commodity type "104" and "2" to "103"; any other
						// value leaves the type unset.
						if(list.get(position).getType().equals("1")){
							cinfo.setType("104");
						}else if(list.get(position).getType().equals("2")){
							cinfo.setType("103");
						}
						cinfo.setOriginalPrice(list.get(position).getOriginal_price());
						cinfo.setCount(list.get(position).getBuy_count());
						UserInfo userInfo = CommonUtils.getUserInfo();
						// When getUserInfo() returns null, pid "1" is used.
						if(userInfo==null){
							cinfo.setPid("1");
						}else{
							cinfo.setPid(userInfo.getPid());
						}
						shopengine.addCommodity(cinfo);
						Toast.makeText(SearchResultActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
					}
				});
				// Type-3 rows are labelled 试卷 for getType "1" and 真题 for "2".
				if(list.get(position).getType().equals("1")){
					holder.question_type_tv_searchresult.setText("试卷");
				}else if(list.get(position).getType().equals("2")){
					holder.question_type_tv_searchresult.setText("真题");
				}
			} else if (list.get(position).getTypes() == 4) {
				holder.weike_or_zhishi_tv_result.setVisibility(View.GONE);
				holder.weike_or_zhishi_iv_result.setVisibility(View.GONE);
				holder.question_type_tv_searchresult.setVisibility(View.VISIBLE);
				holder.question_type_tv_searchresult.setText("智慧套餐");
				holder.see_or_join.setText("查看详情");
				holder.see_or_join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list.get(position).getTypes() == 4) {
							Intent intent = new Intent(SearchResultActivity.this, WisdomComboDetailActivity.class);
							intent.putExtra("id", list.get(position).getId());
							startActivity(intent);
						}
					}
				});
			}
			// The strike-through flag is ORed into the existing paint flags, so the other flags
			// are kept.
			holder.original_price_result.setText("原价￥"+list.get(position).getOriginal_price());
			holder.original_price_result.getPaint().setFlags(holder.original_price_result.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			Log.d("MyAdapter", list.get(position).getPrice());
			String priceStr = list.get(position).getPrice();
			holder.preferential_price_tv.setText(priceStr);
			// Changes the paint of this row's own price view, so the bold setting stays when the
			// row is reused.
			setFakeBoldText(holder.preferential_price_tv);
			return convertView;
		}

	}

	/**
	 * TextView加粗
	 * 
	 * @param textView
	 */
	private void setFakeBoldText(TextView textView) {
		// tp holds only the paint of the most recent call.
		tp = textView.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
	}

	/**
	 * Views of one result row, found once when the row is inflated.
	 */
	private class ViewHolder {
		TextView result_title;
		TextView weike_or_zhishi_tv_result;
		TextView preferential_price_tv;
		ImageView weike_or_zhishi_iv_result;
		Button see_or_join;
		TextView question_type_tv_searchresult;
		TextView original_price_result;
	}

	/**
	 * 判断是否已经存在记录，不存在则插入
	 *
	 * @param keyText
	 */
	private void keyIsExist(String keyText) {
		boolean keyIsExist = dbUtil.queryAllIsExist(keyText);
		// Stores the term only if it is not already stored, the same rule SearchActivity applies.
		if (!keyIsExist) {
			dbUtil.Insert(keyText);
		}
	}
}
