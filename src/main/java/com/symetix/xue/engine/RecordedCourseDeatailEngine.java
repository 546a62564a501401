/*
 * Fetches one on-demand course's detail by posting the parameters held in map, then parses the
 * reply into a single RecordedCourseDetailInfo holding the course, its teacher and its lesson
 * tree. getChooseInfo stores the context and callback and sends the request. listener receives
 * each reply and hands it to parseJson, which fills detailInfos on success, or re-posts the same
 * request after a token refresh or after dropping the token. The fields map, mContext,
 * responseListener and detailInfos are shared by every request and retry, so addMap has to run
 * before getChooseInfo. A second getChooseInfo call replaces the callback for replies still
 * pending.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.symetix.xue.bean.CourseInfo;
import com.symetix.xue.bean.Lesses;
import com.symetix.xue.bean.LessesListInfo;
import com.symetix.xue.bean.LessionListInfo;
import com.symetix.xue.bean.RecordedCourseDetailInfo;
import com.symetix.xue.bean.RecorededCourseTeacherInfo;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.LocalJsonCahe;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.interf.OnRefreshTolkenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 点播课程详情获取接口
 *
 */
public class RecordedCourseDeatailEngine {
    // 请求的参数
    private TreeMap<String, String> map = new TreeMap<String, String>();
    /**
     * Set by getChooseInfo and read later by parseJson for the token lookup and the retries, so
     * parseJson relies on getChooseInfo having run first.
     */
    private Context mContext;
    /**
     * Overwritten on each getChooseInfo call, so replies still pending from an earlier call report
     * to the newest callback.
     */
    private OnNetResponseListener responseListener;
    /**
     * The same list object is cleared and refilled by each successful parse, and it is what both
     * onComplete and parseJson hand out, so a caller holding it sees later results replace earlier
     * ones.
     */
    private ArrayList<RecordedCourseDetailInfo> detailInfos = new ArrayList<RecordedCourseDetailInfo>();
    /**
     * Handles the first response and every retry. parseJson may post the same request again with
     * this listener, and only the reply that is not retried reaches onComplete.
     */
    private VolleyRequsetListener listener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject jsonObject) {
            Log.i("RecordedCourseDeatailEngine", "jsonObject-->" + jsonObject);
            CommonUtils.parseVolleyJson(mContext, jsonObject);
            // A null reply skips parsing and goes straight to onComplete with whatever the list
            // already holds.
            if (jsonObject != null) {
                // parseJson starts any retry itself; the status check afterwards only stops
                // onComplete from firing before the retried reply arrives.
                parseJson(jsonObject.toString());
                // optString gives an empty string when status is absent, so such a reply falls
                // through to onComplete after parseJson has failed on it.
                String status = jsonObject.optString("status");
                if (status.equals(NetConstant.OUT_OF_DATE_TOKEN) || status.equals(NetConstant.OTHER_LOGIN)) {
                    return;
                }
            }
            // Runs for every successful response except 444 and 777 replies, including failed
            // parses. In that case the list still holds the previous result, or is empty.
            responseListener.onComplete(detailInfos);

        }

        @Override
        public void onMyError(VolleyError error) {
            Log.e("RecordedCourseDeatailEngine", "error-->" + error);
            // Only transport errors reach onFail; a reply with an unexpected status or one that
            // fails to parse still reports through onComplete.
            responseListener.onFail(error);
        }
    };

    /**
     * 获取数据的方法
     *
     * @param context
     * @param listener
     */
    public void getChooseInfo(Context context,
                              OnNetResponseListener listener) {
        // The context is kept because parseJson needs it later for the token lookup and the retry
        // posts.
        this.responseListener = listener;
        this.mContext = context;
        // 调用VolleyRequest工具类的post方法
        VolleyRequest.RequestPost(context, "detail", "detailInfo", map,
                this.listener, new LocalJsonCahe() {
                    // Any JSON handed to this cache callback is ignored, so only replies through
                    // listener are parsed.
                    @Override
                    public void localJsonCaheListener(String json) {
                    }
                }, null);
    }

    /**
     * Turns a reply string into detailInfos and returns that same list. CORRECT_STATUS parses
     * data, OUT_OF_DATE_TOKEN refreshes the token and re-posts, OTHER_LOGIN re-posts without a
     * token, and any other status leaves the list unchanged. Any JSONException, including one from
     * a missing required key, stops the parse before the list is touched, so the previous result
     * stays.
     */
    public ArrayList<RecordedCourseDetailInfo> parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getString throws when status is missing, which lands in the catch and returns the
            // list unchanged.
            String status = object.getString("status");
            if (status.equals(NetConstant.CORRECT_STATUS)) {
                JSONArray array = object.getJSONArray("data");
                // One detail object is built, and it is added to the list only after every nested
                // field has parsed.
                RecordedCourseDetailInfo detailInfo = new RecordedCourseDetailInfo();

                // Only the element at index 0 of data is read and later elements are ignored; an
                // empty data array throws at getJSONObject(0) and leaves the list as it was.
                for (int i = 0; i < 1; i++) {
                    JSONObject data = array.getJSONObject(i);

                    CourseInfo courseInfo = new CourseInfo();
                    JSONObject course = data.getJSONObject("course");
                    // getInt and getString throw on a missing key, so every course field read here
                    // is required.
                    int isAttend = course.getInt("isAttend");
                    String id = course.getString("id");
                    int isBuy = course.getInt("isBuy");
                    String description = course.getString("description");
                    String title = course.getString("title");
                    String price = course.getString("price");
                    String video = course.getString("video");
                    String cover = course.getString("cover");
                    String original_price = course.getString("original_price");
                    String buy_count = course.getString("buy_count");
                    courseInfo.setIsAttend(isAttend);
                    courseInfo.setIsBuy(isBuy);
                    courseInfo.setId(id);
                    courseInfo.setDescription(description);
                    courseInfo.setTitle(title);
                    courseInfo.setPrice(price);
                    courseInfo.setVideo(video);
                    courseInfo.setCover(cover);
                    courseInfo.setOriginal_price(original_price);
                    courseInfo.setBuy_count(buy_count);
                    detailInfo.setCourse(courseInfo);

                    RecorededCourseTeacherInfo teacherInfo = new RecorededCourseTeacherInfo();
                    // Teacher fields are required in the same way, and a missing teacher object
                    // ends the parse.
                    JSONObject teacher = data.getJSONObject("teacher");
                    String id2 = teacher.getString("id");
                    String avatar = teacher.getString("avatar");
                    String name = teacher.getString("name");
                    String description2 = teacher.getString("description");
                    String summary = teacher.getString("summary");
                    String subject = teacher.getString("subject");
                    String num = teacher.getString("num");

                    teacherInfo.setId(id2);
                    teacherInfo.setAvatar(avatar);
                    teacherInfo.setName(name);
                    teacherInfo.setDescription(description2);
                    teacherInfo.setSummary(summary);
                    teacherInfo.setSubject(subject);
                    teacherInfo.setNum(num);

                    detailInfo.setTeacher(teacherInfo);

                    LessionListInfo lessionListInfo = new LessionListInfo();
                    JSONObject lessionList = data.getJSONObject("lessionList");
                    // oneBuy must be readable as an int, while isCourse is kept as text.
                    int oneBuy = lessionList.getInt("oneBuy");
                    String isCourse = lessionList.getString("isCourse");

                    lessionListInfo.setOneBuy(oneBuy);
                    lessionListInfo.setIsCourse(isCourse);

                    // Holds one LessesListInfo per element of lessesList, in the server's order;
                    // an empty array gives an empty list.
                    List<LessesListInfo> lessesListInfolist = new ArrayList<LessesListInfo>();
                    JSONArray lessesList = lessionList.getJSONArray("lessesList");

                    for (int j = 0; j < lessesList.length(); j++) {
                        LessesListInfo lessesListInfo = new LessesListInfo();
                        JSONObject lessesListInfo2 = lessesList.getJSONObject(j);
                        String id3 = lessesListInfo2.getString("id");
                        String pid = lessesListInfo2.getString("pid");
                        String type = lessesListInfo2.getString("type");
                        String content_type = lessesListInfo2
                                .getString("content_type");
                        String title2 = lessesListInfo2.getString("title");
                        String is_free = lessesListInfo2.getString("is_free");
                        String price2 = lessesListInfo2.getString("price");
                        String sort = lessesListInfo2.getString("sort");
                        String status2 = lessesListInfo2.getString("status");
                        // courseware, video and isBuy are optional and default to null, null and 0
                        // when absent, unlike the required fields read above.
                        String courseware = null;
                        if (lessesListInfo2.has("courseware")) {
                            /** 课件图片文件URL */
                            courseware = lessesListInfo2.getString("courseware");
                        }
                        String video2 = null;
                        if (lessesListInfo2.has("video")) {
                            /** url */
                            video2 = lessesListInfo2.getString("video");
                        }
                        int isB = 0;
                        if (lessesListInfo2.has("isBuy")) {
                            isB = lessesListInfo2.getInt("isBuy");
                        }
                        lessesListInfo.setId(id3);
                        lessesListInfo.setPid(pid);
                        lessesListInfo.setType(type);
                        lessesListInfo.setContent_type(content_type);
                        lessesListInfo.setTitle(title2);
                        lessesListInfo.setIs_free(is_free);
                        lessesListInfo.setPrice(price2);
                        lessesListInfo.setSort(sort);
                        lessesListInfo.setStatus(status2);
                        lessesListInfo.setCourseware(courseware);
                        lessesListInfo.setVideo(video2);
                        lessesListInfo.setIsBuy(isB);
                        // The entry is added before its sub-lessons are parsed; the list holds the
                        // same object, so the setLesses call at the end of this iteration still
                        // reaches it.
                        lessesListInfolist.add(lessesListInfo);

                        // Every entry gets a non-null list, left empty unless the branch below
                        // parses one. Example: with isBuy present the list stays empty whatever
                        // lesses holds. Without isBuy, lesses given as "" or 0 also gives an empty
                        // list, while a two-element array gives two Lesses. Without isBuy, a
                        // missing lesses key makes get throw and abandons the whole parse.
                        List<Lesses> lesses = new ArrayList<Lesses>();
                        // 子课时列表只在没有isBuy且lesses为数组时解析
                        if (lessesListInfo2.has("isBuy")) {

                        } else if (lessesListInfo2.get("lesses") instanceof String
                                || lessesListInfo2.get("lesses") instanceof Integer) {

                        } else {
                            // Any other non-array value, such as an object, makes getJSONArray
                            // throw and likewise ends the parse.
                            JSONArray lseArray2 = lessesListInfo2
                                    .getJSONArray("lesses");
                            for (int k = 0; k < lseArray2.length(); k++) {
                                Lesses lesses2 = new Lesses();
                                JSONObject lseObject = lseArray2.getJSONObject(k);
                                // Sub-lesson fields from id to status are required, isExtend
                                // included, while isBuy, video and courseware fall back to 0, null
                                // and null.
                                String id4 = lseObject.getString("id");
                                String type2 = lseObject.getString("type");
                                String pid2 = lseObject.getString("pid");
                                String content_type2 = lseObject
                                        .getString("content_type");
                                String title3 = lseObject.getString("title");
                                String is_free2 = lseObject.getString("is_free");
                                String price3 = lseObject.getString("price");
                                String sort2 = lseObject.getString("sort");
                                String isExtend = lseObject.getString("isExtend");
                                String status3 = lseObject.getString("status");
                                int isB2 = 0;
                                if (lseObject.has("isBuy")) {
                                    isB2 = lseObject.getInt("isBuy");
                                }
                                String video3 = null;
                                if (lseObject.has("video")) {
                                    video3 = lseObject.getString("video");
                                }
                                String courseware2 = null;
                                if (lseObject.has("courseware")) {
                                    courseware2 = lseObject.getString("courseware");
                                }
                                lesses2.setId(id4);
                                lesses2.setType(type2);
                                lesses2.setPid(pid2);
                                lesses2.setContent_type(content_type2);
                                lesses2.setTitle(title3);
                                lesses2.setIs_free(is_free2);
                                lesses2.setPrice(price3);
                                lesses2.setSort(sort2);
                                lesses2.setIsExtend(isExtend);
                                lesses2.setStatus(status3);
                                lesses2.setIsBuy(isB2);
                                lesses2.setVideo(video3);
                                lesses2.setCourseware(courseware2);

                                lesses.add(lesses2);
                            }

                        }

                        lessesListInfo.setLesses(lesses);

                    }

                    lessionListInfo.setLessesList(lessesListInfolist);
                    detailInfo.setLessionList(lessionListInfo);

                }

                // Clearing before the add keeps the list at exactly one entry after each
                // successful parse.
                if (detailInfos != null && detailInfos.size() > 0) {
                    detailInfos.clear();
                }
                detailInfos.add(detailInfo);
            } else if (status.equals(NetConstant.OUT_OF_DATE_TOKEN)) {
                // On success the new token goes into the shared map and the same request is
                // posted, so the reply passes through listener and parseJson again. On failure
                // the caller gets the current list through onComplete.
                VolleyRequest.refreshToken(mContext, new OnRefreshTolkenListener() {
                    @Override
                    public void onRefreshSuccess() {
                        // The refreshed token is read back from SPUtil and stays in map, so later
                        // getChooseInfo calls send it too.
                        map.put("token", SPUtil.getString(mContext, "token"));
                        VolleyRequest.RequestPost(mContext, "detail", "detailInfo", map,
                                listener, new LocalJsonCahe() {
                                    @Override
                                    public void localJsonCaheListener(String json) {
                                    }
                                }, null);
                    }

                    @Override
                    public void onRefreshFailed() {
                        responseListener.onComplete(detailInfos);
                    }
                });
            } else if (status.equals(NetConstant.OTHER_LOGIN)) {
                // Removing the token changes map for later calls as well, so a following
                // getChooseInfo also goes without a token unless addMap puts one back.
                if (map.containsKey("token")) {
                    map.remove("token");
                }
                // The tokenless reply runs through listener and parseJson again, and each further
                // OTHER_LOGIN reply posts once more.
                VolleyRequest.RequestPost(mContext, "detail", "detailInfo", map,
                        listener, new LocalJsonCahe() {
                            @Override
                            public void localJsonCaheListener(String json) {
                            }
                        }, null);
            }

        } catch (JSONException e) {
            // The exception is only printed; callers see it only as an unchanged list.
            e.printStackTrace();
        }
        // The returned list is the detailInfos field itself, the same object passed to onComplete.
        return detailInfos;
    }


    /**
     * 添加请求参数
     *
     * @param map
     */
    public void addMap(TreeMap<String, String> map) {
        // Entries are merged into the persistent map, overwriting equal keys and removing none, so
        // parameters from earlier calls remain.
        this.map.putAll(map);
    }


}
