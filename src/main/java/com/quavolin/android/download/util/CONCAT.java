/*
 * Holds the segments of an ffconcat list, in order, with their durations. addConcatSegment
 * resolves each entry against the base path, so setBasepath must be called first, and
 * getTotalDuration sums the segments' seconds.
 */
package com.quavolin.android.download.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed ffconcat list: its base address and its segments, each with an absolute address and
 * a local file name.
 */
public class CONCAT {
    private String basepath;
    private final List<ConcatSegment> concatList = new ArrayList<>();

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public List<ConcatSegment> getConcatList() {
        return concatList;
    }

    /**
     * Adds an entry as written after "file": quotes and blanks are dropped, a relative address
     * is resolved against the base path, and the local name is the last part of the address.
     */
    public void addConcatSegment(String file, Float duration) {
        String entry = file.trim();
        // Only a matching pair of outer quotes is removed; e.g. 'a.ts' becomes a.ts, while 'a.ts
        // is kept as it is.
        if (entry.length() > 1 && (entry.startsWith("'") || entry.startsWith("\"")) && entry.charAt(entry.length() - 1) == entry.charAt(0)) {
            entry = entry.substring(1, entry.length() - 1);
        }
        String url = M3U8utils.resolve(basepath, entry);
        // The index is the position before adding, so segments are numbered from 0, while
        // setCurTsNum gets the count after adding, which starts at 1.
        int index = concatList.size();
        ConcatSegment segment = new ConcatSegment(url, M3U8utils.localName(url, index), duration == null ? 0 : duration, index, false);
        concatList.add(segment);
        segment.setCurTsNum(concatList.size());
    }

    public float getTotalDuration() {
        float total = 0;
        for (ConcatSegment segment : concatList) {
            total += segment.getSeconds();
        }
        return total;
    }
}
