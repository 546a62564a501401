/*
 * Stand-in for the Alipay pay task, which no registry serves. Nothing is contacted and nothing is
 * paid: pay answers "cancelled by the user" (resultStatus 6001) in the result format that
 * com.symetix.xue.pay.PayResult parses. Only tests may set paidForTests to get a paid answer
 * (resultStatus 9000) whose result echoes the order string, as the app reads out_trade_no from it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** For tests only: true makes pay answer paid. Default false (unpaid). */
    public static volatile boolean paidForTests = false;

    public PayTask(Activity activity) {
    }

    /**
     * @param payInfo   the signed order string
     * @param isShowPayLoading whether a loading view would be shown (there is none)
     */
    public String pay(String payInfo, boolean isShowPayLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
