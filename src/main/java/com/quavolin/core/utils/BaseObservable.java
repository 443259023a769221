/*
 * Makes every notify call reach the registered observers.
 */
package com.quavolin.core.utils;

import java.util.Observable;

/**
 * An Observable that marks itself changed on every notify, so each notifyObservers call reaches
 * all observers.
 */
public class BaseObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        // Observable skips notifying unless hasChanged is set and clears the flag after each pass,
        // so it must be set on every call; notifyObservers() with no argument also reaches here.
        setChanged();
        super.notifyObservers(arg);
    }
}
