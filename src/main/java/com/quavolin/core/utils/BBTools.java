/*
 * Picks tip text supplied by the server over a built-in default.
 */
package com.quavolin.core.utils;

import android.text.TextUtils;

public class BBTools {

    /**
     * The server tip for msgId, or defaultText when the server sent none.
     */
    public static String getTextFromServer(String msgId, String defaultText) {
        String message = TipUtils.getTipMessage(msgId);
        // Null and empty tips both fall back to defaultText, so the result is empty only when the
        // default is.
        return TextUtils.isEmpty(message) ? defaultText : message;
    }
}
