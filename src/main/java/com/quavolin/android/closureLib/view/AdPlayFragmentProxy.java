/*
 * Holds a log tag and an ad listener; declares no methods.
 */
package com.quavolin.android.closureLib.view;

import com.quavolin.android.closureLib.listener.ADListener;

public class AdPlayFragmentProxy {

	private static final String TAG = "AdPlayFragmentProxy";

	private ADListener mAdListener;
}
