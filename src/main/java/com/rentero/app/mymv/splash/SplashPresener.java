/*
 * Keeps the SplashView passed in and hands it back as BasePresenter's view; it adds no behaviour
 * of its own.
 */
package com.rentero.app.mymv.splash;

import com.android.baselibrary.base.BasePresenter;
import com.android.baselibrary.base.BaseView;

/**
 * Presenter of the splash screen.
 */
public class SplashPresener extends BasePresenter {
    private final SplashView mSplashView;

    public SplashPresener(SplashView splashView) {
        mSplashView = splashView;
    }

    @Override
    protected BaseView getView() {
        return mSplashView;
    }
}
