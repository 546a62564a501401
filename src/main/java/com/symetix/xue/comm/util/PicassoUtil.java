/*
 * Loads course covers and teacher avatars into ImageViews with Picasso. It uses a local file when
 * ImageDownloader has one for the URL and the network URL otherwise. A blank URL shows the default
 * drawable straight away, and avatars also get a circular transform.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.symetix.xue.R;
import com.symetix.xue.comm.download.ImageDownloader;

import java.io.File;

/**
 * 图片加载：已经下载到本地的封面优先用本地文件（离线也能显示）
 */
public class PicassoUtil {

    /** 课程封面 */
    public static void setCourseIcon(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Picasso is skipped for a blank URL. The default drawable is set directly, replacing
        // whatever image the view held before.
        if (StringUtil.isEmpty(url)) {
            imageView.setImageResource(R.drawable.list_default_icon);
            return;
        }
        load(context, url)
                .placeholder(R.drawable.list_default_icon)
                .error(R.drawable.list_default_icon)
                .into(imageView);
    }

    /** 老师头像，裁成圆形 */
    public static void setTeacherIcon(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (StringUtil.isEmpty(url)) {
            imageView.setImageResource(R.drawable.user_normal_pic);
            return;
        }
        load(context, url)
                .placeholder(R.drawable.user_normal_pic)
                .error(R.drawable.user_normal_pic)
                .transform(new CircleTransform())
                .into(imageView);
    }

    /** 把图片下载到本地（离线缓存课程时调用） */
    public static void downloadImage(String url) {
        ImageDownloader.downloadImage(url);
    }

    /**
     * Both loaders go through this method, so they share the local-first rule. The check runs on
     * every call, so an image downloaded later is used on the next load.
     */
    private static RequestCreator load(Context context, String url) {
        if (ImageDownloader.hasLocal(url)) {
            return Picasso.with(context).load(new File(ImageDownloader.getFilePath(url)));
        }
        return Picasso.with(context).load(url);
    }
}
