/*
 * Dialog with a wheel that lets the user pick one school and reports it through AreaSelectLintener
 * when the confirm area is clicked. School names and ids live in static arrays filled by the
 * static setData. setData must run before a dialog is built, because the constructor binds those
 * names to the wheel. Only the middle wheel gets data and a change listener, while the other two
 * only get a background. The current selection is also static: it starts at the first school from
 * setData and follows each wheel change.
 */
package com.symetix.xue.comm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.symetix.xue.R;
import com.symetix.xue.bean.SchoolListInfo;
import com.symetix.xue.comm.view.WheelView.WheelAdapter.ArrayWheelAdapter;
import com.symetix.xue.comm.view.WheelView.WheelView;
import com.symetix.xue.interf.OnWheelChangedListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SchoolWheelDialog extends Dialog implements
        OnWheelChangedListener, View.OnClickListener {

    private WheelView wv_province, wv_city, wv_district;
    private Context mContext;
    private View mView;
    /**
     * Static, so the last selection is shared by every dialog instance until setData runs again.
     */
    private static String currentAreaID;
    private static String currentAreaName;


    private static String[] Datas;
    private static String[] DataID;

    private LinearLayout mOkLinearlatout;

    private List<SchoolListInfo> schoolListInfos;
    private AreaSelectLintener areaSelectLintener;

    public SchoolWheelDialog(Context context,AreaSelectLintener areaSelectLintener, List<SchoolListInfo> list, String[] strings) {
        this(context, areaSelectLintener);
        schoolListInfos = list;
    }


    public SchoolWheelDialog(Context context, AreaSelectLintener areaSelectLintener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.school_select_item, null);
        setContentView(mView);
        AutoUtils.auto(mView);
        initView();
        initListener();
        initData();
        this.areaSelectLintener = areaSelectLintener;
    }

    private void initView() {
        wv_province = (WheelView) mView.findViewById(R.id.wv_dialog_province);
        wv_city = (WheelView) mView.findViewById(R.id.wv_dialog_city);
        wv_district = (WheelView) mView.findViewById(R.id.wv_dialog_district);

        wv_province.setWheelBackground(R.drawable.area_wheel_bg);
        wv_city.setWheelBackground(R.drawable.area_wheel_bg);
        wv_district.setWheelBackground(R.drawable.area_wheel_bg);

        mOkLinearlatout = (LinearLayout) mView.findViewById(R.id.ok_linear);
    }

    private void initListener() {
        wv_city.addChangingListener(this);
        mOkLinearlatout.setOnClickListener(this);
    }

    /**
     * A null list leaves earlier arrays and selection as they were; an empty list throws at
     * get(0).
     */
    public static void setData(List<SchoolListInfo> schoolListInfos) {
        if (schoolListInfos != null) {
            Datas = new String[schoolListInfos.size()];
            DataID = new String[schoolListInfos.size()];

            currentAreaID = schoolListInfos.get(0).getId();
            currentAreaName = schoolListInfos.get(0).getSchool_name();

            for (int i = 0; i < schoolListInfos.size(); i++) {
                String id = schoolListInfos.get(i).getId();
                String name = schoolListInfos.get(i).getSchool_name();

                Datas[i] = name;
                DataID[i] = id;
            }
        }
    }


    private void initData() {
        //set dataNames
        wv_city.setViewAdapter(new ArrayWheelAdapter<String>(mContext, Datas));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the wheel index, which lines up with Datas and DataID because setData fills
        // both in list order.
        currentAreaName = Datas[newValue];
        currentAreaID = DataID[newValue];
    }

    @Override
    public void onClick(View v) {
        // If the wheel was never moved, this reports the first school set by setData.
        areaSelectLintener.refreshArea(new SchoolListInfo(currentAreaID, currentAreaName));
        dismiss();
    }

    public interface AreaSelectLintener {
        public void refreshArea(SchoolListInfo info);
    }

}
