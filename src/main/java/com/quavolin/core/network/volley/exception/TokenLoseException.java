package com.quavolin.core.network.volley.exception;

/**
 * token失效
 */
public class TokenLoseException extends VolleyException {
}
