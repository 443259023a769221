/*
 * Maps one JSON object from a media listing or detail response onto an AlbumInfo. The source code
 * given at construction, read back with getFrom(), chooses which keys are read. Each layout is one
 * switch branch, and codes that share a layout fall through to the same branch. Any code without a
 * case, including COMMON_DETAILS, uses the default branch. The steal album and video layouts
 * recurse: each entry of "likeVideoList" is parsed by a new parser built with the same code. A
 * null input, or any exception while reading fields, yields null instead of an item.
 */
package com.quavolin.core.parser;

import android.text.TextUtils;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.utils.BaseTypeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumInfoParser extends MobileParser<AlbumInfo> {

    /**
     * Source codes that select the JSON layout; the value given to the constructor is read back
     * with getFrom() in parse, and AlbumNewListParser hands its own code on to each element it
     * parses.
     */
    public interface FROM {
        int COMMON_CHANNEL_LIST_ALBUMS = 0x0102;
        int COMMON_CHANNEL_LIST_VIDEOS = 0x0103;
        int COMMON_CHANNEL_LIST = 0x0104;
        int COMMON_DETAILS = 0x0105;

        int STEAL_CHANNEL_LIST_ALBUMS = 0x0106;
        int STEAL_CHANNEL_LIST_VIDEOS = 0x0107;
        int STEAL_CHANNEL_LIST_MOVIES = 0x0108;
    }

    public AlbumInfoParser(int FROM) {
        super(FROM);
    }
    /**
     * Defaults to COMMON_DETAILS, which parse handles in its default branch since no case names
     * it.
     */
    public AlbumInfoParser() {
        super(AlbumInfoParser.FROM.COMMON_DETAILS);
    }

    @Override
    public AlbumInfo parse(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }

        // The catch below turns any failure inside this block into a printed stack trace and a
        // null result, so callers cannot tell a bad field apart from a null input.
        try {
            AlbumInfo item = new AlbumInfo();
            switch (getFrom()) {
                /** mobile 非偷播专辑 */
                case FROM.COMMON_CHANNEL_LIST_ALBUMS:
                case FROM.COMMON_CHANNEL_LIST_VIDEOS:
                    item.pid = getString(jsonObject, "pid");
                    item.vid = getString(jsonObject, "vid");
                    item.title = getString(jsonObject, "title");
                    item.subTitle = getString(jsonObject, "subTitle");
                    item.cover = getString(jsonObject, "cover");
                    item.year = getString(jsonObject, "year");
                    item.episode = getString(jsonObject, "episode");
                    getInt(jsonObject, "nowEpisodes");
                    item.finish = getString(jsonObject, "finish");

                    // "id", when present, replaces the pid read from "pid" a few lines above.
                    if (has(jsonObject, "id"))
                        item.pid = getString(jsonObject, "id");
                    else item.pid = item.pid;
                    // 外链
                    item.externalUrl = jsonObject.optString("external_url");
                    break;
                case FROM.STEAL_CHANNEL_LIST_ALBUMS:
                case FROM.STEAL_CHANNEL_LIST_VIDEOS:
                    item.title = getString(jsonObject, "videoName");
                    // TextUtils.isEmpty is true for null or "", so "title" is used whenever
                    // "videoName" yields nothing.
                    if (TextUtils.isEmpty(item.title))
                        item.title = getString(jsonObject, "title");

                    item.subTitle = getString(jsonObject, "subtitle");
                    item.pid = getString(jsonObject, "pid");
                    // In this layout closurePid always holds the same "pid" value as pid.
                    item.closurePid = getString(jsonObject, "pid");
                    item.category = getString(jsonObject, "classifyName");
                    item.category_steal = getString(jsonObject, "classifyName");
                    item.subCategory = getString(jsonObject, "subCategory");
                    item.cover = getString(jsonObject, "videoCover");

                    // Fall back to "imgv" when "videoCover" gives no cover.
                    if (TextUtils.isEmpty(item.cover))
                        item.cover = getString(jsonObject, "imgv");

                    item.area = getString(jsonObject, "area");
                    item.year = getString(jsonObject, "year");
                    item.source = getInt(jsonObject, "source");
                    item.categoryEn = getString(jsonObject, "categoryEn");
                    item.areaEn = getString(jsonObject, "areaEn");
                    item.episode = getString(jsonObject, "episode");
                    item.brief = getString(jsonObject, "briefContent");
                    // isFinish is true only when BaseTypeUtils.stoi of the "finish" string is
                    // greater than zero.
                    item.isFinish = (BaseTypeUtils.stoi(getString(jsonObject, "finish")) > 0);

                    item.streamurl = getString(jsonObject, "streamurl");
                    item.durationString = getString(jsonObject, "duration");

                    item.playcount = getString(jsonObject, "playcount");
                    item.score = getString(jsonObject, "score");
                    // In this layout "id" goes to collectionId, not to pid.
                    item.collectionId = getString(jsonObject, "id");
                    item.playurl = getString(jsonObject, "playurl");
                    item.sourceName = getString(jsonObject, "source_name");
                    item.cornermark = getString(jsonObject, "cornermark");
                    item.cornermark_color = getString(jsonObject, "cornermark_color");
                    item.director = getString(jsonObject, "director");
                    item.actor = getString(jsonObject, "actor");

                    //跳转类型
                    item.jump_type = getString(jsonObject, "jump_type");
                    item.jump_url = getString(jsonObject, "jump_url");
                    //视频类型id
                    item.typeId = getString(jsonObject, "type_id");
                    // The snake-case key is tried first, then the camel-case one.
                    if (TextUtils.isEmpty(item.typeId)) item.typeId = getString(jsonObject, "typeId");
                    //视频简介
                    item.brief = getString(jsonObject, "brief");
                    //猜你喜欢
                    if (has(jsonObject, "likeVideoList")) {

                        JSONArray detailList = getJSONArray(jsonObject, "likeVideoList");
                        // The list is cleared before refilling, so it holds only entries from this
                        // response even if the AlbumInfo starts with some.
                        item.likeVideoList.clear();

                        if (detailList != null) {
                            int length = detailList.length();
                            for (int i = 0; i < length; ++i) {
                                try {
                                    // Each entry is parsed by a fresh parser with the same code,
                                    // so nested entries use this same layout and can carry their
                                    // own "likeVideoList"; an exception for one entry is printed
                                    // and the loop goes on with the next.
                                    item.likeVideoList.add(new AlbumInfoParser(getFrom()).parse(getJSONObject(detailList, i)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                // The steal movie layout reads only title, pid, cover, duration and playurl.
                case FROM.STEAL_CHANNEL_LIST_MOVIES:
                    item.title = getString(jsonObject, "title");
                    item.pid = getString(jsonObject, "pid");
                    item.closurePid = getString(jsonObject, "pid");
                    item.cover = getString(jsonObject, "cover");
                    item.duration = getString(jsonObject, "duration");
                    item.playurl = getString(jsonObject, "playurl");
                    break;
                case FROM.COMMON_CHANNEL_LIST:
                    item.pid = getString(jsonObject, "id");
                    item.title = getString(jsonObject, "title");
                    item.subTitle = getString(jsonObject, "subtitle");
                    item.cover = getString(jsonObject, "cover");
                    item.score = getString(jsonObject, "score");
                    item.year = getString(jsonObject, "year");
                    // Negative counts are clamped: a "count" of 12 gives episode "12", while -3 or
                    // 0 gives "0".
                    int count = getInt(jsonObject, "count");
                    item.episode = "" + (count > 0 ? count : 0);
                    // In this layout the finish flag comes from "isend" and the duration from
                    // "time_length".
                    item.finish = getString(jsonObject, "isend");
                    item.duration = getString(jsonObject, "time_length");
                    item.director = getString(jsonObject, "director");
                    item.actor = getString(jsonObject, "actor");
                    item.brief = getString(jsonObject, "brief");
                    item.area = getString(jsonObject, "area");
                    // When present, this overwrites the pid taken from "id" above, so "pid" wins
                    // whenever both are present.
                    if (has(jsonObject, "pid"))
                        item.pid = getString(jsonObject, "pid");
                    break;
                // Reached for COMMON_DETAILS and for any code not listed above; here pid comes
                // from "id".
                default:
                    /*base info*/
                    item.pid = getString(jsonObject, "id");
                    item.title = getString(jsonObject, "title");
                    item.subTitle = getString(jsonObject, "subTitle");
                    item.score = getString(jsonObject, "score");
                    item.episode = getString(jsonObject, "episode");
                    item.finish = getString(jsonObject, "finish");
                    item.duration = getString(jsonObject, "duration");
                    item.director = getString(jsonObject, "directory");
                    item.actor = getString(jsonObject, "actor");
                    item.brief = getString(jsonObject, "brief");
                    item.area = getString(jsonObject, "area");
                    item.subCategory = getString(jsonObject, "subCategory");
                    item.area = getString(jsonObject, "area");
                    item.areaEn = getString(jsonObject, "areaEn");
                    item.categoryEn = getString(jsonObject, "categoryEn");
                    // Cover and the "imgh" image use optString, so a missing key gives an empty
                    // string.
                    item.cover = jsonObject.optString("cover");
                    item.imgh = jsonObject.optString("imgh");
                    break;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
