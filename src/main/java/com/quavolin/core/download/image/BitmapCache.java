/*
 * Puts an LRU memory cache in front of a DiscCache that handles disk reads, thumbnails and network
 * fetches. Memory entries are keyed by config.getKey(url) when a CustomConfig is given, and by the
 * url itself otherwise. The disk and network methods drop empty urls and hand everything else to
 * DiscCache.
 */
package com.quavolin.core.download.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class BitmapCache {

	public enum CacheType {
		SOFT, LRU
	}

	private final IMemoryCache memoryCache;
	private final DiscCache discCache;

	public BitmapCache (Context context) {
		memoryCache = new LruMemoryCache();
		discCache = new DiscCache(context);
	}

	public void addToMemoryCahce(String url, Bitmap bmp, ImageDownloader.CustomConfig config) {
		if (TextUtils.isEmpty(url) || bmp == null) {
			return;
		}
		if (memoryCache != null) {
			// The same config must be passed to get and remove as to add, or the derived key will
			// not match the stored entry.
			memoryCache.put(config != null ? config.getKey(url) : url, bmp);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String url, ImageDownloader.CustomConfig config) {
		if (memoryCache != null) {
			// Unlike add and remove, this makes no empty-url check; the key goes straight to the
			// memory cache.
			return memoryCache.get(config != null ? config.getKey(url) : url);
		}
		return null;
	}

	public void removeBitmapFromMemoryCache(String url, ImageDownloader.CustomConfig config) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (memoryCache != null) {
			memoryCache.remove(config != null ? config.getKey(url) : url);
		}
	}

	public void clearMemoryCache() {
		if (memoryCache != null) {
			memoryCache.clear();
		}
	}

	/**
	 * localPath-style input is expected here; DiscCache builds a thumbnail when no cached copy
	 * exists.
	 */
	public Bitmap getThumbnailFromDiscCache(String url, ImageDownloader.BitmapConfig bitmapConfig) {
		if (discCache == null) {
			return null;
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getThumbnailBitmap(url, bitmapConfig);
	}

	public Bitmap getBitmapFromDiscCache(String url, ImageDownloader.BitmapConfig bitmapConfig) {
		if (discCache == null) {
			return null;
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getBitmapFromDisk(url, bitmapConfig);
	}

	public Bitmap getBitmapFromNetwork(String url, ImageDownloader.BitmapConfig bitmapConfig) {
		if (discCache == null) {
			return null;
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getBitmapFromNetwork(url, bitmapConfig);
	}

	/**
	 * Exposed so callers can flush or close the disk cache directly.
	 */
	public DiscCache getDiscCache() {
		return discCache;
	}
}
