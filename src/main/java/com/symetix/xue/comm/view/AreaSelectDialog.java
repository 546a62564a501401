/*
 * Builds, in code, a bottom dialog with a cancel/title/confirm bar above three side-by-side
 * wheels. It fills the wheels through a chain of network loads: provinces, then the cities of the
 * selected province, then the districts of the selected city. Turning the province or city wheel
 * restarts the chain at that level and clears the lower wheels first. Each list holds {id, name}
 * pairs whose names feed the wheel adapters. A reply that no longer matches the current selection
 * is dropped. Confirm works only once the district list belongs to the selected city.
 */
package com.symetix.xue.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.bean.AreaBean;
import com.symetix.xue.bean.CityInfo;
import com.symetix.xue.bean.ProvinceInfo;
import com.symetix.xue.comm.view.WheelView.WheelAdapter.ArrayWheelAdapter;
import com.symetix.xue.comm.view.WheelView.WheelView;
import com.symetix.xue.engine.CourseHallChooseQuestionBankEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 省、市、区三级滚轮选择框。省份来自getProvince，城市来自getCity(proId=省ID)，
 * 区县同样来自getCity(proId=市ID)；某个市没有下级区县时，区县就取这个市本身。
 * 点"确定"后把选中的名称和ID通过AreaSelectLintener交给调用者并关闭。
 */
