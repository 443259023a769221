/*
 * Reads a JSON reply whose "errno" and "errmsg" decide success, then reads its "data" object into
 * a StealProxyBean holding output and info rules, play headers, a format map and either step texts
 * or one request description. With steps, it runs them as a chain of network requests. Each step's
 * text is merged with the previous response, turned into request fields, sent, and its normalized
 * response is stored and handed to the next step. After the last step the stored responses become
 * a final URL and an info map, reported through ClosureStepApiUrlCallBack. The bean and both step
 * lists are instance fields shared by parsing and the asynchronous response handlers, so a second
 * chain started before the first ends would share them.
 */
package com.quavolin.core.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.StealProxyBean;
import com.quavolin.core.bean.StealVideoPlayerBean;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.ParameterBuilder;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyNoCache;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.ParsePlayRuleUrlHelper;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bean is created by whichever of canParse or parse first finds it null, and is then reused.
 * Error fields from canParse and data from parse therefore land on the same object.
 */
public class StealProxyParser extends MobileParser<StealProxyBean> {

    public StealProxyParser() {

    }

    /**
     * Keys of the reply envelope: canParse reads the error code and message, and getData reads the
     * payload.
     */
    protected final String ERRORCODE = "errno";

    protected final String ERRMESSAGE = "errmsg";

    protected final String DATA = "data";

    /**
     * This field is never reset. A later parse on the same instance overwrites only the fields it
     * sets, so playHeaderMap or steamFormatMap keep old values when the new reply lacks them.
     */
    private StealProxyBean stealProxyBean;

    @Override
    protected StealProxyBean parse(JSONObject data) throws Exception {
        // A null payload returns null without creating or changing the bean.
        if (data == null) return null;

        if (stealProxyBean == null) {
            stealProxyBean = new StealProxyBean();
        }

        // When steps exist this starts network requests and returns at once, so the returned bean
        // has no final URL yet. That URL arrives later through the callback.
        parsePlayStepsInfo(data);
        return stealProxyBean;
    }

