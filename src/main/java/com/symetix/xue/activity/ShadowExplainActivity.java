/*
 * Shows the usage-instructions layout, sets the header title to fixed text and makes the header
 * back control finish the activity.
 */
package com.symetix.xue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetix.xue.R;

public class ShadowExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shadow_explain);
        ((TextView) findViewById(R.id.course_detail_name)).setText("使用说明");
        findViewById(R.id.course_detail_header_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

}