public class AreaSelectDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    /** 接口返回的列表第一项是"全部"，选择地区时跳过 */
    private static final String ALL_ID = "0";

    private final Context mContext;
    private final AreaSelectLintener mListener;
    private WheelView wv_province, wv_city, wv_district;
    private TextView mOkTv, mCancelTv;

    /**
     * Each entry is {id, name}, and index i matches row i of the matching wheel, so the wheels'
     * current items index these lists directly.
     */
    private final List<String[]> mProvinces = new ArrayList<>();
    private final List<String[]> mCities = new ArrayList<>();
    private final List<String[]> mDistricts = new ArrayList<>();
    /** 当前区县列表所属的市ID，未加载完成时为null */
    private String mDistrictsOf;

    /**
     * Loading starts inside the constructor, so the province request goes out as soon as the
     * dialog is created, even before show is called.
     */
    public AreaSelectDialog(Context context, AreaSelectLintener listener) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mListener = listener;
        setContentView(createView());
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with a match-parent width and wrap-content height makes the dialog a
            // full-width sheet at the foot of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        loadProvinces();
    }

    private View createView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        mCancelTv = createButton("取消", ContextCompat.getColor(mContext, R.color.defalt_color));
        TextView title = createButton("选择地区", ContextCompat.getColor(mContext, R.color.text_dark));
        mOkTv = createButton("确定", ContextCompat.getColor(mContext, R.color.main_green));
        bar.addView(mCancelTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mOkTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wv_province = new WheelView(mContext);
        wv_city = new WheelView(mContext);
        wv_district = new WheelView(mContext);
        // Each wheel gets width 0 and weight 1, which splits the row into three equal columns.
        for (WheelView wv : new WheelView[]{wv_province, wv_city, wv_district}) {
            wheels.addView(wv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the province and city wheels are listened to. A change on the district wheel needs
        // no reload, because that wheel is only read when confirm is pressed.
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        return root;
    }

    private TextView createButton(String text, int color) {
        TextView tv = new TextView(mContext);
        // Converts 14dp to pixels for the current screen density, so a density of 3.0 gives 42px
        // of padding on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                mContext.getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }

    private void loadProvinces() {
        new CourseHallChooseQuestionBankEngine(mContext).getProvinceInfo(new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
                mProvinces.clear();
                if (result != null) {
                    for (Object o : result) {
                        // Each element is cast to ProvinceInfo, so any other element type throws a
                        // ClassCastException here.
                        ProvinceInfo info = (ProvinceInfo) o;
                        if (!ALL_ID.equals(info.id)) {
                            mProvinces.add(new String[]{info.id, info.name});
                        }
                    }
                }
                wv_province.setViewAdapter(new ArrayWheelAdapter<>(mContext, names(mProvinces)));
                // Cities are loaded for whatever row the province wheel reports after its new
                // adapter is set.
                loadCities();
            }

            @Override
            public void onFail(VolleyError error) {
                // On failure, all three wheels stay empty, and confirm keeps showing the loading
                // message.
                Toast.makeText(mContext, "获取省份失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 按当前选中的省加载城市 */
    private void loadCities() {
        // Clearing the cities and calling loadDistricts first empties the district wheel and
        // resets mDistrictsOf. That blocks confirm while the new city list is pending, and
        // loadDistricts returns early because no city is selectable.
        mCities.clear();
        wv_city.setViewAdapter(null);
        loadDistricts();
        // Null when the province list is empty or the wheel index is outside it.
        final String provinceId = selectedId(mProvinces, wv_province);
        if (provinceId == null) {
            return;
        }
        requestChildren(provinceId, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
                // 用户已经换了省份时丢弃旧的结果
                if (!provinceId.equals(selectedId(mProvinces, wv_province))) {
                    // For example, a reply for province A that arrives after the wheel has moved
                    // to B is ignored. The request sent for B fills the list instead.
                    return;
                }
                mCities.clear();
                mCities.addAll(toPairs(result));
                wv_city.setViewAdapter(new ArrayWheelAdapter<>(mContext, names(mCities)));
                // Districts now follow the city row that is current after the new adapter is set.
                loadDistricts();
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(mContext, "获取城市失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 按当前选中的市加载区县 */
    private void loadDistricts() {
        mDistricts.clear();
        mDistrictsOf = null;
        wv_district.setViewAdapter(null);
        final String cityId = selectedId(mCities, wv_city);
        if (cityId == null) {
            return;
        }
        requestChildren(cityId, new OnNetResponseListener() {
            @Override
            public void onComplete(List result) {
                // A district reply is kept only if its city is still the selected one, so a late
                // reply cannot attach districts to another city.
                if (!cityId.equals(selectedId(mCities, wv_city))) {
                    return;
                }
                mDistricts.clear();
                mDistricts.addAll(toPairs(result));
                if (mDistricts.isEmpty()) {
                    // 没有下级区县的市，区县就是它自己
                    mDistricts.add(mCities.get(wv_city.getCurrentItem()));
                }
                // mDistrictsOf is set only after the list is filled. That lets onClick tell that
                // the district list belongs to this exact city.
                mDistrictsOf = cityId;
                wv_district.setViewAdapter(new ArrayWheelAdapter<>(mContext, names(mDistricts)));
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(mContext, "获取区县失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestChildren(String parentId, OnNetResponseListener listener) {
        // 每次请求用新的engine，避免前后两次请求共用同一个回调
        CourseHallChooseQuestionBankEngine engine = new CourseHallChooseQuestionBankEngine(mContext);
        TreeMap<String, String> map = new TreeMap<>();
        // The parent id is passed as proId for both lookups: province to city, and city to
        // district.
        map.put("proId", parentId);
        engine.addMap(map);
        engine.getCityInfo(listener);
    }

    /**
     * Casts each element to CityInfo and drops the "all" entry, giving {id, name} pairs in server
     * order. A null result gives an empty list.
     */
    private static List<String[]> toPairs(List result) {
        List<String[]> pairs = new ArrayList<>();
        if (result != null) {
            for (Object o : result) {
                CityInfo info = (CityInfo) o;
                if (!ALL_ID.equals(info.id)) {
                    pairs.add(new String[]{info.id, info.name});
                }
            }
        }
        return pairs;
    }

    /**
     * Keeps the list order, so row i on a wheel is the name of pair i.
     */
    private static String[] names(List<String[]> pairs) {
        String[] names = new String[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            names[i] = pairs.get(i)[1];
        }
        return names;
    }

    /**
     * Returns null for an empty list, or when the wheel still reports a row past the end, such as
     * row 3 after the list shrank to two entries.
     */
    private static String selectedId(List<String[]> pairs, WheelView wheel) {
        int index = wheel.getCurrentItem();
        return index >= 0 && index < pairs.size() ? pairs.get(index)[0] : null;
    }

    /**
     * Every change starts a new request, so fast scrolling sends several. Only the reply that
     * matches the final selection is kept.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            loadCities();
        } else if (wheel == wv_city) {
            loadDistricts();
        }
    }

    @Override
    public void onClick(View v) {
        // Only cancel and confirm have this listener, so any view other than cancel is handled as
        // confirm.
        if (v == mCancelTv) {
            dismiss();
            return;
        }
        String cityId = selectedId(mCities, wv_city);
        // Blocks confirm when no city is selected, when the districts belong to another city, or
        // when the district list is empty. For example, right after the city wheel moves,
        // mDistrictsOf is null, so confirm waits for the new districts.
        if (cityId == null || !cityId.equals(mDistrictsOf) || mDistricts.isEmpty()) {
            Toast.makeText(mContext, "地区信息加载中，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] province = mProvinces.get(wv_province.getCurrentItem());
        String[] city = mCities.get(wv_city.getCurrentItem());
        String[] district = mDistricts.get(wv_district.getCurrentItem());
        if (mListener != null) {
            // AreaBean takes the name and then the id for province, city and district, in that
            // order.
            mListener.refreshArea(new AreaBean(province[1], province[0], city[1], city[0], district[1], district[0]));
        }
        dismiss();
    }

    public interface AreaSelectLintener {
        void refreshArea(AreaBean bean);
    }
}
