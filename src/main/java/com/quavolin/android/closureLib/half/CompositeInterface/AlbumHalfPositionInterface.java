/*
 * Base class for a position in the album detail list; by default it returns an empty View and
 * binds nothing, so subclasses override both.
 */
package com.quavolin.android.closureLib.half.CompositeInterface;

import android.view.View;
import android.view.ViewGroup;

import com.quavolin.core.BloomBaseApplication;

/**
 * 位置表现(抽象公共基类)
 */
public abstract class AlbumHalfPositionInterface {

    //控制器在controller中的位置
    public int controllerPosition = -1;

    /**
     * 变化类型不同,初始化的view不同
     */
    public View getParentItemView(int position, View convertView, ViewGroup parent) {
        // The fallback view uses the application context because no activity is available here.
        return new View(BloomBaseApplication.getInstance());
    }

    //每当有新的Item命中此类型时,onBindParentItemView有对应数据
    public void onBindParentItemView(View convertView) {

    }
}
