package com.quavolin.core.network.volley.listener;

/**
 * on pre execute listener
 * 
 */

public interface OnPreExecuteListener {
	/**
	 * Called before a request runs; the boolean reports whether it may proceed.
	 */
	public abstract boolean onPreExecute();
}
