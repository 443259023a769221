/*
 * Short toasts, always built on the application context so the toast holds no activity; the
 * text-only overload uses the application instance itself.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.quavolin.core.BloomBaseApplication;

public class ToastUtils {

    public static void showToast(String text) {
        showToast(BloomBaseApplication.getInstance(), text);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
