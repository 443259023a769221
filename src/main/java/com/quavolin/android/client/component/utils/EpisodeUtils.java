/*
 * Builds a GET url with vid and source as UTF-8-encoded query values and sends it network-only.
 * The callback receives the parsed episode, or an empty string.
 */
package com.quavolin.android.client.component.utils;

import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.GetEpisodeBean;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.parser.GetEpisodeParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Finds the episode number of a video known only by its old vid (records and downloads saved
 * before episodes were stored).
 */
public class EpisodeUtils {

    /**
     * Receives the episode text. An empty string means the request failed or returned no result.
     */
    public interface GetEpisodeInterface {
        void getEpisode(String episode);
    }

    /** Asks the server for the episode of vid on source; the answer is "" when none is found. */
    public static void getEpisodeFromOldVid(String vid, String source, final GetEpisodeInterface callback) {
        String url;
        try {
            // String.valueOf turns a null vid or source into the text "null" instead of throwing.
            // The encoding keeps characters such as & or spaces from breaking the query.
            url = UrlConstant.GETEPISODE_URL + "?vid=" + URLEncoder.encode(String.valueOf(vid), "UTF-8")
                    + "&source=" + URLEncoder.encode(String.valueOf(source), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this does not happen. Wrapping keeps the
            // method free of a checked exception.
            throw new IllegalStateException(e);
        }
        new BBRequest<GetEpisodeBean>().setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setUrl(url)
                .setParser(new GetEpisodeParser()).setCallback(new SimpleResponse<GetEpisodeBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<GetEpisodeBean> request, GetEpisodeBean result, DataHull hull,
                                                  VolleyResponse.NetworkResponseState state) {
                        // A null callback is allowed: the request still runs and its answer is
                        // dropped.
                        if (callback != null) {
                            // result.mEpisode is passed on unchecked when the request succeeds.
                            callback.getEpisode(state == VolleyResponse.NetworkResponseState.SUCCESS && result != null ? result.mEpisode : "");
                        }
                    }
                }).add();
    }
}
