/*
 * Single click callback receiving the clicked View and its int position.
 */
package com.quavolin.android.client.component.listener;

import android.view.View;

public interface ViewPagerOnItemClickListener {
    void onItemClick(View view, int pos);
}
