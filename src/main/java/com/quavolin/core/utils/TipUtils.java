/*
 * Each lookup reads and deserializes the stored map again, so a newly saved map applies at once;
 * the two getTipMessage overloads fall back first to "" and then to a string resource.
 */
package com.quavolin.core.utils;

import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.TipMapBean;
import com.quavolin.core.config.BloomPreferenceHelper;

/**
 * Server-supplied tip texts, keyed by message id, read from the TipMapBean kept in preferences
 * under TipMapBean.TIP_CACHE_KEY.
 */
public class TipUtils {

    /**
     * Null when no tip map is stored or it has no entry for msgId.
     */
    public static TipMapBean.TipBean getTipBean(String msgId) {
        TipMapBean tipMap = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(),
                TipMapBean.TIP_CACHE_KEY, TipMapBean.class);
        // A missing map, or a map whose map field is null, yields null, the same as an absent id.
        return tipMap == null || tipMap.map == null ? null : tipMap.map.get(msgId);
    }

    /**
     * The tip's message, or "" when there is none.
     */
    public static String getTipMessage(String msgId) {
        TipMapBean.TipBean tipBean = getTipBean(msgId);
        return tipBean == null || tipBean.message == null ? "" : tipBean.message;
    }

    /**
     * The tip's message, or the string resource when the tip is missing or empty.
     */
    public static String getTipMessage(String msgId, int defaultResId) {
        String message = getTipMessage(msgId);
        // TextUtils.isEmpty counts a whitespace-only message as present, unlike
        // StringUtils.isBlank, so "  " is returned instead of the resource.
        return TextUtils.isEmpty(message) ? BloomBaseApplication.getInstance().getString(defaultResId) : message;
    }
}
