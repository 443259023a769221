/*
 * Holds one video's identifiers and parser settings, and on each call queues a single uncached
 * request whose answer goes through deliver to either getRealUrl or onGetUrlError. Parameters come
 * from the constructor or setVideoPlayUrlPara, and a call may override only the page url and the
 * retry count. On the proxy path a successful response delivers nothing by itself. The parser's
 * callback carries the answer there, and the response handler speaks only when there is nothing
 * for the parser to run.
 */
package com.quavolin.android.client.component.task;

import android.text.TextUtils;

import com.quavolin.android.client.component.R;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.ParserUrlBean;
import com.quavolin.core.bean.StealProxyBean;
import com.quavolin.core.bean.VipParserBean;
import com.quavolin.core.listener.GetFinalUrlInterface;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.ParameterBuilder;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyNoCache;
import com.quavolin.core.parser.NuoXunParser;
import com.quavolin.core.parser.ParserUrlParser;
import com.quavolin.core.parser.StealProxyParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.TipUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a video's page url into a playable url, by the video's parser type: "nxjson" asks the nxjson service
 * (NuoXunParser), "vip" the vip parser (ParserUrlParser, which also gives the play headers), any other type the
 * play proxy, whose rule steps StealProxyParser runs through ParsePlayRuleUrlHelper (it also gives the streams the
 * video has, with "current" naming the one returned). The answer arrives on the main thread.
 */
public class RequestVideoPlayUrlTask {
    /** Error code reported when no url could be had. */
    public static final String ERROR_CODE = "6302";
    /** The play flow cancels every request whose tag starts with "albumFlowTag_". */
    private static final String TAG = "albumFlowTag_stealVideoPlayUrl";

    private String mAid;
    private String mVid;
    private String mParserType;
    private String mPageUrl;
    /**
     * Default retry count. It is sent to the proxy when a call passes zero or less.
     */
    private int mRetryTimes;
    /**
     * Sent to the proxy as "stream". The nxjson and vip branches do not use it.
     */
    private String mStreamLevel;

    /** For casting: the playable url and its headers, both null when there is none. */
    public interface GetDlnaUrlInterface {
        void getRealUrl(String url, Map<String, String> header);
    }

    public RequestVideoPlayUrlTask(String aid, String vid, String parserType, String pageUrl, int retryTimes, String streamLevel) {
        setVideoPlayUrlPara(aid, vid, parserType, pageUrl, retryTimes, streamLevel);
    }

    /**
     * Replaces all six values so one task can serve another video. Only requests started
     * afterwards see the new values.
     */
    public void setVideoPlayUrlPara(String aid, String vid, String parserType, String pageUrl, int retryTimes, String streamLevel) {
        mAid = aid;
        mVid = vid;
        mParserType = parserType;
        mPageUrl = pageUrl;
        mRetryTimes = retryTimes;
        mStreamLevel = streamLevel;
    }

