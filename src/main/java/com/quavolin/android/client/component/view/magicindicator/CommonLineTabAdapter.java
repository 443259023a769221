/*
 * Lets subclasses change the inherited mLineHeight, which getIndicator reads when the indicator is
 * built, so set it before the navigator's setAdapter.
 */
package com.quavolin.android.client.component.view.magicindicator;

/**
 * CommonTabAdapter whose indicator line height can be set; a height of 0 shows no line.
 */
public abstract class CommonLineTabAdapter extends CommonTabAdapter {

    /**
     * Line height in pixels.
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }
}
