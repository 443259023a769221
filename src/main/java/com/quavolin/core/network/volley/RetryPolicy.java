package com.quavolin.core.network.volley;

/**
 *
 * 请求重试规则
 */
public class RetryPolicy {

    /**
     * With the default of 0 the first retry() call already returns false.
     */
    private static final int DEFAULT_MAX_RETRIES = 0;

    /**
     * The current retry count.
     */
    //当前重试次数
    private int mCurrentRetryCount;

    /**
     * The maximum number of retries.
     */
    //最大重试次数
    private int mMaxNumRetries = DEFAULT_MAX_RETRIES;


    public void setMaxRetries(int maxNumRetries) {
        mMaxNumRetries = maxNumRetries;
    }

    /**
     * 增加重试次数，返回是否还可以重试
     */
    public boolean retry() {
        mCurrentRetryCount++;
        return mCurrentRetryCount <= mMaxNumRetries ? true : false;
    }

    public int getRetries() {
        return mCurrentRetryCount;
    }
}
