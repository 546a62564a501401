/*
 * Stand-in for the old WeChat SDK factory, which no registry serves. The API it makes answers as
 * on a phone without WeChat: not installed, not supported, and every request is not sent (so
 * nothing is ever paid). It keeps no key and touches no context, so it can be made in a field
 * initialiser before the activity is attached.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
