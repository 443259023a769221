/*
 * Extends the base image loader so that each image request it builds is a BloomImageRequest that
 * decodes to RGB_565 and uses its own retry policy. A request can also carry a bitmap processing
 * listener. Listeners live in a concurrent map whose key is the URL string with the target number
 * appended. makeImageRequest looks up that same key when it builds the request, so a listener must
 * be registered before the request is made. Success and error are handed back to the base class
 * under the request's cache key.
 */
package com.mm.appmodule.framework.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ConcurrentHashMap;

public class BloomImageLoader extends ImageLoader {
    private static final int IMAGE_TIMEOUT_MS = 3000;
    private static final int IMAGE_MAX_RETRIES = 2;
    private static final float IMAGE_BACKOFF_MULT = 2f;
    private ConcurrentHashMap<String, BloomImageRequest.BitmapProcessListener> mBitmapProcessListenerMap = new ConcurrentHashMap();

    public BloomImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public void putBitmapProcessListener(String url,int target, BloomImageRequest.BitmapProcessListener listener){
        mBitmapProcessListenerMap.put(url+target,listener);
    }
    public void removeBitmapProcessListener(String url,int target){
        mBitmapProcessListenerMap.remove(url+target);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(final String requestUrl,int MaxW, int MaxH, ImageView.ScaleType type,int target,final String cacheKey) {
        Request mRequest = new BloomImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }

        }
                , MaxW, MaxH, type, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        },mBitmapProcessListenerMap.get(requestUrl+target));
        // Volley starts with a 3000 ms timeout and allows 2 retries. Each retry grows the timeout
        // by itself times 2, so the attempts wait 3000, 9000 and 27000 ms.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        return mRequest;
    }
}
