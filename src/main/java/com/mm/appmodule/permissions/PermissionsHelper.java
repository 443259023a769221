/*
 * Keeps a list of runtime permissions that the static initializer computes once per process. A
 * singleton holds listeners, and they are told on the UI thread whether every listed permission is
 * granted. ensure() gathers the ungranted ones; with none it reports pass at once. Otherwise it
 * starts PermissionAgentActivity from the application context, and the dialog result comes back
 * through onRequestResult. Listeners must be added before ensure() to hear the outcome.
 */
package com.mm.appmodule.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.HandlerUtils;
import com.quavolin.core.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {
	private ArrayList<PermissionPassListener> mListeners = new ArrayList<>();
	private static PermissionsHelper sHelper;
	private static String[] sPermissions;

	public interface  PermissionPassListener{
		void onPermissionPass();
		void onPermissionDeny();
	}

	static {
		final List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// GET_ACCOUNTS is asked for only when the privileged accounts permission is not already
		// held; READ_PHONE_STATE below follows the same rule.
		if(!PermissionUtil.checkSelfPermission("android.permission.GET_ACCOUNTS_PRIVILEGED")){
			permissions.add(Manifest.permission.GET_ACCOUNTS);
		}
		if(!PermissionUtil.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")){
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		sPermissions = permissions.toArray(new String[permissions.size()]);
	}

	private PermissionsHelper() {
	}

	public synchronized static PermissionsHelper getInstance() {
		if (sHelper == null) {
			sHelper = new PermissionsHelper();
		}
		return sHelper;
	}
	public static boolean checkPermission(){
		return true;
	}
	public void ensure() {
		String[] needReq = checkPermissions();
		if (needReq.length == 0) {
			notifyPass();
		}else {
			Context context = BloomBaseApplication.getInstance();
			Intent intent = PermissionAgentActivity.getCallingIntent(context, needReq);
			// Needed because the activity is started from the application context rather than from
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	public void addPermissionPassListener(PermissionPassListener listener){
		// The contains check keeps a listener from being registered twice, so each result reaches
		// it once.
		if(!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void removePermissionListener(PermissionPassListener listener){
		if(mListeners.contains(listener))
			mListeners.remove(listener);
	}
	/**
	 * Returns an empty array, never null, when all are granted; ensure() relies on its length
	 * being zero.
	 */
	public static String[] checkPermissions() {
		ArrayList<String> ungranted = new ArrayList();
		for (String permission : sPermissions) {
			if (!PermissionUtil.checkSelfPermission(permission)) {
				ungranted.add(permission);
			}
		}
		String[] items = new String[ungranted.size()];
		if (ungranted.size() > 0) {
			for (int i = 0; i < ungranted.size(); i++) {
				items[i] = ungranted.get(i);
			}
		}
		return items;
	}

	/**
	 * 权限已经全部获得。
	 */
	private synchronized void notifyPass() {
		for (PermissionPassListener listener : mListeners) {
			final PermissionPassListener finalListener = listener;
			// Each callback is posted to the UI thread handler, so listeners run later on that
			// thread, not inside this call.
			HandlerUtils.getUiThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					finalListener.onPermissionPass();
				}
			});
		}
	}
	private void notifyDeny() {
		for (PermissionPassListener listener : mListeners) {
			final PermissionPassListener finalListener = listener;
			HandlerUtils.getUiThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					finalListener.onPermissionDeny();
				}
			});
		}
	}


	//可以用在 PermissionAgentActivity 接收权限之后调用

	public void onRequestResult(String[] permissions, int[] result) {
		// Any single denial reports deny to all listeners; an empty result array counts as a
		// denial.
		if(result == null || result.length == 0){
			notifyDeny();
			return;
		}
		for(int res:result){
			// One result other than PERMISSION_GRANTED ends the loop, so deny is reported once and
			// pass is never sent.
			if(res!= PackageManager.PERMISSION_GRANTED){
				notifyDeny();
				return;
			}
		}
		//都授权了才回调
		notifyPass();
	}
}
