/*
 * Every helper is static and stateless, and metrics are read again from the application's
 * DisplayMetrics on each call, so width and height swap with orientation while the short-side and
 * long-side helpers do not. Window helpers act on the given activity and come in add/clear pairs.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.quavolin.core.BloomBaseApplication;

/**
 * Screen metrics, dip conversions and window helpers. Sizes are in pixels of the application's
 * current display; "zoom" sizes scale a 320dp-wide design to the screen's short side.
 */
public class UIsUtils {
    /**
     * Design canvas in dp: widths scale against the screen's short side, heights against the long
     * side.
     */
    private static final float DESIGN_WIDTH = 320f;
    private static final float DESIGN_HEIGHT = 568f;

    private static DisplayMetrics getMetrics() {
        return BloomBaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dipToPx(float dip) {
        // The +0.5 rounds non-negative results to the nearest pixel: 10 dip at density 2.75 is
        // 27.5, giving 28.
        return (int) (dip * getMetrics().density + 0.5f);
    }

    public static int px2dip(int px) {
        // Inverse of dipToPx with the same rounding: 100 px at density 3 is 33.3, giving 33.
        return (int) (px / getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getMinScreen() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getMaxScreen() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /**
     * Portrait screen height less the status bar.
     */
    public static int getScreenHeightWithoutStatusBar() {
        Context context = BloomBaseApplication.getInstance();
        // The platform status bar height is looked up by name; an id of 0 means it was not found,
        // and the bar then counts as 0 px.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return getMaxScreen() - statusBar;
    }

    public static int zoomWidth(int width) {
        // Integer product first, then float division: 100 on a 1080 px short side is 108000 / 320
        // = 337.5, rounded to 338.
        return Math.round(width * getMinScreen() / DESIGN_WIDTH);
    }

    public static int zoomHeight(int height) {
        // Scales against the long side: 100 on a 2340 px long side is 234000 / 568 = 411.97,
        // rounded to 412.
        return Math.round(height * getMaxScreen() / DESIGN_HEIGHT);
    }

    /**
     * Sizes the view to width x height of the 320-wide design, both scaled by zoomWidth.
     */
    public static void zoomView(int width, int height, View view) {
        // The view must already have layout params, from its parent or an earlier setLayoutParams;
        // otherwise this is null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = zoomWidth(width);
        // Keeps the design's aspect ratio: 160 by 90 on a 1080 px short side becomes 540 by 304.
        params.height = zoomWidth(height);
        view.setLayoutParams(params);
    }

    public static void zoomViewFull(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    public static boolean isLandscape() {
        return isLandscape(BloomBaseApplication.getInstance());
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setScreenLandscape(Activity activity) {
        // Sensor landscape allows either landscape direction; the portrait request fixes upright
        // portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setScreenPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void fullScreen(Activity activity) {
        // The fullscreen and keep-screen-on flags stay on the window until the matching clear
        // call.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enableScreenAlwaysOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void disableScreenAlwaysOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // The window draws the status bar colour only with this flag set, and setStatusBarColor
        // needs API 21 or later.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        // With a non-null root, the inflated layout is attached to it and root is returned, not
        // the new view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    /**
     * A filled shape in the given colour with corners of radiusDip.
     */
    public static Drawable createGradientDrawable(int radiusDip, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dipToPx(radiusDip));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * selectedColor while selected or pressed, normalColor otherwise.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // The first matching state set wins, so selected beats pressed, and the empty set, placed
        // last, matches everything else; moving it earlier would hide both.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}};
        return new ColorStateList(states, new int[]{selectedColor, selectedColor, normalColor});
    }

    public static void showToast(int resId) {
        ToastUtils.showToast(BloomBaseApplication.getInstance(), resId);
    }

    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }
}
