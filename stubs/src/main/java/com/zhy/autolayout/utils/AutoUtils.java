/*
 * Stand-in for the zhy autolayout utilities, which no registry serves. Views keep the sizes their
 * layouts give, so auto(view) leaves the view as it is.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void auto(View view) {
    }
}
