/*
 * A ResponseDelivery that wraps each result in a ResponseDeliveryRunnable and posts it to a
 * Handler. IMMEDIATE and HIGH priority requests jump to the front of the handler queue; others are
 * appended. On the handler thread the runnable passes the network or cache state to the request.
 * For chained request types it then switches the type and re-adds the request, so the other source
 * runs next. The request is finished only once its chain is over.
 */
package com.quavolin.core.network.volley;

import android.os.Handler;

import com.quavolin.core.network.volley.VolleyRequest.RequestManner;
import com.quavolin.core.network.volley.VolleyRequest.RequestPriority;
import com.quavolin.core.network.volley.listener.ResponseDelivery;

public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(final Handler handler) {
        mHandler = handler;
    }


    @Override
    public void postResponse(VolleyRequest<?> request, VolleyResponse.ResponseSupplier responseSupplier) {
        if (request == null) {
            return;
        }
        // Front-of-queue posting lets urgent results run before other queued messages on the same
        // handler.
        if (request.getPriority() == RequestPriority.IMMEDIATE
                || request.getPriority() == RequestPriority.HIGH) {
            // A success is tagged with the state type of its source: NetworkResponseState for
            // network, CacheResponseState otherwise.
            if (responseSupplier == VolleyResponse.ResponseSupplier.NETWORK) {
                mHandler.postAtFrontOfQueue(new ResponseDeliveryRunnable(request, responseSupplier, VolleyResponse.NetworkResponseState.SUCCESS));
            } else {
                mHandler.postAtFrontOfQueue(new ResponseDeliveryRunnable(request, responseSupplier, VolleyResponse.CacheResponseState.SUCCESS));
            }
        } else {
            if (responseSupplier == VolleyResponse.ResponseSupplier.NETWORK) {
                mHandler.post(new ResponseDeliveryRunnable(request, responseSupplier, VolleyResponse.NetworkResponseState.SUCCESS));
            } else {
                mHandler.post(new ResponseDeliveryRunnable(request, responseSupplier, VolleyResponse.CacheResponseState.SUCCESS));
            }
        }
    }

    @Override
    public void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState networkState) {
        if (request == null) {
            return;
        }
        if (request.getPriority() == RequestPriority.IMMEDIATE
                || request.getPriority() == RequestPriority.HIGH) {
            // Errors passed with a network state are always tagged as coming from the network.
            mHandler.postAtFrontOfQueue(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.NETWORK, networkState));
        } else {
            mHandler.post(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.NETWORK, networkState));
        }
    }

    @Override
    public void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState cacheState) {
        if (request == null) {
            return;
        }
        if (request.getPriority() == RequestPriority.IMMEDIATE
                || request.getPriority() == RequestPriority.HIGH) {
            // Errors passed with a cache state are always tagged as coming from the cache.
            mHandler.postAtFrontOfQueue(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.CACHE, cacheState));
        } else {
            mHandler.post(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.CACHE, cacheState));
        }
    }

    /**
     * request之后的线程刷新
     */
    private class ResponseDeliveryRunnable implements Runnable {

        private final VolleyRequest<?> mRequest;

        private final VolleyResponse.ResponseSupplier mResponseSupplier;

        /**
         * Only one of the two states is meaningful; the three-argument constructors set the other
         * to IGNORE.
         */
        private final VolleyResponse.NetworkResponseState mNetworkState;

        private final VolleyResponse.CacheResponseState mCacheState;

        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier responseSupplier, VolleyResponse.NetworkResponseState networkState) {
            this(request, responseSupplier, networkState, VolleyResponse.CacheResponseState.IGNORE);
        }

        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier responseSupplier, VolleyResponse.CacheResponseState cacheState) {
            this(request, responseSupplier, VolleyResponse.NetworkResponseState.IGNORE, cacheState);
        }

        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier responseSupplier, VolleyResponse.NetworkResponseState networkState, VolleyResponse.CacheResponseState cacheState) {
            mRequest = request;
            mResponseSupplier = responseSupplier;
            mNetworkState = networkState;
            mCacheState = cacheState;
        }

        @Override
        public void run() {

            // A null request is skipped; the post methods already drop null requests before
            // creating a runnable.
            if (mRequest == null) {
                return;
            }

            //确定是否结束请求，如果结束后还需触发下一波请求，则不结束
            boolean finishFlag = shouldFinish();

            // finishFlag is computed before the callbacks because they can change mRequestType.
            // Client time, from mAddToQueueTime to now, is recorded only when this delivery ends
            // the chain.
            if (finishFlag) {
                mRequest.setClientConsumeTime(System.currentTimeMillis() - mRequest.mAddToQueueTime);
            }

            //判断是否已经取消
            if (mRequest.isCanceled()) {
                // A cancelled request is finished without any listener callback.
                mRequest.finish();
                return;
            }

            if (mResponseSupplier == VolleyResponse.ResponseSupplier.NETWORK) {
                //网络回调
                //遍历回调listener
                mRequest.deliverNetworkResponse(mNetworkState);
                //对于有错误监听的，进行回调
                if (mRequest.shouldPostErrorReport()) {
                    // The error report runs after the network response has been delivered, and
                    // only when the request asks for it.
                    mRequest.deliverErrorReport();
                }
                //如果是网络失败执行缓存NETWORK_FAIL_THEN_CACHE
                if (mRequest.mRequestType == RequestManner.NETWORK_FAIL_THEN_CACHE) {
                    //如果成功就结束
                    if (mNetworkState == VolleyResponse.NetworkResponseState.SUCCESS) {
                        // Network success ends a NETWORK_FAIL_THEN_CACHE request here, because
                        // finishFlag was false for that type on the network side.
                        mRequest.finish();
                        return;
                    }
                    //如果失败则修改为CACHE_ONLY再次请求一次
                    mRequest.setRequestType(RequestManner.CACHE_ONLY);
                    // Network failure re-queues the request as CACHE_ONLY; shouldFinish is true
                    // for CACHE_ONLY on the cache side, so that cache delivery finishes it.
                    mRequest.add();
                }
            } else {
                //缓存回调
                //遍历回调listener
                mRequest.deliverCacheResponse(mCacheState);
                //如果类型为CACHE_THEN_NETROWK，继续网络请求一次
                if (mRequest.mRequestType == RequestManner.CACHE_THEN_NETROWK) {
                    //修改RequestType再次放入待请求队伍中
                    mRequest.setRequestType(RequestManner.NETWORK_ONLY);
                    // The cache result is delivered whatever its state, and the request then
                    // always goes on to the network as NETWORK_ONLY.
                    mRequest.add();
                } else if (mRequest.mRequestType == RequestManner.CACHE_FAIL_THEN_NETWORK) {
                    //如果成功就结束
                    if (mCacheState == VolleyResponse.CacheResponseState.SUCCESS) {
                        // A cache hit ends a CACHE_FAIL_THEN_NETWORK request without any network
                        // call.
                        mRequest.finish();
                        return;
                    }
                    //如果失败则修改为NETWORK_ONLY再次请求一次
                    mRequest.setRequestType(RequestManner.NETWORK_ONLY);
                    // A cache miss re-queues the request as NETWORK_ONLY; the later network
                    // delivery then has finishFlag true.
                    mRequest.add();

                }
            }

            // Skipped for chained types that were re-added, so the request stays alive for its
            // second phase.
            if (finishFlag) {
                //移除此request，并释放其他注册
                mRequest.finish();
            }

        }

        /**
         * 确定是否结束请求
         */
        private boolean shouldFinish() {
            //如果请求已经被取消
            if (mRequest.isCanceled()) {
                // A cancelled request always ends its chain.
                return true;
            }
            // The type is read at run time, so a type changed by an earlier phase decides this
            // check.
            RequestManner requestType = mRequest.mRequestType;
            // On the network side CACHE_THEN_NETROWK, NETWORK_ONLY and CACHE_FAIL_THEN_NETWORK end
            // here; on the cache side CACHE_ONLY, NETWORK_THEN_CACHE and NETWORK_FAIL_THEN_CACHE
            // end here.
            if (mResponseSupplier == VolleyResponse.ResponseSupplier.NETWORK) {
                //网络请求线程
                return requestType == RequestManner.CACHE_THEN_NETROWK
                        || requestType == RequestManner.NETWORK_ONLY
                        || requestType == RequestManner.CACHE_FAIL_THEN_NETWORK;
            }
            //缓存请求线程
            return requestType == RequestManner.CACHE_ONLY
                    || requestType == RequestManner.NETWORK_THEN_CACHE
                    || requestType == RequestManner.NETWORK_FAIL_THEN_CACHE;
        }
    }
}
