// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): user info for traffic segmentation.
package com.bytedance.msdk.api;

public class UserInfoForSegment {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
