/*
 * Switches among a progress layout, a network-error layout and a load-failure layout found inside
 * one inflated view, so that each show call leaves exactly one of them visible. The type passed to
 * showProgress is remembered. A tap on either error layout can then put progress back on screen
 * and ask the listener to reload that same type.
 */
package com.mm.appmodule.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.mm.appmodule.R;

public class NetStateViewImpl implements View.OnClickListener {
    private LinearLayout mLoadProgressBarLayout;//加载进度条布局
    private View mErrorNetLayout;//网络错误提示布局
    private View mErrorContentLayout;
    /**
     * Type from the last showProgress call, and 0 until one is made; every error tap replays it.
     */
    private int taskType;
    private OnReloadRequestListener mListener; //重新请求数据回调

    public NetStateViewImpl( View view) {
        initView(view);
    }

    private void initView(View view) {
        mLoadProgressBarLayout = (LinearLayout) view.findViewById(R.id.progress_loading_layout);
        mErrorNetLayout = view.findViewById(R.id.error_view_layout);
        // Both error layouts share this object as their click handler, so a tap on either one
        // triggers the same reload.
        mErrorNetLayout.setOnClickListener(this);
        mErrorContentLayout = view.findViewById(R.id.error_content_layout);
        mErrorContentLayout.setOnClickListener(this);
    }

    public void setOnReloadRequestListener( OnReloadRequestListener listener) {
        mListener = listener;
    }

    /**
     * 显示进度条
     */
    public void showProgress(int type) {
        mLoadProgressBarLayout.setVisibility(View.VISIBLE);
        mErrorNetLayout.setVisibility(View.GONE);
        mErrorContentLayout.setVisibility(View.GONE);
        taskType = type;
    }

    public void showNetError() {
        mLoadProgressBarLayout.setVisibility(View.GONE);
        mErrorNetLayout.setVisibility(View.VISIBLE);
        mErrorContentLayout.setVisibility(View.GONE);
    }

    public void showLoadFail() {
        mLoadProgressBarLayout.setVisibility(View.GONE);
        mErrorNetLayout.setVisibility(View.GONE);
        mErrorContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * True only for the load-failure layout; while the network-error layout is shown this returns
     * false.
     */
    public boolean getFailShow() {
        return mErrorContentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick( View v) {
        // Without a listener a tap does nothing and the error stays shown. Progress is set before
        // the callback, so a state the listener shows from inside the callback replaces it.
        if (mListener != null) {
            showProgress(taskType);
            mListener.onReloadRequest(taskType);
        }
    }

    /**
     * 隐藏显示view
     */
    public void hideAll() {
        mLoadProgressBarLayout.setVisibility(View.GONE);
        mErrorNetLayout.setVisibility(View.GONE);
        mErrorContentLayout.setVisibility(View.GONE);
    }

    public interface OnReloadRequestListener {
        void onReloadRequest(int type);
    }

}
