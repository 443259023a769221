/*
 * Holds the fields of a push message, filled either from a JSONObject or from a string map, with
 * two checks for whether enough fields arrived to act on.
 */
package com.quavolin.android.client.component.bean;

import com.quavolin.core.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class PushInfoBean implements Serializable{

    public String atType;
    public String sourceid;
    public String title;
    public String collectionid;
    public String aid;
    public String desc;
    public String upgradeUrl;
    public String upgradeVersion;
    public String upgradeTitle;
    public String upgradeDesc;
    public String episode;

    public PushInfoBean(){

    }
    /**
     * A null object leaves every field null; otherwise optString turns each missing key into an
     * empty string rather than null.
     */
    public PushInfoBean(JSONObject pushObject) {
        if (pushObject == null) {
            return;
        }
        atType = pushObject.optString("atType");
        sourceid = pushObject.optString("sourceid");
        title = pushObject.optString("title");
        collectionid = pushObject.optString("collectionid");
        aid = pushObject.optString("aid");
        desc = pushObject.optString("desc");
        upgradeUrl = pushObject.optString("upgradeUrl");
        upgradeVersion = pushObject.optString("upgradeVersion");
        upgradeTitle = pushObject.optString("upgradeTitle");
        upgradeDesc = pushObject.optString("upgradeDesc");
        episode = pushObject.optString("episode");
    }

    /**
     * Unlike the constructor, this returns null for a null object, so callers must check the
     * result before calling isValid.
     */
    public static PushInfoBean getPushInfoBean (JSONObject pushObject){
        if(pushObject == null ){
            return null;
        }
        return new PushInfoBean(pushObject);
    }

    /**
     * Needs atType, collectionid and title all to pass the StringUtils.isBlank check; if any one
     * is blank, the result is false.
     */
    public  boolean isValid (){
        if(StringUtils.isBlank(atType)|| StringUtils.isBlank(collectionid) || StringUtils.isBlank(title)){
            return false;
        }
        return  true;
    }

    //只检测collectionid
    public  boolean isValidFromWeb (){
        // A bean with only collectionid filled passes here while isValid still rejects it.
        if(StringUtils.isBlank(collectionid)){
            return false;
        }
        return  true;
    }

    /**
     * Fills the same fields by key, except episode, which stays null; missing keys give null, not
     * the empty string that the JSON constructor gives.
     */
    public PushInfoBean(Map<String, String> paraMap) {
        if (paraMap == null) {
            return;
        }
        atType = paraMap.get("atType");
        sourceid = paraMap.get("sourceid");
        title = paraMap.get("title");
        collectionid = paraMap.get("collectionid");
        aid = paraMap.get("aid");
        desc = paraMap.get("desc");
        upgradeUrl = paraMap.get("upgradeUrl");
        upgradeVersion = paraMap.get("upgradeVersion");
        upgradeTitle = paraMap.get("upgradeTitle");
        upgradeDesc = paraMap.get("upgradeDesc");
    }
}
