package com.quavolin.core.download.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests with the same key are coalesced: the first goes through the cache and network threads,
 * and later ones wait in mWaitingRequests until finish() hands them its bitmap.
 */
public class ImageRequestQueue {
	/**
	 * Used for generating monotonically-increasing sequence numbers for request
	 * ordering.
	 */
	private AtomicInteger mSequenceGenerator = new AtomicInteger();
	private final PriorityBlockingQueue<ImageDownloader.DownloadRequest> mNetworkQueue = new PriorityBlockingQueue<ImageDownloader.DownloadRequest>();
	private final PriorityBlockingQueue<ImageDownloader.DownloadRequest> mCacheQueue = new PriorityBlockingQueue<ImageDownloader.DownloadRequest>();
	private final Map<String, Queue<ImageDownloader.DownloadRequest>> mWaitingRequests = new HashMap<String, Queue<ImageDownloader.DownloadRequest>>();
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 5;
	private static final int DEFAULT_CACHE_THREAD_POOL_SIZE = 2;
	/**
	 * The download and cache dispatchers.
	 */
	private DownloadThread[] mDownloadThreads;
	private CacheThread[] mCacheThreads;

	private boolean mIsRunning = false;
	/** 金手指 */
	private final CustomBitmapMaker mBitmapMaker;
	private final BitmapCache mCache;
	private final ExecutorDelivery mDelivery;

	public ImageRequestQueue(BitmapCache cache, CustomBitmapMaker bitmapMaker) {
		this.mCache = cache;
		this.mBitmapMaker = bitmapMaker;
		this.mDelivery = new ExecutorDelivery(new Handler(
				Looper.getMainLooper()));
		this.mDownloadThreads = new DownloadThread[DEFAULT_NETWORK_THREAD_POOL_SIZE];
		this.mCacheThreads = new CacheThread[DEFAULT_CACHE_THREAD_POOL_SIZE];
	}
	public ImageRequestQueue(BitmapCache cache, CustomBitmapMaker bitmapMaker,String apkPath) {
		this.mCache = cache;
		this.mBitmapMaker = bitmapMaker;
		this.mDelivery = new ExecutorDelivery(new Handler(
				Looper.getMainLooper()));
		this.mDownloadThreads = new DownloadThread[DEFAULT_NETWORK_THREAD_POOL_SIZE];
		this.mCacheThreads = new CacheThread[DEFAULT_CACHE_THREAD_POOL_SIZE];
	}

	

	/**
	 * Starts the dispatchers in this queue.
	 */
	void start() {
		// Quits any threads from an earlier start so that calling start twice does not leave extra
		// threads running.
		stop(); // Make sure any currently running dispatchers are stopped.
		// Create network dispatchers (and corresponding threads) up to the
		// pool size.
		for (int i = 0; i < this.mDownloadThreads.length; i++) {
			DownloadThread DownloadDispatcher = new DownloadThread();
			this.mDownloadThreads[i] = DownloadDispatcher;
			DownloadDispatcher.start();
		}
		for (int i = 0; i < this.mCacheThreads.length; i++) {
			CacheThread cacheDispatcher = new CacheThread();
			this.mCacheThreads[i] = cacheDispatcher;
			cacheDispatcher.start();
		}
		mIsRunning = true;
	}

	/**
	 * Stops the cache and network dispatchers.
	 */
	void stop() {
		for (int i = 0; i < this.mDownloadThreads.length; i++) {
			if (this.mDownloadThreads[i] != null) {
				this.mDownloadThreads[i].quit();
			}
		}

		for (int i = 0; i < this.mCacheThreads.length; i++) {
			if (this.mCacheThreads[i] != null) {
				this.mCacheThreads[i].quit();
			}
		}

		mIsRunning = false;
	}

	
	public boolean isRunning() {
		return mIsRunning;
	}

	void cancel(String url) {

	}

