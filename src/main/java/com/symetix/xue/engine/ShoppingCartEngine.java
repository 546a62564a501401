/*
 * Keeps a per-user shopping cart in the local xUtils database and talks to the server about it
 * through Volley. Top-level items are CommodityInfo rows keyed by commodityid, pid and type. Their
 * child courses are CommodityDetailInfo rows that point back through commodityid and parentType
 * and carry their own commodityDetailId and type. Selection is stored as the string "1" or "0" in
 * each row's isChoosed column, and the total price and the id string are both derived from those
 * flags. The three network calls share one parameter map, which addMap must fill first, and each
 * call keeps its callback in a field until the response arrives.
 */
package com.symetix.xue.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.GoodsInfo;
import com.symetix.xue.bean.IsBayInfo;
import com.symetix.xue.bean.PayResultGoodsInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;
import com.symetix.xue.constant.NetConstant;
import com.symetix.xue.db.SunDataDB;
import com.symetix.xue.interf.OnNetResponseListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 购物车模块的数据类
 */
public class ShoppingCartEngine {
    /**
     * Supplies the current user's pid to isChooseAll, changeAllStatus, deleteChooseCommodity and
     * removeChooseCommodityToFavortie, and is handed to parseVolleyJson in the goods-count
     * callback; the network methods take their own Context argument instead.
     */
    private Context context;
    /**
     * One handle taken at construction and used for every query; most methods run their queries
     * synchronously on the caller's thread, and the three add methods run theirs on an xUtils
     * background task.
     */
    private DbManager db;
    /**
     * Read only when a getGoodsNum response arrives, so if two such requests overlap, both
     * responses go to the listener from the later call.
     */
    private OnNetResponseListener netResponseListener;
    /**
     * Request parameters sent by getGoodsNum, getGoods and checkIsBy; the next request sends
     * whatever the last addMap call stored.
     */
    private TreeMap<String, String> treemap = new TreeMap<String, String>();
    /**
     * Callback for getGoods, replaced on each call and read when the response arrives.
     */
    private OnNetResponseListener responseGoodsListener;
    /**
     * Callback for checkIsBy, replaced on each call and read when the response arrives.
     */
    private OnNetResponseListener responseIsByListener;


    public ShoppingCartEngine(Context context) {
        this.context = context;
        this.db = SunDataDB.getSunDataDBInstance();
    }

