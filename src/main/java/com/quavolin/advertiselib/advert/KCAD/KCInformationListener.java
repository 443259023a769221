/*
 * Callbacks for loading native ads as a list of views, then per-view show, click, render, close
 * and video-error events.
 */
package com.quavolin.advertiselib.advert.KCAD;

import android.view.View;

import java.util.List;

public interface KCInformationListener {

    void loadSuccess(List<View> list);

    void onError(String code, String msg);

    void onShow(View nativeView);

    void onClick(View nativeView);

    void onRenderSuess(View nativeView);

    void onRenderFail(View nativeView);

    void onClose(View nativeView);

    void onVideoPlayError(View nativeView, String code, String msg);
}
