/*
 * Carries the side results of one request pass alongside the parsed entry, with a fixed error-info
 * array that is filled slot by slot.
 */
package com.quavolin.core.bean;

/**
 * What one network or cache pass of a request leaves besides the entry: the raw text, the
 * server's message and status, the outcome type set by NetworkRequestData (259 success, 256 no
 * data, 257 parse failed, 258 network failed, 263 error status, 264 bad data, 265 not updated,
 * 272 token lost) and the error info slots (0 url, 1 http status, 2 elapsed ms).
 */
public class DataHull implements BBBaseBean {

    private static final long serialVersionUID = 1L;

    public String sourceData;
    public String markId;
    public String message;
    public String mServerTime;
    public int dataType;
    public int errMsg;
    public int httpResponseCode;
    /**
     * Has exactly three slots; addErrorInfo with an index outside 0..2 throws
     * ArrayIndexOutOfBoundsException, and unfilled slots stay null.
     */
    private final String[] errorInfo = new String[3];

    public void addErrorInfo(int index, String info) {
        errorInfo[index] = info;
    }

    public String[] getErrorInfo() {
        return errorInfo;
    }
}
