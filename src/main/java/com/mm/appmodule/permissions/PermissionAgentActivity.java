/*
 * Hosts the system runtime-permission dialog. getCallingIntent packs the permission names into an
 * extra. onCreate on a fresh start, or onNewIntent on a reused instance, requests them under one
 * request code. The result goes to the PermissionsHelper singleton, and the activity then finishes
 * with a fade transition.
 */
package com.mm.appmodule.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mm.appmodule.R;

public class PermissionAgentActivity extends Activity {

	private static final String EXTRA_PERMISSIONS = "permissions";
	private static final int PERMISSION_REQ_CODE = 1;

	public static Intent getCallingIntent(Context context, String[] permissions) {
		Intent intent = new Intent(context, PermissionAgentActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		return intent;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("permission", "onRequestPermissionsResult");
		if (requestCode == PERMISSION_REQ_CODE) {
			// Only results carrying this activity's own request code are forwarded, and only then
			// does the activity close.
			PermissionsHelper.getInstance().onRequestResult(permissions, grantResults);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so that the fade replaces the default exit animation.
		overridePendingTransition(R.anim.sa_anim_fade_in, R.anim.sa_anim_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation from saved state the request is not issued again, so the dialog is not
		// shown twice for the same intent.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}

	private void handleIntent(Intent intent) {
		requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQ_CODE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

}
