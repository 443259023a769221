/*
 * Hands out view ids from one shared atomic counter, retrying until its compare-and-set wins, so
 * concurrent callers never get the same value within a cycle.
 */
package com.quavolin.core.pagecard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for views built at runtime: counts up from 1 and wraps before the range aapt gives to
 * resource ids (0x7f...), so a generated id never clashes with an R.id.
 */
public class GenerateViewId {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static int generateViewId() {
        while (true) {
            int result = sNextId.get();
            int next = result + 1;
            // Example: when the counter holds 0x00FFFFFF, that value is returned and the counter
            // restarts at 1, so 0 is never handed out.
            if (next > 0x00FFFFFF) {
                next = 1;
            }
            if (sNextId.compareAndSet(result, next)) {
                return result;
            }
        }
    }
}
