/*
 * Builds one PlayRecordList from a response with optional "hot" and "normal" sections, with hot
 * records first and normal ones appended. pageID, set through setPageId before parse, decides
 * which section's page, pagesize and total land on the result. With 2 they come from "hot" and
 * with 1 from "normal". With 0, parseList sets them on each section's own list, so the result
 * keeps those of "hot", the list it becomes. With neither section the result is an empty list.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * explain : 播放记录解析
 * <p>
 */
public class PlayRecordParser extends MobileParser<PlayRecordList> {

    /**
     * Only 0, 1 and 2 are tested in parse and parseList; any other value leaves the paging fields
     * unset.
     */
    private int pageID = 0;

    @Override
    public PlayRecordList parse(JSONObject responseObject) throws Exception {
        PlayRecordList playRecordList = new PlayRecordList();
        if (responseObject.has("hot")) {
            JSONObject hotObject = responseObject.getJSONObject("hot");
            // Replaces the empty starting list, so "hot" items come first.
            playRecordList = parseList(hotObject);
            if (pageID == 2) {
                playRecordList.page = getInt(hotObject, "page");
                playRecordList.pagesize = getInt(hotObject, "pagesize");
                playRecordList.total = getInt(hotObject, "total");
            }
        }
        if (responseObject.has("normal")) {
            JSONObject normalObject = responseObject.getJSONObject("normal");
            PlayRecordList normal = parseList(normalObject);
            playRecordList.addAll(normal);
            if (pageID == 1) {
                playRecordList.page = getInt(normalObject, "page");
                playRecordList.pagesize = getInt(normalObject, "pagesize");
                playRecordList.total = getInt(normalObject, "total");
            }
        }
        return playRecordList;
    }

    /**
     * Returns this so the call can be chained between construction and parse.
     */
    public PlayRecordParser setPageId(int pageId) {
        this.pageID = pageId;
        return this;
    }

    private PlayRecordList parseList(JSONObject responseObject) {
        PlayRecordList playRecordList = new PlayRecordList();
        if (pageID == 0) {
            playRecordList.page = getInt(responseObject, "page");
            playRecordList.pagesize = getInt(responseObject, "pagesize");
            playRecordList.total = getInt(responseObject, "total");
        }
        JSONArray arrItems = getJSONArray(responseObject, "items");
        // Without "items" the list carries only the paging fields, and those only when pageID is
        // 0.
        if (arrItems == null) {
            return playRecordList;
        }
        for (int i = 0; i < arrItems.length(); i++) {
            JSONObject itemObject = getJSONObject(arrItems, i);
            // Null entries are skipped rather than failing the whole page.
            if (itemObject == null) {
                continue;
            }
            PlayRecord playRecord = new PlayRecord();
            playRecord.channelId = getString(itemObject, "cid");
            playRecord.albumId = getString(itemObject, "pid");
            playRecord.videoId = getString(itemObject, "vid");
            playRecord.videoNextId = getString(itemObject, "nvid");
            playRecord.userId = getString(itemObject, "uid");
            playRecord.from = getInt(itemObject, "from");
            playRecord.upgc = getInt(itemObject, "upgc");
            playRecord.videoType = getString(itemObject, "vtype");
            playRecord.totalDuration = getString(itemObject, "vtime");
            playRecord.playedDuration = getLong(itemObject, "htime");
            playRecord.updateTime = getLong(itemObject, "utime");
            playRecord.title = getString(itemObject, "title");
            playRecord.videoTypeKey = getString(itemObject, "videoType");
            // Image URLs come from the nested "picAll" object, under the keys "300*300" and
            // "imgV".
            if (has(itemObject, "picAll")) {
                JSONObject picAll = getJSONObject(itemObject, "picAll");
                playRecord.img300 = getString(picAll, "300*300");
                playRecord.img = getString(picAll, "imgV");
            }
            playRecordList.add(playRecord);
        }
        return playRecordList;
    }
}
