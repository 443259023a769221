package com.quavolin.core.network.volley.exception;

/**
 * 解析结果为空
 */
public class DataIsErrException extends VolleyException {
}
