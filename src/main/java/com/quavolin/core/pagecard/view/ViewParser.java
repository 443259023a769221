/*
 * Wraps a plain View made in the constructor. Only the base class's attribute handling applies,
 * and fetchView returns that same view.
 */
package com.quavolin.core.pagecard.view;

import android.content.Context;
import android.view.View;

import com.quavolin.core.pagecard.BaseViewParser;
import com.quavolin.core.pagecard.LayoutParser;

public class ViewParser extends BaseViewParser {

    private View mView;

    public ViewParser(Context context, LayoutParser layoutParser) {
        super(context, layoutParser);
        mView = new View(context);
    }

    @Override
    public View fetchView() {
        return mView;
    }

}
