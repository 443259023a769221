/*
 * Picks a per-device configuration string from a branding JSON document. getBrandingVal parses it
 * into a DlnaBrandingUnit and walks its device buckets in order. The first bucket whose getCfgIdx
 * result is non-negative supplies an index into cfgs. getCfgIdx matches the connected Client
 * either by uuid containment or by case-insensitive full-regex checks on its descriptive fields,
 * then chooses an index from bucket rules using the client's bucket number. getBrandingValAs runs
 * the same lookup and parses the chosen string into a data object, and any parse failure, mismatch
 * or out-of-range index falls back to the caller's default.
 */
package com.yunos.tvhelper.youku.dlna.api;

import com.tmalltv.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DlnaBrandingUtil {

    /**
     * Root of the branding JSON: devs are tried in list order, and cfgs holds the values their
     * indexes point into.
     */
    public static class DlnaBrandingUnit implements Serializable {

        public List<DlnaDevBucket> devs;
        public List<String> cfgs;
    }

    public static class DlnaDevBucket implements Serializable {

        // maybe null
        public String uuid;
        public String manu;// regex support
        public String model;// regex support
        public String name;// regex support
        public String ver;// regex support
        public String desc;// regex support

        // buckets for devs, safe for null
        // each sub list is array of cfgs:
        // if 1 item, means cfgs[x value of this])
        // else, 3 items, means cfgs[item 0 value of this], if
        // between(item1, item2), else try next sub list
        public List<Integer[]> bucket;
    }

    public DlnaBrandingUtil() {
        LogEx.i(tag(), "hit");
    }

    // return < 0 if illegal for components
    private int getCfgIdx(Client client, DlnaDevBucket devBucket) {
        AssertEx.logic(null != client);

        if (null == devBucket) {
            return -1;
        }

        boolean likedDev = false;

        // A non-empty uuid decides on its own and the regex fields are ignored: it matches when
        // the lowercased configured string contains the client's lowercased uuid, so a longer
        // string holding several uuids also matches.
        if (StrUtil.isValidStr(devBucket.uuid)) {
            likedDev = devBucket.uuid.toLowerCase().contains(client.getDeviceUuid()
                    .toLowerCase());
            LogEx.i(tag(), "dev uuid match: " + likedDev);
        }
        // if null uuid, check dev other components; stop at the first mismatch
        else {
            // Starts as a match; each non-empty field must fully match its client value, and empty
            // fields are skipped, so a bucket with no uuid and no fields matches every client.
            likedDev = true;

            if (StrUtil.isValidStr(devBucket.manu)
                    && !isRegExMatchIgnoreCase(client.getManufacturer(), devBucket.manu)) {
                likedDev = false;
            }

            else if (StrUtil.isValidStr(devBucket.model)
                    && !isRegExMatchIgnoreCase(client.getModel(), devBucket.model)) {
                likedDev = false;
            }

            else if (StrUtil.isValidStr(devBucket.name)
                    && !isRegExMatchIgnoreCase(client.getName(), devBucket.name)) {
                likedDev = false;
            }

            else if (StrUtil.isValidStr(devBucket.ver)
                    && !isRegExMatchIgnoreCase(client.getModelVersion(), devBucket.ver)) {
                likedDev = false;
            }

            else if (StrUtil.isValidStr(devBucket.desc)
                    && !isRegExMatchIgnoreCase(client.getModelDescription(), devBucket.desc)) {
                likedDev = false;
            }
        }

        if (!likedDev) {
            return -1;
        }

        int idx = -1;

        if (null != devBucket.bucket) {
            // Rules are tried in order and the first that applies returns its index: a one-item
            // rule always applies, and a three-item rule applies when getBucket() is within
            // [item1, item2] inclusive. For rules [[2,0,49],[5]], bucket 30 gives 2 and bucket 70
            // gives 5; rules of any other length are skipped.
            for (Integer[] i : devBucket.bucket) {

                if (null == i) {
                    continue;
                }

                if (1 == i.length) {
                    return i[0];
                } else if (3 == i.length) {
                    if (client.getBucket() >= i[1]
                            && client.getBucket() <= i[2]) {
                        return i[0];
                    }
                }
            } // for
        }

        // No rule applied, so even a matched device yields -1 and the caller moves on to the next
        // bucket.
        return idx;
    }

    private boolean isRegExMatchIgnoreCase(String haystack, String needle) {
        AssertEx.logic(StrUtil.isValidStr(haystack));
        AssertEx.logic(StrUtil.isValidStr(needle));

        try {

            // matches() requires the whole value to match, not a substring, so pattern "abc" does
            // not match "abcd"; a malformed pattern is logged and counts as a mismatch.
            Pattern p = Pattern.compile(needle, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(haystack);
            boolean matched = m.matches();

            return matched;
        } catch (PatternSyntaxException e) {
            LogEx.e(tag(), "PatternSyntaxException: " + e.toString());
            return false;
        } catch (RuntimeException e) {
            LogEx.e(tag(), "RuntimeException: " + e.toString());
            return false;
        }
    }

    private String tag() {
        return LogEx.tag(this);
    }

    // return def if illegal brandingJson
    public String getBrandingVal(Client client, String brandingJson,
            String brandingDefVal) {
        AssertEx.logic(null != client);

        DlnaBrandingUnit brandingUnit = JsonUtil.safeParseObject(brandingJson,
                DlnaBrandingUnit.class);
        if (null == brandingUnit) {
            LogEx.e(tag(), "parse json failed");
            return brandingDefVal;
        } // if

        List<DlnaDevBucket> devs = brandingUnit.devs;
        if (null == devs) {
            LogEx.e(tag(), "null branding devs");
            return brandingDefVal;
        } else if (null == brandingUnit.cfgs) {
            LogEx.e(tag(), "null branding cfgs");
            return brandingDefVal;
        }

        int cfgIdx = -1;

        // The first bucket giving a usable index wins and later buckets are not examined; if none
        // does, cfgIdx stays -1.
        for (DlnaDevBucket i : devs) {
            int x = getCfgIdx(client, i);
            if (x >= 0) {
                cfgIdx = x;
                break;
            }
        } // for

        String result = null;

        // The index is checked against the cfgs size, and a chosen string that StrUtil rejects
        // also falls back to the default.
        if ((cfgIdx >= 0) && (cfgIdx < brandingUnit.cfgs.size())) {
            result = brandingUnit.cfgs.get(cfgIdx);
        }

        return StrUtil.isValidStr(result) ? result
                : brandingDefVal;
    }

    // return def if illegal for:
    // - brandingJson
    // - JsonUtil
    public <T extends IDataObj> T getBrandingValAs(Client client,
            String brandingJson, Class<T> valCls, T brandingDefVal) {
        do {

            // Passes null as the default so a failed lookup can be told apart here; a rejected
            // string or a null from safeParseDo breaks out to return brandingDefVal.
            String val = getBrandingVal(client, brandingJson, null);
            if (!StrUtil.isValidStr(val)) {
                break;
            }

            T result = JsonUtil.safeParseDo(val, valCls);
            if (null == result) {
                break;
            }

            return result;
        } while (false);

        return brandingDefVal;
    }

}