	public void add(ImageDownloader.DownloadRequest request) {
		request.setQueue(this);
		request.setSequence(getSequenceNumber());

		// The coalescing key must match the one finish() computes. With a custom config the key
		// comes from the config, so the same url with different configs is fetched separately.
		String key = request.customConfig != null ? request.customConfig.getKey(request.url) : request.url;

		synchronized (mWaitingRequests) {
			// A key mapped to null means one request is in flight and nobody is waiting yet.
			// containsKey, not get, is used to tell that apart from an absent key.
			if (mWaitingRequests.containsKey(key)) {
				// There is already a request in flight. Queue up.
				Queue<ImageDownloader.DownloadRequest> stagedRequests = mWaitingRequests
						.get(key);
				// The first duplicate finds the null placeholder and creates the wait list, so the
				// put below is needed to store it.
				if (stagedRequests == null) {
					stagedRequests = new LinkedList<ImageDownloader.DownloadRequest>();
				}
				stagedRequests.add(request);
				mWaitingRequests.put(key, stagedRequests);
			} else {
				// Insert 'null' queue for this cacheKey, indicating there is
				// now a request in
				// flight.
				mWaitingRequests.put(key, null);
				// Every new key starts at the cache queue. CacheThread moves it to mNetworkQueue
				// only on a disc miss.
				mCacheQueue.add(request);
			}
		}
	}

	private int getSequenceNumber() {
		return mSequenceGenerator.incrementAndGet();
	}

	public void finish(ImageDownloader.DownloadRequest request) {		
		synchronized (mWaitingRequests) {
			// Removing the key ends the in-flight state, so a later add() for this key starts a
			// new load instead of joining this list.
			String key = request.customConfig != null ? request.customConfig.getKey(request.url) : request.url;
			Queue<ImageDownloader.DownloadRequest> waitingRequests = mWaitingRequests
					.remove(key);
			if (waitingRequests != null) {
				// Process all queued up requests. They won't be considered
				// as in flight, but
				// that's not a problem as the cache has been primed by
				// 'request'.
				for (ImageDownloader.DownloadRequest waitingRequest : waitingRequests) {
					// Waiting requests reuse this bitmap as-is, null included, and are never sent
					// to the threads. onPostExecute reports a null bitmap with status 2.
					waitingRequest.setBitmap(request.getBitmap());
					onPostExecute(waitingRequest);
				}
			}
		}
	}
	
	/**
	 * Runs on the main thread for delivered requests, but finish() also calls it for waiting
	 * requests on whichever thread runs finish(). A non-null bitmap is put in the memory cache
	 * before listeners and the view are updated.
	 */
	private void onPostExecute(final ImageDownloader.DownloadRequest request) {
		if (request == null) {
			return;
		}
		Bitmap bitmap = request.getBitmap();
		if (bitmap == null) {
			ImageDownloader.callback(request.listener, request.getBitmap(), 2);
			return;
		}
		Bitmap customBitmap = request.getBitmap();
		mCache.addToMemoryCahce(request.url, customBitmap, request.customConfig);
		
		ImageDownloader.callback(request.listener, request.getBitmap(), customBitmap != null ? 1 : 2);
		if(!TextUtils.isEmpty(request.localPath) && request.view == null){
			ImageDownloader.callback(request.listener, request.getBitmap(), customBitmap != null ? 1 : 2,request.localPath);
		}else if(request.view != null){
			ImageDownloader.callback(request.view,request.listener, request.getBitmap(), customBitmap != null ? 1 : 2,request.localPath);
		}
		ImageDownloader.setBitmapForView(request.view, customBitmap, request.url, request.doAnim);
	}

	private class ExecutorDelivery {
		private final Executor mResponsePoster;

		public ExecutorDelivery(final Handler handler) {
			mResponsePoster = new Executor() {
				@Override
				public void execute(Runnable command) {
					handler.post(command);
				}
			};
		}

		public void post(ImageDownloader.DownloadRequest request) {
			// Moves the result to the main looper so that listeners and views are touched only on
			// the UI thread.
			mResponsePoster.execute(new ResponseDeliveryRunnable(request));
		}

		private class ResponseDeliveryRunnable implements Runnable {
			private final ImageDownloader.DownloadRequest mRequest;

