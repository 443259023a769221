/*
 * Declares the player and video type enums; MAIN is the only player type.
 */
package com.quavolin.core.constant;

public class PlayConstant {

    public enum PlayerType {
        MAIN
    }

    /**
     * Kinds of video; each has its own stream name table in PlayUtils.
     */
    public enum VideoType {
        /**
         * restoreType gives Normal whatever type it is passed.
         */
        Normal, Dolby, Panorama, Drm, Dts, Stream3D;

        /**
         * The type a play flow returns to when it is reset for the next video: Normal.
         */
        public static VideoType restoreType(VideoType type) {
            return Normal;
        }
    }
}
