/*
 * Gives every presenter a required link back to its view.
 */
package com.android.baselibrary.base;

/**
 * Base of the presenters; each one names the screen it reports to.
 */
public abstract class BasePresenter {

    protected abstract BaseView getView();
}
