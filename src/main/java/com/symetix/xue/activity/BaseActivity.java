package com.symetix.xue.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symetix.xue.comm.util.BaseApplication;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }
}
