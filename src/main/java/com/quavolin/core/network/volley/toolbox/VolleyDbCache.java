/*
 * Declares no members; concrete subclasses must implement VolleyCache's get and add.
 */
package com.quavolin.core.network.volley.toolbox;

import com.quavolin.core.network.volley.listener.VolleyCache;

public abstract class VolleyDbCache<T> implements VolleyCache<T>{

}
