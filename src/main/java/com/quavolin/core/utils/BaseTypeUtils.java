/*
 * Guards everyday conversions and lookups so callers get a default (0, null, an empty string or
 * -1) instead of an exception on null input, bad text or an out-of-range index. Every method
 * stands alone and none keeps state.
 */
package com.quavolin.core.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Null- and range-safe helpers for strings, numbers, lists, maps and arrays.
 */
public class BaseTypeUtils {

    /**
     * Text that is null or not an integer gives 0.
     */
    public static int stoi(String str) {
        return stoi(str, 0);
    }

    public static int stoi(String str, int defaultValue) {
        try {
            // trim lets " 42 " parse as 42; null text, text like "3.5" and values past the int
            // range such as "3000000000" all throw, and the catch turns that into defaultValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same rules as stoi with a fixed default of 0, so a real 0 and unparsable text look alike.
     */
    public static long stol(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Accepts decimal text such as "2.5"; null or unparsable input gives 0f.
     */
    public static float stof(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Null becomes "", so the result can be concatenated or compared safely.
     */
    public static String ensureStringValidate(String str) {
        return str == null ? "" : str;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Null when the list is null or the index is out of range.
     */
    public static <T> T getElementFromList(List<T> list, int index) {
        // The range check comes before get, so a negative or too-large index returns null instead
        // of throwing; a null element at a valid index looks the same as a miss.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isMapContainsKey(Map<?, ?> map, Object key) {
        return map != null && map.containsKey(key);
    }

    public static <V> V getElementFromMap(Map<?, V> map, Object key) {
        // A missing key and a key mapped to null both give null; isMapContainsKey tells them
        // apart.
        return map == null ? null : map.get(key);
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> T getElementFromArray(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /**
     * 0 when the array is null or the index is out of range.
     */
    public static int getElementFromIntArray(int[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return 0;
        }
        return array[index];
    }

    public static boolean isSparseArrayEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /**
     * Key of the first entry (in key order) whose value equals the given one, or -1 if none does.
     */
    public static <T> int getSparseArrayFirstKeyByValue(SparseArray<T> array, T value) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                T item = array.valueAt(i);
                // Null-safe match: a null value finds the first null entry, otherwise equals
                // decides. Entries are walked by index, which SparseArray keeps in ascending key
                // order.
                if (item == null ? value == null : item.equals(value)) {
                    return array.keyAt(i);
                }
            }
        }
        return -1;
    }

    public static boolean isQueueEmpty(Queue<?> queue) {
        return queue == null || queue.isEmpty();
    }
}
