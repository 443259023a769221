/*
 * Mutable holder for a play record's creation time (cTime, a long) and ipt; each setter simply
 * overwrites its field.
 */
package com.quavolin.core.statistic;

/**
 * The common part of a play statistics record: when it was made and the play's position type (ipt).
 */
public class StatisticsPlayInfo {
    private long cTime;
    private int ipt;

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public void setIpt(int ipt) {
        this.ipt = ipt;
    }
}
