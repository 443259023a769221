// Stand-in for the hpplay (Lelink) cast SDK's LelinkPlayerInfo: the media to cast (url or local file, headers, start second).
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {
    public static final int TYPE_VIDEO = 102;
    private int type;
    private String url;
    private String localPath;
    private String header;
    private int startPosition;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
