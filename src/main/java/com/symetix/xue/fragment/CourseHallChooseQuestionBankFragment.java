/*
 * Lets the user pick question-bank filters (exam level, old or mock papers, subject, year,
 * province, city), saves them to shared preferences and then hands control back through
 * OnConfirmClickListener. Each onResume rebuilds the option lists from cached JSON or built-in
 * defaults, binds the views and restores the saved choices, then asks the engine for fresh lists.
 * The reply callbacks refill those same name lists and refresh the adapters. The popups save each
 * pick at once, while the two action buttons save the whole set, including ids and names looked up
 * from the entity lists. A province pick starts a city request, and the "choose_province_clic"
 * flag decides whether the city reply resets the city choice or restores it.
 */
package com.symetix.xue.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.SpinerAdapter;
import com.symetix.xue.bean.CityInfo;
import com.symetix.xue.bean.ProvinceInfo;
import com.symetix.xue.bean.SubjectVO;
import com.symetix.xue.bean.YearInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.view.ui.SelectCourse;
import com.symetix.xue.comm.view.ui.SpinerPopWindow;
import com.symetix.xue.engine.CourseHallChooseQuestionBankEngine;
import com.symetix.xue.interf.OnConfirmClickListener;
import com.symetix.xue.interf.OnItemSelectListener;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnSelectCourseItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 描述: (课程大厅选择试题库界面)
 */

