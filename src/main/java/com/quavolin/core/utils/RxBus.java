/*
 * Process-wide publish/subscribe hub: send() pushes into one eagerly created Subject, and
 * toObserverable() returns that same Subject as is.
 */
package com.quavolin.core.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: every subscriber of toObserverable() gets each object sent after it
 * subscribed.
 */
public class RxBus {

    private static final RxBus sInstance = new RxBus();

    /**
     * SerializedSubject lets send() run from several threads at once, and PublishSubject replays
     * nothing to late subscribers.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return sInstance;
    }

    public void send(Object event) {
        mBus.onNext(event);
    }

    public Observable<Object> toObserverable() {
        return mBus;
    }
}
