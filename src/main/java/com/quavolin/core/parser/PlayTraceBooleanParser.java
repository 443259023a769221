/*
 * Parses the whole response string into a JSONObject and reports success when its "result" field
 * equals 1.
 */
package com.quavolin.core.parser;

import com.quavolin.core.bean.PlayTraceBoolean;

import org.json.JSONObject;

public class PlayTraceBooleanParser extends BaseParser<PlayTraceBoolean, JSONObject> {
    public PlayTraceBooleanParser() {
        super(0);
    }

    @Override
    public PlayTraceBoolean parse(JSONObject response) throws Exception {
        if (response != null) {
            int result = getInt(response, "result");
            PlayTraceBoolean ptb = new PlayTraceBoolean();
            ptb.isSucceed =(result == 1);
            return ptb;
        }
        return null;
    }

    @Override
    protected JSONObject getData(String response) throws Exception {
        JSONObject data = new JSONObject(response);
        return data;
    }

    @Override
    protected boolean canParse(String response) {
        // Always true, so every response reaches getData, where text that is not JSON makes the
        // JSONObject constructor throw.
        return true;
    }
}
