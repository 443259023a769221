/*
 * Adds video-end and load events to those ad callbacks.
 */
package com.quavolin.advertiselib.advert.KCAD;

public interface KCVideoListener extends KCListener {

    void onVideoEnd();

    void onLoad();
}
