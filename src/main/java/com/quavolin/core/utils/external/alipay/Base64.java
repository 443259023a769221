/*
 * Encodes with java.util.Base64's basic encoder: standard alphabet, with padding and no line
 * breaks.
 */
package com.quavolin.core.utils.external.alipay;

/**
 * Base64 text of binary response bodies.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
