/*
 * A test screen with a text field and two buttons that open RenreVexLibMainActivity, either
 * plainly or carrying the trimmed input text as an extra.
 */
package com.renrevex.androidlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class RenreVexLibTestActivity extends Activity {
	private EditText queryInput;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoxuehaolib_activity_test);
		queryInput = (EditText) findViewById(R.id.daoxuehaolib_main_et_dxh);
	}
	
	public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, RenreVexLibMainActivity.class);
        startActivity(intent);
    }
	
	public void onClickQuery(View v) {
        Intent intent = new Intent();
        // Trimmed, so input made only of whitespace is sent as an empty string.
        intent.putExtra("RenreVexLib-KEY_DXH_INPUT_VALUE", queryInput.getEditableText().toString().trim());
        intent.setClass(this, RenreVexLibMainActivity.class);
        startActivity(intent);
    }
	
}
