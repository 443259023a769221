/*
 * Base fragment that inflates a layout chosen by the subclass and ties an optional presenter to
 * the fragment lifecycle.
 */
package com.mm.appmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.mm.appmodule.presenter.Presenter;

public abstract class SearchBaseFragment<P extends Presenter> extends StubFragment {

    protected P presenter;

    protected View view = null;

    /**
     * 布局资源id
     */
    protected abstract @LayoutRes
    int getLayoutResID();

    /**
     * 创建View
     */
    protected abstract void onBindView();

    /**
     * 初始化presenter
     */
    protected void initPresenter(){}

    /**
     * 初始化数据
     */
    protected void initData(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        this.view = inflater.inflate(getLayoutResID(), container, false);

        // Order matters: initData and onBindView run before initPresenter, and the presenter's
        // onCreate fires only if initPresenter assigned one, so a null presenter skips every
        // presenter callback.
        initData();
        onBindView();
        initPresenter();
        if (presenter != null)
            presenter.onCreate();

        return view;
    }

    @Override
    public void onPause() {
        // The presenter pauses before super.onPause, while onResume and onDestroy notify it after
        // super.
        if (presenter != null)
            presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
    }
}
