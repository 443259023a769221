package com.quavolin.core.messagebus.message;

/**
 * 监听器的接口
 * BloomBase Message Listener
 * <p/>
 */
public abstract class BBMessageListener {
    private final int mId;

    public BBMessageListener(int id) {
        mId = id;
    }

    /**
     * 获取当前Id
     */
    public int getId() {
        // Fixed at construction; the id this listener was created with.
        return mId;
    }

    /**
     * 回调，统一处理无法预知线程和回调结果
     *
     * @param response 响应的数据
     */
    public abstract void onResponse(BBResponseMessage response);
}
