/*
 * Collects dialog settings in fields and an AlertDialog.Builder, then builds and shows the dialog
 * in one show call. Setters may run in any order before show; button texts and listeners reach the
 * builder only inside show, and colours are applied afterwards because the dialog's views exist
 * only once it is shown.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * The app's confirm dialog as DialogUtil builds it: a title, a message (or an image), and one centre button or a
 * left/right pair (cancel/OK when no texts are set). Shown as a platform AlertDialog; the colour resource ids are
 * applied to its views once it shows.
 */
public class CommonDialog {
    private final Activity mActivity;
    private final AlertDialog.Builder mBuilder;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private CharSequence mCenterText;
    private DialogInterface.OnClickListener mLeftListener;
    private DialogInterface.OnClickListener mRightListener;
    private DialogInterface.OnClickListener mCenterListener;
    /**
     * Colour resource ids; 0, the default, means keep the theme colour.
     */
    private int mTitleColor;
    private int mMessageColor;
    private int mLeftColor;
    private int mRightColor;

    public CommonDialog(Activity activity) {
        mActivity = activity;
        mBuilder = new AlertDialog.Builder(activity);
    }

    /** containerId: the dialog theme to show in. */
    public CommonDialog(Activity activity, int containerId) {
        mActivity = activity;
        mBuilder = new AlertDialog.Builder(activity, containerId);
    }

    public void setTitle(CharSequence title) {
        mBuilder.setTitle(title);
    }

    public void setContent(String content) {
        mBuilder.setMessage(content);
    }

    public void setContent(SpannableStringBuilder content) {
        mBuilder.setMessage(content);
    }

    public void setImage(int imageId) {
        // Only positive resource ids are set, so 0 leaves the dialog without an icon.
        if (imageId > 0) {
            mBuilder.setIcon(imageId);
        }
    }

    public void setButtonText(CharSequence left, CharSequence right) {
        mLeftText = left;
        mRightText = right;
    }

    /**
     * A centre text switches show to the single neutral-button layout, and the left and right
     * texts and listeners are then ignored.
     */
    public void setButtonText(CharSequence center) {
        mCenterText = center;
    }

    public void setLeftOnClickListener(DialogInterface.OnClickListener listener) {
        mLeftListener = listener;
    }

    public void setRightOnClickListener(DialogInterface.OnClickListener listener) {
        mRightListener = listener;
    }

    public void setCenterOnClickListener(DialogInterface.OnClickListener listener) {
        mCenterListener = listener;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setMessageColor(int color) {
        mMessageColor = color;
    }

    public void setButtonTextColor(int left, int right) {
        mLeftColor = left;
        mRightColor = right;
    }

    public void show() {
        if (mCenterText != null) {
            mBuilder.setNeutralButton(mCenterText, mCenterListener);
        } else {
            // Unset left or right texts fall back to the platform cancel and OK strings; a null
            // listener leaves the button to just dismiss the dialog.
            mBuilder.setNegativeButton(mLeftText != null ? mLeftText : mActivity.getText(android.R.string.cancel), mLeftListener);
            mBuilder.setPositiveButton(mRightText != null ? mRightText : mActivity.getText(android.R.string.ok), mRightListener);
        }
        // Creates and displays the dialog; the views looked up below exist only after this call.
        AlertDialog dialog = mBuilder.show();
        // The title view is found by its platform id name at run time; if that lookup yields no
        // TextView, color leaves it alone.
        color(dialog.findViewById(mActivity.getResources().getIdentifier("alertTitle", "id", "android")), mTitleColor);
        color(dialog.findViewById(android.R.id.message), mMessageColor);
        color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), mLeftColor);
        color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), mRightColor);
    }

    private void color(android.view.View view, int colorId) {
        // Does nothing for an unset colour (0), a null view or a view that is not a TextView.
        if (colorId != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(mActivity.getResources().getColor(colorId));
        }
    }
}
