package com.mm.appmodule.presenter;

/**
 * Lifecycle hooks a presenter receives: create, resume, pause and destroy.
 */
public interface Presenter<V> {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
