package com.quavolin.core.network.volley.exception;

/**
 * 服务器返回错误状态
 */
public class JsonCanNotParseException extends VolleyException {
}
