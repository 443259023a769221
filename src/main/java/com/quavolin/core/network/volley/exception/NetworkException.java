package com.quavolin.core.network.volley.exception;

/**
 * 网络请求失败
 */
public class NetworkException extends VolleyException {
}
