/*
 * Stand-in for the ShareSDK sign-in and share service, which no registry serves. Nothing is
 * contacted and no user is ever signed in: every platform answers a sign-in request with
 * onCancel (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Nothing to set up: there is no service behind the stand-in. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name (for example "Wechat"); it has no signed-in account. */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
