/*
 * Carries a message id, an optional data payload and an optional Android Context. A static check
 * tells whether a message holds a non-null payload of an expected type.
 */
package com.quavolin.core.messagebus.message;

import android.content.Context;

/**
 * 封装message
 * BloomBase Message
 * <p/>
 */
public class BBMessage {
    private Context mContext;
    private Object mData;
    /**
     * The id is final and set only by a constructor; data and context can be replaced later
     * through the setters.
     */
    private final int mId;

    /**
     * Message的id
     *
     * @param id 消息的id
     */
    public BBMessage(int id) {
        // Delegates with null data, so getData returns null until setData is called.
        this(id, null);
    }

    /**
     * 发Message时的id和数据
     *
     * @param id       消息的Id
     * @param dataEmit 数据
     */
    public BBMessage(int id, Object dataEmit) {
        mId = id;
        mData = dataEmit;
    }

    public int getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object obj) {
        this.mData = obj;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 校验消息数据是否合法
     */
    public static boolean checkMessageValidity(BBMessage message, Class<?> clz) {
        // A null message or null data gives false; otherwise the result depends only on the
        // payload's type, e.g. data "abc" gives true for String.class and false for Integer.class.
        return !(message == null || message.getData() == null) && clz.isInstance(message.getData());
    }

}
