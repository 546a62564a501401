/*
 * Builds a plain-text share Intent from a title, content and link and shows the system chooser.
 * For login, it registers the caller's listener on the ShareSDK Wechat platform and asks that
 * platform for the user.
 */
package com.symetix.xue.comm.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.symetix.xue.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享与微信登录。分享交给系统的分享面板（标题、内容和链接作为文字），
 * 微信登录交给ShareSDK的微信平台，结果回调到PlatformActionListener。
 */
public class ShareUtil {

    private static final String WECHAT = "Wechat";

    /** 分享本应用 */
    public static void onekeyShare(Context context) {
        customShare(context, context.getString(R.string.share_title),
                context.getString(R.string.share_content), null, null);
    }

    /**
     * 分享指定内容；imagePath为网络图片地址，系统分享面板只分享文字，所以不附带图片
     */
    public static void customShare(Context context, String title, String content, String targetUrl, String imagePath) {
        // The text is the content, then the link on its own line when both are present. For
        // example, content "Learn" with link "U" gives "Learn\nU", and no content gives just "U".
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isEmpty(content)) {
            text.append(content);
        }
        if (!StringUtil.isEmpty(targetUrl)) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses to start it.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showSingleToast(context, "没有可以分享的应用");
        }
    }

    /**
     * 微信登录：授权并读取微信用户，成功后platform.getDb()中有token和用户ID
     */
    public static void wxlogin(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(WECHAT);
        // The listener is set before showUser, so the results of that call are delivered to it.
        wechat.setPlatformActionListener(listener);
        wechat.showUser(null);
    }
}
