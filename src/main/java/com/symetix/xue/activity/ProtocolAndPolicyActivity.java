/*
 * Shows either the user service agreement or the privacy policy from string resources, chosen by
 * the "type" extra that lunch puts on the intent. The back row closes the screen.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.xue.R;

public class ProtocolAndPolicyActivity extends BaseActivity {

    private TextView titleTv;
    private TextView contentTv;
    private LinearLayout backLl;
    private int type;

    /**
     * Entry point that passes the document type to this screen.
     */
    public static void lunch(Context context,int type){
        Intent intent = new Intent(context,ProtocolAndPolicyActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_and_policy);

        titleTv = (TextView) findViewById(R.id.title_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        backLl = (LinearLayout) findViewById(R.id.back_coupon_set);

        // Defaults to 1 when the extra is missing. 1 shows the service agreement, and any other
        // value shows the privacy policy.
        type = getIntent().getIntExtra("type",1);

        if(type == 1){
            titleTv.setText("用户服务和协议");
            contentTv.setText(getString(R.string.protocol));
        }else{
            titleTv.setText("隐私政策");
            contentTv.setText(getString(R.string.policy));
        }

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
