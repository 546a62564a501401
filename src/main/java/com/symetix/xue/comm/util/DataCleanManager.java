/*
 * Measures and clears on-disk cache. getCacheSize sums the lengths of regular files under a
 * directory recursively and formats the total with the largest fitting unit, while
 * cleanInternalCache deletes everything under the app's internal cache directory depth-first. The
 * two paths share no state, and directory entries themselves add nothing to the size.
 */
package com.symetix.xue.comm.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

    /**
     * 目录（含子目录）中所有文件的大小，格式化成"12.34MB"这样的文字
     */
    public static String getCacheSize(File dir) throws Exception {
        // A null or missing directory counts as 0 bytes and formats as "0B".
        return getFormatSize(getFolderSize(dir));
    }

    /**
     * 清除应用内部缓存目录（/data/data/包名/cache）中的全部内容，目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, which is then counted
        // as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        // Children go first because File.delete cannot remove a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result of delete is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }

    /** 字节数格式化：B、KB、MB、GB，保留两位小数 */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Example: 1536 bytes gives 1.5 and "1.50KB"; 3221225472 bytes is divided twice more to 3
        // and gives "3.00GB"; the unit stops at TB however large the value.
        double value = size / 1024d;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // new BigDecimal(double) takes the exact binary value, which is then rounded half-up to
        // two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
