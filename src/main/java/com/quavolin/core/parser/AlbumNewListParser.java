/*
 * Turns a paged list response into an AlbumNewList, picking the array key and the total key by the
 * source code given at construction. Every element is parsed by a new AlbumInfoParser with the
 * same code, so both classes must agree on which layout a code means. When no array is found the
 * method returns null. An element that throws is printed and skipped, so the list can be shorter
 * than the array.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.channel.AlbumNewList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumNewListParser extends MobileParser<AlbumNewList> {

    /**
     * Keys read from the response: "data" and "total" for the default layout, and the album and
     * video pairs for the common channel layouts.
     */
    private final String DATA = "data";
    private final String TOTAL = "total";
    private final String CHANNEL_ALBUM_DATA = "album_list";
    private final String CHANNEL_ALBUM_TOTAL = "album_count";
    private final String CHANNEL_VIDEO_DATA = "video_list";
    private final String CHANNEL_VIDEO_TOTAL = "video_count";

    public AlbumNewListParser(int from) {
        super(from);
    }

    @Override
    public AlbumNewList parse(JSONObject jsonObject) throws JSONException {

        switch (getFrom()) {
            case AlbumInfoParser.FROM.COMMON_CHANNEL_LIST_ALBUMS:
            case AlbumInfoParser.FROM.COMMON_CHANNEL_LIST_VIDEOS:
                // "album_list" wins over "video_list"; with neither key the method returns null at
                // once.
                JSONArray jsonArray = null;
                if (has(jsonObject, CHANNEL_ALBUM_DATA)) {
                    jsonArray = getJSONArray(jsonObject, CHANNEL_ALBUM_DATA);
                } else if (has(jsonObject, CHANNEL_VIDEO_DATA)) {
                    jsonArray = getJSONArray(jsonObject, CHANNEL_VIDEO_DATA);
                } else {
                    return null;
                }
                if (jsonArray != null) {
                    AlbumNewList albumDetails = new AlbumNewList();

                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            AlbumInfo albumDetail = new AlbumInfoParser(super.getFrom()).parse(getJSONObject(jsonArray, i));
                            albumDetails.add(albumDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // The total follows the same order as the array, "album_count" before
                    // "video_count"; with neither, max keeps whatever value a new AlbumNewList
                    // starts with.
                    if (has(jsonObject, CHANNEL_ALBUM_TOTAL)) {
                        albumDetails.max = (getInt(jsonObject, CHANNEL_ALBUM_TOTAL));
                    } else if (has(jsonObject, CHANNEL_VIDEO_TOTAL)) {
                        albumDetails.max = (getInt(jsonObject, CHANNEL_VIDEO_TOTAL));
                    }

                    return albumDetails;
                }
                break;
            // All three steal codes read their items from "collections" and the total from
            // "total"; if "collections" is absent the method ends in null.
            case AlbumInfoParser.FROM.STEAL_CHANNEL_LIST_ALBUMS:
            case AlbumInfoParser.FROM.STEAL_CHANNEL_LIST_VIDEOS:
            case AlbumInfoParser.FROM.STEAL_CHANNEL_LIST_MOVIES:
                JSONArray jsonArray1 = null;
                if (has(jsonObject, "collections")) {
                    jsonArray1 = getJSONArray(jsonObject, "collections");
                }
                if (jsonArray1 != null) {
                    AlbumNewList albumDetails = new AlbumNewList();
                    int count = jsonArray1.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            AlbumInfo albumDetail = new AlbumInfoParser(super.getFrom()).parse(getJSONObject(jsonArray1, i));
                            albumDetails.add(albumDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (has(jsonObject, TOTAL)) {
                        albumDetails.max = (getInt(jsonObject, TOTAL));
                    }
                    return albumDetails;
                }
                break;
            // jsonArray here is the variable declared in the first case, since all cases of a
            // switch share one scope; this branch reads "data" without checking has first.
            default:
                jsonArray = getJSONArray(jsonObject, DATA);
                if (jsonArray != null) {
                    AlbumNewList albumDetails = new AlbumNewList();

                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            AlbumInfo albumDetail = new AlbumInfoParser(super.getFrom()).parse(getJSONObject(jsonArray, i));
                            albumDetails.add(albumDetail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (has(jsonObject, TOTAL)) {
                        albumDetails.max = (getInt(jsonObject, TOTAL));
                    }
                    return albumDetails;
                }
                break;
        }

        // Reached when the array lookup gave null in any branch.
        return null;
    }

}
