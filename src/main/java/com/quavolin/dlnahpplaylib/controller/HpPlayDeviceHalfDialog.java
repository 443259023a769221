/*
 * Wraps a device controller view in a fixed-size Dialog. The constructor builds the controller,
 * switches it to dialog mode and sets it as the dialog's content. show, hide and isShowing forward
 * to that dialog, and getDeviceController returns the same controller instance.
 */
package com.quavolin.dlnahpplaylib.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavolin.core.utils.UIsUtils;
import com.quavolin.dlnahpplaylib.R;

public class HpPlayDeviceHalfDialog {

	private HpPlayDeviceController mDeviceController;
	private Dialog mDevicesDialog;
	private Context mContext;
	private View mRoot;

	public HpPlayDeviceHalfDialog(Context context, View root) {
		mContext = context;
		mRoot = root;
		init();
	}

	private void init() {
		mDeviceController = new HpPlayDeviceController(mContext);
		mDeviceController.showAsDialog();
		mDevicesDialog = new Dialog(mContext, R.style.dlna_push_style);
		mDevicesDialog.getWindow().setContentView(mDeviceController);
		mDevicesDialog.setCanceledOnTouchOutside(false);
		// Width is 310dp. Height is six 44dp rows, with each row converted to pixels before
		// multiplying, so any per-row rounding is repeated six times.
		mDevicesDialog.getWindow().setLayout(UIsUtils.dipToPx(310),  UIsUtils.dipToPx(44) * 6);
	}

	public void show() {
		if (mDevicesDialog != null) {
			mDevicesDialog.show();
		}
	}

	public void hide() {
		if (mDevicesDialog != null) {
			mDevicesDialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (mDevicesDialog != null) {
			return mDevicesDialog.isShowing();
		}
		return false;
	}
	
	public HpPlayDeviceController getDeviceController() {
		return mDeviceController;
	}
}
