/*
 * Stand-in for the zhy autolayout helper, which no registry serves. Children keep the sizes their
 * layouts give, so adjusting them changes nothing.
 */
package com.zhy.autolayout.utils;

import android.view.ViewGroup;

public class AutoLayoutHelper {

    public AutoLayoutHelper(ViewGroup host) {
    }

    public void adjustChildren() {
    }
}
