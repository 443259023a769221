/*
 * Checks the same envelope as MobileParser but takes its data as an array, turning each element
 * into a VideoBean. Where an episode names no collection, the requested collection id is filled
 * in.
 */
package com.quavolin.core.parser.plugin;

import android.text.TextUtils;

import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The episode list of a collection: the envelope {"code":200,"msg":"","data":[episode, ...]} whose data is an array
 * of VideoBean objects; episodes that name no collection belong to the one asked for.
 */
public class VideoListParser extends BaseParser<VideoListBean, JSONArray> {
    private final String mCollectionId;

    public VideoListParser(String collectionId) {
        super(0);
        mCollectionId = collectionId;
    }

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            markId = obj.optString("markid");
            setMessage(obj.optString("msg"));
            // Unlike MobileParser, the code is not kept in a field; only a refused code reaches
            // setErrCode.
            if (obj.optInt("code") == 200) {
                return true;
            }
            setErrCode(obj.optInt("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected JSONArray getData(String data) throws Exception {
        // Data that is missing or not an array gives null, so doParse throws DataIsNullException;
        // an empty array gives an empty list.
        return new JSONObject(data).optJSONArray("data");
    }

    /** The episode array of an envelope, or null when canParse refuses it. */
    public JSONArray getBodyData(String data) throws Exception {
        return canParse(data) ? getData(data) : null;
    }

    @Override
    public VideoListBean parse(JSONArray data) throws Exception {
        VideoListBean list = new VideoListBean();
        // An element that is not an object throws from getJSONObject, and then the whole list
        // fails rather than skipping that element.
        for (int i = 0; i < data.length(); i++) {
            VideoBean video = VideoBean.parse(data.getJSONObject(i));
            // Filled only when empty or null, so an episode that names another collection keeps
            // it.
            if (TextUtils.isEmpty(video.collectionid)) {
                video.collectionid = mCollectionId;
            }
            list.add(video);
        }
        return list;
    }
}
