/*
 * Shows the commodities picked in the shopping cart with their total, lets the user apply a coupon
 * and choose Alipay or WeChat Pay, then asks the server for an order and hands it to the chosen
 * payment SDK. At creation the cart engine supplies the items, the total and the id string. A
 * broadcast receiver applies a coupon sent back from the coupon screen, and the confirm button
 * sends the ids, the token, the coupon id and the payment method to the order engine. The order id
 * in the reply is kept in mOrderId and in preferences. It then drives one of three paths: a
 * zero-price shortcut, an Alipay order string run on a worker thread, or a WeChat unified-order
 * request in an AsyncTask whose result is signed and sent to the WeChat app. Both payment paths
 * report back through Handlers on the main thread, and a successful payment removes the paid goods
 * from the local cart and returns to the main screen.
 */
package com.symetix.xue.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.symetix.xue.R;
import com.symetix.xue.adapter.OrderConfirmListViewAdapter;
import com.symetix.xue.bean.CanUseCouponInfo;
import com.symetix.xue.bean.CommodityInfo;
import com.symetix.xue.bean.OrderIdInfo;
import com.symetix.xue.bean.OrderInfoByWX;
import com.symetix.xue.bean.PayResultGoodsInfo;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.ListViewUtils;
import com.symetix.xue.comm.util.MD5;
import com.symetix.xue.comm.util.NetworkUtil;
import com.symetix.xue.comm.util.SPUtil;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.constant.SPConstant;
import com.symetix.xue.engine.OrderComfirmPayEngine;
import com.symetix.xue.engine.ShoppingCartEngine;
import com.symetix.xue.interf.OnNetResponseListener;
import com.symetix.xue.pay.PayResult;
import com.symetix.xue.pay.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Also serves as the click listener for the back button, the two payment rows and the coupon row;
 * the confirm button gets its own anonymous listener in initView.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "orderConfirmActivity";
    /**
     * Selects the payment path: true sends payMent "3" and reads the order reply as Alipay data,
     * false sends "2" and reads it as WeChat data; it starts true, so Alipay is preselected.
     */
    private boolean isChoosedZhiFuBao = true;
    private ImageView mIvPayByZhiFuBao;
    private ImageView mIvPayByWeiXin;
    private TextView tvTotalPrice;

    /**
     * Created while the activity's fields are initialised, with the activity as context; the app
     * id is registered in onCreate and again in sendPayReq before any request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    StringBuffer sb;
    /**
     * A single request object for the activity: genPayReq fills every field on each payment and
     * sendPayReq sends it.
     */
    PayReq req;
    /**
     * The parsed unified-order reply, stored by GetPrepayIdTask.onPostExecute before it posts the
     * message that makes genPayReq read prepay_id from it.
     */
    Map<String, String> resultunifiedorder;
    private ShoppingCartEngine engine;
    /**
     * Cart total before any coupon applied by the broadcast receiver; initView replaces it with
     * the discounted value only when a coupon is already set at that moment.
     */
    private double totalPirice;
    /**
     * Comma-separated commodity ids from the engine, sent as "ids" when the order is created and
     * passed as "orderListId" to the coupon screen.
     */
    private StringBuffer stringBuffer;
    private ArrayList<CommodityInfo> chooseCommodityInfos;
    private TextView couponTitle;
    private TextView couponPrice;
    private View couponDetail;
    /**
     * Coupon delivered by ChooseCouponBroadCast; when not null, its mmid is added to the order
     * request.
     */
    private CanUseCouponInfo.DataBean choosedCoupon;
    private ChooseCouponBroadCast chooseCouponBroadCast;
    private String FROME_CHOOSE_COUPON = "frome_choose_coupon";
    /**
     * Set once a coupon is shown and cleared in onStop; opening the coupon screen stops this
     * activity, so the flag is false again when the coupon broadcast arrives and the receiver
     * applies the new coupon.
     */
    private boolean isChooseCoupon;
    /**
     * Server order id from the latest order reply; zeroPay, getOrderInfo and genProductArgs read
     * it, so the confirm callback sets it before it calls any of them.
     */
    private String mOrderId;
    /**
     * Server-supplied Alipay signature; payByZhiFuBao overwrites it with its URL-encoded form
     * before putting it into the order string.
     */
    private String sign;
    private int DIALOG_DISMISS = 0;
    private Dialog mCheckIsByDialog;
    private String wx_subject;
    /**
     * Fee in whole cents as a digit string, the unit WeChat's total_fee takes; it is set in the
     * confirm callback before payByWeiXin runs.
     */
    private String wx_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Registers the app id with the WeChat API before any call to the WeChat app.
        msgApi.registerApp(getResources().getString(R.string.wx_app_id));
        engine = new ShoppingCartEngine(this);
        chooseCouponBroadCast = new ChooseCouponBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FROME_CHOOSE_COUPON);
        // Registered here and unregistered in onDestroy, so it keeps receiving while the coupon
        // screen is in front.
        registerReceiver(chooseCouponBroadCast, filter);
        req = new PayReq();
        sb = new StringBuffer();
        Log.d(TAG, "choosedCoupon:" + choosedCoupon);
        // initData must run first because checkDoubleData and initView both read
        // chooseCommodityInfos, and initView also reads the total and the id buffer.
        initData();
        checkDoubleData();
        initView();
    }

    /**
     * Joins each chosen item as "commodityId-type", for example ids 12 and 15 with mapped types
     * "2" and "1" giving "12-2,15-1", and sends the list to engine.checkIsBy. Any non-null reply
     * opens ShoppingCartActivity and closes this screen. The method returns at once when no user
     * is logged in.
     */
    private void checkDoubleData() {
        UserInfo userInfo = CommonUtils.getUserInfo();
        if (userInfo == null) return;
        final StringBuffer isByedCommdity = new StringBuffer();
        if (chooseCommodityInfos != null && chooseCommodityInfos.size() > 0) {
            for (int i = 0; i < chooseCommodityInfos.size(); i++) {
                CommodityInfo commodityInfo = chooseCommodityInfos.get(i);
                String type = commodityInfo.getType();
                // The stored type is converted with CommonUtils.getOrginalType before it is paired
                // with the id.
                String originalType = CommonUtils.getOrginalType(type);
                if (i == 0) {
                    isByedCommdity.append(commodityInfo.getCommodityid() + "-" + originalType);
                } else {
                    isByedCommdity.append("," + commodityInfo.getCommodityid() + "-" + originalType);
                }
                // The map is built and sent inside the loop, so n items produce n requests, each
                // carrying the ids gathered so far.
                TreeMap<String, String> map = new TreeMap<>();
                map.put("ids", isByedCommdity.toString());
                map.put("token", CommonUtils.getUserInfo().getToken());
                engine.addMap(map);
                engine.checkIsBy(this, new OnNetResponseListener() {
                    @Override
                    public void onComplete(List lists) {
                        if (lists != null) {
                            Intent intent = new Intent(OrderConfirmActivity.this,ShoppingCartActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    @Override
                    public void onFail(VolleyError error) {
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isChooseCoupon = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(chooseCouponBroadCast);
    }

    /**
     * Loads the chosen items for the user's pid, then the total parsed from the engine's price
     * string, then the id buffer. The list is held as an ArrayList because onClick passes it as a
     * parcelable array list extra.
     */
    private void initData() {
         String orderlistID = CommonUtils.getUserPid(this);
        chooseCommodityInfos = (ArrayList<CommodityInfo>) engine.getAllChooseCommodityInfo(orderlistID);
        Log.d(TAG, chooseCommodityInfos.toString());
        // Double.parseDouble throws on a null or non-numeric string, so the engine must return a
        // plain number string here.
        totalPirice = Double.parseDouble(engine.getTotalPrice(chooseCommodityInfos));
        stringBuffer = engine.getIds(chooseCommodityInfos);
    }

    private void initView() {
        couponTitle = (TextView) findViewById(R.id.order_confirm_rl_coupon_title);
        couponPrice = (TextView) findViewById(R.id.order_confirm_rl_coupon_price);
        couponDetail = findViewById(R.id.order_confirm_rl_coupon_detail);
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(this);
        TextView textHeaderCourseDetail = (TextView) findViewById(R.id.course_detail_name);
        textHeaderCourseDetail.setText("确认订单");
        findViewById(R.id.order_confirm_ll_pay_by_zhifubao).setOnClickListener(this);
        findViewById(R.id.order_confirm_ll_pay_by_weixin).setOnClickListener(this);
        findViewById(R.id.order_confirm_rl_choose_coupon).setOnClickListener(this);
        mIvPayByZhiFuBao = (ImageView) findViewById(R.id.order_confirm_iv_pay_by_zhifubao);
        mIvPayByWeiXin = (ImageView) findViewById(R.id.order_confirm_iv_pay_by_weixin);
        // Shows which payment method is currently selected.
        if (isChoosedZhiFuBao) {
            mIvPayByWeiXin.setImageResource(R.drawable.order_confirm_not_choosed);
            mIvPayByZhiFuBao.setImageResource(R.drawable.order_confirm_choosed);
        } else {
            mIvPayByZhiFuBao.setImageResource(R.drawable.order_confirm_not_choosed);
            mIvPayByWeiXin.setImageResource(R.drawable.order_confirm_choosed);
        }
        tvTotalPrice = (TextView) findViewById(R.id.shopping_cart_tv_total_price);
        // Three cases: a coupon already applied keeps its row visible, no coupon hides the row,
        // and a coupon not yet applied is discounted into the total here. When this runs from
        // onCreate, choosedCoupon is still null, so the row is hidden.
        if (isChooseCoupon || choosedCoupon == null) {
            if (isChooseCoupon) {
                couponDetail.setVisibility(View.VISIBLE);
            } else {
                couponDetail.setVisibility(View.GONE);
            }
        } else {
            totalPirice = getNewPrice(choosedCoupon, totalPirice);
            couponDetail.setVisibility(View.VISIBLE);
            couponTitle.setText(choosedCoupon.getTitle());
            // A type "1" coupon shows the amount taken off; a type "2" coupon hides the amount,
            // because getNewPrice uses its discount as a multiplier.
            if ("1".equals(choosedCoupon.getType())) {
                couponPrice.setText("-￥" + StringUtil.splitDoubleZero(choosedCoupon.getDiscount()));
            } else if ("2".equals(choosedCoupon.getType())) {
                couponPrice.setVisibility(View.INVISIBLE);
            }
            isChooseCoupon = true;
        }
        double fee = 0;
        totalPirice += fee;
        // The "0.00" pattern always gives two decimals, so 80 shows as "80.00" and 12.5 as
        // "12.50".
        DecimalFormat format = new DecimalFormat("0.00");
        String totalPrice = format.format(totalPirice);
        tvTotalPrice.setText("￥" + totalPrice);
        findViewById(R.id.order_confirm_ll_confirm_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order needs a logged-in user with a bound phone; without a phone the bind
                // screen opens and no request is sent.
                UserInfo userInfo = CommonUtils.getUserInfo();
                if (userInfo != null) {
                    if (StringUtil.isEmpty(userInfo.getPhone())) {
                        BindPhoneActivity.lunch(OrderConfirmActivity.this);
                        return;
                    }
                } else {
                    return;
                }
                OrderComfirmPayEngine engine = new OrderComfirmPayEngine();
                TreeMap<String, String> map = new TreeMap<>();
                map.put("ids", stringBuffer.toString());
                // The token for the order request comes from preferences, while the login check
                // above uses CommonUtils.getUserInfo.
                map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                if (choosedCoupon != null) {
                    map.put("mmid", choosedCoupon.getMmId());
                }
                if (isChoosedZhiFuBao) {
                    map.put("payMent", "3");//支付方式,2=微信支付,3=支付宝
                } else {
                    map.put("payMent", "2");
                    // Before a WeChat order is placed, the application-wide flag is set to false
                    // through setOnlineActiveWXpay.
                    BaseApplication.getInstance().setOnlineActiveWXpay(false);
                }
                engine.addMap(map);
                engine.getOrderId(OrderConfirmActivity.this, new OnNetResponseListener() {
                    @Override
                    public void onComplete(List list) {
                        // The element type of the reply follows the payment method requested,
                        // OrderIdInfo data for Alipay and OrderInfoByWX data for WeChat, and only
                        // the first element is used.
                        if (list != null) {
                            if (isChoosedZhiFuBao) {
                                ArrayList<OrderIdInfo.DataBean> orderIdInfos = (ArrayList<OrderIdInfo.DataBean>) list;
                                OrderIdInfo.DataBean orderIdInfo = orderIdInfos.get(0);
                                mOrderId = orderIdInfo.getOrder_id();
                                // On both paths the order id is saved to preferences under
                                // WX_PAY_ORDER_ID.
                                SPUtil.put(OrderConfirmActivity.this, SPConstant.WX_PAY_ORDER_ID, mOrderId);
                                sign = orderIdInfo.getSign();
                                String subject = orderIdInfo.getDesc();
                                String total_fee = orderIdInfo.getPrice();
                                // A server price of "0.00" stops here, and zeroPay completes the
                                // order without a payment SDK.
                                if (zeroPay(total_fee)) return;
                                // Shows the price from the server, which replaces the locally
                                // computed total.
                                tvTotalPrice.setText("￥" + total_fee);
                                String title = orderIdInfo.getSubject();
                                payByZhiFuBao(title, subject, total_fee);
                                Log.d(TAG, total_fee);
                            } else {
                                List<OrderInfoByWX.DataBean> orderInfoByWXes = (List<OrderInfoByWX.DataBean>) list;
                                OrderInfoByWX.DataBean dataBean = orderInfoByWXes.get(0);
                                mOrderId = dataBean.getOrder_id();
                                SPUtil.put(OrderConfirmActivity.this, SPConstant.WX_PAY_ORDER_ID, mOrderId);
                                wx_subject = dataBean.getSubject();
                                String total_fee = dataBean.getPrice();
                                if (zeroPay(total_fee)) return;
                                // Converts yuan to integer cents. For example, "12.5" parses to
                                // 12.5, times 100 gives 1250.0, which rounds to 1250. Rounding
                                // absorbs floating error, such as 0.29 × 100 = 28.999999999999996,
                                // which becomes 29.
                                Double fee = Double.valueOf(StringUtil.splitDoubleZero(total_fee));
                                double realFee = fee * 100d;
                                String realF = String.valueOf(Math.round(realFee));
                                // Math.round returns a long, so the string has no decimal point
                                // and the split keeps it whole.
                                wx_price = realF.split("\\.")[0];
                                // Checked before the prepay task starts, so no unified-order
                                // request is sent when the WeChat app is missing or cannot pay.
                                if (!isWXAppInstalledAndSupported()) {
                                    Toast.makeText(OrderConfirmActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                payByWeiXin();
                            }
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        Log.d("OrderComfirmPayEngine", error.toString());
                    }
                });

            }
        });
        ListView commodityLv = (ListView) findViewById(R.id.order_confirm_commodity_lv);
        OrderConfirmListViewAdapter adapter = new OrderConfirmListViewAdapter(this, chooseCommodityInfos);
        commodityLv.setAdapter(adapter);
        if (chooseCommodityInfos != null || chooseCommodityInfos.size() > 0) {
            ListViewUtils.setListViewHeightBasedOnChildren(commodityLv);
        }
    }

    /**
     * Treats only the exact string "0.00" as free; "0", "0.0", null and empty return false and
     * payment goes on. When it is "0.00" and a user is logged in, success is shown at once and the
     * order's goods are requested. On reply each item is deleted from the local cart, the cart is
     * reloaded, "from_order_confirm" is broadcast and MainActivity is brought up. It returns true
     * even when no user is logged in, so the caller stops in that case too.
     */
    private boolean zeroPay(String total_fee) {
        if (!StringUtil.isEmpty(total_fee) && total_fee.equals("0.00")) {
            final ShoppingCartEngine engine = new ShoppingCartEngine(this);
            TreeMap<String, String> map = new TreeMap<>();
            UserInfo userInfo = CommonUtils.getUserInfo();
            if (userInfo != null) {
                map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                map.put("order_id", mOrderId);
                engine.addMap(map);
                engine.getGoods(this, new OnNetResponseListener() {
                    @Override
                    public void onComplete(List list) {
                        if (list != null) {
                            List<PayResultGoodsInfo.DataBean> goods = (List<PayResultGoodsInfo.DataBean>) list;
                            PayResultGoodsInfo.DataBean dataBean = goods.get(0);
                            String pId = dataBean.getPid();
                            List<PayResultGoodsInfo.DataBean.GoodsBean> goodsBeen = dataBean.getGoods();
                            for (PayResultGoodsInfo.DataBean.GoodsBean goodsBean : goodsBeen) {
                                int goods_type = goodsBean.getGoods_type();
                                String type = goodsBean.getType();
                                // The server's goods_type and type are mapped back to the local
                                // type code with CommonUtils.changeType, so deleteGoodsByPayResult
                                // can match the stored cart entry.
                                String newType = CommonUtils.changeType(goods_type, type);
                                String goodsId = goodsBean.getId();
                                engine.deleteGoodsByPayResult(pId, newType, goodsId);
                                // The cart is reloaded once for each deleted item, inside the
                                // loop.
                                engine.getAllCommodity(CommonUtils.getUserInfo().getPid());
                            }
                            Intent intent =new Intent();
                            intent.setAction("from_order_confirm");
                            sendBroadcast(intent);
                            Intent intent2 = new Intent(OrderConfirmActivity.this,MainActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task
                            // comes forward and the activities above it, this one included, are
                            // closed.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
                // The toast appears right after the goods request is sent, before its reply
                // arrives.
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Type "1" subtracts the discount with a floor of 0.01: a total of 15 with a discount of 20
     * gives -5, so 0.01. Type "2" multiplies: 100 × 0.8 = 80. Any other type returns 0.0. The
     * discount must parse as a double, and a null type throws.
     */
    public double getNewPrice(CanUseCouponInfo.DataBean dataBean, double total) {
        String type = dataBean.getType();
        Double discount = Double.valueOf(dataBean.getDiscount());
        double newPrice = 0.0;
        if (type.equals("1")) {
            newPrice = total - discount;
            if (newPrice <= 0) {
                newPrice = 0.01;
            }
        } else if (type.equals("2")) {
            newPrice = total * discount;
        }
        return newPrice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.order_confirm_ll_pay_by_zhifubao:
                // Icons and flag change only when the selection actually switches; tapping the
                // selected row does nothing.
                if (isChoosedZhiFuBao == false) {
                    mIvPayByWeiXin.setImageResource(R.drawable.order_confirm_not_choosed);
                    mIvPayByZhiFuBao.setImageResource(R.drawable.order_confirm_choosed);
                    isChoosedZhiFuBao = true;
                }
                break;
            case R.id.order_confirm_ll_pay_by_weixin:
                if (isChoosedZhiFuBao == true) {
                    mIvPayByZhiFuBao.setImageResource(R.drawable.order_confirm_not_choosed);
                    mIvPayByWeiXin.setImageResource(R.drawable.order_confirm_choosed);
                    isChoosedZhiFuBao = false;
                }
                break;
            case R.id.order_confirm_rl_choose_coupon:
                Intent intent = new Intent(this, ChooseCanUseCouponActivity.class);
                // The coupon screen gets both the id string and the full item list; it answers
                // through the "frome_choose_coupon" broadcast handled below.
                intent.putExtra("orderListId", stringBuffer.toString());
                intent.putParcelableArrayListExtra("orderList", chooseCommodityInfos);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Maps local type codes to server codes: "100" → "2", "101" → "1", "102" → "4", "103" or "104"
     * → "3", and "105" or "106" → "7". Any other value is returned unchanged, and a null type
     * throws. changeType maps the other way.
     */
    public String chooseType(String type) {
        if (type.equals("100")) {
            type = "2";
        } else if (type.equals("101")) {
            type = "1";
        } else if (type.equals("102")) {
            type = "4";
        } else if (type.equals("103") || type.equals("104")) {
            type = "3";
        } else if (type.equals("105") || type.equals("106")) {
            type = "7";
        }
        return type;
    }

    /**
     * Receives the coupon picked on the coupon screen from the "choosedCoupon" extra. The
     * discounted amount goes into a local variable, so totalPirice keeps the pre-coupon total for
     * later recalculation.
     */
    public class ChooseCouponBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            choosedCoupon = intent.getParcelableExtra("choosedCoupon");
            double newTotalPrice = 0.0d;
            // A coupon is applied only when none is currently marked as applied and the extra is
            // present.
            if (!isChooseCoupon && choosedCoupon != null) {
                newTotalPrice = getNewPrice(choosedCoupon, totalPirice);
                couponDetail.setVisibility(View.VISIBLE);
                couponTitle.setText(choosedCoupon.getTitle());
                if ("1".equals(choosedCoupon.getType())) {
                    couponPrice.setText("-￥" + StringUtil.splitDoubleZero(choosedCoupon.getDiscount()));
                } else if ("2".equals(choosedCoupon.getType())) {
                    couponPrice.setVisibility(View.INVISIBLE);
                }
                isChooseCoupon = true;
            }
            DecimalFormat format = new DecimalFormat("0.00");
            String newTotalPriceStr = format.format(newTotalPrice);
            tvTotalPrice.setText("￥" + newTotalPriceStr);
        }
    }

    /**
     * Value of Message.what that the Alipay thread uses to tag its result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the main thread with the default looper, so handleMessage runs there and can show
     * toasts and start activities with the result from the Alipay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SPUtil.put(OrderConfirmActivity.this, "order_confirm_jump", true);
                        Toast.makeText(OrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        String resultstr = payResult.getResult();
                        // Splits the result into key=value pairs. For out_trade_no="123",
                        // splitting on "=" gives "\"123\"", and splitting that on the quote gives
                        // "123" at index 1; the second split leaves the value unchanged.
                        String[] params = resultstr.split("&");
                        String out_trade_no = "";
                        for (String param : params) {
                            String[] results = param.split("=");
                            String key = results[0];
                            if (key.equals("out_trade_no")) {
                                String out_trade_noTemp = results[1];
                                out_trade_no = out_trade_noTemp.split("\"")[1];
                                out_trade_no = out_trade_no.split("\"")[0];
                                if (!TextUtils.isEmpty(out_trade_no) && out_trade_no != null) {
                                    TreeMap<String, String> map = new TreeMap<>();
                                    UserInfo userInfo = CommonUtils.getUserInfo();
                                    if (userInfo != null) {
                                        map.put("token", SPUtil.getString(BaseApplication.getInstance(), "token"));
                                        map.put("order_id", out_trade_no);
                                        engine.addMap(map);
                                        // Asks for the paid order's goods so they can be removed
                                        // from the local cart, in the same way as the zero-price
                                        // path.
                                        engine.getGoods(OrderConfirmActivity.this, new OnNetResponseListener() {
                                            @Override
                                            public void onComplete(List list) {
                                                if (list != null) {
                                                    List<PayResultGoodsInfo.DataBean> goods = (List<PayResultGoodsInfo.DataBean>) list;
                                                    PayResultGoodsInfo.DataBean dataBean = goods.get(0);
                                                    String pId = dataBean.getPid();
                                                    List<PayResultGoodsInfo.DataBean.GoodsBean> goodsBeen = dataBean.getGoods();
                                                    for (PayResultGoodsInfo.DataBean.GoodsBean goodsBean : goodsBeen) {
                                                        int goods_type = goodsBean.getGoods_type();
                                                        String type = goodsBean.getType();
                                                        // Uses this class's changeType to turn the server's
                                                        // goods_type and type back into the local type code.
                                                        String newType = changeType(goods_type, type);
                                                        String goodsId = goodsBean.getId();
                                                        engine.deleteGoodsByPayResult(pId, newType, goodsId);
                                                        String orderlistID = CommonUtils.getUserInfo().getPid();
                                                        engine.getAllCommodity(orderlistID);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(VolleyError error) {
                                            }
                                        });
                                    } else {
                                        Log.d(TAG, "没有登陆");
                                    }
                                }
                            }
                        }
                        // The broadcast and the jump to MainActivity happen right after the goods
                        // request is sent, without waiting for its reply.
                        Intent intent = new Intent();
                        intent.setAction("from_order_confirm");
                        sendBroadcast(intent);
                        Intent intent2 = new Intent(OrderConfirmActivity.this,MainActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderConfirmActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(OrderConfirmActivity.this, "支付已取消~",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * check if the wechat app installed and supports the pay feature
     */
    private boolean isWXAppInstalledAndSupported() {
        // Payment needs both: the WeChat app must be installed and must support the API level this
        // SDK calls.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * requests a prepay id, then sends the wechat pay request
     */
    private void payByWeiXin() {
        // A new task is created for each payment, because an AsyncTask instance can be executed
        // only once.
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
        getPrepayId.execute();
    }

    /**
     * After the prepay id arrives, this runs genPayReq and then sendPayReq on the main thread;
     * genPayReq must come first because it fills req.
     */
    private Handler wxHanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == SUCCESS) {
                genPayReq();
                sendPayReq();
            }
        }
    };
    /**
     * A compile-time constant, so the handler declared above it still compares against 1.
     */
    private final int SUCCESS = 1;

    private void sendPayReq() {
        // Registers the app id again right before sending the pay request.
        msgApi.registerApp(this.getResources().getString(R.string.wx_app_id));
        Log.d("orion", req.toString());
        msgApi.sendReq(req);
    }

    /**
     * Builds the unified-order XML body. Parameters are added in ascending name order because
     * genPackageSign signs them in list order, and WeChat Pay signs the key-sorted string. The
     * sign is appended last, so it is not part of its own input. On any exception this returns
     * null, which doInBackground still posts.
     */
    private String genProductArgs() {
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = genNonceStr();
            xml.append("</xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", this.getResources().getString(R.string.wx_app_id)));
            packageParams.add(new BasicNameValuePair("body", "示例课堂辅导课程"));
            packageParams.add(new BasicNameValuePair("mch_id", this.getResources().getString(R.string.wx_patener_id)));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://pay.example/wechat_pay.php"));
            packageParams.add(new BasicNameValuePair("out_trade_no", mOrderId));
            String ip = NetworkUtil.getLocalIpAddress(this);
            packageParams.add(new BasicNameValuePair("spbill_create_ip", ip));
            packageParams.add(new BasicNameValuePair("total_fee", wx_price));//1表示1分钱
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));


            String xmlstring = toXml(packageParams);
            // getBytes uses the platform charset; decoding those bytes as ISO-8859-1 maps each
            // byte to one char, so the string carries the encoded bytes unchanged.
            return new String(xmlstring.toString().getBytes(), "ISO8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 of a random integer from 0 to 9999, so at most 10000 distinct nonces are possible.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Unix time in seconds, the unit the pay request's timestamp takes.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Wraps each value in a tag of its name, in list order; for example [(a, 1), (b, 2)] gives
     * "<xml><a>1</a><b>2</b></xml>".
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * Collects the text of each element under its tag name, skipping the root "xml"; for example
     * "<xml><prepay_id>wx1</prepay_id></xml>" gives {prepay_id=wx1}. A repeated tag keeps its last
     * value, and any parse error is logged and returns null.
     */
    public Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return null;
    }

    /**
     * Joins "name=value&" for each parameter in list order, appends "key=" and the merchant key
     * from resources, and returns the uppercase MD5 hex. For example, [(a, 1), (b, 2)] signs
     * "a=1&b=2&key=K", so reordering the list changes the signature.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(this.getResources().getString(R.string.wx_private_key));
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Fills req from the app id, the partner id and the prepay_id in resultunifiedorder, with a
     * fresh nonce and timestamp, then signs the six fields in ascending key order. It needs
     * resultunifiedorder to be set first, as onPostExecute does before it posts the message.
     */
    private void genPayReq() {
        req.appId = this.getResources().getString(R.string.wx_app_id);
        req.partnerId = this.getResources().getString(R.string.wx_patener_id);
        req.prepayId = resultunifiedorder.get("prepay_id");
        // The fixed package value that the WeChat app pay request expects.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);

        sb.append("sign\n" + req.sign + "\n\n");
    }

    /**
     * Uses the same name=value&…key= scheme and uppercase MD5 as genPackageSign, applied to the
     * lowercase field names of the pay request.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append(this.getResources().getString(R.string.wx_private_key));

        sb.append("sign str\n" + builder.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(builder.toString().getBytes()).toUpperCase();
        Log.e("orion", "2" + appSign);
        return appSign;
    }


    /**
     * onPreExecute shows a progress dialog on the main thread, and doInBackground posts the XML
     * off the main thread and parses the reply. onPostExecute then dismisses the dialog and, for a
     * non-null map, stores it and messages wxHanlder.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = CommonUtils.showProgressDialog(OrderConfirmActivity.this, getString(R.string.getting_prepayid));
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // The map is null when the post or the parse failed; the dialog is already closed, and
            // no pay request is made.
            if (result == null) {
                return;
            }
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            Log.e("orion", " prepay_id-->" + result.get("prepay_id"));
            resultunifiedorder = result;
            Message msg = new Message();
            msg.arg1 = SUCCESS;
            wxHanlder.sendMessage(msg);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = genProductArgs();

            Log.e("orion", "entity-->" + entity);

            // A null buffer from Util.httpPost ends the task with a null result.
            byte[] buf = Util.httpPost(url, entity);
            if (buf == null) {
                return null;
            }

            // The reply bytes are decoded with the platform default charset.
            String content = new String(buf);
            Log.e("orion", "content-->" + content);

            Map<String, String> xml = decodeXml(content);
            Log.e("orion", "doInBackground-->xmlMap-->" + String.valueOf(xml));

            return xml;
        }
    }

    // maps the server's goods type back to the local commodity type
    private String changeType(int goods_type, String goodsType) {
        // goods_type 1 → "101", 2 → "100" and 4 → "102". Types 7 and 3 also depend on the type
        // string: 7 with "1" → "105" and "2" → "106", 3 with "1" → "104" and "2" → "103". Any
        // other combination returns the empty string. This is the reverse of chooseType.
        String s = "";
        if (goods_type == 1) {
            s = "101";
        } else if (goods_type == 2) {
            s = "100";
        } else if (goods_type == 4) {
            s = "102";
        } else if (goods_type == 7) {
            if (goodsType != null && !TextUtils.isEmpty(goodsType)) {
                if (goodsType.equals("1")) {
                    s = "105";
                } else if (goodsType.equals("2")) {
                    s = "106";
                }
            }
        } else if (goods_type == 3) {
            if (goodsType != null && !TextUtils.isEmpty(goodsType)) {
                if (goodsType.equals("1")) {
                    s = "104";
                } else if (goodsType.equals("2")) {
                    s = "103";
                }
            }
        }
        return s;
    }

    /**
     * If the partner, private key or seller resource is empty, a dialog whose button closes the
     * activity is shown and the method returns. Otherwise it builds the order string, appends the
     * server's sign and the sign type, and runs PayTask.pay on a new thread. The pay result is
     * sent to mHandler under SDK_PAY_FLAG.
     */
    private void payByZhiFuBao(String orderTitle, String orderDesc, String orderTotalFee) {
        if (TextUtils.isEmpty(this.getResources().getString(R.string.zfb_partner)) || TextUtils.isEmpty(this.getResources().getString(R.string.zfb_rsa_private))
                || TextUtils.isEmpty(this.getResources().getString(R.string.zfb_seller))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();

                        }
                    }).show();
            return;
        }
        try {
            Log.d("OrderConfirmActivity", sign);
            // URL encoding turns characters such as +, / and = in the signature into escapes
            // inside the quoted sign value; if encoding fails, the raw sign is kept.
            String codeStr = URLEncoder.encode(sign, "UTF-8");
            sign = codeStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            // 订单信息
            String orderInfo = getOrderInfo(orderTitle, orderDesc, orderTotalFee);
            Log.d("OrderConfirmActivity", orderInfo.toString());

            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderConfirmActivity.this);
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + this.getResources().getString(R.string.zfb_partner) + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + this.getResources().getString(R.string.zfb_seller) + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + mOrderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://pay.example/ali_pay.php" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // Each value is wrapped in double quotes and joined with &, giving
        // partner="…"&seller_id="…"&out_trade_no="<mOrderId>"&…, so mOrderId must already be set.
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Returned in the same quoted key="value" form as the order fields, so payByZhiFuBao can
        // append it after the sign.
        return "sign_type=\"RSA\"";
    }


}
