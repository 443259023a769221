/*
 * Checked root of the request failures; its subclasses add no members and are built through the
 * no-argument constructor.
 */
package com.quavolin.core.network.volley.exception;

/**
 * Base of the request failures: network failures and the parse results that end a request.
 */
public class VolleyException extends Exception {

    public VolleyException() {
    }

    public VolleyException(String message) {
        super(message);
    }
}
