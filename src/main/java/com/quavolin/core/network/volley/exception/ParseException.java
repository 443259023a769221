package com.quavolin.core.network.volley.exception;

/**
 * 数据解析失败
 */
public class ParseException extends VolleyException {
}
