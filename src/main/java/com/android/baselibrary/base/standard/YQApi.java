package com.android.baselibrary.base.standard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a screen opens and closes; IBaseActivity reads it at creation. An animation of -1 means none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YQApi {

    /** Whether a right swipe starting at the left edge closes the screen. */
    boolean swipeback();

    /** Enter animation resource, or -1 for no animation. */
    int openAnimation();

    /** Exit animation resource, or -1 for no animation. */
    int closAnimatione();
}
