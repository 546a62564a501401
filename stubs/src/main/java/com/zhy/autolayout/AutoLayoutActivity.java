/*
 * Stand-in for the zhy autolayout activity, which no registry serves. Screens are laid out as
 * their layouts say, without scaling to a design size, so this is a plain AppCompatActivity.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
