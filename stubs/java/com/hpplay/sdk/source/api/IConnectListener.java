// Stand-in for the hpplay (Lelink) cast SDK's IConnectListener: connection to a receiver made or lost.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    int CONNECT_TYPE_LELINK = 1;
    /** what of a plain disconnect; any other what is a connection error */
    int DISCONNECT_NORMAL = 212000;
    int CONNECT_ERROR_FAILED = 212010;

    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
