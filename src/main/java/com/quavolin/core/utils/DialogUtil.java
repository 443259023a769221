/*
 * Builds and shows CommonDialog pop-ups for an Activity. Each overload sets a title, optional
 * content and button labels, attaches only the non-null listeners, and shows the dialog only while
 * the activity is neither finishing nor restricted. The call helpers resolve string resources and
 * hand off to the one-button or two-button overloads. canDownload3g uses one of those helpers to
 * block a mobile-network download.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.quavolin.core.R;
import com.quavolin.core.db.PreferencesManager;

public class DialogUtil {
    /**
     * 当前是否允许使用移动网络下载
     */
    public static boolean canDownload3g(Activity context) {
        // This returns true, allowing the download, unless the activity is non-null, a network is
        // up, it is not Wi-Fi, and the preference forbids mobile data. For example, on Wi-Fi or
        // with no network it returns true and shows nothing.
        if (context != null && NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi() && !PreferencesManager.getInstance().isAllowMobileNetwork()) {
            // This shows a one-button notice with the default OK label, and its listener only
            // dismisses the dialog.
            call(context, context.getResources().getString(R.string.dialog_3g_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // The false result returns while the dialog is still on screen, so callers must stop
            // the download themselves.
            return false;
        }
        return true;
    }

    public static void showDialog(Activity context, CharSequence title, CharSequence btnLeft, CharSequence btnRight,
                                  OnClickListener onLeftListener, OnClickListener onRightListener) {
        // An empty string is passed instead of null because the delegate calls content.toString(),
        // and the returned dialog is discarded.
        showDialog(context, title, "", btnLeft, btnRight, onLeftListener, onRightListener);
    }

    /**
     * The four colour ids are applied first, and the image id is set whether or not there is
     * content.
     */
    public static void showDialog(Activity context, CharSequence title, CharSequence content, int contentImageId,
                                  CharSequence btnLeft, CharSequence btnRight, OnClickListener onLeftListener,
                                  OnClickListener onRightListener, int titleColorId, int contentColorId,
                                  int leftBtnColorId, int rightBtnColorId) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleColor(titleColorId);
        dialog.setMessageColor(contentColorId);
        dialog.setButtonTextColor(leftBtnColorId, rightBtnColorId);
        dialog.setTitle(title);
        // TextUtils.isEmpty treats null and zero length alike, so null content is skipped here
        // rather than dereferenced.
        if (!TextUtils.isEmpty(content)) {
            dialog.setContent(content.toString());
        }
        dialog.setImage(contentImageId);
        dialog.setButtonText(btnLeft, btnRight);
        if (onLeftListener != null) {
            dialog.setLeftOnClickListener(onLeftListener);
        }
        if (onRightListener != null) {
            dialog.setRightOnClickListener(onRightListener);
        }
        // When the activity is finishing or restricted, the dialog is built but never shown; any
        // exception from show() below is swallowed.
        if (!context.isFinishing() && !context.isRestricted()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The dialog is returned even when show() was skipped, so callers can keep or dismiss it.
     * Content must be non-null, and exceptions from show() reach the caller.
     */
    public static CommonDialog showDialog(Activity context, CharSequence title, CharSequence content,
                                          CharSequence btnLeft, CharSequence btnRight, OnClickListener onLeftListener,
                                          OnClickListener onRightListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setContent(content.toString());
        dialog.setButtonText(btnLeft, btnRight);
        if (onLeftListener != null) {
            dialog.setLeftOnClickListener(onLeftListener);
        }
        if (onRightListener != null) {
            dialog.setRightOnClickListener(onRightListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            dialog.show();
        }
        return dialog;
    }

    public static void showDialog(Activity context, CharSequence title, SpannableStringBuilder content,
                                  OnClickListener onLeftListener, OnClickListener onRightListener, int containerId) {
        // containerId goes to the constructor. Content stays a SpannableStringBuilder, so its
        // spans reach setContent, and no button labels are set.
        CommonDialog dialog = new CommonDialog(context, containerId);
        dialog.setTitle(title);
        dialog.setContent(content);
        if (onLeftListener != null) {
            dialog.setLeftOnClickListener(onLeftListener);
        }
        if (onRightListener != null) {
            dialog.setRightOnClickListener(onRightListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            dialog.show();
        }
    }

    public static void showDialog(Activity context, CharSequence title, CharSequence content, CharSequence btnLeft,
                                  CharSequence btnRight, OnClickListener onLeftListener, OnClickListener onRightListener,
                                  int containerId) {
        // This matches the spannable variant but takes plain-text content and explicit button
        // labels.
        CommonDialog dialog = new CommonDialog(context, containerId);
        dialog.setTitle(title);
        dialog.setContent(content.toString());
        dialog.setButtonText(btnLeft, btnRight);
        if (onLeftListener != null) {
            dialog.setLeftOnClickListener(onLeftListener);
        }
        if (onRightListener != null) {
            dialog.setRightOnClickListener(onRightListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            dialog.show();
        }
    }

    public static void showDialog(Activity context, CharSequence title, CharSequence btnOne,
                                  OnClickListener onLeftListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        // The single label's listener goes to the centre button, and no content is set.
        dialog.setButtonText(btnOne);
        if (onLeftListener != null) {
            dialog.setCenterOnClickListener(onLeftListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    public static void showDialog(Activity context, CharSequence title, CharSequence content, CharSequence btnOne,
                                  OnClickListener onLeftListener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        // Content is dereferenced here, so it must be non-null.
        dialog.setContent(content.toString());
        dialog.setButtonText(btnOne);
        if (onLeftListener != null) {
            dialog.setCenterOnClickListener(onLeftListener);
        }
        if (!context.isFinishing() && !context.isRestricted()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }


    public static void call(Activity activity, String message, OnClickListener yes) {
        // A null activity makes this a silent no-op. Otherwise the message becomes the title and
        // the button shows the default OK text.
        if (activity == null) return;
        showDialog(activity, message, activity.getResources().getString(R.string.dialog_default_ok), yes);
    }

    public static void call(final Activity activity, int message, int yes, OnClickListener yesListener,
                               boolean cancel) {
        if (activity == null) return;
        // Both ids must be valid string resources, or getString throws.
        showDialog(activity, activity.getResources().getString(message), activity.getResources().getString(yes),
                yesListener);
    }

    public static void call(Activity activity, String title, final int yes, int no, OnClickListener yesListener,
                               OnClickListener noListener) {
        if (activity == null) return;
        // yes labels the left button and no labels the right, with their listeners in the same
        // order.
        showDialog(activity, title, activity.getResources().getString(yes), activity.getResources().getString(no),
                yesListener, noListener);
    }

}
