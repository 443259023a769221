// Stand-in for the GDT ad SDK (com.qq.e): ad data and its video player state.
package com.qq.e.comm.pi;

public interface AdData {
    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