public class CourseHallChooseQuestionBankFragment extends Fragment implements View.OnClickListener {
    private CardView cvMiddle;//中考卡片
    private CardView cvSenior;//高考卡片
    private CardView cvPrePaper;//往年真题卡片
    private CardView cvNewPaper;//最新模拟卷卡片
    private TextView tvMiddle;//中考文字
    private TextView tvSenior;//高考文字
    private TextView tvPrePaper;//往年真题文字
    private TextView tvNewPaper;//最新模拟文字
    private LinearLayout mLLSelectCity;//省份城市选择布局
    /**
     * Read from and written back to the "is_middle" key; it also decides whether mLLSelectCity is
     * shown.
     */
    private boolean isMiddle;//是否中考
    private boolean isNewPaper;//是否模拟卷
    private TextView mTvYear;//显示选中年份
    private TextView mTvProvince;//显示选中省份
    private TextView mTvCity;//显示选中城市
    /**
     * One popup and one adapter per list; start learn reads the popups' current items, not the
     * adapters, when it looks up ids and names.
     */
    private SpinerPopWindow mYearPopWindow;
    private SpinerPopWindow mProvincePopWindow;
    private SpinerPopWindow mCityPopWindow;
    private SpinerAdapter mYearAdapter;
    private SpinerAdapter mProvinceAdapter;
    private SpinerAdapter mCityAdapter;
    private OnConfirmClickListener listener;//确认按钮点击
    /**
     * Entity lists that supply ids and names on confirm. Each stays null until its cache is parsed
     * or a reply arrives, and each index must match the same index in its name list.
     */
    private ArrayList<ProvinceInfo> mListProvince;//省份列表
    private ArrayList<CityInfo> mListCity;//城市列表
    private ArrayList<SubjectVO> mListSubject;//科目列表
    private ArrayList<YearInfo> mListYear;//年份列表
    /**
     * Request parameters passed to the engine. The city request puts "proId" without clearing, and
     * the subject request clears it and puts "gradeId", so both requests share this one map.
     */
    private TreeMap<String, String> map;
    /**
     * Root of the inflated layout, used for every findViewById and as the parent that popups are
     * shown over.
     */
    private View view;
    private CourseHallChooseQuestionBankEngine engine;
    /**
     * initData creates these lists anew on every onResume; network replies clear and refill the
     * same instances before refreshing the views.
     */
    private ArrayList<String> provinceNames;//省份名字列表
    private ArrayList<String> cityNames;
    private List<String> yearNames;
    private List<String> subjectNames;
    private SelectCourse mselectCourse;//选择科目调用自定义view
    /**
     * Positions of the current picks, copied into preferences on start learn; the three choose*
     * values change only inside the popup item listeners.
     */
    private int selectCourseCurrentPosition;//选择科目 位置
    private int chooseYearPosition;
    private int chooseProvincePosition;
    private int chooseCityPosition;
    /**
     * Only inflates the root and creates the engine and the parameter map. View lookup and data
     * loading happen in onResume, so they run again each time the fragment comes back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_hall_choose_paper_info, container, false);
        engine = new CourseHallChooseQuestionBankEngine(getContext());
        map = new TreeMap<>();
        return view;
    }

    /**
     * Order matters: initData must build the name lists before initView passes them to the
     * adapters and the course view, and updata comes last because its replies refresh those
     * adapters and mTvCity. Clearing "choose_province_clic" first means no province has been
     * picked by hand yet, so the first city reply restores the saved city position.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        initView();
        SPUtil.put(getContext(), "choose_province_clic", false);
        updata();
    }

    /**
     * Looks up the views, restores the saved choices from preferences and builds a new popup for
     * each list. The popups are rebuilt on every call, so their current items come from the
     * "choose_*_position" keys, not from earlier popups.
     */
    private void initView() {
        mselectCourse = (SelectCourse) view.findViewById(R.id.question_bank_select_course);

        // The course view first gets the names built by initData; the subject reply replaces them
        // later.
        mselectCourse.setData(subjectNames);
        mselectCourse.setSelectCourseItemClickListener(new OnSelectCourseItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectCourseCurrentPosition = position;
            }
        });
        mselectCourse.setViewSelect(SPUtil.getInt(getContext(), "choose_subject_position"));//设置选中的科目
        cvMiddle = (CardView) view.findViewById(R.id.question_bank_cv_middle);
        cvSenior = (CardView) view.findViewById(R.id.question_bank_cv_senior);
        cvPrePaper = (CardView) view.findViewById(R.id.question_bank_cv_previous_paper);
        cvNewPaper = (CardView) view.findViewById(R.id.question_bank_cv_now_paper);
        tvMiddle = (TextView) view.findViewById(R.id.question_bank_tv_middle);
        tvSenior = (TextView) view.findViewById(R.id.question_bank_tv_senior);
        tvPrePaper = (TextView) view.findViewById(R.id.question_bank_tv_previous_paper);
        tvNewPaper = (TextView) view.findViewById(R.id.question_bank_tv_now_paper);
        mLLSelectCity = (LinearLayout) view.findViewById(R.id.question_bank_ll_select_city);
        // The saved level picks which card of the pair is highlighted. The city row is shown or
        // hidden without animation here, unlike the card clicks in onClick.
        isMiddle = SPUtil.getBoolean(getContext(), "is_middle");
        if (isMiddle) {
            changeView(cvSenior, tvSenior, cvMiddle, tvMiddle);
            mLLSelectCity.setVisibility(View.VISIBLE);
        } else {
            changeView(cvMiddle, tvMiddle, cvSenior, tvSenior);
            mLLSelectCity.setVisibility(View.GONE);
        }

        isNewPaper = SPUtil.getBoolean(getContext(), "is_new_paper");
        if (isNewPaper) {
            changeView(cvPrePaper, tvPrePaper, cvNewPaper, tvNewPaper);
        } else {
            changeView(cvNewPaper, tvNewPaper, cvPrePaper, tvPrePaper);
        }
        // Both action buttons and all four cards go through onClick below.
        view.findViewById(R.id.course_hall_select_course_start_learn).setOnClickListener(this);
        view.findViewById(R.id.course_hall_select_course_check_all).setOnClickListener(this);
        cvMiddle.setOnClickListener(this);
        cvNewPaper.setOnClickListener(this);
        cvPrePaper.setOnClickListener(this);
        cvSenior.setOnClickListener(this);//选择中高考
        view.findViewById(R.id.question_bank_cv_select_year).setOnClickListener(this);//显示年份
        mTvYear = (TextView) view.findViewById(R.id.question_bank_tv_select_year);
        // The adapter is built from yearNames, and the year reply refills that list and passes it
        // to refreshData.
        mYearAdapter = new SpinerAdapter(getActivity(), yearNames);
        mYearPopWindow = new SpinerPopWindow(getActivity());
        mYearPopWindow.setTitle("请选择年份");
        mYearPopWindow.setAdatper(mYearAdapter);
        mYearPopWindow.setItemListener(new OnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // The bounds check ignores positions outside the current name list, which a reply
                // may have cleared and refilled with a different size.
                if (pos >= 0 && pos < yearNames.size()) {
                    String value = yearNames.get(pos);
                    mTvYear.setText(value.toString());
                    chooseYearPosition = pos;
                    mYearAdapter.setCurrentItem(pos, mTvYear);
                    // Saved at once, so the pick outlives the screen even if the user leaves
                    // without pressing start learn.
                    SPUtil.put(getActivity(), "choose_year_position", chooseYearPosition);
                }
            }
        });
        // Puts the year last saved under "choose_year_position" back into the popup and its text
        // view.
        mYearPopWindow.setCurrentItem(SPUtil.getInt(getContext(), "choose_year_position"), mTvYear);
        mTvProvince = (TextView) view.findViewById(R.id.question_bank_tv_select_province);
        view.findViewById(R.id.question_bank_cv_select_province).setOnClickListener(this);//选择省份
        mProvinceAdapter = new SpinerAdapter(getActivity(), provinceNames);
        mProvincePopWindow = new SpinerPopWindow(getActivity());
        mProvincePopWindow.setTitle("请选择您所在的省份");
        mProvincePopWindow.setAdatper(mProvinceAdapter);
        mProvincePopWindow.setItemListener(new OnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Set before the bounds check, so any tap in the province popup makes the next
                // city reply select the first city instead of the saved one.
                SPUtil.put(getContext(), "choose_province_clic", true);
                if (pos >= 0 && pos < provinceNames.size()) {
                    chooseProvincePosition = pos;
                    String value = provinceNames.get(pos);
                    mTvProvince.setText(value.toString());
                    // The id comes from mListProvince at the same index as the name. With only the
                    // built-in province names there is no entity list, so no city request is made.
                    if (mListProvince != null) {
                        String provinceId = mListProvince.get(pos).id;
                        upDataForCity(provinceId);
                    }
                    mProvinceAdapter.setCurrentItem(pos, mTvProvince);
                    SPUtil.put(getActivity(), "choose_province_position", chooseProvincePosition);
                }
            }
        });
        mProvincePopWindow.setCurrentItem(SPUtil.getInt(getContext(), "choose_province_position"), mTvProvince);
        view.findViewById(R.id.question_bank_cv_select_city).setOnClickListener(this);//选择城市
        mTvCity = (TextView) view.findViewById(R.id.question_bank_tv_select_city);
        mCityAdapter = new SpinerAdapter(getActivity(), cityNames);
        mCityPopWindow = new SpinerPopWindow(getContext());
        mCityPopWindow.setTitle("请选择您所在的城市");
        // With no cities for the cached province, the text shows "全部" and tapping the city card
        // only shows a toast.
        if (cityNames.size() <= 0) {
            mTvCity.setText("全部");
        }
        mCityPopWindow.setAdatper(mCityAdapter);
        mCityPopWindow.setItemListener(new OnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < cityNames.size()) {
                    String value = cityNames.get(pos);
                    mTvCity.setText(value.toString());
                    chooseCityPosition = pos;
                    mCityAdapter.setCurrentItem(pos, mTvCity);
                    SPUtil.put(getActivity(), "choose_city_position", chooseCityPosition);
                }
            }
        });
        // Restores the saved city position. The first city reply after a resume restores it again,
        // or resets it to 0 after a province pick.
        mCityPopWindow.setCurrentItem(SPUtil.getInt(getContext(), "choose_city_position"), mTvCity);
    }

    /**
     * Dims the whole activity window to half opacity while a popup is open and restores full
     * opacity when it closes. The popup takes the anchor text view's width and six times its
     * height, so a 300×40 px label gives a 300×240 px popup. It is centred over the fragment's
     * root view, not placed under the label.
     */
    private void showSpinWindow(SpinerPopWindow popupWindow, TextView view) {
        //改变背景透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(view.getHeight() * 6);
        // this.view names the fragment root here, because the parameter called view hides that
        // field.
        popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        // 监听到popWindow消失时设置背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Check-all clears every filter: ids become "0" and names "全部", and only the level and
            // paper type are kept. listener must already be set through setOnConfirmClickListener
            // before either button is pressed.
            case R.id.course_hall_select_course_check_all:
                SPUtil.put(getActivity(), "is_middle", this.isMiddle);
                SPUtil.put(getActivity(), "is_new_paper", this.isNewPaper);
                SPUtil.put(getActivity(), "city_id_on_question_bank", "0");
                SPUtil.put(getActivity(), "pvovince_id_on_question_bank", "0");
                SPUtil.put(getActivity(), "subject_id_on_question_bank", "0");
                SPUtil.put(getActivity(), "year_id_on_question_bank", "0");
                SPUtil.put(getActivity(), "city_name_on_question_bank", "全部");
                SPUtil.put(getActivity(), "subject_name_on_question_bank", "全部");
                SPUtil.put(getActivity(), "pvovince_name_on_question_bank", "全部");
                // Both buttons store 2 under "current_choose_indecator" and set "is_first_choose"
                // to false before calling the listener.
                SPUtil.put(getContext(), "current_choose_indecator", 2);
                SPUtil.put(getActivity(), "is_first_choose", false);
                listener.onConfirmClick();
                break;
            // Saves the positions and flags, then the ids and names looked up from the entity
            // lists. The year, province and city entries come from the popups' current items, so a
            // choice restored from preferences but not touched is still used.
            case R.id.course_hall_select_course_start_learn://开始学习点击
                SPUtil.put(getActivity(), "is_choose", true);
                SPUtil.put(getContext(), "choose_subject_position", selectCourseCurrentPosition);//选择科目位置
                SPUtil.put(getActivity(), "choose_year_position", chooseYearPosition);//选择年份位置
                SPUtil.put(getActivity(), "choose_province_position", chooseProvincePosition);//选择省份位置
                SPUtil.put(getActivity(), "choose_city_position", chooseCityPosition);//选择城市位置
                SPUtil.put(getActivity(), "is_middle", this.isMiddle);
                SPUtil.put(getActivity(), "is_new_paper", this.isNewPaper);
                // mListYear, which is set only by a parsed year cache or a year reply, must cover
                // the year popup's current item.
                SPUtil.put(getActivity(), "year_id_on_question_bank", mListYear.get(mYearPopWindow.getCurrentItem()).id);//年份id
                if (mListProvince != null) {
                    SPUtil.put(getActivity(), "pvovince_id_on_question_bank", mListProvince.get(mProvincePopWindow.getCurrentItem()).id);//省份id
                } else {
                    SPUtil.put(getActivity(), "pvovince_id_on_question_bank", "0");//省份id
                }
                // A null or empty city list stores city id "0".
                if (mListCity != null && mListCity.size()>0) {
                    SPUtil.put(getActivity(), "city_id_on_question_bank", mListCity.get(mCityPopWindow.getCurrentItem()).id);//城市id
                }else {
                    SPUtil.put(getActivity(), "city_id_on_question_bank", "0");//城市id
                }
                // selectCourseCurrentPosition must also be a valid index in mListSubject, which,
                // like mListYear, comes only from the cache or a reply.
                SPUtil.put(getActivity(), "subject_id_on_question_bank", mListSubject.get(selectCourseCurrentPosition).getId());//科目id
                if (mListProvince != null) {
                    SPUtil.put(getActivity(), "pvovince_name_on_question_bank", mListProvince.get(mProvincePopWindow.getCurrentItem()).name);//省份name
                } else {
                    SPUtil.put(getActivity(), "pvovince_name_on_question_bank", "全部");//省份name
                }
                if (mListCity != null && mListCity.size()>0) {
                    SPUtil.put(getActivity(), "city_name_on_question_bank", mListCity.get(mCityPopWindow.getCurrentItem()).name);//城市name
                }else if(SPUtil.getString(getContext(),"city_id_on_question_bank").equals("0")){
                    SPUtil.put(getActivity(), "city_name_on_question_bank", "全部");//城市name
                }else{
                    SPUtil.put(getActivity(), "city_name_on_question_bank", "市辖区");//城市name
                }
                SPUtil.put(getActivity(), "subject_name_on_question_bank", mListSubject.get(selectCourseCurrentPosition).getName());//科目name
                SPUtil.put(getContext(), "current_choose_indecator", 2);
                SPUtil.put(getActivity(), "is_first_choose", false);
                listener.onConfirmClick();
                break;
            // Choosing middle plays the appear animation only if the row is hidden, so repeated
            // taps do nothing visible.
            case R.id.question_bank_cv_middle:
                isMiddle = true;
                changeView(cvSenior, tvSenior, cvMiddle, tvMiddle);
                if (mLLSelectCity.getVisibility() == View.GONE) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.question_bank_select_city_appear);
                    mLLSelectCity.startAnimation(animation);
                    mLLSelectCity.setVisibility(View.VISIBLE);
                }
                break;
            // Choosing senior sets the row to GONE only when the hide animation ends; hiding it at
            // once would cut the animation off.
            case R.id.question_bank_cv_senior:
                isMiddle = false;
                changeView(cvMiddle, tvMiddle, cvSenior, tvSenior);
                if (mLLSelectCity.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.question_bank_select_city_hide);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLLSelectCity.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mLLSelectCity.startAnimation(animation);
                }
                break;
            // The paper-type cards only flip isNewPaper and the highlight; nothing is saved until
            // a button is pressed.
            case R.id.question_bank_cv_previous_paper:
                isNewPaper = false;
                changeView(cvNewPaper, tvNewPaper, cvPrePaper, tvPrePaper);
                break;
            case R.id.question_bank_cv_now_paper:
                isNewPaper = true;
                changeView(cvPrePaper, tvPrePaper, cvNewPaper, tvNewPaper);
                break;
            case R.id.question_bank_cv_select_province://显示省份
                showSpinWindow(mProvincePopWindow, mTvProvince);
                break;
            case R.id.question_bank_cv_select_city://显示城市
                // This guard and the toast-only handler set by an empty city reply show the same
                // message when the province has no cities.
                if (cityNames.size() > 0) {
                    showSpinWindow(mCityPopWindow, mTvCity);
                } else {
                    CommonUtils.showSingleToast(getContext(), "该省份没有下属城市");
                }
                break;
            case R.id.question_bank_cv_select_year://显示年份
                showSpinWindow(mYearPopWindow, mTvYear);
                break;
            default:
                break;
        }

    }

    /**
     * 确认点击按钮
     *
     * @param listener
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights one card and dims its partner: the first pair gets a white card with grey text
     * and the second a green card with white text. Every caller passes the card to switch off
     * first.
     */
    private void changeView(CardView cardViewOff, TextView textViewOff, CardView cardViewOn, TextView textViewOn) {
        cardViewOff.setCardBackgroundColor(Color.parseColor("#ffffff"));
        textViewOff.setTextColor(Color.parseColor("#666666"));
        cardViewOn.setCardBackgroundColor(Color.parseColor("#00c06d"));
        textViewOn.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Null replies are ignored. Otherwise the reply replaces mListYear and the names are rebuilt
     * in the same order, so a popup index selects a matching name and id. A failed request leaves
     * the lists that initData built.
     */
    private OnNetResponseListener responseYearListener = new OnNetResponseListener() {

        @Override
        public void onComplete(List result) {
            if (result != null) {
                yearNames.clear();
                Log.d("CourseHallChooseQuestio", result.toString());
                mListYear = (ArrayList<YearInfo>) result;
                for (YearInfo item : mListYear) {
                    yearNames.add(item.year);
                }
                mYearAdapter.refreshData(yearNames);
            }
        }

        @Override
        public void onFail(VolleyError error) {
        }
    };
    /**
     * Same pattern for provinces: the reply replaces mListProvince, whose ids feed city requests
     * and the saved province id. The province popup's selection is left as it is.
     */
    private OnNetResponseListener responseProvinceListener = new OnNetResponseListener() {

        @Override
        public void onComplete(List result) {
            if (result != null) {
                provinceNames.clear();
                mListProvince = (ArrayList<ProvinceInfo>) result;
                for (ProvinceInfo item : mListProvince) {
                    provinceNames.add(item.name);
                }
                mProvinceAdapter.refreshData(provinceNames);
            }
        }

        @Override
        public void onFail(VolleyError error) {
        }
    };
    /**
     * Receives the cities for the last proId sent. Unlike the other replies, it branches on the
     * size of the list rather than on null.
     */
    private OnNetResponseListener responseCityListener = new OnNetResponseListener() {

        // A non-empty reply puts this fragment back as the city card's click handler, replacing
        // the toast-only handler set by an empty reply. An empty reply empties cityNames and
        // mListCity.
        @Override
        public void onComplete(List result) {
            if (result.size()>0) {
                cityNames.clear();
                mListCity = (ArrayList<CityInfo>) result;
                for (CityInfo item : mListCity) {
                    cityNames.add(item.name);
                }
                mCityAdapter.refreshData(cityNames);
                view.findViewById(R.id.question_bank_cv_select_city).setOnClickListener(CourseHallChooseQuestionBankFragment.this);
                // After a hand-picked province the first city is selected; for example, picking a
                // province with 5 cities resets the choice to position 0. After a resume with no
                // pick, the saved "choose_city_position" is restored.
                if (SPUtil.getBoolean(getContext(),"choose_province_clic",false)) {
                    mCityPopWindow.setCurrentItem(0, mTvCity);
                }else {
                    mCityPopWindow.setCurrentItem(SPUtil.getInt(getContext(),"choose_city_position"), mTvCity);
                }
            }else {
                mListCity = (ArrayList<CityInfo>) result;
                cityNames.clear();
                mCityAdapter.refreshData(cityNames);
                // The text falls back to "全部", matching the name start learn stores when the city
                // list is empty.
                mTvCity.setText("全部");
                view.findViewById(R.id.question_bank_cv_select_city).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSingleToast(getContext(),"该省份没有下属城市");
                    }
                });
            }
        }

        @Override
        public void onFail(VolleyError error) {
        }
    };
    /**
     * Replaces mListSubject and gives the new names to the course view;
     * selectCourseCurrentPosition is left unchanged.
     */
    private OnNetResponseListener responseSubjectListener = new OnNetResponseListener() {

        @Override
        public void onComplete(List result) {
            if (result != null) {
                subjectNames.clear();
                mListSubject = (ArrayList<SubjectVO>) result;
                for (SubjectVO item : mListSubject) {
                    subjectNames.add(item.getName());
                }
                mselectCourse.setData(subjectNames);
            }
        }

        @Override
        public void onFail(VolleyError error) {

        }
    };

    /**
     * Builds the four name lists from JSON cached under CommonUtils.getSPKey keys and parsed by
     * the engine. A missing cache uses the built-in names and leaves the matching entity list
     * unchanged, so it stays null until a cache or a reply fills it.
     */
    private void initData() {//获取列表数据
        String subjectStr = SPUtil.getString(getContext(), CommonUtils.getSPKey("subject"));
        subjectNames = new ArrayList<>();
        if (!subjectStr.isEmpty()) {
            mListSubject = engine.resolveJsonForSubject(subjectStr);
            for (SubjectVO item : mListSubject) {
                subjectNames.add(item.getName());
            }
        } else {
            subjectNames.add("语文");
            subjectNames.add("英语");
            subjectNames.add("数学");
            subjectNames.add("物理");
            subjectNames.add("化学");
        }
        String yearStr = SPUtil.getString(getContext(), CommonUtils.getSPKey("getYear"));
        yearNames = new ArrayList<>();
        if (!yearStr.isEmpty()) {
            mListYear = engine.resolveJsonForYear(yearStr);
            for (YearInfo item : mListYear) {
                yearNames.add(item.year);
            }
        } else {
            yearNames.add("全部");
            yearNames.add("2012年");
            yearNames.add("2013年");
            yearNames.add("2014年");
            yearNames.add("2015年");
            yearNames.add("2016年");
            yearNames.add("2017年");
        }
        String provinceStr = SPUtil.getString(getContext(), CommonUtils.getSPKey("getProvince"));
        provinceNames = new ArrayList<>();
        if (!provinceStr.isEmpty()) {
            mListProvince = engine.resolveJsonForProvince(provinceStr);
            for (ProvinceInfo item : mListProvince) {
                provinceNames.add(item.name);
            }
        } else {
            provinceNames.add("北京");
            provinceNames.add("上海");
            provinceNames.add("天津");
            provinceNames.add("重庆");
            provinceNames.add("河北");
            provinceNames.add("山西");
            provinceNames.add("河南");
        }
        String cityStr = SPUtil.getString(getContext(), CommonUtils.getSPKey("getCity"));
        cityNames = new ArrayList<>();
        // A city list that is cached but empty leaves cityNames empty, and initView then shows
        // "全部".
        if (!cityStr.isEmpty()) {
            mListCity = engine.resolveJsonForCity(cityStr);
            Log.d("CourseHallChooseQuestio", mListCity.toString());
            if (mListCity.size()>0) {
                for (CityInfo item : mListCity) {
                    cityNames.add(item.name);
                }
            }else {
                cityNames.clear();
            }
        } else {
            cityNames.add("市辖区");
            cityNames.add("县");
        }
    }

    /**
     * Sends the year, province, city and subject requests in that order; the replies come back
     * asynchronously. The city request uses the province saved under "choose_province_position",
     * looked up in the cached list, so that index must be valid there. With no province list, the
     * fixed id "1" is used; the subject request always uses grade id "11".
     */
    private void updata() {
        upDataForYear();
        upDataForProvince();
        if (mListProvince!=null){
            upDataForCity(mListProvince.get(SPUtil.getInt(getContext(),"choose_province_position")).id);
        }else {
            upDataForCity("1");
        }
        upDataForSubject("11");
    }

    private void upDataForYear() {
        engine.getYearInfo(responseYearListener);
    }

    private void upDataForProvince() {
        engine.getProvinceInfo(responseProvinceListener);
    }

    /**
     * A province id of "0" sends no request and only resets the city popup to its first item, once
     * initView has created mTvCity. Any other id puts "proId" into the shared map without clearing
     * it, so keys from earlier calls remain.
     */
    private void upDataForCity(String proId) {
        if (!"0".equals(proId)) {
            map.put("proId", proId);
            engine.addMap(map);
            engine.getCityInfo(responseCityListener);
        }else if (mTvCity!=null){
            mCityPopWindow.setCurrentItem(0,mTvCity);
        }
    }

    /**
     * Clears the shared map first, so the subject request carries only gradeId, then asks the
     * engine for subjects.
     */
    private void upDataForSubject(String gradeId) {
        map.clear();
        map.put("gradeId", gradeId);
        engine.addMap(map);
        engine.getSubjectInfo(responseSubjectListener);
    }


}
