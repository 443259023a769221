/*
 * Keeps one episode string taken from JSON; parsers fills mEpisode and returns the same instance
 * so calls can be chained.
 */
package com.quavolin.core.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GetEpisodeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mEpisode = "";

    public GetEpisodeBean parsers(JSONObject jobj){
        mEpisode = jobj.optString("episode");
        return this;
    }
}
