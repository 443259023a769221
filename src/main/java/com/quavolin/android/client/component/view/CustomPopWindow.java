/*
 * The builder collects a content view and a size, and create passes them to the private
 * constructor, which sets up the PopupWindow. The instance can then only show the popup, report
 * whether it is showing, and dismiss it.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window built in one chain: new PopupWindowBuilder(ctx).setView(v).size(w, h).create(),
 * then showAsDropDown(anchor, x, y). It closes on a touch outside.
 */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;

    private CustomPopWindow(View contentView, int width, int height) {
        // focusable true lets the popup take key events such as back while it is open.
        mPopupWindow = new PopupWindow(contentView, width, height, true);
        // A background drawable, here fully transparent, lets touches outside the popup close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View mContentView;
        /**
         * Width and height stay 0 if size is never called.
         */
        private int mWidth;
        private int mHeight;

        /** The popup takes its context from the content view. */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public CustomPopWindow create() {
            // mContentView is passed through as is, including null if setView was skipped.
            return new CustomPopWindow(mContentView, mWidth, mHeight);
        }
    }
}
