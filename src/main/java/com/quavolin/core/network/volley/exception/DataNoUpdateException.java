package com.quavolin.core.network.volley.exception;

/**
 * 数据没有更新
 */
public class DataNoUpdateException extends VolleyException {
}
