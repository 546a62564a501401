/*
 * Shows a short toast with the given text in the given context.
 */
package com.renrevex.androidlib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
