/*
 * Callbacks for image load progress, plus integer codes for the three states: loading, success and
 * error.
 */
package com.quavolin.core.download.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageDownloadStateListener {

	int LOADING = 0;
	int LOAD_SUCCESS = 1;
	int LOAD_ERROR = 2;

	void loading();

	void loadSuccess(Bitmap bmp);

	/**
	 * The variants differ only in the extra context passed: the source url, and the view being
	 * loaded.
	 */
	void loadSuccess(Bitmap bmp, String url);

	void loadSuccess(View v, Bitmap bmp, String url);

	void loadFailed();

}
