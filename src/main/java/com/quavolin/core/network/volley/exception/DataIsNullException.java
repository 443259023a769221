package com.quavolin.core.network.volley.exception;

/**
 * 数据为空
 */
public class DataIsNullException extends VolleyException {
}