    /**
     * An empty pageUrl falls back to mPageUrl. The branch is chosen with equals on mParserType, so
     * a null type takes the proxy path.
     */
    public void asyncRequestNetworkForSteal(final GetFinalUrlInterface listener, String pageUrl, int retryTimes) {
        // Insertion-ordered, so iterating it gives url first and then the proxy keys in the order
        // they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("url", TextUtils.isEmpty(pageUrl) ? mPageUrl : pageUrl);
        if ("nxjson".equals(mParserType)) {
            request(UrlConstant.NXFLV_PLAY_PROXY_URL, params, new NuoXunParser(), new SimpleResponse<VipParserBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<VipParserBean> request, VipParserBean bean, DataHull hull,
                                              VolleyResponse.NetworkResponseState state) {
                    // nxjson yields no headers or maps; deliver turns the null maps into empty
                    // ones and leaves the headers null.
                    deliver(listener, state, bean == null ? null : bean.getDesUrl(), null, null, null);
                }
            });
        } else if ("vip".equals(mParserType)) {
            request(UrlConstant.VIP_PARSER_URL, params, new ParserUrlParser(), new SimpleResponse<ParserUrlBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<ParserUrlBean> request, ParserUrlBean bean, DataHull hull,
                                              VolleyResponse.NetworkResponseState state) {
                    // bean is null on a failed request, so each field is guarded before it is
                    // read.
                    deliver(listener, state, bean == null ? null : bean.url, bean == null ? null : bean.playHeaderMap, null, null);
                }
            });
        } else {
            params.put("aid", mAid);
            params.put("vid", mVid);
            params.put("parser", mParserType);
            params.put("stream", mStreamLevel);
            // Example: retryTimes 0 with mRetryTimes 2 sends "2", while retryTimes 3 sends "3".
            params.put("retry", String.valueOf(retryTimes > 0 ? retryTimes : mRetryTimes));
            final StealProxyParser parser = new StealProxyParser();
            // Set before the request is queued, so the callback is in place whenever the parser
            // finishes its rule steps.
            parser.setTenctUrlCallback(new StealProxyParser.ClosureStepApiUrlCallBack() {
                @Override
                public void getFinalUrlSucess(String url, Map<String, String> header, Map<String, String> ruleMap, Map<String, String> formatMap) {
                    // The state is forced to SUCCESS, but deliver still reports an error if url is
                    // empty.
                    deliver(listener, VolleyResponse.NetworkResponseState.SUCCESS, url, header, ruleMap, formatMap);
                }

                @Override
                public void getFinalUrlFail(boolean isRePlay) {
                    // isRePlay is not used: every step failure gives the same error code.
                    deliver(listener, VolleyResponse.NetworkResponseState.RESULT_ERROR, null, null, null, null);
                }
            });
            // A usable rule answers through the parser's callback once its steps have run.
            request(UrlConstant.CLOUSE_PLAY_PROXY_URL, params, parser, new SimpleResponse<StealProxyBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<StealProxyBean> request, StealProxyBean bean, DataHull hull,
                                              VolleyResponse.NetworkResponseState state) {
                    // A failed state, a missing bean or an empty step list leaves the parser
                    // nothing to run, so the listener is told of the error here.
                    if (state != VolleyResponse.NetworkResponseState.SUCCESS || bean == null || BaseTypeUtils.isListEmpty(bean.stepJsonTxtList)) {
                        deliver(listener, VolleyResponse.NetworkResponseState.RESULT_ERROR, null, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * Network only, at immediate priority and with no cache, so every lookup fetches a fresh
     * answer. The url is api with params appended as a query.
     */
    private static <T> void request(String api, LinkedHashMap<String, String> params, com.quavolin.core.parser.BaseParser<T, ?> parser,
                                    SimpleResponse<T> callback) {
        new BBRequest<T>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(ParameterBuilder.getQueryUrlNoGenlang(params, api))
                .setParser(parser)
                .setCache(new VolleyNoCache())
                .setTag(TAG)
                .setCallback(callback)
                .add();
    }

    /**
     * The single exit for every branch. Success with a non-empty url goes to getRealUrl with null
     * rule and format maps replaced by empty ones. Anything else, including success with an empty
     * url, goes to onGetUrlError with code 6302 and its tip text.
     */
    private static void deliver(GetFinalUrlInterface listener, VolleyResponse.NetworkResponseState state, String url,
                                Map<String, String> header, Map<String, String> ruleMap, Map<String, String> formatMap) {
        if (state == VolleyResponse.NetworkResponseState.SUCCESS && !TextUtils.isEmpty(url)) {
            listener.getRealUrl(url, header, ruleMap == null ? new HashMap<String, String>() : ruleMap,
                    formatMap == null ? new HashMap<String, String>() : formatMap);
        } else {
            listener.onGetUrlError(TipUtils.getTipMessage(ERROR_CODE, R.string.data_request_error), ERROR_CODE);
        }
    }
}
