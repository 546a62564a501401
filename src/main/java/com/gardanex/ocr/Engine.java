/*
 * Thin Java layer over the native hvocr library, which is loaded once when the class initialises.
 * Static Init and Uninit forward to native setup and teardown, and Analyze hands a whole bitmap to
 * native recognition and wraps the returned handle in RefResult, whose methods read text through
 * that handle and free it.
 */
package com.gardanex.ocr;

import android.content.Context;
import android.graphics.Bitmap;

public class Engine {

    public static int Init(Context context,String upkDir){
        return init(context, upkDir);
    }
    public static int Init(byte[] buffer, String imagePath)
    {
        return init(buffer, imagePath);
    }

    public static void Uninit()
    {
        uninit();
    }

    // Wraps a native recognition result handle
    public static class RefResult
    {
        private long handle;
        private RefResult(long value)
        {
            handle = value;
        }

        public String GetString()
        {
            return getString(handle);
        }

        public String GetNextNO(String pre, int length)
        {
            return getNextNO(handle, pre, length);
        }

        /**
         * Asks for the next number with no prefix and length 6 and parses it; a null answer gives
         * 0, and text that is not a decimal int throws NumberFormatException.
         */
        public int GetNextNO()
        {
            final String strReault = getNextNO(handle, null, 6);
            return null == strReault ? 0 : Integer.parseInt(strReault);
        }

        /**
         * Frees the native result and zeroes the handle, so later calls pass 0 instead of the
         * freed value.
         */
        @Override
        protected void finalize()
        {
        	freeResult(handle);
        	handle = 0;
            try {
                super.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static RefResult Analyze(Bitmap bitmap) {
        // The block spans the full bitmap from the origin; a zero handle from native code means no
        // result and becomes null.
        long result = analyzeBlk(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return 0 != result ? new RefResult(result) : null;
    }

    private static native String getString(long handle);
    private static native void freeResult(long handle);
    private static native long analyzeBlk(Bitmap bitmap, int x, int y, int width, int height);
    private static native String getNextNO(long handle, String pre, int length);
    private static native int init(byte[] buffer, String imagePath);
    private static native int init(Context context, String imagePath);
    private static native void uninit();

    static {
        System.loadLibrary("hvocr");
    }
}
