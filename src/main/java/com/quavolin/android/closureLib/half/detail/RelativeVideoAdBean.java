/*
 * Wraps either a video or an ad payload with a type flag and a creation time; afterInitTime checks
 * whether more than the given milliseconds have passed since then.
 */
package com.quavolin.android.closureLib.half.detail;

import com.quavolin.core.bean.BBBaseBean;

public class RelativeVideoAdBean<T> implements BBBaseBean{
	public static final int VIDEO_BEAN_TYPE=0;
	public static final int AD_BEAN_TYPE=1;
	public int TYPE=VIDEO_BEAN_TYPE;
	//data为具体视频信息或者广告信息
	public T data;

	public long initTime;

	public RelativeVideoAdBean(int type, T data) {
		this.TYPE = type;
		this.data = data;
		this.initTime = System.currentTimeMillis();
	}

	/**
	 * initTime stays 0 here, so afterInitTime is true for any time below the current epoch
	 * milliseconds.
	 */
	public RelativeVideoAdBean() {
	}

	public boolean afterInitTime(long time){
		return System.currentTimeMillis()-initTime>time;
	}
}
