/*
 * Drives a subclass through validation, payload extraction and building, and maps each failure
 * onto one exception type so callers can react by type. The subclass records the result of
 * canParse in markId, the message and the error code, which stay readable after doParse returns or
 * throws. These are fields, so they describe the last text parsed.
 */
package com.quavolin.core.parser;

import android.text.TextUtils;

import com.quavolin.core.network.volley.exception.DataIsErrException;
import com.quavolin.core.network.volley.exception.DataIsNullException;
import com.quavolin.core.network.volley.exception.DataNoUpdateException;
import com.quavolin.core.network.volley.exception.JsonCanNotParseException;
import com.quavolin.core.network.volley.exception.ParseException;
import com.quavolin.core.network.volley.exception.TokenLoseException;

/**
 * Turns a response text into an entry T in three steps: canParse (is the answer usable, records
 * status and message), getData (picks the payload D) and parse (builds T from it).
 *
 * @param <T> the entry
 * @param <D> the payload handed to parse
 */
public abstract class BaseParser<T, D> extends CommonParser {

    /**
     * Stored and returned by getFrom; the parsing steps do not read it.
     */
    private final int mFrom;
    protected Class<T> mClz;
    protected String markId;
    private String mMessage;
    private int mErrCode;

    public BaseParser(int from) {
        mFrom = from;
    }

    public int getFrom() {
        return mFrom;
    }

    protected abstract T parse(D data) throws Exception;

    protected boolean canParse(String data) {
        return true;
    }

    protected abstract D getData(String data) throws Exception;

    /**
     * Entry for VolleyRequest: runs the three steps on a response text, clz being the request's
     * entry class for parsers that map onto mClz. Empty text or payload gives DataIsNull, a
     * refused answer JsonCanNotParse (getErrCode has the server's code), a failing step Parse.
     * A null result is returned as is; the caller treats it as bad data.
     */
    @SuppressWarnings("unchecked")
    public T doParse(String data, Class<?> clz) throws JsonCanNotParseException, DataIsNullException,
            ParseException, DataIsErrException, DataNoUpdateException, TokenLoseException {
        // Set only once, so a parser reused with another class keeps the first one.
        if (mClz == null) {
            mClz = (Class<T>) clz;
        }
        // Checked before canParse, so empty text never reaches the subclass and leaves markId, the
        // message and the code unchanged.
        if (TextUtils.isEmpty(data)) {
            throw new DataIsNullException();
        }
        if (!canParse(data)) {
            throw new JsonCanNotParseException();
        }
        D payload;
        try {
            payload = getData(data);
        } catch (Exception e) {
            // A getData failure is replaced without printing, unlike a parse failure below.
            throw new ParseException();
        }
        if (payload == null) {
            throw new DataIsNullException();
        }
        try {
            return parse(payload);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException();
        }
    }

    public String getMarkId() {
        return markId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }
}
