/*
 * Holds the id and payload of a response, shaped like BBMessage but with no Context, plus the same
 * static type check on the payload.
 */
package com.quavolin.core.messagebus.message;

/**
 * 消息触发响应
 * BloomBase ResponseMessage
 * <p/>
 */
public class BBResponseMessage {
    private Object mData;
    private final int mId;

    /**
     * 响应的消息对象
     *
     * @param id 消息的Id
     */
    public BBResponseMessage(int id) {
        // Delegates with null data, so getData returns null until setData is called.
        this(id, null);
    }

    /**
     * 响应的消息对象
     *
     * @param response 响应的数据
     * @param id       消息的Id
     */
    public BBResponseMessage(int id, Object response) {
        mId = id;
        mData = response;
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

    /**
     * 校验data是否合法
     */
    public static boolean checkResponseMessageValidity(BBResponseMessage responseMessage, Class<?> clz) {
        // False for a null response or null data, otherwise whether the payload is an instance of
        // clz.
        return !(responseMessage == null || responseMessage.getData() == null)
                && clz.isInstance(responseMessage.getData());
    }
}
