package com.mm.appmodule.render;

/**
 * A single action a renderer can trigger, gotoChannelFilter.
 */
public interface IRenderActionInterface {

    void gotoChannelFilter();
}
