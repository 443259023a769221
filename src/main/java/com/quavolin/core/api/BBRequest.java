/*
 * Subclasses VolleyRequest and adds no behaviour of its own; it only passes the optional entry
 * class to it.
 */
package com.quavolin.core.api;

import com.quavolin.core.network.volley.VolleyRequest;

/**
 * The app's request type; the class, when given, is the entry class for parsers that map the
 * answer onto it.
 */
public class BBRequest<T> extends VolleyRequest<T> {

    public BBRequest() {
    }

    public BBRequest(Class<T> clz) {
        super(clz);
    }
}
