/*
 * Stores and reads images on disk, keyed by the MD5 of the url or path. A DiskLruCache is the main
 * store, and ImgFileManager is the fallback. The LRU cache is opened on a background thread, so
 * mDiskLruCache can still be null after construction. Every method checks for that and falls back
 * to ImgFileManager. Network fetches are written straight into an LRU entry and then decoded by
 * reading that entry back through getBitmapFromDisk.
 */
package com.quavolin.core.download.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.quavolin.core.network.volley.ThreadManager;
import com.quavolin.core.utils.FileUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.MD5;
import com.quavolin.core.utils.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiscCache {

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, the size cap passed to the LRU cache.
	 */
	private static final int MAX = 50 * 1024 * 1024;
	private Context mContext;
	/**
	 * Null until the background open completes; every use checks for null first.
	 */
	private DiskLruCache mDiskLruCache;

	public DiscCache(Context context) {
		this.mContext = context;
		final String cacheDir = FileUtils.getBitmapCachePath(context);
		final File cacheD = new File(cacheDir);
		LogInfo.log("Malone", "pic cache:" + cacheD.getAbsolutePath());
		if (!cacheD.exists()) {
			cacheD.mkdirs();
		}
		ThreadManager.startRun(new Runnable() {
			@Override
			public void run() {
				// Each entry holds a single value, and every read and write here uses index 0.
				mDiskLruCache = DiskLruCache.open(cacheD, 1, 1, MAX);
			}
		});
	}

	/**
	 * Tries the cached copy first. On a miss it generates a thumbnail from the local path and
	 * stores it as PNG, a lossless format for which the quality of 100 has no effect. The
	 * generated bitmap is returned even if storing it fails.
	 */
	public Bitmap getThumbnailBitmap(String localPath, ImageDownloader.BitmapConfig bitmapConfig) {
		Bitmap result = getBitmapFromDisk(localPath, bitmapConfig);
		LogInfo.log("DiscCache", "getThumbnailBitmap local bitmap : " + result);
		if (result == null) {
			try {
				result = ThumbnailUtils.getThumbnailBitmap(localPath);
				LogInfo.log("DiscCache", "getThumbnailBitmap bitmap : " + result);
				if (result != null) {
					if (mDiskLruCache != null) {
						// Keyed with the same MD5 of localPath that getBitmapFromDisk uses, so the
						// next call finds this entry.
						DiskLruCache.Editor editor = mDiskLruCache.edit(MD5.MD5Encode(localPath));
						if (editor != null) {
							// The stream is closed before commit and the edit is aborted on failure;
							// edit returns null while another edit on the same key is open.
							OutputStream outputStream = null;
							try {
								outputStream = editor.newOutputStream(0);
								result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.close();
								outputStream = null;
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
								if (outputStream != null) {
									try {
										outputStream.close();
									} catch (IOException ioe) {
										ioe.printStackTrace();
									}
								}
								editor.abort();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null when edit, newOutputStream or commit throws an IOException.
	 */
	public Bitmap getBitmapFromNetwork(String url, ImageDownloader.BitmapConfig bitmapConfig) {
		try {
			DiskLruCache.Editor editor = null;
			if (mDiskLruCache != null) {
				editor = mDiskLruCache.edit(MD5.MD5Encode(url));
			}
			// With no editor, either because the cache is not open yet or because another edit
			// holds this key, the image is fetched into memory and saved through ImgFileManager
			// instead.
			if (editor == null) {
				return getBitmapFromNetworkWithoutLru(url, bitmapConfig);
			}
			// The download closes the stream it is given, so it must not be written to afterwards.
			final boolean downloadRet = DownloaderFromHttp.download(url, editor.newOutputStream(0));
			if (downloadRet) {
				editor.commit();
			} else {
				// After an abort no entry exists, so the read below falls back to ImgFileManager.
				editor.abort();
			}
			// Reading back from disk means the decode uses config's width and height when given.
			return getBitmapFromDisk(url, bitmapConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The raw bytes are saved for later disk hits and then decoded from memory. An empty body
	 * counts as a failure.
	 */
	private Bitmap getBitmapFromNetworkWithoutLru(String url, ImageDownloader.BitmapConfig bitmapConfig) {
		byte[] bytes = DownloaderFromHttp.download(url);
		if (bytes != null && bytes.length > 0) {
			ImgFileManager.saveImage(mContext, url, bytes);
			if (bitmapConfig == null) {
				return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length);
			} else {
				return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length, bitmapConfig.width, bitmapConfig.height);
			}
		}
		return null;
	}

	/**
	 * A cache miss, or a cache that is not yet open, sends the lookup to the ImgFileManager copy.
	 */
	public Bitmap getBitmapFromDisk(String url, ImageDownloader.BitmapConfig config) {
		DiskLruCache.Snapshot snapShot = null;
		try {
			if (mDiskLruCache != null) {
				snapShot = mDiskLruCache.get(MD5.MD5Encode(url));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (snapShot == null) {
			return getBitmapFromDiskWithoutLru(url, config);
		} else {
			FileInputStream fileInputStream = null;
			ByteArrayOutputStream baos = null;
			try {
				// The entry stream must be a FileInputStream; any other type throws
				// ClassCastException, which the IOException handler does not catch.
				fileInputStream = (FileInputStream) snapShot.getInputStream(0);
				if(fileInputStream == null){
					return getBitmapFromDiskWithoutLru(url, config);
				}else{
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// The whole entry is buffered in memory so the decoder receives a byte array.
					while ((len = fileInputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					byte[] bytes = baos.toByteArray();
					if (bytes != null) {
						if(config == null){
							return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length);
						}else{
							return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length, config.width, config.height);
						}
					}
				}
			} catch (IOException e) {
				// A read failure returns null here without trying the ImgFileManager copy.
				e.printStackTrace();
				return null;
			} finally {
				if(baos != null){
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	private Bitmap getBitmapFromDiskWithoutLru(String url, ImageDownloader.BitmapConfig config) {
		// Returns null when no saved copy exists for this url.
		byte[] bytes = ImgFileManager.getImage(mContext, url);
		if(bytes == null){
			return null;
		}
		if(config == null){
			return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length);
		}else{
			return BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length, config.width, config.height);
		}
	}

	/**
	 * Failures are printed and otherwise ignored, as in closeCache.
	 */
	public void fluchCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void closeCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
