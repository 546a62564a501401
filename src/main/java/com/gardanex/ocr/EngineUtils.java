/*
 * Single-instance helper that prepares the OCR engine and runs recognition on bitmaps. init copies
 * the engine's data files from assets into a given directory, then calls one of the two
 * Engine.Init overloads picked by ADD_KEY; dxhOcr runs Engine.Analyze on a bitmap and returns the
 * number text read from it.
 */
package com.gardanex.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.renrevex.enc.DXHEnc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public enum  EngineUtils {
    SELF;

    /**
     * Chooses the Init overload: true passes key bytes from DXHEnc, false passes the Context; it
     * is read on each init call, so setAddKey must come first to have effect.
     */
    private boolean ADD_KEY = true;

    public boolean init(Context context, File testDir) {
        boolean isInit = false;
        if (ADD_KEY) {
            isInit = addKeyInit(context, testDir);
        } else {
            isInit = noKeyInit(context, testDir);
        }
        return isInit;
    }

    /**
     * 设置是否启用加密
     *
     * @param addKey true:加密，false:不加密
     */
    public void setAddKey(boolean addKey) {
        this.ADD_KEY = addKey;
    }

    private boolean addKeyInit(Context context, File testDir) {
        // Native return values of 0 or more count as success, negative ones as failure.
        return Engine.Init(DXHEnc.ocrKey(),
                loadFiles(context, testDir).getAbsolutePath()) >= 0;
    }

    private boolean noKeyInit(Context context, File testDir) {
        return Engine.Init(context, loadFiles(context, testDir).getAbsolutePath()) >= 0;
    }

    /**
     * mkdir creates only the last directory level, so testDir's parent must exist; load_file skips
     * files already present, so only the first init does the copying.
     */
    private File loadFiles(Context context, File testDir) {
        AssetManager am = context.getAssets();
        File developLanguageDir = new File(testDir + "");
        if (!developLanguageDir.exists())
            developLanguageDir.mkdir();

        load_file(am, "", new File(developLanguageDir.getAbsolutePath() + ""));
        load_file(am, "db/HWCardreader.db", new File(developLanguageDir.getAbsolutePath()
                + "/HWCardreader.db"));
        load_file(am, "", new File(developLanguageDir.getAbsolutePath()
                + "/hweng20.db"));
        return developLanguageDir;
    }

    /**
     * Consumes the bitmap: it is recycled on every path except null input, so callers must not use
     * it afterwards. Returns "" when there is no bitmap, no result or no number.
     */
    public String dxhOcr(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        Engine.RefResult result = Engine.Analyze(bitmap);
        if (result == null) {
            bitmap.recycle();
            return "";
        }
        String res = result.GetNextNO(null,6);
        if (res == null) {
            res = "";
        }
        // Frees the native result now instead of waiting for garbage collection.
        result.finalize();
        bitmap.recycle();
        return res;
    }

    public static void load_file(AssetManager am, String name, File newName) {
        if (!newName.exists()) {
            try {
                byte[] buffer = new byte[1024 * 4];
                InputStream is = am.open(name);

                FileOutputStream fos = new FileOutputStream(newName);
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
            } catch (Exception ex) {
                // a partly written file is removed, so the next init copies it again
                newName.delete();
            }
        }
    }

}
