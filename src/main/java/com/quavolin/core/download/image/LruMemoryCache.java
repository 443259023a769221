/*
 * Two-level in-memory bitmap cache: a size-bounded LruCache holds strong references, and each
 * bitmap it drops moves into a map of weak references, so get can still return it until the
 * garbage collector reclaims it.
 */
package com.quavolin.core.download.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.quavolin.core.BloomBaseApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LruMemoryCache implements IMemoryCache {
	private final LruCache<String, Bitmap> mLruCache;
	private final HashMap<String, WeakReference<Bitmap>> mWeakCache = new HashMap<String, WeakReference<Bitmap>>();

	public LruMemoryCache() {
		int memClass = ((ActivityManager) BloomBaseApplication.getInstance().getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The budget is one eighth of the app's memory class in bytes; a memory class of 64 gives
		// 1024*1024*64/8 = 8,388,608 bytes.
		int cacheSize = 1024 * 1024 * memClass / 8;

		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed by pixel bytes, so the budget limits bitmap memory rather
				// than entry count.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (!TextUtils.isEmpty(key) && oldValue != null && !oldValue.isRecycled()) {
					mWeakCache.put(key, new WeakReference<Bitmap>(oldValue));
				}
			}
		};
	}

	@Override
	public void put(String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return;
		}
		// Bitmaps larger than 3 MB are not kept in memory.
		if (bitmap.getRowBytes() * bitmap.getHeight() > 3 * 1024 * 1024) {
			return;
		}
		mLruCache.put(key, bitmap);
	}

	@Override
	public Bitmap get(String key) {
		if (TextUtils.isEmpty(key)) return null;
		Bitmap bmp = mLruCache.get(key);
		if (bmp != null) {
			return bmp;
		}
		WeakReference<Bitmap> wbmp = mWeakCache.get(key);		
		if (wbmp != null) {
			// The reference may already be cleared, and then null is returned while the stale map
			// entry stays.
			return wbmp.get();
		}
		return null;
	}

	@Override
	public void remove(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}		
		mLruCache.remove(key);
		// LruCache.remove fires entryRemoved, which re-adds the bitmap to the weak map, so this
		// line must run after it.
		mWeakCache.remove(key);
	}

	@Override
	public void clear() {
		mLruCache.evictAll();
		mWeakCache.clear();
		BloomBaseApplication.getInstance().onAppMemoryLow();
	}
}
