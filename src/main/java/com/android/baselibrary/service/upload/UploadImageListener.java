/*
 * Callback that reports an image upload's result: either the new image id or a failure.
 */
package com.android.baselibrary.service.upload;

public interface UploadImageListener {
    void uploadImageSuccess(String imageId);
    void uploadImageFailed();
}
