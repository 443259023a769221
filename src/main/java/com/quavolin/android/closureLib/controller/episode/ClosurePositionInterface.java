/*
 * Supplies default parent-item behaviour: a blank View for any position, a bind hook that does
 * nothing, and a controllerPosition that starts at -1.
 */
package com.quavolin.android.closureLib.controller.episode;

import android.view.View;
import android.view.ViewGroup;

import com.quavolin.core.BloomBaseApplication;

public class ClosurePositionInterface {
    public int controllerPosition;

    {
        controllerPosition = -1;
    }

    public View getParentItemView(int position, View convertView, ViewGroup fatherView) {
        return new View(BloomBaseApplication.getInstance());
    }

    public void onBindParentItemView(View view) {
    }
}
