// Stand-in for the bundled native signing/key library (com.renrevex.enc), which no registry serves.
// It is not the real thing: it makes no key and no signature. ocrKey() gives no key, and
// encodeSDK() gives an empty sign that no server would accept.
package com.renrevex.enc;

import android.content.Context;

public final class DXHEnc {

    private DXHEnc() {
    }

    /**
     * Key for the OCR engine. The stand-in has none, so it returns null.
     */
    public static byte[] ocrKey() {
        return null;
    }

    /**
     * Sign over the query string with the host app's token. The stand-in signs nothing and
     * returns an empty sign.
     */
    public static String encodeSDK(Context context, String params, String token) {
        return "";
    }
}
