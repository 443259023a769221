/*
 * Tracks which stream-quality keys a result map offers. init stores the map and sets each quality
 * flag by whether a lookup of that flag's key is non-null. getStreamParms turns a play level into
 * one of those same key names, so level 2 gives "high", the key behind hasHd.
 */
package com.quavolin.android.client.component.utils;

import com.quavolin.core.utils.BaseTypeUtils;

import java.util.HashMap;
import java.util.Map;

public class AlbumStreamSupporter{
    public boolean has4k ;
    public boolean has2k ;
    public boolean has1080p ;
    public boolean has720p ;
    public boolean hasSuperHd ;
    public boolean hasHd ;
    public boolean hasStandard ;
    public boolean hasLow ;
    public Map<String, String> mSteamMap =  new HashMap<String,String>();

    /**
     * Clears every flag but leaves mSteamMap as it is.
     */
    public void reset() {
        has4k = false;
        has2k = false;
        has1080p = false;
        has720p = false;
        hasSuperHd = false;
        hasHd = false;
        hasStandard = false;
        hasLow = false;
    }


    /**
     * has4k and has2k are always cleared here because no key sets them; the other six flags follow
     * the map, so a map holding only "fluent" and "super3" leaves just hasLow and has1080p true.
     */
    public   void init(Map<String, String> result){
        mSteamMap=result;
        has4k = false;
        has2k = false;
        hasHd = (BaseTypeUtils.getElementFromMap(result,"high")!=null) ? true : false;
        hasStandard = (BaseTypeUtils.getElementFromMap(result,"normal")!=null) ? true : false;
        hasLow = (BaseTypeUtils.getElementFromMap(result,"fluent")!=null) ? true : false;
        hasSuperHd = (BaseTypeUtils.getElementFromMap(result,"super")!=null) ? true : false;
        has720p = (BaseTypeUtils.getElementFromMap(result,"super2")!=null) ? true : false;
        has1080p = (BaseTypeUtils.getElementFromMap(result,"super3")!=null) ? true : false;
    }

    /**
     * 获取清晰度对应的streamParms值
     */
    public static String getStreamParms(int playLevel) {
        String streamParmsStr = "";
        // Levels 0 to 5 map to the keys init checks; any other level matches no case and returns
        // the empty string.
        switch (playLevel) {
            case 0: //A 流畅
                streamParmsStr = "fluent";
                break;
            case 1: //B 标清
                streamParmsStr = "normal";
                break;
            case 2://C 高清
                streamParmsStr = "high";
                break;
            case 3://D 超清
                streamParmsStr = "super";
                break;
            case 4:// 720P
                streamParmsStr = "super2";
                break;
            case 5://1080p
                streamParmsStr = "super3";
                break;
        }
        return streamParmsStr;
    }

}
