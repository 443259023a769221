/*
 * Checks the envelope once in canParse and reads the text again in getData, so each text is parsed
 * as JSON twice on the doParse path. A code other than 200 is both refused and stored as the error
 * code.
 */
package com.quavolin.core.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the backend's envelope {"code":200,"msg":"","data":{payload}}: canParse accepts code
 * 200 and records code, msg and markid; getData gives the payload object.
 */
public abstract class MobileParser<T> extends BaseParser<T, JSONObject> {

    /** The envelope's code, set by canParse. */
    protected int status;

    public MobileParser() {
        this(0);
    }

    public MobileParser(int from) {
        super(from);
    }

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // Recorded before the check, so status also shows the code of a refused envelope; text
            // that is not JSON leaves status, markId, message and code from the previous text.
            status = obj.optInt("code");
            markId = obj.optString("markid");
            setMessage(obj.optString("msg"));
            if (status == 200) {
                return true;
            }
            setErrCode(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected JSONObject getData(String data) throws Exception {
        // A missing or non-object data gives null, which doParse turns into DataIsNullException.
        return new JSONObject(data).optJSONObject("data");
    }

    /**
     * The payload of an envelope, or null when canParse refuses it.
     */
    public JSONObject getBodyData(String data) throws Exception {
        return canParse(data) ? getData(data) : null;
    }
}
