/*
 * Receives ad callbacks for the related-videos slot and writes the results into the fragment's
 * package-visible ad fields, which its retry handler reads. Load and no-fill results set the
 * timeout flag and the stored model; exposure and click only report an analytics event.
 */
package com.quavolin.android.closureLib.half.detail.fragment;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.GDT.GDTADListener;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.core.BloomBaseApplication;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ThirdVideoDetailFragmentAdListener implements GDTADListener {
	final ThirdVideoDetailFragment detailFragment;

	ThirdVideoDetailFragmentAdListener(final ThirdVideoDetailFragment thirdVideoDetailFragment) {
		this.detailFragment = thirdVideoDetailFragment;
	}

	@Override
	public void onNoAD(AdError error) {
		// Flagging a timeout makes the retry handler stop waiting and add the related card without
		// an ad.
		detailFragment.mGetAdTimeOut = true;
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		// Clears the timeout so the handler may keep waiting; a model is built for every returned
		// view, but only the one for index 0 is stored.
		detailFragment.mGetAdTimeOut = false;
		if (adList.size() > 0) {
			detailFragment.mGetAdTime = System.currentTimeMillis();

			for (int i = 0; i < adList.size(); i++) {
				GDTManager.GdtAdModel gdtAdModel = new GDTManager.GdtAdModel();
				gdtAdModel.adview = adList.get(i);
				gdtAdModel.adZoneId = AdConfig.GDT_HALFPLAYER_RELATE_POSID;
				if (i == 0) {
					detailFragment.mGdtAdModel = gdtAdModel;
				}
			}
		}
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
		// Exposure and click report the same event name, told apart by the state value, along with
		// the related slot id.
		Map<String, String> paramsAd = new HashMap<String, String>();
		paramsAd.put("state", "exposure");
		paramsAd.put("adid", AdConfig.GDT_HALFPLAYER_RELATE_POSID);
		MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", paramsAd);
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
		Map<String, String> paramsAd = new HashMap<>();
		paramsAd.put("state", "click");
		paramsAd.put("adid", AdConfig.GDT_HALFPLAYER_RELATE_POSID);
		MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", paramsAd);
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {

	}

}
