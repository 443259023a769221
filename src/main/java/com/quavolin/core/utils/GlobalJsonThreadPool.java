/*
 * Keeps a static executor reference and stops it on request.
 */
package com.quavolin.core.utils;

import java.util.concurrent.ExecutorService;

/**
 * Holder of the shared pool for JSON work.
 */
public class GlobalJsonThreadPool {
    private static ExecutorService sPool;

    /**
     * Stops the pool, if one is running, and forgets it.
     */
    public static synchronized void shutdownPool() {
        if (sPool != null) {
            // shutdownNow interrupts running tasks and discards queued ones; the field is then
            // cleared, so a second call does nothing.
            sPool.shutdownNow();
            sPool = null;
        }
    }
}
