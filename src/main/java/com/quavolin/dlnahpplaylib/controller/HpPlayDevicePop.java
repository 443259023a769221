/*
 * Shows a device controller in full mode inside a transparent PopupWindow anchored to the right
 * edge of the root view's window. hide and isShowing forward to that window.
 */
package com.quavolin.dlnahpplaylib.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.quavolin.core.utils.UIsUtils;

public class HpPlayDevicePop {

	private HpPlayDeviceController mDeviceController;
	private Context mContext;
	private View mRoot;
	private PopupWindow mWindow;

	public HpPlayDevicePop(Context context, View root) {
		mContext = context;
		mRoot = root;
		init();
	}

	private void init() {
		mDeviceController = new HpPlayDeviceController(mContext);
		mDeviceController.showFull();
		// Width is the larger screen dimension and height the smaller, giving a landscape-sized
		// window whatever the current orientation.
		mWindow = new PopupWindow(mDeviceController, UIsUtils.getMaxScreen(), UIsUtils.getMinScreen());
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		// Alpha 0 makes the background fully transparent while still enabling outside-touch
		// dismissal.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mWindow.update();
	}

	public void show() {
		if (mWindow == null) {
			return;
		}
		mWindow.showAtLocation(mRoot, Gravity.RIGHT, 0, 0);
	}

	public void hide() {
		if (mWindow != null) {
			mWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (mWindow != null) {
			return mWindow.isShowing();
		}
		return false;
	}
	
	public HpPlayDeviceController getDeviceController() {
		return mDeviceController;
	}
}
