/*
 * Callback receiving each view the inflater reports, with its XML attributes.
 */
package com.quavolin.core;

import android.util.AttributeSet;
import android.view.View;

public interface BloomViewInflateListener {

   void onViewInflated(final View view, final AttributeSet attrs);

}
