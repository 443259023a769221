/*
 * Turns a raw string response into an object of class mClz with fastjson; getData passes the
 * string through unchanged and canParse rejects empty responses.
 */
package com.quavolin.core.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class NormalParser<T> extends BaseParser<T, String> {
    public NormalParser() {
        this(0);
    }

    public NormalParser(int form) {
        super(form);
    }

    @Override
    protected T parse(String responseBody) throws Exception {
        // Returns null when no target class is set or the body is empty.
        if (mClz == null || TextUtils.isEmpty(responseBody))
            return null;

        return JSON.parseObject(responseBody.toString(), mClz);
    }

    @Override
    protected boolean canParse(String response) {
        return !TextUtils.isEmpty(response);
    }

    @Override
    protected String getData(String response) throws Exception {
        return response;
    }
}
