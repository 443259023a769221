/*
 * Network implementation that runs a request through an HttpStack inside a retry loop. Any
 * exception from the stack, or an empty body, becomes a NetworkException. Success returns a
 * NETWORK VolleyResponse holding the body text. On failure, retry either returns, so the loop
 * makes another attempt, or records the elapsed time and throws VolleyException, which ends the
 * loop.
 */
package com.quavolin.core.network.volley;

import android.text.TextUtils;

import com.quavolin.core.network.volley.exception.NetworkException;
import com.quavolin.core.network.volley.exception.VolleyException;
import com.quavolin.core.network.volley.listener.HttpStack;
import com.quavolin.core.network.volley.listener.Network;
import com.quavolin.core.utils.LogInfo;

public class BasicNetwork implements Network {

    protected final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        this.mHttpStack = httpStack;
    }

    @Override
    public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException {
        if (request == null) {
            // A null request yields an empty NETWORK response instead of an exception.
            return new VolleyResponse(VolleyResponse.ResponseSupplier.NETWORK);
        }
        // Taken once before the loop, so the recorded time covers all attempts, e.g. a failed try
        // from 0 to 300 ms and a success at 700 ms record 700.
        long requestStartTime = System.currentTimeMillis();
        // Shared by all attempts and filled by the stack; its text becomes the VolleyException
        // message when retries run out.
        StringBuilder responseParamsBuilder = new StringBuilder();
        while (true) {
            try {
                if (request.isShowTag()) {
                    LogInfo.log("request_time", request.getTag() + " 网络请求开始!");
                }
                String data;
                try {
                    data = mHttpStack.performRequest(request, responseParamsBuilder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Turns every stack failure into NetworkException so the outer catch sends it
                    // through the retry logic.
                    throw new NetworkException();

                }
                request.setRequestNetConsumeTime(System.currentTimeMillis() - requestStartTime);
                if (request.isShowTag()) {
                    LogInfo.log("request_time", request.getTag() + " 网络请求结束!");
                }
                // A null or empty body is treated as a failed attempt and retried like a thrown
                // error.
                if (TextUtils.isEmpty(data)) {
                    throw new NetworkException();
                }
                if (mHttpStack instanceof HurlFileStack) {

                    return new VolleyResponse(data, VolleyResponse.ResponseSupplier.NETWORK);

                }
                return new VolleyResponse(data, VolleyResponse.ResponseSupplier.NETWORK);
            } catch (NetworkException e) {
                e.printStackTrace();
                // Returns normally only when the retry policy allows another try, and then the
                // while loop repeats the request.
                retry(request, requestStartTime, responseParamsBuilder.toString());
            }
        }
    }

    public void retry(VolleyRequest<?> request, long requestStartTime, String mssage) throws VolleyException {
        // Without a retry policy the first failure is final.
        if (request.getRetryPolicy() != null) {
            if (request.getRetryPolicy().retry()) {
                return;
            }
        }
        request.setRequestNetConsumeTime(System.currentTimeMillis() - requestStartTime);
        // Falls back to a fixed message when the stack wrote nothing into the builder.
        throw new VolleyException(TextUtils.isEmpty(mssage) ? " connected is fail!" : mssage);
    }

}
