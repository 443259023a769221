/*
 * Emptiness checks that accept null: a null or zero-length string, and a null or empty list, both
 * count as empty.
 */
package com.rentero.app.mymv.util;

import android.text.TextUtils;

import java.util.List;

public class BaseTypeUtils {

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
