/*
 * Contract for receiving the layout ids used for the exit and enter switch layouts.
 */
package com.android.baselibrary.switchlayout;

public interface SwichLayoutInterFace {

    public void setExitSwichLayout(int layoutId);

    public void setEnterSwichLayout(int layoutId);

}
