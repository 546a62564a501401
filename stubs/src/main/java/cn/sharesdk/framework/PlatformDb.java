/*
 * Stand-in for the ShareSDK account store of a platform, which no registry serves. Nobody signs
 * in through the stand-in, so it holds no token and no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
