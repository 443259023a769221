/*
 * Declares the four callbacks a download reports through: a progress amount, execute, finish and
 * error.
 */
package com.quavolin.android.download.listener;

public interface DownloadListener {
	public void addProgress(int possize);
	public void execute();
	public void onFinish();
	public void onError();
}