    /**
     * 添加单个商品
     *
     * @param commodityInfo 商品信息
     */
    public void addCommodity(final CommodityInfo commodityInfo) {
        // The insert is queued on a background task, so the method returns before the row is
        // saved, and a later synchronous read may not see it yet.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null argument is ignored silently.
                    if (commodityInfo != null) {
                        // An existing row with the same commodityid, pid and type means the item
                        // is already in the cart, so nothing is saved.
                        CommodityInfo info = db.selector(CommodityInfo.class)
                                .where("commodityid", "=", commodityInfo.getCommodityid())
                                .and("pid", "=", commodityInfo.getPid())
                                .and("type", "=", commodityInfo.getType()).findFirst();
                        if (info == null) {
                            // The item is also skipped if it is already held as a child course,
                            // that is, as a detail row whose commodityDetailId equals this
                            // commodityid, with the same pid and type.
                            CommodityDetailInfo dbInfo = db.selector(CommodityDetailInfo.class).where("commodityDetailId", "=", commodityInfo.getCommodityid())
                                    .and("pid", "=", commodityInfo.getPid())
                                    .and("type", "=", commodityInfo.getType()).findFirst();
                            if (dbInfo == null) {
                                db.save(commodityInfo);
                            }
                        } else {
                            Log.d("ShoppingCartEngine", info.toString());
                        }

                    }
                } catch (DbException e) {
                    // A DbException is only printed, so the caller is never told that the save
                    // failed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up one cart row synchronously and returns null both when none matches and when the
     * query throws; getIsBayCommodityInfo relies on it.
     */
    public CommodityInfo getCommodity(String commodityId, String type, String pid) {

        try {
            CommodityInfo info = db.selector(CommodityInfo.class).where("commodityid", "=", commodityId).and("pid", "=", pid)
                    .and("type", "=", type).findFirst();
            return info;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除商品及其下面的课程
     *
     * @param commodityInfo
     */
    public void deleteCommodity(CommodityInfo commodityInfo) {
        // Removes the parent row first and then its children, so a DbException on the parent stops
        // the children from being deleted.
        try {
            CommodityInfo info = db.selector(CommodityInfo.class).where("commodityid", "=", commodityInfo.getCommodityid()).and("pid", "=", commodityInfo.getPid())
                    .and("type", "=", commodityInfo.getType()).findFirst();
            if (info != null) {
                db.delete(info);
            }
            // Children are matched on parentType, not on type, because a child's own type can
            // differ from the parent type it was filed under.
            List<CommodityDetailInfo> list = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commodityInfo.getCommodityid()).and("pid", "=", commodityInfo.getPid())
                    .and("parentType", "=", commodityInfo.getType()).findAll();
            if (list != null) {
                for (CommodityDetailInfo dbInfo : list) {
                    db.delete(dbInfo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 付款后 付款成功后调用 根据pid type commoditId 删除购物车中商品
     * @param pid
     * @param type
     * @param commoditId
     */
    public void deleteGoodsByPayResult(String pid,String type, String commoditId) {
        // Same delete as deleteCommodity, but keyed by loose values so that a caller holding only
        // the paid item's id, type and pid can clear it.
        try {
            CommodityInfo info = db.selector(CommodityInfo.class).where("commodityid", "=", commoditId).and("pid", "=", pid)
                    .and("type", "=", type).findFirst();
            if (info != null) {
                db.delete(info);
            }
            List<CommodityDetailInfo> list = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commoditId).and("pid", "=", pid)
                    .and("parentType", "=", type).findAll();
            if (list != null) {
                for (CommodityDetailInfo dbInfo : list) {
                    db.delete(dbInfo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteCommodityDetail(CommodityDetailInfo info) {
        try {
            // Matches on all four identifying columns and deletes only the first match, leaving
            // the parent row and its sibling courses in place.
            CommodityDetailInfo dbInfo = db.selector(CommodityDetailInfo.class).where("commodityid", "=", info.getCommodityid())
                    .and("commodityDetailId", "=", info.getCommodityDetailId())
                    .and("type", "=", info.getType()).and("pid", "=", info.getPid()).findFirst();
            if (dbInfo != null) {
                db.delete(dbInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的商品
     *
     * @return
     */

    public List<CommodityInfo> getAllCommodity(String pid) {
        // Starts from an empty list so that a DbException yields an empty list; otherwise the
        // selector's result is returned as is.
        List<CommodityInfo> list = new ArrayList<CommodityInfo>();
        try {
            list = db.selector(CommodityInfo.class).where("pid", "=", pid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 清空所有的商品信息
     */
    public void deleteAll(String pid) {
        // Clears both tables for one pid, parents first and then details; a DbException part way
        // through leaves the rest in place.
        try {
            List<CommodityInfo> list = db.selector(CommodityInfo.class).where("pid", "=", pid).findAll();
            if (list != null) {
                for (CommodityInfo info : list) {
                    db.delete(info);
                }
            }
            List<CommodityDetailInfo> detailInfos = db.selector(CommodityDetailInfo.class).where("pid", "=", pid).findAll();
            if (detailInfos != null) {
                for (CommodityDetailInfo detailInfo : detailInfos) {
                    db.delete(detailInfo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every cart row stored under pid "1" to the given pid by reading the rows, deleting
     * them and re-adding copies with the new pid.
     */
    public void change(String pid) {
        try {
            // Rows are read into memory before the bulk delete below, so the objects are still
            // available to re-add afterwards.
            List<CommodityInfo> list = db.selector(CommodityInfo.class).where("pid", "=", "1").findAll();
            db.delete(CommodityInfo.class,
                    WhereBuilder.b("pid", "=", "1"));
            if (list != null) {
                for (CommodityInfo info : list) {
                    // Only parents of type "102" or "101" have their child rows moved; the
                    // children of any other type stay under pid "1".
                    if (info.getType().equals("102") || info.getType().equals("101")) {
                        // The children are read and then bulk-deleted in the same way as the
                        // parents, before being re-added under the new pid.
                        List<CommodityDetailInfo> detailInfos = db.selector(CommodityDetailInfo.class).where("pid", "=", "1")
                                .and("commodityid", "=", info.getCommodityid()).and("parentType", "=", info.getType()).findAll();
                        db.delete(CommodityDetailInfo.class,
                                WhereBuilder.b("pid", "=", "1").and("commodityid", "=", info.getCommodityid()).and("parentType", "=", info.getType()));
                        if (detailInfos != null) {
                            for (CommodityDetailInfo info1 : detailInfos) {
                                info1.setPid(pid);
                                addCommodityDetail(info1);
                            }
                        }
                    }
                    // The re-adds go through the asynchronous add methods, so they finish after
                    // change returns, and their duplicate checks skip any row the new pid already
                    // holds.
                    info.setPid(pid);
                    this.addCommodity(info);

                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addAllCommodityDetail(final List<CommodityDetailInfo> list) {
        // Runs on a background task; a null list is ignored, and a DbException stops the loop,
        // leaving the remaining entries unsaved.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    if (list != null) {
                        for (CommodityDetailInfo commodityDetailInfo : list) {
                            // A detail row counts as a duplicate only when commodityid, type,
                            // commodityDetailId and pid all match.
                            CommodityDetailInfo dbInfo = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commodityDetailInfo.getCommodityid())
                                    .and("type", "=", commodityDetailInfo.getType())
                                    .and("commodityDetailId", "=", commodityDetailInfo.getCommodityDetailId())
                                    .and("pid", "=", commodityDetailInfo.getPid()).findFirst();
                            if (dbInfo == null) {
                                db.save(commodityDetailInfo);
                            } else {
                                Log.d("ShoppingCartEngine", "已添加");
                            }
                            // After the course is stored as a child, any top-level row for the
                            // same item (commodityid equal to this commodityDetailId, same pid and
                            // type) is deleted, so the item is not held both as a parent and as a
                            // child.
                            CommodityInfo commodityInfo = db.selector(CommodityInfo.class)
                                    .where("commodityid", "=", commodityDetailInfo.getCommodityDetailId())
                                    .and("pid", "=", commodityDetailInfo.getPid())
                                    .and("type", "=", commodityDetailInfo.getType()).findFirst();
                            if (commodityInfo != null) db.delete(commodityInfo);

                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加单个课程商品
     *
     * @param commodityDetailInfo 课程商品信息
     */
    public void addCommodityDetail(final CommodityDetailInfo commodityDetailInfo) {

        // Single-course variant of addAllCommodityDetail, with the same duplicate check but
        // without deleting a matching top-level row.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    if (commodityDetailInfo != null) {
                        CommodityDetailInfo dbInfo = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commodityDetailInfo.getCommodityid())
                                .and("type", "=", commodityDetailInfo.getType())
                                .and("commodityDetailId", "=", commodityDetailInfo.getCommodityDetailId())
                                .and("pid", "=", commodityDetailInfo.getPid()).findFirst();
                        if (dbInfo == null) {
                            db.save(commodityDetailInfo);
                        } else {
                            Log.d("ShoppingCartEngine", "已添加");
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取某个商品下面的所有课程
     *
     * @return
     */

    public List<CommodityDetailInfo> getAllCommodityDetail(String commodityId, String type, String pid) {
        // Children of one parent, matched on commodityid, parentType and pid; a DbException yields
        // an empty list.
        List<CommodityDetailInfo> list = new ArrayList<CommodityDetailInfo>();
        try {
            list = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commodityId)
                    .and("parentType", "=", type).and("pid", "=", pid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean isExist(CommodityInfo info) {
        try {
            // Checks only the parent table, using the commodity's own id, type and pid.
            CommodityInfo commodityInfo = db.selector(CommodityInfo.class).where("commodityid", "=", info.getCommodityid())
                    .and("type", "=", info.getType()).and("pid", "=", info.getPid()).findFirst();
            if (commodityInfo == null) return false;
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only after a DbException, so a failed lookup is reported as present.
        return true;
    }

    /**
     * @param commodityId 商品ID
     * @param type 商品类型
     * @param pid 用户ID
     * @return true 存在 false 不存在
     */
    public boolean isExist(String commodityId, String type, String pid) {
        try {
            // An item counts as present either as a parent row or as a child row whose
            // commodityDetailId equals commodityId.
            CommodityInfo info = db.selector(CommodityInfo.class).where("commodityid", "=", commodityId)
                    .and("type", "=", type).and("pid", "=", pid).findFirst();
            if (info == null) {
                CommodityDetailInfo detailInfo = db.selector(CommodityDetailInfo.class).where("commodityDetailId", "=", commodityId)
                        .and("pid", "=", pid).and("type", "=", type).findFirst();
                if (detailInfo == null) return false;
            }


            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // As in the other overload, a DbException makes this return true.
        return true;
    }

    /**
     * 判断课程商品是否已添加
     * @param info
     * @return
     */
    public boolean isExistOnCommodityDetailInfo(CommodityInfo info){
        try {
            // Looks for any child row, under any parent, whose commodityDetailId equals this
            // commodity's id with the same type and pid; a DbException also gives true.
            CommodityDetailInfo commodityDetailInfo = db.selector(CommodityDetailInfo.class).where("commodityDetailId", "=", info.getCommodityid())
                    .and("type", "=", info.getType()).and("pid", "=", info.getPid()).findFirst();
            if (commodityDetailInfo == null) return false;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断课程商品是否已添加
     * @param info
     * @return
     */
    public boolean isExistOnCommodityDetailInfo(CommodityDetailInfo info){
        try {
            // Stricter than the CommodityInfo overload: the child must also sit under the same
            // commodityid. A DbException gives true.
            CommodityDetailInfo commodityDetailInfo = db.selector(CommodityDetailInfo.class).where("commodityDetailId", "=", info.getCommodityDetailId())
                    .and("type", "=", info.getType()).and("pid", "=", info.getPid()).and("commodityid", "=", info.getCommodityid()).findFirst();
            if (commodityDetailInfo == null) return false;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @param commodityInfo 根据商品信息获取该商品下面的课程信息
     * @return
     */
    public List<CommodityDetailInfo> getAllCommodityDetailByParent(CommodityInfo commodityInfo) {
        // Same query as getAllCommodityDetail with the values taken from the parent row;
        // getTotalPrice and getIds use it to count chosen courses.
        List<CommodityDetailInfo> list = new ArrayList<CommodityDetailInfo>();
        try {
            list = db.selector(CommodityDetailInfo.class).where("commodityid", "=", commodityInfo.getCommodityid())
                    .and("parentType", "=", commodityInfo.getType()).and("pid", "=", commodityInfo.getPid()).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Handles the goods-count response: the JSON goes to parseVolleyJson first, is then parsed
     * with Gson into GoodsInfo, and its data list is passed to the current listener.
     */
    private VolleyRequsetListener requestGoodsNumListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            CommonUtils.parseVolleyJson(context, result);

            Log.d("ShoppingCartEngine", result.toString());
            GoodsInfo goodsInfo = new Gson().fromJson(result.toString(),GoodsInfo.class);
            List<GoodsInfo.DataBean> numList = goodsInfo.getData();
            netResponseListener.onComplete(numList);

        }

        @Override
        public void onMyError(VolleyError error) {
            netResponseListener.onFail(error);
        }
    };

    /**
     * 获取购物车商品种类的数量
     *
     * @param context
     * @param onNetResponseListener
     */
    public void getGoodsNum(Context context, OnNetResponseListener onNetResponseListener, int page) {
        // The listener must be stored before the request is sent, because the shared callback
        // reads this field when the response arrives.
        netResponseListener = onNetResponseListener;
        // The third argument joins the current time in milliseconds with the page number as text;
        // for example, a clock value of 5000 and page 2 give "50002".
        VolleyRequest.RequestPost(context, "getGoodsNum", "" + System.currentTimeMillis() + page, treemap, requestGoodsNumListener, null, null);

    }

    /**
     * Replaces the shared parameters instead of merging them, so keys from an earlier request do
     * not carry over; later changes to the caller's map are not seen.
     */
    public void addMap(TreeMap<String, String> treeMap) {
        this.treemap.clear();
        this.treemap.putAll(treeMap);
    }

    /**
     * Parses the response into PayResultGoodsInfo and passes its data list on; unlike the
     * goods-count callback, it skips parseVolleyJson.
     */
    private VolleyRequsetListener requestGoodsListener = new VolleyRequsetListener() {
        @Override
        public void onMySuccess(JSONObject result) {
            Log.d("ShoppingCartEngine", result.toString());
            PayResultGoodsInfo resultGoodsInfo = new Gson().fromJson(result.toString(),PayResultGoodsInfo.class);
            List<PayResultGoodsInfo.DataBean> payResultList = resultGoodsInfo.getData();
            responseGoodsListener.onComplete(payResultList);

        }

        @Override
        public void onMyError(VolleyError error) {
            responseGoodsListener.onFail(error);
        }
    };


    /**
     * The listener is stored before posting, and the parameters are whatever the last addMap call
     * set.
     */
    public void getGoods(Context context, OnNetResponseListener onNetResponseListener) {
        responseGoodsListener = onNetResponseListener;
        VolleyRequest.RequestPost(context, "getGoods", "" + System.currentTimeMillis(), treemap, requestGoodsListener, null, null);

    }

    /**
     * Turns the server's list of bought items into the matching local cart rows.
     */
    private VolleyRequsetListener requsetIsBuyListener = new VolleyRequsetListener() {

        @Override
        public void onMySuccess(JSONObject result) {
            Log.d("ShoppingCartEngine", result.toString());
            IsBayInfo isBayInfo = new Gson().fromJson(result.toString(),IsBayInfo.class);
            // Only status "200" is parsed. Any other status, or bought goods no longer in the
            // cart, reports null.
            if ((isBayInfo.getStatus()).equals(NetConstant.CORRECT_STATUS)) {
                String data = isBayInfo.getData();
                // Entries that have no matching local row are dropped here, so the list can come
                // back empty even when the server reported data.
                List<CommodityInfo> list = getIsBayCommodityInfo(data);
                responseIsByListener.onComplete(list.isEmpty() ? null : list);
            } else responseIsByListener.onComplete(null);// 表示没有购买过的商品了
        }

        @Override
        public void onMyError(VolleyError error) {
            responseIsByListener.onFail(error);
        }
    };

    /**
     * 通过判断是否有已购买过的商品返回所有已购买过的商品ID和type
     */
    public void checkIsBy(Context context, OnNetResponseListener onNetResponseListener) {
        // Unlike the other two requests, this one passes the fixed string "checkIsBy" as its third
        // argument.
        responseIsByListener = onNetResponseListener;
        VolleyRequest.RequestPost(context, "isGoodsBuy", "checkIsBy", treemap, requsetIsBuyListener, null, null);
    }

    /**
     * Parses entries of the form "id-type" separated by commas and returns the current user's cart
     * rows that match them, keeping the input order and skipping entries that have no match.
     */
    private List<CommodityInfo> getIsBayCommodityInfo(String str) {
        List<CommodityInfo> commodityInfos = new ArrayList<>();

        String arrayData[] = str.split(",");
        for (int i = 0; i < arrayData.length; i++) {
            CommodityInfo commodityInfo = null;
            // The id is the text before the first "-" and the type is the text after it; for
            // example, "12-3" gives id "12" and type "3".
            String commodityId = arrayData[i].split("-")[0];
            String type = arrayData[i].split("-")[1];
            // The user is read again for each entry; when there is no user, every entry is skipped
            // and the list comes back empty.
            UserInfo info = CommonUtils.getUserInfo();
            if (info != null) {
                // Server type "3" can match a local row of type "103" or "104", with "103" tried
                // first. For example, "12-3" returns the "103" row for id 12 if there is one, and
                // otherwise the "104" row.
                if (type.equals("3")) {
                    CommodityInfo video = getCommodity(commodityId, "103", info.getPid());
                    CommodityInfo imageInfo = getCommodity(commodityId, "104", info.getPid());
                    if (video != null) {
                        commodityInfo = video;
                    } else if (imageInfo != null) {
                        commodityInfo = imageInfo;
                    } else commodityInfo = null;
                } else if (type.equals("7")) {
                    CommodityInfo video = getCommodity(commodityId, "105", info.getPid());
                    CommodityInfo imageInfo = getCommodity(commodityId, "106", info.getPid());
                    if (video != null) {
                        commodityInfo = video;
                    } else if (imageInfo != null) {
                        commodityInfo = imageInfo;
                    } else commodityInfo = null;
                } else {
                    // Every other server type is converted to a local type by
                    // CommonUtils.changeType before the lookup.
                    CommodityInfo commodityInfo1 = getCommodity(commodityId, CommonUtils.changeType(type), info.getPid());
                    if (commodityInfo1 != null) {
                        commodityInfo = commodityInfo1;
                    } else commodityInfo = null;
                }
                if (commodityInfo != null) commodityInfos.add(commodityInfo);
            }
        }
        return commodityInfos;
    }

    /**
     * 初始化商品选中状态，将商品和课程全部设为选中
     */
    public void initChooseStatus(String pid) {
        // Sets every parent and child row of the pid to "1", writing only the isChoosed column.
        try {
            List<CommodityInfo> list = db.selector(CommodityInfo.class).where("pid", "=", pid).findAll();
            if (list != null) {
                for (CommodityInfo commodityInfo : list) {
                    commodityInfo.setIsChoosed("1");
                    db.update(commodityInfo, "isChoosed");
                }
            }
            List<CommodityDetailInfo> detailInfos = db.selector(CommodityDetailInfo.class).where("pid", "=", pid).findAll();
            if (detailInfos != null) {
                for (CommodityDetailInfo detailInfo : detailInfos) {
                    detailInfo.setIsChoosed("1");
                    db.update(detailInfo, "isChoosed");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 改变选中状态、
     *
     * @param object
     */
    public void changeChooseStatus(Object object) {
        // Arguments of any other class are ignored.
        if (object instanceof CommodityInfo) {
            try {
                CommodityInfo obj = ((CommodityInfo) object);
                // The flag is read from the stored row, not from the argument, so a stale copy
                // held by the caller still toggles the current value; the caller's object is left
                // unchanged.
                CommodityInfo info = db.selector(CommodityInfo.class).where("pid", "=", obj.getPid())
                        .and("commodityid", "=", obj.getCommodityid()).and("type", "=", obj.getType()).findFirst();
                if (info != null) {
                    // Only "1" and "0" are flipped; any other value is written back unchanged.
                    if ("1".equals(info.getIsChoosed())) {
                        info.setIsChoosed("0");
                    } else if ("0".equals(info.getIsChoosed())) {
                        info.setIsChoosed("1");
                    }
                    db.update(info, "isChoosed");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (object instanceof CommodityDetailInfo) {
            try {
                CommodityDetailInfo obj = ((CommodityDetailInfo) object);
                // A child is found by all five keys, including parentType, so the same course
                // under two different parents toggles separately.
                CommodityDetailInfo info = db.selector(CommodityDetailInfo.class).where("pid", "=", obj.getPid())
                        .and("commodityDetailId", "=", obj.getCommodityDetailId()).and("type", "=", obj.getType())
                        .and("commodityid", "=", obj.getCommodityid())
                        .and("parentType", "=", obj.getParentType())
                        .findFirst();
                if (info != null) {
                    if ("1".equals(info.getIsChoosed())) {
                        info.setIsChoosed("0");
                    } else if ("0".equals(info.getIsChoosed())) {
                        info.setIsChoosed("1");
                    }
                    db.update(info, "isChoosed");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算总价
     *
     * @param allCommodity
     * @return
     */
    public String getTotalPrice(List<CommodityInfo> allCommodity) {
        // Adds up the prices of chosen parent rows, formats the sum with two decimals, and returns
        // it as text.
        double total = 0;
        if (allCommodity != null) {
            for (CommodityInfo commodityInfo : allCommodity) {
                if ("1".equals(commodityInfo.getIsChoosed())) {
                    String canOne = commodityInfo.getCanByeOne();
                    if (!TextUtils.isEmpty(canOne) && canOne.equals("1")) {
                        // If canByeOne is "1" but totalCourse is empty, the parent adds nothing to
                        // the total.
                        if (!TextUtils.isEmpty(commodityInfo.getTotalCourse())) {
                            List<CommodityDetailInfo> detailInfos = getAllCommodityDetailByParent(commodityInfo);
                            if (detailInfos != null) {
                                int num = 0;
                                for (int i = 0; i < detailInfos.size(); i++) {
                                    if ("1".equals(detailInfos.get(i).getIsChoosed())) {
                                        num++;
                                    }
                                }
                                // When fewer courses are chosen than totalCourse, only the chosen
                                // ones are charged, and once all are chosen the parent price
                                // replaces them. For example, with totalCourse "5" and two chosen
                                // courses priced 10 and 20, the parent adds 30; with all five
                                // chosen, it adds its own price.
                                if (num < Integer.valueOf(commodityInfo.getTotalCourse())) {
                                    for (CommodityDetailInfo info : detailInfos) {
                                        if ("1".equals(info.getIsChoosed())) {
                                            // Prices are parsed with Double.valueOf, so a price
                                            // that is not a number throws NumberFormatException
                                            // out of this method.
                                            total += Double.valueOf(info.getPrice());
                                        }
                                    }
                                } else {
                                    total += Double.valueOf(commodityInfo.getPrice());
                                }
                            }
                        }
                    } else {
                        total += Double.valueOf(commodityInfo.getPrice());
                    }
                }
            }
        }


        total += 0;

        // Formats with DecimalFormat's default half-even rounding; for example, a sum of 30 gives
        // "30.00" and an empty or null list gives "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String str = decimalFormat.format(total);

        return str;
    }

    /**
     * 判断是否全选
     *
     * @return
     */
    public boolean isChooseAll() {
        // Only parent rows are checked, and only an explicit "0" counts as unchosen, so an empty
        // cart reports true.
        String pid = CommonUtils.getUserPid(context);
        List<CommodityInfo> list = getAllCommodity(pid);
        for (CommodityInfo commodityInfo : list) {
            if ("0".equals(commodityInfo.getIsChoosed())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全选
     *
     * @param isCheck true 全选 false 取消全选
     */
    public void changeAllStatus(boolean isCheck) {
        // Writes the same flag to every parent and child row of the current user; a DbException
        // stops the loop part way through.
        String pid = CommonUtils.getUserPid(context);
        try {
            List<CommodityInfo> list = db.selector(CommodityInfo.class).where("pid", "=", pid).findAll();
            if (list != null) {
                for (CommodityInfo commodityInfo : list) {
                    if (isCheck) {
                        commodityInfo.setIsChoosed("1");
                    } else commodityInfo.setIsChoosed("0");
                    db.update(commodityInfo, "isChoosed");
                }

            }


            List<CommodityDetailInfo> detailInfos = db.selector(CommodityDetailInfo.class).where("pid", "=", pid).findAll();
            if (detailInfos != null) {
                for (CommodityDetailInfo productInfo : detailInfos) {
                    if (isCheck) {
                        productInfo.setIsChoosed("1");
                    } else productInfo.setIsChoosed("0");
                    db.update(productInfo, "isChoosed");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the caller's objects in place and then saves their isChoosed column; a null list is
     * ignored.
     */
    public void changeAllDetailStatus(boolean isCheck, List<CommodityDetailInfo> detailInfos) {
        if (detailInfos != null) {
            try {
                for (CommodityDetailInfo productInfo : detailInfos) {
                    if (isCheck) {
                        productInfo.setIsChoosed("1");
                    } else productInfo.setIsChoosed("0");
                    db.update(productInfo, "isChoosed");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取选中商品的数量
     *
     * @param allCommodity
     * @return
     */
    public int getChooseTotal(List<CommodityInfo> allCommodity) {
        // Counts only parent rows flagged "1" in the given list; chosen courses are not counted.
        int total = 0;
        if (allCommodity != null) {
            for (CommodityInfo commodityInfo : allCommodity) {
                if ("1".equals(commodityInfo.getIsChoosed())) {
                    total++;
                }

            }
        }
        return total;
    }

    /**
     * 删除被选中的商品
     */
    public void deleteChooseCommodity() {
        // Uses deleteCommodity so that each chosen parent's courses are removed along with it.
        List<CommodityInfo> allCommodity = getAllCommodity(CommonUtils.getUserPid(context));
        for (CommodityInfo commodityInfo : allCommodity) {
            if ("1".equals(commodityInfo.getIsChoosed())) {
                deleteCommodity(commodityInfo);
            }
        }
    }

    /**
     * 将被选中的商品加入收藏夹
     */
    public void removeChooseCommodityToFavortie() {
        // Sends one request per chosen parent, each with a new CollectionClassEngine; both
        // response callbacks are empty, and the local cart is not changed here.
        List<CommodityInfo> allCommodity = getAllCommodity(CommonUtils.getUserPid(context));
        for (CommodityInfo commodityInfo : allCommodity) {
            if ("1".equals(commodityInfo.getIsChoosed())) {
                CollectionClassEngine collectionClassEngine = new CollectionClassEngine();
                TreeMap<String, String> treeMap = new TreeMap<>();
                treeMap.put("id", commodityInfo.getCommodityid());
                treeMap.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                // The stored type is turned back into the server's form by
                // CommonUtils.getOrginalType before it is sent.
                treeMap.put("type", CommonUtils.getOrginalType(commodityInfo.getType()));
                collectionClassEngine.addMap(treeMap);
                collectionClassEngine.getChooseInfo(context, new OnNetResponseListener() {
                    @Override
                    public void onComplete(List list) {

                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * The filter on isChoosed runs in the query itself; a DbException yields an empty list.
     */
    public List<CommodityInfo> getAllChooseCommodityInfo(String pid) {
        List<CommodityInfo> list = new ArrayList<CommodityInfo>();
        try {
            list = db.selector(CommodityInfo.class).where("pid", "=", pid).and("isChoosed", "=", "1").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a comma-separated string of "id-code" pairs, with each code taken from chooseType.
     * Every row in the list is included whatever its own isChoosed flag; for example, parents 5 of
     * type "100" and 9 of type "102" give "5-2,9-4".
     */
    public StringBuffer getIds(List<CommodityInfo> commodityInfos) {
        StringBuffer ids = new StringBuffer();
        if (commodityInfos != null) {
            for (int i = 0; i < commodityInfos.size(); i++) {
                CommodityInfo commodityInfo = commodityInfos.get(i);
                String canByeOne = commodityInfo.getCanByeOne();
                String type = commodityInfo.getType();
                if (!TextUtils.isEmpty(canByeOne) && canByeOne.equals("1")) {
                    // Only a type "101" parent with canByeOne "1" is broken down into its courses;
                    // other canByeOne parents are listed whole.
                    if (commodityInfo.getType().equals("101")) {
                        List<CommodityDetailInfo> detailInfos = getAllCommodityDetailByParent(commodityInfo);
                        if (detailInfos != null) {
                            int num = 0;
                            for (int j = 0; j < detailInfos.size(); j++) {
                                if ("1".equals(detailInfos.get(j).getIsChoosed())) {
                                    num++;
                                }

                            }
                            // With fewer chosen courses than totalCourse, each chosen course is
                            // listed by its commodityDetailId and its own type code.
                            if (num < Integer.valueOf(commodityInfo.getTotalCourse())) {

                                for (int j = 0; j < detailInfos.size(); j++) {
                                    if ("1".equals(detailInfos.get(j).getIsChoosed())) {
                                        CommodityDetailInfo info = detailInfos.get(j);

                                        String typeCode = chooseType(info.getType());
                                        if (ids.length() == 0) ids.append(info.getCommodityDetailId() + "-" + typeCode);
                                        else ids.append("," + info.getCommodityDetailId() + "-" + typeCode);
                                    }
                                }
                                // chooseCourse is set only on the in-memory object and is not
                                // saved to the database.
                                commodityInfo.setChooseCourse(num+"");
                            } else {

                                String typeCode = chooseType(type);
                                if (ids.length() == 0) ids.append(commodityInfo.getCommodityid() + "-" + typeCode);
                                else ids.append("," + commodityInfo.getCommodityid() + "-" + typeCode);
                                // When all courses are chosen, the parent is listed once and
                                // chooseCourse records the number of child rows.
                                commodityInfo.setChooseCourse(detailInfos.size()+"");
                            }
                        }
                    } else {

                        String typeCode = chooseType(type);
                        if (ids.length() == 0) ids.append(commodityInfo.getCommodityid() + "-" + typeCode);
                        else ids.append("," + commodityInfo.getCommodityid() + "-" + typeCode);
                    }
                } else {

                    String typeCode = chooseType(type);
                    if (ids.length() == 0) ids.append(commodityInfo.getCommodityid() + "-" + typeCode);
                    else ids.append("," + commodityInfo.getCommodityid() + "-" + typeCode);
                }
            }
        }
        return ids;
    }

    /**
     * Maps local type codes to server codes: "100" gives "2", "101" gives "1", "102" gives "4",
     * "103" or "104" give "3", and "105" or "106" give "7". Any other value is returned unchanged,
     * and a null argument throws NullPointerException.
     */
    public String chooseType(String s) {
        if (s.equals("100")) {
            s = "2";
        } else if (s.equals("101")) {
            s = "1";
        } else if (s.equals("102")) {
            s = "4";
        } else if (s.equals("103")||s.equals("104")) {
            s = "3";
        }else if(s.equals("105")||s.equals("106")){
            s = "7";
        }

        return s;
    }
    public void checkDetailIsChose(){

    }
}
