/*
 * Stand-in for the zxing scanner view's result listener, which no registry serves.
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    /**
     * @param rawResult    the decoded code, or null when the picture holds none
     * @param parsedResult what the code's text is (a URI, plain text ...), or null with no code
     * @param barcode      the picture that was decoded
     */
    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