			public ResponseDeliveryRunnable(ImageDownloader.DownloadRequest request) {
				mRequest = request;
			}

			@Override
			public void run() {
				if (mRequest == null) {
					return;
				}
				// finish() runs after this request's own delivery so that duplicates waiting on it
				// get the bitmap afterwards.
				onPostExecute(mRequest);
				mRequest.finish();
			}
		}
	}

	/**
	 * 下载线程
	 */
	private class DownloadThread extends Thread {
		/** Whether or not the dispatcher has been stopped. */
		private volatile boolean mQuit = false;

		/**
		 * Forces this dispatcher to quit immediately. If any requests are still
		 * in the queue, they are not guaranteed to be processed.
		 */
		public void quit() {
			mQuit = true;
			interrupt();
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				try {
					// Take a request from the queue.
					ImageDownloader.DownloadRequest request = mNetworkQueue.take();
					// If the request has been canceled, don't bother dispatching it.
					if (request.isCanceled()) {
						continue;
					}
					// Status 0 marks loading started before any fetch. The same notice has already
					// been sent once by CacheThread for this request.
					ImageDownloader.callback(request.listener, null, 0);
					if(!TextUtils.isEmpty(request.localPath) && request.view == null){
						ImageDownloader.callback(request.listener, null, 0,request.localPath);
					}else if(request.view != null){
						ImageDownloader.callback(request.view,request.listener, null, 0,request.localPath);
					}
					Bitmap bitmap = null;
					
					//从网络读取
					if (request.url.trim().startsWith("http")) {
						bitmap = mCache.getBitmapFromNetwork(request.url,
								request.config);
					} else {
						bitmap = mCache.getThumbnailFromDiscCache(request.url,
								request.config);

					}
					// The custom maker gets the bitmap even when the fetch returned null.
					if (request.customConfig != null ) {
						bitmap = mBitmapMaker.createCustomBitmap(bitmap,
								request.customConfig);
					} 
					request.setBitmap(bitmap);
					mDelivery.post(request);

				} catch (InterruptedException e) {
					// We may have been interrupted because it was time to quit.
					if (mQuit) {
						return;
					}
					continue;
				}
			}
		}

	}

	private class CacheThread extends Thread {

		/** Whether or not the dispatcher has been stopped. */
		private volatile boolean mQuit = false;

		/**
		 * Forces this dispatcher to quit immediately. If any requests are still
		 * in the queue, they are not guaranteed to be processed.
		 */
		public void quit() {
			mQuit = true;
			interrupt();
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				try {
					// Take a request from the queue.
					ImageDownloader.DownloadRequest request = mCacheQueue.take();
					// If the request has been canceled, don't bother dispatching it.
					if (request.isCanceled()) {
						continue;
					}
					ImageDownloader.callback(request.listener, null, 0);
					if(!TextUtils.isEmpty(request.localPath) && request.view == null){
						ImageDownloader.callback(request.listener, null, 0,request.localPath);
					}else if(request.view != null){
						ImageDownloader.callback(request.view,request.listener, null, 0,request.localPath);
					}
					Bitmap bitmap = null;

					//从磁盘读取
					if (request.url.trim().startsWith("http")) {
						bitmap = mCache.getBitmapFromDiscCache(request.url,
								request.config);
					} else {
						bitmap = mCache.getThumbnailFromDiscCache(request.url,
								request.config);

					}
					// A null result means the image is not on disc. Only then is the request
					// handed to the network threads.
					if (bitmap != null) {
						if (request.customConfig != null ) {
							bitmap = mBitmapMaker.createCustomBitmap(bitmap,
									request.customConfig);
							
						} 
						request.setBitmap(bitmap);
						mDelivery.post(request);
					} else {
						// Not cached on disc: hand over to the download threads.
						mNetworkQueue.add(request);
					}
				} catch (InterruptedException e) {
					// We may have been interrupted because it was time to quit.
					if (mQuit) {
						return;
					}
					continue;
				}
			}
		}
	}

}
