/*
 * Forwards a static shutdown call to GlobalJsonThreadPool.shutdownPool().
 */
package com.quavolin.core.utils;

public class GlobalPoolManager {

    /**
     * 关闭GlobalJsonThreadPool线程池
     */
    public static void shutDownPool() {
        GlobalJsonThreadPool.shutdownPool();
    }
}
