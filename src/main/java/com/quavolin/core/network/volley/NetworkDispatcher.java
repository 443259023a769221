package com.quavolin.core.network.volley;

import android.os.Process;

import com.quavolin.core.network.volley.listener.Network;
import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.utils.LogInfo;

import java.util.concurrent.BlockingQueue;

/**
 * 网络加载类，我们发起请求后会在这个线程中进行循环读取请求去发起对真正的HttpStack的调用来执行网络请求
 * 在run方法中有详细解释。
 */
public class NetworkDispatcher extends Thread {

	/** The queue of requests to service. */
	private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;
	private final BlockingQueue<VolleyRequest<?>> mCacheQueue;
	private final Network mNetwork;
	/** Used to tell the dispatcher to die. */
	private volatile boolean mQuit = false;
	private final ResponseDelivery mDelivery;
	private final boolean mIsHighPriority;

	/**
	 * isFile chooses the multipart upload stack instead of the plain HurlStack. This constructor
	 * runs at normal priority.
	 */
	public NetworkDispatcher(BlockingQueue<VolleyRequest<?>> networkQueue,
			BlockingQueue<VolleyRequest<?>> cacheQueue,boolean isFile,ResponseDelivery delivery) {
		this(networkQueue,cacheQueue, isFile, delivery, false);
	}

	public NetworkDispatcher(BlockingQueue<VolleyRequest<?>> networkQueue,
			BlockingQueue<VolleyRequest<?>> cacheQueue,boolean isFile,ResponseDelivery delivery,boolean isHighPriority) {
		mNetworkQueue = networkQueue;
		mCacheQueue=cacheQueue;
		if(!isFile){
			mNetwork = new BasicNetwork(new HurlStack());
		}else{
			mNetwork = new BasicNetwork(new HurlFileStack());
		}
		mDelivery = delivery;
		mIsHighPriority = isHighPriority;
	}

	/**
	 * Forces this dispatcher to quit immediately. If any requests are still in
	 * the queue, they are not guaranteed to be processed.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		if (mIsHighPriority) {
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		} else {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		}

		VolleyRequest<?> request;
		while (true) {
			try {
				// take() blocks until a request is queued. quit() interrupts it, which ends the
				// loop.
				request = mNetworkQueue.take();// take()方法，也就是我们调用mRequestQueue.add(queue)添加请求到网络队列时，
											  //当前会话再在此处获取到后会向下执行。
				if (request.isShowTag()) {
					LogInfo.log("request_time", request.getTag() + " 网络请求开始!");
				}
				if (mIsHighPriority) {
					LogInfo.log("Malone", "高优先级队列请求:" + request.getUrl());
				}
				// 开始网络请求
				NetworkRequestData networkRequestData = new NetworkRequestData(
						mDelivery, mNetwork,false);
				networkRequestData.start(request);

				// The network request runs first. NETWORK_THEN_CACHE requests are afterwards also
				// queued for the cache dispatcher.
				if(request.mRequestType==VolleyRequest.RequestManner.NETWORK_THEN_CACHE){
					mCacheQueue.put(request);
				}
			} catch (InterruptedException e) {
				// We may have been interrupted because it was time to quit.
				if (mQuit) {
					return;
				}
				// Interrupts that come without quit() are ignored and the loop keeps waiting.
				continue;
			}
		}
	}
}
