/*
 * Loads teacher level, grade and subject filter lists through three POST requests that share one
 * parameter map. Each request is answered by its own Volley listener and caller callback.
 * Responses are parsed by Gson into BaseVO of the matching type and copied into a new ArrayList,
 * and the same parsing rebuilds lists stored in SharedPreferences through SPUtil. The
 * constructor's context is kept for parseVolleyJson in the level listener, while each request
 * method posts with the context it is given. addMap replaces the parameters and must precede the
 * requests that need them.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetix.xue.bean.BaseVO;
import com.symetix.xue.bean.GradeVO;
import com.symetix.xue.bean.LevelVO;
import com.symetix.xue.bean.SubjectVO;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.interf.OnNetResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 通用筛选条件
 */
public class CourseHallChooseInfoEngine {

    /**
     * Each field holds the callback from the most recent request of its kind; a newer request made
     * before the older one is answered takes over that answer.
     */
    private OnNetResponseListener responseLevelListener;
    private OnNetResponseListener responseGradeListener;
    private OnNetResponseListener responseSubjectListener;
    private TreeMap<String, String> map = new TreeMap<String, String>();
    /**
     * Set only by the constructor; the request methods do not update it, so LevelListener keeps
     * using the constructor's context.
     */
    public Context context;

    public CourseHallChooseInfoEngine(Context context) {
        this.context = context;
    }

    /**
     * 获取老师等级筛选条件数据
     */
    public void getChooseInfoForLevel(Context context,OnNetResponseListener responseLevelListener) {
        this.responseLevelListener = responseLevelListener;
        // Posts with the context argument, not the field; the empty cache callback leaves
        // LevelListener as the only path for results.
        VolleyRequest.RequestPost(context, "level", "ChooseInfo", map, LevelListener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);

    }

    /**
     * 获取年级筛选条件数据
     */
    public void getChooseInfoForGrade(Context context, OnNetResponseListener responseGradeListener) {
        this.responseGradeListener = responseGradeListener;
        VolleyRequest.RequestPost(context, "grade", "getChooseInfoForGrade", map, gradeListener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);

    }

    /**
     * 获取科目筛选条件数据
     */
    public void getChooseInfoForSubject(Context context, OnNetResponseListener responseSubjectListener) {
        this.responseSubjectListener = responseSubjectListener;
        VolleyRequest.RequestPost(context, "subject", "getChooseInfoForSubject", map, subjectLinstener, new LocalJsonCahe() {
            @Override
            public void localJsonCaheListener(String json) {

            }
        }, null);

    }

    /**
     * The only listener here that passes the response to parseVolleyJson. A failed level request
     * is forwarded to onFail.
     */
    private VolleyRequsetListener LevelListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            CommonUtils.parseVolleyJson(context,jsonObject);
            // A null response gets neither onComplete nor onFail.
            if (jsonObject != null) {

                // JSONObject.toString is never empty, so the resolver never returns null here.
                ArrayList<LevelVO> levelInfo = resolveJsonForLevle(jsonObject.toString());
                responseLevelListener.onComplete(levelInfo);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            responseLevelListener.onFail(volleyError);
        }
    };


    /**
     * Like LevelListener, a failure here is forwarded to onFail.
     */
    private VolleyRequsetListener gradeListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            if (jsonObject != null) {

                ArrayList<GradeVO> gradeInfo = resolveJsonForGrade(jsonObject.toString());
                responseGradeListener.onComplete(gradeInfo);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            responseGradeListener.onFail(volleyError);
        }
    };

    private VolleyRequsetListener subjectLinstener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject jsonObject) {
            if (jsonObject != null) {

                ArrayList<SubjectVO> subjectInfo = resolveJsonForSubject(jsonObject.toString());
                responseSubjectListener.onComplete(subjectInfo);
            }
        }

        @Override
        public void onMyError(VolleyError volleyError) {
            responseSubjectListener.onFail(volleyError);
        }
    };


    /**
     * The path becomes a preference key through CommonUtils.getSPKey; an absent or empty entry
     * yields null, not an empty list.
     */
    public ArrayList<LevelVO> getLevelListFromSp(Context context, String path) {
        String json = SPUtil.getString(context, CommonUtils.getSPKey(path));
        if (!TextUtils.isEmpty(json)) {
            return resolveJsonForLevle(json);
        }
        return null;
    }

    public ArrayList<GradeVO> getGradeListFromSp(Context context,String path) {
        String json = SPUtil.getString(context, CommonUtils.getSPKey(path));
        if (!TextUtils.isEmpty(json)) {
            return resolveJsonForGrade(json);
        }
        return null;

    }

    public ArrayList<SubjectVO> getSubjectListFromSp(Context context,String path) {
        String json = SPUtil.getString(context, CommonUtils.getSPKey(path));
        if (!TextUtils.isEmpty(json)) {
            return resolveJsonForSubject(json);
        }
        return null;

    }

    /**
     * Returns null for an empty string; otherwise it returns a new list holding each element of
     * data, empty when data is null, so {"data":[]} gives an empty list. A null argument throws at
     * isEmpty.
     */
    private ArrayList<LevelVO> resolveJsonForLevle(String json) {
        if (!json.isEmpty()) {
            ArrayList<LevelVO> levelInfo = new ArrayList<LevelVO>();
            Gson gson = new Gson();
            Type type1 = new TypeToken<BaseVO<LevelVO>>() {
            }.getType();
            BaseVO<LevelVO> baseVO = gson.fromJson(json, type1);

            if (baseVO.data != null) {
                for (LevelVO info : baseVO.data) {
                    levelInfo.add(info);
                }
            }
            return levelInfo;
        }
        return null;
    }

    /**
     * Mirrors the level resolver with GradeVO; malformed JSON escapes as Gson's
     * JsonSyntaxException because nothing catches it.
     */
    private ArrayList<GradeVO> resolveJsonForGrade(String json) {
        if (!json.isEmpty()) {
            ArrayList<GradeVO> gradeInfo = new ArrayList<GradeVO>();
            Gson gson = new Gson();
            Type type1 = new TypeToken<BaseVO<GradeVO>>() {
            }.getType();
            BaseVO<GradeVO> baseVO = gson.fromJson(json, type1);

            if (baseVO.data != null) {
                for (GradeVO info : baseVO.data) {
                    gradeInfo.add(info);
                }
            }
            return gradeInfo;
        }
        return null;
    }


    private ArrayList<SubjectVO> resolveJsonForSubject(String json) {
        // TextUtils.isEmpty treats null as empty, so only this resolver returns null for a null
        // argument instead of throwing.
        if (!TextUtils.isEmpty(json)) {
            ArrayList<SubjectVO> subjectInfo = new ArrayList<SubjectVO>();
            Gson gson = new Gson();
            Type type1 = new TypeToken<BaseVO<SubjectVO>>() {
            }.getType();
            BaseVO<SubjectVO> baseVO = gson.fromJson(json, type1);

            if (baseVO.data != null) {
                for (SubjectVO info : baseVO.data) {
                    subjectInfo.add(info);
                }
            }
            return subjectInfo;
        }
       return null;
    }

    /**
     * Replaces rather than merges, so after addMap({a=1}) and then addMap({b=2}) only b=2 is sent
     * with any of the three requests.
     */
    public void addMap(TreeMap<String, String> map) {
        this.map.clear();
        this.map.putAll(map);
    }
}
