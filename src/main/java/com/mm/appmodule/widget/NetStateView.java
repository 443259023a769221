/*
 * Wraps the network_state layout in a FrameLayout that shows loading progress, a network error or
 * a load failure. Each show method makes this view visible and then has a NetStateViewImpl switch
 * the inner layouts, and reload taps reach the listener through that same helper.
 */
package com.mm.appmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.appmodule.R;

/**
 * 加载中、网络错误、加载失败状态视图
 */
public class NetStateView extends FrameLayout {
    private NetStateViewImpl viewImpl;

    public NetStateView( Context context,  AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        // With a null root, the inflated layout gets FrameLayout's default match-parent params
        // when it is added below.
        View v = LayoutInflater.from(context).inflate(R.layout.network_state, null);
        viewImpl = new NetStateViewImpl(v);
        addView(v);
    }

    public NetStateView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnReloadRequestListener(NetStateViewImpl.OnReloadRequestListener listener) {
        viewImpl.setOnReloadRequestListener(listener);
    }

    public void showProgress(int type) {
        setVisibility(VISIBLE);
        viewImpl.showProgress(type);
    }

    /**
     * Only this container is hidden; the inner layouts keep their last state, so getFailShow can
     * still return true.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void showNetError() {
        setVisibility(VISIBLE);
        viewImpl.showNetError();
    }

    public void showLoadFail() {
        setVisibility(VISIBLE);
        viewImpl.showLoadFail();
    }

    public boolean getFailShow() {
        return viewImpl.getFailShow();
    }
}
