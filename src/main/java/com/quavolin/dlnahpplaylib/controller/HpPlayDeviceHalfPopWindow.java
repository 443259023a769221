/*
 * Shows a device controller in a bottom-anchored PopupWindow with a dimming mask behind it. init
 * builds the controller in dialog and half mode and configures the window once. show attaches the
 * window and the mask to the Activity's decor view and registers a dismiss listener that removes
 * the mask. Because of that listener, the mask is cleared however the window is dismissed: back
 * key, outside touch or hide. The context must be an Activity, since show casts it.
 */
package com.quavolin.dlnahpplaylib.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.quavolin.dlnahpplaylib.R;

public class HpPlayDeviceHalfPopWindow {

	private HpPlayDeviceController mDeviceController;
	private Context mContext;
	private View mRoot;
	private PopupWindow mPopupWindow;
	private View fullscreenMask;

	public HpPlayDeviceHalfPopWindow(Context context, View root) {
		mContext = context;
		mRoot = root;
		init();
	}

	private void init() {
		mDeviceController = new HpPlayDeviceController(mContext);
		mDeviceController.showAsDialog();
		mDeviceController.showHalf();
		// Translucent overlay that is layered on the decor view while the popup is open.
		fullscreenMask = View.inflate(mContext, R.layout.layout_dlna_mask, null);
		fullscreenMask.setAlpha(0.75f);
		mPopupWindow = new PopupWindow(mDeviceController, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDeviceController.setFocusableInTouchMode(true);
        // The back key dismisses the popup; returning false still lets the event propagate.
        mDeviceController.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //返回键的逻辑判断
                if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Setting a background drawable together with outside-touchable lets touches outside the
		// content dismiss the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
	}

	public void show() {
		if (mPopupWindow != null) {
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM, 0, 0);
			// The mask is added only when it has no parent, which avoids the exception addView
			// throws for an already attached view, for example when show is called twice without a
			// dismiss.
			if (fullscreenMask != null && fullscreenMask.getParent() == null)
				((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).addView(fullscreenMask, -1, -1);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView(fullscreenMask);
				}
			});
		}
	}

	public void hide() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		}
		return false;
	}
	
	public HpPlayDeviceController getDeviceController() {
		return mDeviceController;
	}
}
