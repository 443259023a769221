/*
 * A lazily created singleton that holds one VolleyRequestQueue for the whole process and the
 * shared host-retry state; getQueue is the short path that every request's add() and finish() use.
 */
package com.quavolin.core.network.volley;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide entry to the request queue, plus the hosts NetworkRequestData may switch a
 * "play?" request to when its host looks hijacked.
 */
public class Volley {

    private static Volley sInstance;

    private final VolleyRequestQueue mQueue = new VolleyRequestQueue();
    /** Hosts still to try for a hijacked request, polled one per retry. */
    public final Queue<String> hostRetryQueue = new ConcurrentLinkedQueue<>();
    /** The host of the retry in progress, null once the queue is used up. */
    public volatile String currHostRetry;

    private Volley() {
    }

    public static synchronized Volley getInstance() {
        if (sInstance == null) {
            sInstance = new Volley();
        }
        return sInstance;
    }

    public static VolleyRequestQueue getQueue() {
        return getInstance().mQueue;
    }
}
