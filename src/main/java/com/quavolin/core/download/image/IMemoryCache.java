/*
 * Contract for an in-memory bitmap store keyed by string id; BitmapCache supplies url-derived ids.
 */
package com.quavolin.core.download.image;

import android.graphics.Bitmap;

public interface IMemoryCache {

    public void put(String id, Bitmap bitmap);

    public Bitmap get(String id);

    public void remove(String id);

    public void clear();
}
