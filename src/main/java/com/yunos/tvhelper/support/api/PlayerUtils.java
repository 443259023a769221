/*
 * Maps video definition labels between a free-form display label and the short DEF_ codes:
 * converDef2OTT reduces any label to a code by substring checks, and converDef2Phone expands a
 * code back to a fixed display label with both a Chinese name and a resolution.
 */
package com.yunos.tvhelper.support.api;

import android.text.TextUtils;

public class PlayerUtils {
    
    public static final String DEF_4K = "4K";
    public static final String DEF_720P = "720P";
    public static final String DEF_540P = "540P";
    public static final String DEF_360P = "360P";
    public static final String DEF_1080P = "1080P";
    public static final String DEF_AUTO = "auto";
    public static final String DEF_HDR = "hdr";
    public static final String DEF_HDR4K = "hdr4K";
    public static final String DEF_DOLBY = "dolby";
    public static final String DEF_HBR = "hbr";
    
    public static String converDef2OTT(String def) {
        
        // Null or empty input is returned as is, so a caller can get null back.
        if (TextUtils.isEmpty(def)) {
            return def;
        }
        
        // Checks run in this order and the first substring hit wins, so "360P/720P" becomes 360P;
        // a label matching no check is returned unchanged rather than as a code.
        if (def.contains(DEF_360P) || def.contains("标清")) {
            def = DEF_360P;//标清
        } else if (def.contains(DEF_540P) || def.contains("高清")) {
            def = DEF_540P;//高清
        } else if (def.contains(DEF_720P) || def.contains("超清")) {
            def = DEF_720P;//超清
        } else if (def.contains(DEF_1080P)) {
            def = DEF_1080P;//蓝光
        } else if (def.contains(DEF_4K) || def.contains("极清")) {
            def = DEF_4K;// 极清
        } else if (def.contains("帧享")) {
            def = DEF_HBR;//帧享影音
        } else if (def.contains("智能") || def.contains("自动")) {
            def = DEF_AUTO;//智能模式
        } else if (def.contains("杜比")) {
            def = DEF_DOLBY;//杜比影音
        }
        
        return def;
    }
    
    /**
     * Uses exact, case-sensitive equals, so only the codes converDef2OTT produces are recognised;
     * hdr, hdr4K, null or any other value gives an empty string.
     */
    public static String converDef2Phone(String def) {
        
        if(DEF_360P.equals(def)) {
            return "标清 360P";
        } else if(DEF_540P.equals(def)) {
            return "高清 540P";
        } else if(DEF_720P.equals(def)) {
            return "超清 720P";
        } else if(DEF_1080P.equals(def)) {
            return "蓝光 1080P";
        } else if(DEF_4K.equals(def)) {
            return "极清 4K";
        } else if(DEF_HBR.equals(def)) {
            return "帧享影音";
        } else if(DEF_AUTO.equals(def)) {
            return "智能";
        } else if(DEF_DOLBY.equals(def)) {
            return "杜比影音";
        } else {
            return "";
        }
    }
}
