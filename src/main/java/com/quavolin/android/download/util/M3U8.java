/*
 * Holds one parsed playlist: the folder address that relative entries are resolved against, and
 * its segments in the order they were added. Each segment is numbered by its position, and the
 * total duration is the sum of the segments' seconds, which is 0 for an empty list.
 */
package com.quavolin.android.download.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed media playlist: the address its relative entries resolve against and its segments in
 * playing order.
 */
public class M3U8 {
    private String basepath;
    private final List<M3U8Ts> tsList = new ArrayList<>();

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    /**
     * Returns the live list rather than a copy, so anything added through it skips the numbering
     * that addTs does.
     */
    public List<M3U8Ts> getTsList() {
        return tsList;
    }

    /** Appends a segment; its 1-based number is its position in the list. */
    public void addTs(M3U8Ts ts) {
        tsList.add(ts);
        ts.setCurTsNum(tsList.size());
    }

    public double getTotalDuration() {
        double total = 0;
        for (M3U8Ts ts : tsList) {
            total += ts.getSeconds();
        }
        return total;
    }
}
