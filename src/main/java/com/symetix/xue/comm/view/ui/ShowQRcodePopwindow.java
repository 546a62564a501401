/*
 * Pops up a window showing the signed-in user's avatar, nickname and a QR image fetched from the
 * server. Building the window inflates its layout, dims the host activity, fills in the profile
 * data and at once posts the QR request. The request's success callback loads the image into this
 * same window. Dismissal by the close icon or an outside touch restores the activity's full
 * opacity through the dismiss listener.
 */
package com.symetix.xue.comm.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.bean.QRpic;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.util.CircleTransform;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.VolleyRequest;
import com.symetix.xue.comm.util.VolleyRequsetListener;

import java.util.TreeMap;

import org.json.JSONObject;

public class ShowQRcodePopwindow extends PopupWindow {

    private Activity mContext;
    private View mView;

    private ImageView mIvUserIcon;
    private TextView mTvName;
    private ImageView mIvUserQR;

    /**
     * Takes an Activity rather than any Context because the dimming changes that activity's window
     * attributes.
     */
    public ShowQRcodePopwindow(Activity context) {
        super(context);
        this.mContext = context;
        intiView();
    }

    private void intiView() {
        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_show_qrcode, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the window on older Android releases,
        // and transparency keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dimming starts here, at construction, not when the window is shown; only the dismiss
        // listener sets alpha back to 1.
        backgroundAlpha(mContext, 0.5f);//0.0-1.0
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
            }
        });

        mTvName = (TextView) mView.findViewById(R.id.tv_user_name);
        mIvUserIcon = (ImageView) mView.findViewById(R.id.cd_qrcode_icon);
        mIvUserQR = (ImageView) mView.findViewById(R.id.iv_show_qrcode_big_icon);

        UserInfo user = CommonUtils.getUserInfo();
        // With no stored user, the avatar and name keep their layout defaults, and getQR sends no
        // request either.
        if (null != user) {
            String url = user.getAvatar();
            Log.d("ShowQRcodePopwindow","url:"+url);
            // An empty avatar URL shows a local placeholder; otherwise Picasso loads it through
            // CircleTransform and falls back to a different image on failure.
            if (TextUtils.isEmpty(url)) {
                mIvUserIcon.setImageResource(R.drawable.user_error_icon);
                mTvName.setText(user.getNickname());
            } else {
                Picasso.with(mContext)
                        .load(url)
                        .error(R.drawable.user_normal_pic)
                        .transform(new CircleTransform())
                        .into(mIvUserIcon);
                mTvName.setText(user.getNickname());
            }
        }

        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQRcodePopwindow.this.dismiss();
            }
        });

        getQR();
    }


    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Alpha applies to the whole activity window, so 0.5 makes it half transparent behind the
        // popup; FLAG_DIM_BEHIND is added and never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void getQR() {
        // The token is the only request parameter; it is posted to the myQrcode endpoint, and the
        // listener below handles the reply.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        UserInfo user = CommonUtils.getUserInfo();
        if (null != user) {
            treeMap.put("token", user.getToken());
            VolleyRequest.RequestPost(mContext, "myQrcode", "myQrcode", treeMap, new VolleyRequsetListener() {

                @Override
                public void onMySuccess(JSONObject result) {
                    Log.d("PersonalSettingsActivit", result.toString());
                    Gson gson = new Gson();
                    // Gson maps the whole JSON reply onto QRpic and ignores fields it does not
                    // recognise.
                    QRpic qrpic = gson.fromJson(result.toString(), QRpic.class);

                    // Only the first entry's pic is shown; with no entry the error image is shown.
                    if (qrpic == null || qrpic.getData() == null || qrpic.getData().isEmpty()) {
                        mIvUserQR.setImageResource(R.drawable.qr_error_pic);
                        return;
                    }
                    Picasso.with(mContext)
                            .load(qrpic.getData().get(0).getPic())
                            .error(R.drawable.qr_error_pic)
                            .into(mIvUserQR);
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network failure only shows a toast; the QR image keeps whatever the layout
                    // set.
                    Toast.makeText(mContext, "网络加载错误", Toast.LENGTH_SHORT).show();
                }
            }, null, null);
        }
    }
}