    @Override
    protected boolean canParse(String data) {
        // A missing "errno" reads as 0 and counts as success, and a missing "errmsg" reads as "".
        // For example, {"errno":3,"errmsg":"x"} stores "3" and "x", calls setErrCode(3) and
        // returns false. Malformed text is caught, returns false and leaves the bean untouched.
        try {
            JSONObject obj = new JSONObject(data);
            int errorCode = obj.optInt(ERRORCODE);
            String message = obj.optString(ERRMESSAGE);

            if(stealProxyBean == null){
                stealProxyBean = new StealProxyBean();
            }
            stealProxyBean.errno = errorCode+"";
            stealProxyBean.errmsg = message;
            setMessage(message);

            if (errorCode == 0) {
                return true;
            } else {
                setErrCode(errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected JSONObject getData(String data) throws Exception {
        JSONObject obj = new JSONObject(data);
        // The payload passed on for parsing is the object under "data".
        return this.getJSONObject(obj, DATA);
    }

    private ArrayList<JSONObject> stepsApiJsonArray = new ArrayList<JSONObject>();
    /**
     * Raw text of each step from the latest parse. The request chain reads it by index, and its
     * size decides which step is last.
     */
    private ArrayList<String> mStepsJsonTxtList = new ArrayList<>();


    //获得最后step 的文本字符串
    private ArrayList<String> stespJsonTextArray = new ArrayList<>();

    /**
     * Payload keys: "out" and "info" are rules applied to the collected responses, "playHeader"
     * and "format" become string maps, and "steps" chooses between a request chain and a single
     * description.
     */
    private void parsePlayStepsInfo(JSONObject dataJObj) {
        if (isNull(dataJObj)) {
            return;
        }

        stealProxyBean.ruleOut = this.getString(dataJObj,"out");

        stealProxyBean.info = this.getString(dataJObj,"info");

        JSONObject playHeaderObj = this.getJSONObject(dataJObj, "playHeader");

        if (!isNull(playHeaderObj)) {
            String jsonString = playHeaderObj.toString();
            try {
                // Converting through fastjson gives a Map<String,String>. On failure the exception
                // is caught and the previous playHeaderMap stays.
                Map<String,String> heads = com.alibaba.fastjson.JSONObject.parseObject(jsonString, new TypeReference<Map<String,String>>(){});
                stealProxyBean.playHeaderMap = heads;
                LogInfo.log("albumPlayLog","parse refrer："+this.getString(playHeaderObj,"Referer"));
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject formatObj = this.getJSONObject(dataJObj,"format");
        if (!isNull(formatObj)) {
            String jsonString = formatObj.toString();
            try {
                Map<String,String> heads = com.alibaba.fastjson.JSONObject.parseObject(jsonString, new TypeReference<Map<String,String>>(){});
                stealProxyBean.steamFormatMap = heads;
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }


        ArrayList<StealProxyBean.StealDataBean> stealDataBeans = new ArrayList<StealProxyBean.StealDataBean>();
        JSONArray stepsJSONArray = this.getJSONArray(dataJObj, "steps");
        if (!isNull(stepsJSONArray) && stepsJSONArray.length() > 0) {
            // The list is cleared before refilling so steps from an earlier parse don't remain.
            // The bean gets this same list object, so it sees any later change to it.
            mStepsJsonTxtList.clear();
            for (int i = 0; i < stepsJSONArray.length(); i++) {
                String stepString = this.getString(stepsJSONArray, i);
                mStepsJsonTxtList.add(stepString);

            }
            stealProxyBean.playStepList = stealDataBeans;
            stealProxyBean.stepJsonTxtList = mStepsJsonTxtList;
            // The chain starts at index 0 with an empty previous response.
            requestPlayRuleApiUrl(0, "");
        } else {
            // Without steps, the payload itself is one request description and is stored in
            // stealproxyDataBean without any network call.
            parseDataInfo(dataJObj);
        }
    }

    /**
     * Copies the request fields of one description into a new StealDataBean and also stores it as
     * stealproxyDataBean, so in a chain the last step parsed wins. The "data" string is used
     * twice: as a map for a POST body and as query parameters appended to "api" for GET.
     */
    private StealProxyBean.StealDataBean parseDataInfo(JSONObject playDataObj) {
        if (isNull(playDataObj)) {
            return null;
        }
        LogInfo.log("albumPlayLog","parse data："+this.getString(playDataObj,"api"));
        StealProxyBean.StealDataBean stealdata = new StealProxyBean.StealDataBean();
        stealdata.api = this.getString(playDataObj, "api");
        stealdata.out = this.getString(playDataObj,"out");
        stealdata.outType = this.getString(playDataObj, "outType");
        stealdata.httpMethod = this.getString(playDataObj, "method");
        stealdata.dataString = this.getString(playDataObj, "data");
        stealdata.callBackString = this.getString(playDataObj, "callback");

        JSONObject headerObject = this.getJSONObject(playDataObj, "header");

        // If the header object fails to convert, the error is ignored and headerMap keeps its
        // initial value.
        if (!isNull(headerObject)) {
            String jsonString = headerObject.toString();
            try {
                // json string to Map
                Map<String,String> heads = com.alibaba.fastjson.JSONObject.parseObject(jsonString, new TypeReference<Map<String,String>>(){});
                stealdata.headerMap = heads;
                LogInfo.log("albumPlayLog","parse token："+this.getString(headerObject,"token"));
            } catch (com.alibaba.fastjson.JSONException e) {
            }
        }

        if (!TextUtils.isEmpty(stealdata.dataString)) {
            String datastring = stealdata.dataString;
            try {
                Map<String,String> datas= com.alibaba.fastjson.JSONObject.parseObject(datastring, new TypeReference<Map<String,String>>(){});
                stealdata.dataMap = datas;
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject dataJsonObj = new JSONObject(datastring);
                String apiUrl = getUrlCombile(this.getString(playDataObj, "api"), dataJsonObj);
                stealdata.urlKeyValueString = apiUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        stealProxyBean.stealproxyDataBean = stealdata;
        return stealdata;
    }

    /**
     * Keys are visited in the order analyzeJsonToArray returns them, and the LinkedHashMap keeps
     * that order in the query. optString turns a non-string value into its string form.
     */
    public static String getUrlCombile(String url, JSONObject params) {
        LinkedHashMap<String, String> lm = new LinkedHashMap<String, String>();
        for (String key : analyzeJsonToArray(params, "key")) {
            lm.put(key, params.optString(key));
        }
        return ParameterBuilder.getQueryUrlNoGenlang(lm, url);
    }

    private ClosureStepApiUrlCallBack mStepsAPICallBack;

    /**
     * Returns this so it can be chained. It must be set before parse, because parse may start the
     * chain at once.
     */
    public final StealProxyParser setTenctUrlCallback(ClosureStepApiUrlCallBack callback) {
        this.mStepsAPICallBack = callback;
        return this;
    }

    /**
     * Runs step i and, from its response handler, step i+1, so requests go strictly one after
     * another. preJsonText is the normalized response of the previous step, or "" for step 0.
     */
    public void requestPlayRuleApiUrl(final int i, String preJsonText) {

        // No steps means the chain fails at once with isRePlay true.
        if (BaseTypeUtils.isListEmpty(mStepsJsonTxtList)) {
            if (mStepsAPICallBack != null) {
                mStepsAPICallBack.getFinalUrlFail(true);
            }
            return;
        }

        // Starting at step 0 drops responses left over from an earlier chain.
        if (i == 0) {
            stespJsonTextArray.clear();
        }

        String apiUrl = "";
        Map<String, String> bodys = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        // Which step is last is decided from the list size at the time this step runs.
        final boolean isEnd = (i == mStepsJsonTxtList.size() - 1);
        VolleyRequest.HttpRequestMethod httpMethod = VolleyRequest.HttpRequestMethod.GET;
        String jsonText = BaseTypeUtils.getElementFromList(mStepsJsonTxtList, i);

        // The helper merges the previous response into this step's text. An empty result ends the
        // chain as a failure.
        String parserJsonText = ParsePlayRuleUrlHelper.parserStepsJSString(preJsonText, jsonText);
        if (TextUtils.isEmpty(parserJsonText)) {
            if (mStepsAPICallBack != null) {
                mStepsAPICallBack.getFinalUrlFail(true);
            }
            return;
        }

        JSONObject obj = null;
        String outType = "";
        String jsonpCallbackString = "";
        try {
            obj = new JSONObject(parserJsonText);
            if (isNull(obj)) {
                outType = "";
                jsonpCallbackString = "";
            } else {
                StealProxyBean.StealDataBean bean = parseDataInfo(obj);
                apiUrl = bean.api;
                final String jsonpString = bean.jsonpHead;
                header = bean.headerMap;
                outType = bean.outType;
                String method = bean.httpMethod;

                bodys = bean.postParmas;

                //get dataString bean
                Map<String, String> postdataMap = bean.dataMap;
                jsonpCallbackString = bean.callBackString;

                // Only the exact, case-sensitive "POST" selects POST. Any other value, or none,
                // keeps GET.
                if (!TextUtils.isEmpty(method) && method.equals("POST")) {
                    httpMethod = VolleyRequest.HttpRequestMethod.POST;
                }

                // POST sends the "data" map as the body. GET keeps the bare api unless a query URL
                // was built from "data".
                if (httpMethod == VolleyRequest.HttpRequestMethod.POST) {
                    bodys = postdataMap;
                } else {
                    if (!TextUtils.isEmpty(bean.urlKeyValueString)) {
                        apiUrl = bean.urlKeyValueString;
                    }
                }
            }
        } catch (JSONException e) {
            if (mStepsAPICallBack != null) {
                mStepsAPICallBack.getFinalUrlFail(true);
            }
            e.printStackTrace();
            return;
        }

        // Copies into final locals so the anonymous response handler can read them.
        final String finalOutType = outType;

        final String finalJsonpCallbackString = jsonpCallbackString;
        // The request is network-only with a no-op cache, so each step really reaches the server.
        // The handler below continues or ends the chain.
        new BBRequest<StealVideoPlayerBean>()
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(apiUrl).addHeads(header).setHttpMethod(httpMethod)
                .addPostParams(bodys)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setCache(new VolleyNoCache())
                .setCallback(
                        new SimpleResponse<StealVideoPlayerBean>() {

                            @Override
                            public void onNetworkResponse(VolleyRequest<StealVideoPlayerBean> request, StealVideoPlayerBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {

                                //注意json中有 double 引号的问题 对于 "\"  双引号的问题
                                String janssonString = dataHull.sourceData;
                                // An empty response body fails the chain with isRePlay true.
                                if (janssonString.length() <= 0) {
                                    if (mStepsAPICallBack != null) {
                                        mStepsAPICallBack.getFinalUrlFail(true);
                                    }
                                    return;
                                }
                                String mendxmlJson;
                                // "xml" responses are converted to JSON text. "jsonp" responses go
                                // to the helper with the step's callback name, and any other type
                                // passes through unchanged.
                                if (finalOutType != null && finalOutType.equals("xml")) {
                                    mendxmlJson = new XmlToJson.Builder(janssonString).build().toString();
                                } else if (finalOutType.equals("jsonp")) {
                                    mendxmlJson = ParsePlayRuleUrlHelper.parserJsonpJSString(janssonString, finalJsonpCallbackString);
                                } else {
                                    mendxmlJson = janssonString;
                                }

                                // Removes literal backslash-r-backslash-n and
                                // backslash-n-backslash-t sequences and real newlines, then
                                // escapes every double quote. For example, {"u":"a"} becomes
                                // {\"u\":\"a\"}.
                                String pivotString = mendxmlJson.trim().replace("\\r\\n", "").replace("\\n\\t", "").replace("\n", "").replace("\"","\\\"");

                                stespJsonTextArray.add(pivotString);

                                // Not the last step: this normalized response becomes the next
                                // step's preJsonText.
                                if (!isEnd) {
                                    if ((i + 1) < mStepsJsonTxtList.size()) {
                                        requestPlayRuleApiUrl(i + 1, pivotString);
                                    }
                                } else {
                                    //获得最后的url
                                    String finalUrl = ParsePlayRuleUrlHelper.parserFinalUrl(stespJsonTextArray, stealProxyBean.ruleOut);
                                    // With outType "string" on the last step, its normalized
                                    // response is itself the URL, and the "out" rule result is
                                    // ignored.
                                    String dragUrl = (finalOutType.equals("string")) ? pivotString: finalUrl;

                                    Map<String,String> ruleMap = null;
                                    // The "info" rule is applied to all collected responses. If
                                    // the result is empty or fails to parse, ruleMap stays null.
                                    String ruleJsonString = ParsePlayRuleUrlHelper.parserDownloadInfo(stespJsonTextArray, stealProxyBean.info);
                                    if(!TextUtils.isEmpty(ruleJsonString)){
                                        try {
                                            ruleMap = com.alibaba.fastjson.JSONObject.parseObject(ruleJsonString, new TypeReference<Map<String,String>>(){});
                                        } catch (com.alibaba.fastjson.JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    LogInfo.log("Malone", "最终finalUrl：" + dragUrl);
                                    // Both lists are cleared here after the last step. A chain
                                    // that stops early leaves stespJsonTextArray filled until the
                                    // next chain starts at step 0. mStepsJsonTxtList is not cleared
                                    // here; a new parse replaces its steps.
                                    stepsApiJsonArray.clear();
                                    stespJsonTextArray.clear();

                                    // On success the caller also gets the play headers and format
                                    // map saved by parse.
                                    if (!TextUtils.isEmpty(dragUrl)) {
                                        if (mStepsAPICallBack != null) {
                                            mStepsAPICallBack.getFinalUrlSucess(dragUrl, stealProxyBean.playHeaderMap,ruleMap,stealProxyBean.steamFormatMap);
                                        }
                                    } else {
                                        // isRePlay is false only for a chain of at most one step.
                                        // For example, a size of 1 gives false and a size of 3
                                        // gives true.
                                        boolean isRePlay = !(mStepsJsonTxtList.size() <= 1);
                                        if (mStepsAPICallBack != null) {
                                            mStepsAPICallBack.getFinalUrlFail(isRePlay);
                                        }
                                    }

                                }


                            }
                        })
                .add();

    }

    /**
     * Success carries the URL, play headers, an info map that may be null, and the format map.
     * Every failure before the last step passes isRePlay as true.
     */
    public static interface ClosureStepApiUrlCallBack {
        void getFinalUrlSucess(String url, Map<String, String> header,Map<String,String> ruleMap,Map<String,String> formatMap);

        void getFinalUrlFail(boolean isRePlay);
    }
}
