/*
 * Static helpers for views and display: density-based dp conversion, showing or hiding text, the
 * default notification sound, a short timestamp, and theme attribute lookup.
 */
package com.mm.appmodule.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BloomUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows text in view, or hides the view when text is empty.
     */
    public static void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Plays the default notification sound once (the refresh-done sound).
     */
    public static void playSystemRingtone(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when no sound can be found for the URI, hence the check.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * "HH:mm" for a time of today, "MM-dd HH:mm" for an earlier one.
     */
    public static CharSequence fmtTime(long time) {
        // Two times count as the same day when their yyyyMMdd strings match in the default time
        // zone; e.g. a time yesterday at 23:50 takes the MM-dd HH:mm form.
        boolean today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time))
                .equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * The resource id the context's theme gives attribute attr, 0 when the theme does not set it.
     */
    public static int getThemedResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows attribute references through to the final value, whose
        // resourceId is returned.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
