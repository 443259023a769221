/*
 * Bundle entry point for the DLNA module. onBundleCreate builds the module's manager singletons
 * plus the DlnaOpenPlatform and MultiscreenGlobal globals. The IDlnaApi getters return each
 * manager's current getInst result, and onBundleDestroy frees the managers and clears both
 * globals.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.DlnaOpenPlatform;
import com.youku.multiscreen.MultiscreenGlobal;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.IDlnaApi;
import com.yunos.tvhelper.youku.dlna.biz.adproj.DlnaAdProj;
import com.yunos.tvhelper.youku.dlna.biz.branding.DlnaBranding;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDetectDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaRecentDevs;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;
import com.yunos.tvhelper.youku.dlna.biz.metadata.DlnaMetadata;
import com.yunos.tvhelper.youku.dlna.biz.proj.DlnaProjMgr;
import com.yunos.tvhelper.youku.dlna.biz.tracking.DlnaTracking;

class DlnaBizBu extends LegoBundle implements IDlnaApi {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public DlnaPublic.IDlnaDevs devs() {
        return DlnaDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaBranding branding() {
        return DlnaBranding.getInst();
    }

    @Override
    public DlnaPublic.IDlnaProj proj() {
        return DlnaProjMgr.getInst();
    }

    @Override
    public DlnaPublic.IDlnaRecentDevs recentDevs() {
        return DlnaRecentDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaMetadata metadata() {
        return DlnaMetadata.getInst();
    }

    @Override
    public DlnaPublic.IDlnaTracking tracking() {
        return DlnaTracking.getInst();
    }

    @Override
    public DlnaPublic.IDlnaAdProj adProj() {
        return DlnaAdProj.getInst();
    }

    public DlnaBizBu() {
    }

    @Override
    public void onBundleCreate() {
        // DlnaDevs and DlnaEntry are created before the open platform and the other managers; the
        // asserts require both globals to be unset, so a second create without a destroy in
        // between trips them.
        DlnaDevs.createInst();
        DlnaEntry.createInst();

        AssertEx.logic(null == DlnaOpenPlatform.inst);
        DlnaOpenPlatform.inst = new DlnaOpenPlatform();

        DlnaBranding.createInst();
        DlnaProjMgr.createInst();
        DlnaRecentDevs.createInst();
        DlnaDetectDevs.createInst();
        DlnaMetadata.createInst();
        DlnaTracking.createInst();
        DlnaAdProj.createInst();

        AssertEx.logic(null == MultiscreenGlobal.inst);
        MultiscreenGlobal.inst = new MultiscreenGlobal();
    }

    @Override
    public void onBundleDestroy() {
        // DlnaAdProj, created last among the managers, is freed first and uses freeInst while the
        // rest use freeInstIf; DlnaEntry is freed only after the open platform is released.
        DlnaAdProj.freeInst();
        DlnaTracking.freeInstIf();
        DlnaMetadata.freeInstIf();
        DlnaDetectDevs.freeInstIf();
        DlnaRecentDevs.freeInstIf();
        DlnaDevs.freeInstIf();
        DlnaProjMgr.freeInstIf();
        DlnaBranding.freeInstIf();

        // The global is cleared before its callbacks are handled; checkEmptyArr asserts that no
        // request callbacks remain, then cbs is closed and dropped.
        DlnaOpenPlatform tmp = DlnaOpenPlatform.inst;
        if (null != tmp) {
            DlnaOpenPlatform.inst = null;
            LogEx.i(LogEx.tag(tmp), "hit");

            AssertEx.checkEmptyArr(tmp.reqCbs.toArray(), "dop req cb");

            if (null != tmp.cbs) {
                tmp.cbs.closeObj();
                tmp.cbs = null;
            }
        }

        DlnaEntry.freeInstIf();

        if (null != MultiscreenGlobal.inst) {
            MultiscreenGlobal.inst = null;
        }
    }

    @Override
    public boolean isRemoteSoReady() {
        // Always reports ready; no check is made.
        return true;
    }

}
