/*
 * Inverts every bit of the first 100 bytes of a file in place and leaves the rest untouched, so
 * running it twice gives back the original bytes. A blank path or a missing file returns quietly,
 * and I/O failures are only logged.
 */
package com.symetix.xue.comm.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载文件的加密：把文件开头的HEAD_LENGTH个字节逐位取反，其余内容不动，播放器就无法直接播放。
 * 同一个方法再执行一次即还原，所以解密也调用encrypt。
 * 课时文件下载完成后加密（见TasksListener.completed），播放前解密、播放后再加密（见MyMediaPlayerActivity）。
 */
public class EncryptUtil {

    private static final int HEAD_LENGTH = 100;

    public static void encrypt(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.w("EncryptUtil", "no such file: " + path);
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // A file shorter than HEAD_LENGTH is inverted only over its real length. For example,
            // a 40-byte file has bytes 0–39 flipped, and an empty file writes nothing.
            int length = (int) Math.min(HEAD_LENGTH, raf.length());
            byte[] head = new byte[length];
            raf.readFully(head);
            for (int i = 0; i < length; i++) {
                head[i] = (byte) ~head[i];
            }
            // readFully moved the file pointer past the head, so it must return to offset 0 before
            // the inverted bytes are written back over the same range.
            raf.seek(0);
            raf.write(head);
        } catch (IOException e) {
            Log.w("EncryptUtil", "encrypt failed: " + e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
