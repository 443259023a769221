/*
 * Builds and drives the scrollable half-screen detail panel for one collection, hosted either
 * inside the player activity or in a standalone detail activity. A constructor picks the host and
 * sets up the list view and its load layout, then requestVideoDetail fetches the album. Each card
 * (intro, optional banner ad, episode grid or periods list, related videos) is a controller
 * appended to mControllerList, and the shared AlbumHalfAdapter renders that list in order. The
 * episode card appears only once both the parsed album and a synced video list are present, and a
 * Handler loop holds back the related card until the episode card is listed. Expand actions open a
 * sliding AlbumHalfExpandFragment over the panel, with top and bottom masks shown while it is
 * open.
 */
package com.quavolin.android.closureLib.half.detail.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.view.ChannelListFootView;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.feedback.utils.FeedbackUtils;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumCompositeInterface;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumHalfPositionInterface;
import com.quavolin.android.closureLib.half.HSlowListView;
import com.quavolin.android.closureLib.half.detail.HalfRelateController;
import com.quavolin.android.closureLib.half.detail.ThirdVideoDetailActivity;
import com.quavolin.android.closureLib.half.detail.adapter.AlbumHalfAdapter;
import com.quavolin.android.closureLib.half.detail.controller.AlbumHalfBaseControllerNew;
import com.quavolin.android.closureLib.half.detail.controller.AlbumHalfGridControllerNew;
import com.quavolin.android.closureLib.half.detail.controller.AlbumHalfPeriodsControllerNew;
import com.quavolin.android.closureLib.half.detail.controller.AlbumThirdADController;
import com.quavolin.android.closureLib.half.detail.controller.HalfVideoIntroController;
import com.quavolin.android.closureLib.half.detail.controller.RelateVideoController;
import com.quavolin.android.closureLib.half.detail.controller.ThirdVideoIntroController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.SlidingLayout;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyRequestQueue;
import com.quavolin.core.parser.AlbumInfoParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.UIsUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a controller composite itself and as the list view's state listener, so HSlowListView
 * expand and close gestures arrive at onClose and the other state callbacks below.
 */
public class ThirdVideoDetailFragment extends AlbumCompositeInterface implements HSlowListView.OnStateListener {
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({CHANGE_PID_NET_DATA, CHANGE_PID_CACHE_DATA, CHANGE_ONLY_VID, CHANGE_CONFIG})
	public @interface REFRESH_TYPE {
	}

	/**
	 * Values of REFRESH_TYPE; CHANGE_PID_NET_DATA also seeds the arg1 wait counter of
	 * GET_RELATE_AD messages.
	 */
	public static final int CHANGE_PID_NET_DATA = 1;
	public static final int CHANGE_PID_CACHE_DATA = 2;
	public static final int CHANGE_ONLY_VID = 3;
	public static final int CHANGE_CONFIG = 4;

	/**
	 * Prefix matched in onDestroy: any Volley request whose tag starts with this string is
	 * cancelled.
	 */
	public static final String REQUEST_TAG = "ThirdVideoDetailFragment";
	/**
	 * Computed once when the class loads, e.g. a max screen side of 1920 px less 90 dp (270 px at
	 * density 3) gives 1650 px.
	 */
	public static final int LANDSCAPE_EXPAND_CONTENT_WIDTH = UIsUtils.getMaxScreen() - UIsUtils.dipToPx(90);
	/**
	 * Same 40 dp used as the list view's expand top in init and initWithHalfPlay.
	 */
	public static final int HALF_TOP_BAR_HEIGHT = UIsUtils.dipToPx(40);

	private VideoBean mCurrPlayingVideo;

	private RelateVideoController mRelateController;
	private HalfRelateController mHalfRelateController;
	private ThirdVideoIntroController mIntroController;
	private HalfVideoIntroController mHalfIntroController;
	private AlbumHalfGridControllerNew mGridController;
	private AlbumHalfPeriodsControllerNew mPeriodsController;
	private AlbumThirdADController mAlbumThirdADController;

	/**
	 * Only one of these two host fields is set, by whichever constructor ran; getActivity and the
	 * other helpers prefer mPlayActivity when it is non-null.
	 */
	private ThirdVideoDetailActivity mActivity;
	private ClosurePlayActivity mPlayActivity;

	private String mCollectionId;
	private boolean lastNetStateAvailable = NetworkUtils.isNetworkAvailable();
	private HSlowListView mListView;
	private AlbumHalfAdapter mAdapter;
	private PublicLoadLayout mRoot;

	private boolean curScreenLandscape;
	private AlbumHalfExpandFragment mExpandFragment;

	private RelativeLayout mHalfViewGroup;
	private FrameLayout mFragmentContain;

	public String mReid = "";
	public AlbumInfo mAlbumInfoOld;
	private VideoListBean mVideoList;
	/**
	 * Parsed server response that every card and expand title reads, as opposed to mAlbumInfoOld,
	 * the album passed to the constructor.
	 */
	private AlbumInfo mAlbumInfoNew;
	private AlbumCardList mAlbumCardList;
	private AlbumPageCard mPageCard;
	private ImageView mMask;
	private ImageView mMaskBelow;
	private LinearLayout listFootLayout;

	/**
	 * Ordered card list handed to the adapter, so a controller's index here is its position on
	 * screen. addInfoCard and doRefreshCrads rebuild it from scratch; other adds append to it,
	 * mostly behind contains checks.
	 */
	private List<AlbumHalfPositionInterface> mControllerList = new ArrayList();

	private Pair<Long, Integer> mLastWatchedPair;
	public boolean mIsPlayFlowFinished = false;

	/**
	 * Player-hosted path; albumInfo may be null, which leaves mCollectionId null. Unlike the other
	 * constructor, nothing here starts the detail request, so no card appears until
	 * requestRefreshCard is called.
	 */
	public ThirdVideoDetailFragment(ClosurePlayActivity activity, AlbumInfo albumInfo) {
		super(activity, null);
		mPlayActivity = activity;
		mAlbumInfoOld = albumInfo;
		if (albumInfo != null)
			mCollectionId = albumInfo.collectionId;
		initWithHalfPlay();
	}


	/**
	 * Standalone detail path; albumInfo must be non-null because its collectionId is read
	 * unguarded, and init issues the detail request right away.
	 */
	public ThirdVideoDetailFragment(ThirdVideoDetailActivity activity, AlbumInfo albumInfo) {
		super(activity, null);
		mActivity = activity;
		mAlbumInfoOld = albumInfo;
		mCollectionId = albumInfo.collectionId;
		init();
	}

	private static final String LOG_TAG = ThirdVideoDetailFragment.class.getSimpleName();

	private void init() {
		System.currentTimeMillis();
		// The masks are looked up in the host layout and shown only while an expand panel is open.
		mMask = (ImageView) mActivity.findViewById(R.id.top_mask);
		mMaskBelow = (ImageView) mActivity.findViewById(R.id.below_mask);
		mListView = new HSlowListView(mActivity);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setFadingEdgeLength(0);
		// The expand top matches HALF_TOP_BAR_HEIGHT, and the close top is the same value onClose
		// animates the expand container back to.
		mListView.setExpandTop(UIsUtils.dipToPx(40));
		mListView.setCloseTop(UIsUtils.zoomWidth(180));
		mListView.setOnStateListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogInfo.log("ccx===firstVisibleItem=" + firstVisibleItem + visibleItemCount);
				LogInfo.log("ccx===firstVisibleItem=" + visibleItemCount);
			}
		});
		// Wraps the list in a load layout that carries the loading, error and retry states; the
		// list's expand and close animation moves this wrapper rather than the bare list.
		mRoot = PublicLoadLayout.createPage(mActivity, mListView, false, mActivity.getResources().getColor(R.color.colorPrimary));
		mListView.setRespondAnimView(mRoot);
		View shadow = new View(mActivity);
		shadow.setBackgroundResource(R.drawable.bar_shadow);
		// A 3 dp shadow strip; with no layout rules added it sits at the top of the panel.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIsUtils.dipToPx(3));
		mRoot.addView(shadow, params);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mHalfViewGroup = (RelativeLayout) mActivity.findViewById(R.id.play_album_half_frame);
		mHalfViewGroup.addView(mRoot, lp);

		mRoot.loading(false);

		// The retry action in the error view re-runs the whole detail request.
		mRoot.setRefreshData(new PublicLoadLayout.RefreshData() {
			@Override
			public void refreshData() {
				requestRefreshCard();
			}
		});
		requestRefreshCard();
	}

	/**
	 * Mirrors init for the player host, with a white background, the player's back button hidden
	 * and no initial request.
	 */
	private void initWithHalfPlay() {
		System.currentTimeMillis();
		mMask = (ImageView) mPlayActivity.findViewById(R.id.top_mask);
		mMaskBelow = (ImageView) mPlayActivity.findViewById(R.id.below_mask);
		ImageView mIvClose = (ImageView) mPlayActivity.findViewById(R.id.back);
		mIvClose.setVisibility(View.GONE);
		mListView = new HSlowListView(mPlayActivity);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setFadingEdgeLength(0);
		mListView.setExpandTop(UIsUtils.dipToPx(40));
		mListView.setCloseTop(UIsUtils.zoomWidth(180));
		mListView.setOnStateListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogInfo.log("ccx===firstVisibleItem=" + firstVisibleItem + visibleItemCount);
				LogInfo.log("ccx===firstVisibleItem=" + visibleItemCount);
			}
		});
		mRoot = PublicLoadLayout.createPage(mPlayActivity, mListView, false, mPlayActivity.getResources().getColor(R.color.bb_color_ffffff));
		mListView.setRespondAnimView(mRoot);
		View shadow = new View(mPlayActivity);
		shadow.setBackgroundResource(R.drawable.bar_shadow);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIsUtils.dipToPx(3));
		mRoot.addView(shadow, params);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mHalfViewGroup = (RelativeLayout) mPlayActivity.findViewById(R.id.play_album_half_frame);
		mHalfViewGroup.addView(mRoot, lp);

		mRoot.loading(false);

		mRoot.setRefreshData(new PublicLoadLayout.RefreshData() {
			@Override
			public void refreshData() {
				requestRefreshCard();
			}
		});
	}

	/**
	 * Lazily creates at most one instance per controller class and keeps it in the matching field,
	 * so repeated calls reuse controllers and their state across refreshes. A class not listed
	 * here throws IllegalArgumentException. The ad controller is built with mPlayActivity
	 * directly, while the rest use whichever host is set.
	 */
	private synchronized void smartNewInstance(Class targetClass) {

		FragmentActivity activity = mPlayActivity == null ? mActivity : mPlayActivity;
		if (targetClass == RelateVideoController.class) {
			if (mRelateController == null) {
				mRelateController = new RelateVideoController(activity, this);
			}
			return;
		}
		if (targetClass == HalfRelateController.class) {
			if (mHalfRelateController == null) {
				mHalfRelateController = new HalfRelateController(activity, this);
			}
			return;
		}
		if (targetClass == ThirdVideoIntroController.class) {
			if (mIntroController == null) {
				mIntroController = new ThirdVideoIntroController(activity);
			}
			return;
		}
		if (targetClass == HalfVideoIntroController.class) {
			if (mHalfIntroController == null) {
				mHalfIntroController = new HalfVideoIntroController(activity, this);
			}
			return;
		}

		if (targetClass == AlbumHalfGridControllerNew.class) {
			if (mGridController == null) {
				mGridController = new AlbumHalfGridControllerNew(activity, this);
			}
			return;
		}
		if (targetClass == AlbumHalfPeriodsControllerNew.class) {
			if (mPeriodsController == null) {
				mPeriodsController = new AlbumHalfPeriodsControllerNew(activity, this);
			}
			return;
		}

		if (targetClass == AlbumThirdADController.class) {
			if (mAlbumThirdADController == null) {
				mAlbumThirdADController = new AlbumThirdADController(mPlayActivity);
			}
			return;
		}
		throw new IllegalArgumentException("targetClass 未实现动态创建，请更改targetClass类型，或者添加targetClass类型实现");
	}

	/**
	 * Entry point for loading; the load layout's retry action also calls it.
	 */
	public void requestRefreshCard() {
		LogApiTool.getInstance().saveExceptionInfo("requestRefreshCard begin");
		requestVideoDetail();
	}

	/**
	 * Only one episode controller is reloaded: the grid wins when both exist.
	 */
	public void refreshHalfVideoList() {
		if (mGridController != null) {
			mGridController.reloadHalfScreen();
		} else if (mPeriodsController != null) {
			mPeriodsController.reloadHalfScreen();
		}
		refreshIntro();
	}

	public void refreshIntro() {
		if (mHalfIntroController != null) {
			mHalfIntroController.refreshUI();
		}
	}

	/**
	 * Refreshes the ad view, then rebuilds the whole card list from every controller field and
	 * redraws the adapter.
	 */
	public void refreashBannerAD() {
		if (mAlbumThirdADController != null) {
			mAlbumThirdADController.refreshADView();
		}
		doRefreshCrads();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Package-visible so ThirdVideoDetailFragmentAdListener can write the load time, the first ad
	 * model and the timeout flag; the retry handler below reads the last two.
	 */
	public long mGetAdTime;
	GDTManager.GdtAdModel mGdtAdModel;
	boolean mGetAdTimeOut = false;

	private void getRelatedVideoAd() {
		ConfigInfoBean.isAppGlobalAdSwitchOn();
		// No ad is requested here, so the relate list is not held back waiting for one
		mGetAdTimeOut = true;
	}

	private static final int GET_RELATE_AD = 1;
	/**
	 * Created with no Looper argument, so it dispatches on the thread that built the fragment, and
	 * every card update it makes runs there.
	 */
	private Handler mAdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_RELATE_AD: {
					// Waits for an ad while no model exists, no timeout is flagged and arg1 is
					// below 4, re-posting after 500 ms with arg1 raised. Starting from 1, arg1
					// goes 1, 2, 3, 4, so there are at most three waits (about 1.5 s) before it
					// falls through.
					if (mGdtAdModel == null && msg.arg1 != 4 && !mGetAdTimeOut) {
						msg.arg1 += 1;
						// A copy is posted because the Looper recycles the original Message once
						// handleMessage returns; copyFrom carries arg1 and the DATA bundle over.
						Message msg1 = new Message();
						msg1.copyFrom(msg);
						mAdHandler.sendMessageDelayed(msg1, 500);
						LogApiTool.getInstance().saveExceptionInfo("mAdHandler hold");
					} else {
						AlbumNewList albumNewList = (AlbumNewList) msg.getData().getSerializable("DATA");
						// Movies skip the wait for the episode card. Other categories add the
						// related card only once the grid or periods controller is in the list.
						boolean isShow = mAlbumInfoNew.categoryEn != null && mAlbumInfoNew.categoryEn.equals("movie") ? false : true;
						if (mControllerList.contains(mGridController) || mControllerList.contains(mPeriodsController) || !isShow) {
							addRelateVideoCard(albumNewList);
							updateViewWithController();
							doRefreshCrads();
							removeFooterLoading();
							LogApiTool.getInstance().saveExceptionInfo("mAdHandler success");
						} else {
							// With no episode card yet, it retries every 500 ms with no limit,
							// until syncVideoList supplies the card or onDestroy drops pending
							// messages.
							Message msg1 = new Message();
							msg1.copyFrom(msg);
							mAdHandler.sendMessageDelayed(msg1, 500);
							LogApiTool.getInstance().saveExceptionInfo("mAdHandler hold");
						}
					}
				}

			}

		}
	};
	/**
	 * Drops the current album from the recommended list by collectionId. It then either queues
	 * that list on mAdHandler or, when the native ad switch is off, shows the cards without a
	 * related card. mAlbumThirdADController is set by this point because addThirdAdController runs
	 * earlier in the same success path.
	 */
	private void handleRelateVideoList(List<AlbumInfo> dramaList) {
		if (!BaseTypeUtils.isListEmpty(dramaList)) {
			AlbumNewList albumNewList = new AlbumNewList();
			for (AlbumInfo albumInfo : dramaList) {
				// mAlbumInfoNew.collectionId must be non-null, since it is dereferenced for every
				// entry.
				if (!mAlbumInfoNew.collectionId.equals(albumInfo.collectionId)) {
					albumNewList.add(albumInfo);
				}
			}
			boolean isShow = mAlbumThirdADController.getNativeSwitch();
			if (isShow) {
				Message msg = mAdHandler.obtainMessage(GET_RELATE_AD);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DATA", albumNewList);
				// Seeds the handler's wait counter at 1.
				msg.arg1 = CHANGE_PID_NET_DATA;
				msg.setData(bundle);
				msg.sendToTarget();
			}else{
				updateViewWithController();
				removeFooterLoading();
			}

		}else{//当推荐片单为空
			updateViewWithController();
			removeFooterLoading();
		}
		// Only the player host is told about the newly parsed album.
		if (mPlayActivity != null){
			mPlayActivity.refreshAlbumInfo(mAlbumInfoNew);
		}
		getRelatedVideoAd();
	}

	/**
	 * Fetches the album by collection id with caching off. On success the steps run in order:
	 * addInfoCard clears the card list first, so it must come before the other adds. The episode
	 * card (only if a video list was already synced), the banner ad, a loading footer and the
	 * related list follow. A failed request, or any exception while parsing or building cards,
	 * shows the error state instead.
	 */
	private void requestVideoDetail() {
		LogInfo.log("Quill", "start requestVideoDetail");
		GetRequest request = (GetRequest) ((GetRequest) EasyHttp.get(UrlConstant.VIDEO_DETAIL_URL).params("ids", mCollectionId)).cacheMode(CacheMode.NO_CACHE);
		request.execute(new SimpleCallBack<String>() {
			@Override
			public void onError(ApiException e) {
				mRoot.dataError(false);
			}

			@Override
			public void onSuccess(String s) {

				AlbumInfoParser parser = new AlbumInfoParser(262);

				try {
					AlbumInfo info = parser.parse(parser.getBodyData(s));
					mAlbumInfoNew = info;
					if (TextUtils.isEmpty(mAlbumInfoNew.areaEn)) {
						mAlbumInfoNew.areaEn = "all";
					}

					addInfoCard(info);
					addVideoListCard();
					addThirdAdController();
					addFooterLoading();
					handleRelateVideoList(info.likeVideoList);
				} catch (Exception e) {
					mRoot.dataError(false);
					e.printStackTrace();
				}
			}
		});
	}
    /**
     * Builds a fresh footer on every call and keeps only the newest in listFootLayout, which
     * removeFooterLoading then removes.
     */
    private void addFooterLoading() {
        ChannelListFootView footView = new ChannelListFootView((getActivity()));
        listFootLayout = new LinearLayout(getActivity());
        listFootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listFootLayout.addView(footView);
        footView.showLoading();
        mListView.addFooterView(listFootLayout);
    }

    /**
     * Does nothing until a footer has been added.
     */
    private void removeFooterLoading() {
        if (listFootLayout != null )
            mListView.removeFooterView(listFootLayout);
    }

	/**
	 * Creates the ad controller even when its banner is off, so doRefreshCrads still lists it
	 * later; here it joins the card list only when the banner switch is on.
	 */
	private void addThirdAdController() {
		LogInfo.log("Quill", "需要判断广告位是否需要展示");
		LogApiTool.getInstance().saveExceptionInfo("addThirdAdController begin");

		if (mAlbumThirdADController == null) {
			mAlbumThirdADController = new AlbumThirdADController(mPlayActivity);
		}
		boolean isShow = mAlbumThirdADController.getBannerSwitch();
		if (isShow) {
			smartNewInstance(AlbumThirdADController.class);
			mControllerList.add(mAlbumThirdADController);
		}

	}


	/**
	 * Resets the card list and puts the intro card first: the half-screen intro for the player
	 * host, the standalone intro otherwise.
	 */
	private void addInfoCard(AlbumInfo albumInfo) {
		mControllerList.clear();
        if (mPlayActivity != null){
            smartNewInstance(HalfVideoIntroController.class);
            mAlbumInfoNew = albumInfo;
            mHalfIntroController.setData(albumInfo);
            mControllerList.add(mHalfIntroController);
        }else {
			smartNewInstance(ThirdVideoIntroController.class);
			mAlbumInfoNew = albumInfo;
			mIntroController.setData(albumInfo);
			mControllerList.add(mIntroController);
		}

	}

	/**
	 * Adds the grid card once, gives it the parsed album and reattaches the adapter so the list
	 * shows the new controller set.
	 */
	private void addGridCard(AlbumCardList.VideoListCardBean videoListCard) {
		smartNewInstance(AlbumHalfGridControllerNew.class);
		mGridController.setData(videoListCard, null, null, true);
		mGridController.mAlbumInfo = mAlbumInfoNew;
		if (!mControllerList.contains(mGridController)) {
			mControllerList.add(mGridController);
		}
		getAdapter().setControllerList(mControllerList);
		mListView.setAdapter(getAdapter());
		mRoot.finish();
		LogApiTool.getInstance().saveExceptionInfo("addGridCard root finish");
	}

	/**
	 * Periods variant of addGridCard; unlike the grid, the album is also passed to setData.
	 */
	private void addPeriodsCard(AlbumCardList.VideoListCardBean videoListCard) {
		smartNewInstance(AlbumHalfPeriodsControllerNew.class);
		mPeriodsController.setData(videoListCard, mAlbumInfoNew, null, true);
		mPeriodsController.mAlbumInfo = mAlbumInfoNew;
		if (!mControllerList.contains(mPeriodsController)) {
			mControllerList.add(mPeriodsController);
		}
		getAdapter().setControllerList(mControllerList);
		mListView.setAdapter(getAdapter());
		mRoot.finish();
	}

	/**
	 * Sets the related list together with whatever ad model has loaded, null if none; on later
	 * calls the card is appended only if it is not listed yet.
	 */
	private void addRelateVideoCard(AlbumNewList albumNewList) {
		if (mHalfRelateController == null){
			smartNewInstance(HalfRelateController.class);
			mHalfRelateController.setData(albumNewList, mGdtAdModel);
			mControllerList.add(mHalfRelateController);
		}else{
			mHalfRelateController.setData(albumNewList, mGdtAdModel);
			if (!mControllerList.contains(mHalfRelateController)) {
				mControllerList.add(mHalfRelateController);
			}
		}
	}

	/**
	 * Setting the adapter again, rather than only notifying it, makes the list rebuild its rows
	 * from the current controller order.
	 */
	public void updateViewWithController() {
		AlbumHalfAdapter adapter = getAdapter();
		adapter.setControllerList(mControllerList);
		mListView.setAdapter(adapter);
	}

	/**
	 * Matches by controllerPosition, not identity: a controller whose position is -1, or that has
	 * no entry at that position, gets -1; e.g. position 3 found at index 1 returns 1.
	 */
	public int getIndexOfControllerList(AlbumCompositeInterface controller) {
		if (controller.controllerPosition != -1) {
			int size = mControllerList.size();
			for (int i = 0; i < size; i++) {
				AlbumHalfPositionInterface controller1 = mControllerList.get(i);
				if (controller1.controllerPosition == controller.controllerPosition) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Rebuilds the card list in a fixed order from every controller field that is set, whether or
	 * not it was listed before: half intro, intro, ad, grid, periods, related.
	 */
	private void doRefreshCrads() {
		mControllerList.clear();
		if (mHalfIntroController != null){
			mControllerList.add(mHalfIntroController);
		}
		if (mIntroController != null) {
			mControllerList.add(mIntroController);
		}
		if (mAlbumThirdADController != null) {
			mControllerList.add(mAlbumThirdADController);
		}
		if (mGridController != null) {
			mControllerList.add(mGridController);
		}
		if (mPeriodsController != null) {
			mControllerList.add(mPeriodsController);
		}
		if (mHalfRelateController != null) {
			mControllerList.add(mHalfRelateController);
		}

		updateViewWithController();
	}

	/**
	 * When the list view reports a close while the expand panel is open, the panel's container
	 * animates from its current top down to the list's close top.
	 */
	@Override
	public void onClose() {
		if(getExpandFragment().isOpen()){
			ObjectAnimator.ofInt(new HSlowListView.AnimWrapper(mFragmentContain), "top", mFragmentContain.getTop(), UIsUtils.zoomWidth(180)).start();
		}
	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onExpanded() {
	}

	@Override
	public void onClosed() {
	}

	public void setEnableAnim(boolean enableAnim) {
		mListView.setEnableAnim(enableAnim);
	}

	public boolean isLebox() {
		return false;
	}

	@Override
	public boolean isOutAnimPlaying() {
		return false;
	}

	@Override
	public void onNetChange() {
		super.onNetChange();
		boolean currNetStateAvailable = NetworkUtils.isNetworkAvailable();
		lastNetStateAvailable = currNetStateAvailable;
	}

	/**
	 * Cancels this screen's tagged Volley requests, releases the ad controller and drops pending
	 * GET_RELATE_AD messages, so the wait loop cannot touch views after destruction.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
		Log.d("Fenwick", " 1111 -> onDestroy");
        Volley.getQueue().cancelAll(new VolleyRequestQueue.RequestFilter() {
			@Override
			public boolean apply(VolleyRequest<?> request) {
				if (request != null && !TextUtils.isEmpty(request.getTag()) && request.getTag().startsWith(REQUEST_TAG)) {
					return true;
				}
				return false;
			}
		});
		if (mAlbumThirdADController != null){
			mAlbumThirdADController.onDestroy();
		}
		mAdHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created once from whichever host is set, then reused for every controller list.
	 */
	public AlbumHalfAdapter getAdapter() {
		if (mAdapter == null) {
			FragmentActivity activity = mPlayActivity == null ? mActivity : mPlayActivity;
			mAdapter = new AlbumHalfAdapter(activity);
		}
		return mAdapter;
	}

	public HSlowListView getListView() {
		return mListView;
	}

	public VideoBean getCurrPlayingVideo() {
		return mCurrPlayingVideo;
	}

	public void setCurrPlayingVideo(VideoBean video) {
		this.mCurrPlayingVideo = video;
	}



	public void setVisible(boolean visible) {
		mRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public AlbumCardList getAlbumCardList() {
		return mAlbumCardList;
	}

	public Activity getActivity() {
		return mPlayActivity == null ? mActivity : mPlayActivity;
	}

	public AlbumInfo getAlbumInfo() {
		return mAlbumInfoNew;
	}

	/**
	 * Compares the playing video's closureVid with the given id; false when nothing is playing.
	 */
	public boolean isSameAlbumWithCurrentPlayingVideo(String collectionId) {
		VideoBean bean = getCurrPlayingVideo();
		return bean == null ? false : bean.closureVid.contentEquals(collectionId);
	}

	public boolean isRelateAsPlayList() {
		return mAlbumCardList != null && mAlbumCardList.isSingleVideo();
	}

	/**
	 * Opens the expand panel for an episode controller, with content built for the current
	 * orientation. Tapping the top mask closes the panel and hides both masks; closing the sliding
	 * layout also hides them.
	 */
	public void expandMore(final AlbumHalfBaseControllerNew controller) {
		if (controller == null)
			return;
		openExpandFragment(new AlbumHalfExpandFragment.OnFragmentStateListener() {
			@Override
			public void onHasInit() {
				View expandContentView = null;
				if (UIsUtils.isLandscape()) {
					expandContentView = controller.generateLandscapeExpandContainerView();
				} else {
					expandContentView = controller.generatePortraitExpandContainerView();
				}
				// A null categoryEn is treated as not "show".
				String title = "show".equals(mAlbumInfoNew.categoryEn) ? "期数" : "剧集";
				String subTitle = controller.getSubTitle();
				if (mMask != null){
					mMask.setVisibility(View.VISIBLE);
					mMaskBelow.setVisibility(View.VISIBLE);
				}
				mMask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getExpandFragment().close();
						mMask.setVisibility(View.GONE);
						mMaskBelow.setVisibility(View.GONE);
					}
				});
				getExpandFragment().setOnCloseSlidingLayout(new SlidingLayout.OnCloseSlidingLayout() {
					@Override
					public void onClosed() {
						mMask.setVisibility(View.GONE);
						mMaskBelow.setVisibility(View.GONE);
					}
				});
				getExpandFragment().open(expandContentView, mPageCard, title, subTitle);

			}
		});
	}

	/**
	 * Same flow as expandMore, for the intro: in landscape no content view is passed, and the
	 * title keeps a fixed label when the album has no title.
	 */
	public void expandIntro(final HalfVideoIntroController controller) {
		if (controller == null)
			return;
		openExpandFragment(new AlbumHalfExpandFragment.OnFragmentStateListener() {
			@Override
			public void onHasInit() {
				View expandContentView = null;
				if (UIsUtils.isLandscape()) {
					expandContentView = null;
				} else {
					expandContentView = controller.generatePortraitExpandContainerView();
				}
				String title = "简介";
				if (mAlbumInfoNew.title != null)
					title = mAlbumInfoNew.title;
				String subTitle = "";
				if (mMask != null){
					mMask.setVisibility(View.VISIBLE);
					mMaskBelow.setVisibility(View.VISIBLE);
				}
				mMask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getExpandFragment().close();
						mMask.setVisibility(View.GONE);
						mMaskBelow.setVisibility(View.GONE);
					}
				});
				getExpandFragment().setOnCloseSlidingLayout(()->{
					mMask.setVisibility(View.GONE);
					mMaskBelow.setVisibility(View.GONE);
				});
				getExpandFragment().open(expandContentView, mPageCard, title, subTitle);

			}
		});
	}

	/**
	 * Places the expand fragment into the container; commitAllowingStateLoss lets this run after
	 * the host has saved its state without throwing, though the change is then not restored.
	 */
	private void inflaterExpandFragment() {
		FragmentActivity activity = mPlayActivity == null ? mActivity : mPlayActivity;
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.play_album_fragment_contain, getExpandFragment());
		transaction.commitAllowingStateLoss();
	}

	public void openExpandErrorFragment(final String errorStr) {
		openExpandFragment(new AlbumHalfExpandFragment.OnFragmentStateListener() {
			@Override
			public void onHasInit() {
				getExpandFragment().openErrorView(errorStr);
			}
		});
	}

	/**
	 * If the fragment has already initialised, the listener runs at once and any stored one is
	 * cleared; otherwise the fragment is attached and holds the listener for its own init
	 * callback.
	 */
	public void openExpandFragment(AlbumHalfExpandFragment.OnFragmentStateListener listener) {

		updateExpandLayoutParams();
		if (getExpandFragment().hasInit()) {
			listener.onHasInit();
			getExpandFragment().setOnFragmentStateListener(null);
		} else {
			inflaterExpandFragment();
			getExpandFragment().setOnFragmentStateListener(listener);
		}

	}

	/**
	 * Looks up the container once, then on every call resets it to full size, aligned to the
	 * parent top.
	 */
	private void updateExpandLayoutParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		if (mFragmentContain == null){
			if (mPlayActivity == null)
				mFragmentContain = (FrameLayout) mActivity.findViewById(R.id.play_album_fragment_contain);
			else
				mFragmentContain = (FrameLayout) mPlayActivity.findViewById(R.id.play_album_fragment_contain);
		}

			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mFragmentContain.setLayoutParams(lp);

	}

	/**
	 * Skipped until the fragment has initialised.
	 */
	public void closeExpand() {
		if (getExpandFragment().hasInit()) {
			getExpandFragment().close();
		}
	}

	public boolean isAlbum() {
		return mAlbumCardList != null && mAlbumCardList.mIsAlbum;
	}

	public boolean isExpand() {
		return mExpandFragment != null && mExpandFragment.isOpen();
	}

	/**
	 * Created lazily; the same instance serves every open and close.
	 */
	public AlbumHalfExpandFragment getExpandFragment() {
		if (mExpandFragment == null) {
			mExpandFragment = new AlbumHalfExpandFragment();
		}
		return mExpandFragment;
	}

	/**
	 * Returns the index of the first entry isPlayingVideo accepts, or -1 for a null or empty list
	 * or no match.
	 */
	public <T extends BBBaseBean> int getPlayingPositionOfList(List<T> list) {

		if (BaseTypeUtils.isListEmpty(list))
			return -1;

		for (int i = 0; i < list.size(); i++) {
			T model = list.get(i);
			if (isPlayingVideo(model)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Video entries match on closureVid and album entries on closurePid; a null bean, any other
	 * bean type or no playing video gives false.
	 */
	public boolean isPlayingVideo(BBBaseBean baseBean) {
		if (baseBean == null) {
			return false;
		}
		VideoBean playVideo = getCurrPlayingVideo();
		if (playVideo == null) {
			return false;
		}

		if (baseBean instanceof VideoBean) {
			VideoBean video = (VideoBean) baseBean;
			return video.closureVid.equals(playVideo.closureVid);
		} else if (baseBean instanceof AlbumInfo) {
			AlbumInfo movie = (AlbumInfo) baseBean;
			return movie.closurePid.equals(playVideo.closurePid);
		}
		return false;
	}

	public String getCollectionId() {
		return mCollectionId;
	}

	public void setCollectionId(String collectionId) {
		this.mCollectionId = collectionId;
	}

	public void syncDownloadState(boolean isAllDown) {
		if (mHalfIntroController != null) {
			mHalfIntroController.syncCacheState(isAllDown);
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the list and tries to add the episode card. The card appears only once the album
	 * detail has also arrived, so whichever of this and requestVideoDetail finishes second builds
	 * it.
	 */
	public void syncVideoList(VideoListBean videoList) {
		mVideoList = videoList;
		addVideoListCard();
	}

	public void syncVideoSourceUI(String url) {
		if (mHalfIntroController != null)
			mHalfIntroController.updateSourceUI(url);
	}

	/**
	 * Categories "show" and "movie" get the periods card; any other category, or a null one, gets
	 * the grid.
	 */
	private void addVideoListCard() {
		if (mVideoList != null && mAlbumInfoNew != null) {
			AlbumCardList.VideoListCardBean videoListCard = mVideoList.convertToListCard(mVideoList);
			boolean isPeriods = false;
			if (mAlbumInfoNew != null && mAlbumInfoNew.categoryEn != null) {
				mAlbumInfoNew.categoryEn.equals("movie");
				isPeriods = mAlbumInfoNew.categoryEn.equals("show") || mAlbumInfoNew.categoryEn.equals("movie");
			}
			if (isPeriods) {
				addPeriodsCard(videoListCard);
			} else {
				addGridCard(videoListCard);
			}
		}
	}

	/**
	 * Usable only with the player host, since mPlayActivity is read without a null check; playback
	 * is retried with the given source and definition only when a flow exists.
	 */
	public void refreshPlayer(final String url, final String definition) {
		ClosurePlayer closurePlayer = mPlayActivity.getPlayer();
		if (closurePlayer != null && closurePlayer.getFlow() != null) {
			closurePlayer.getFlow().retryPlaySource(url, definition);
		}

	}

	/**
	 * Clears the extra feedback info before opening the feedback screen.
	 */
	public void gotoFeedbackActivity() {
		FeedbackUtils.setFeedbackExtInfo("");
		FeedbackAPI.openFeedbackActivity();
		FeedbackAPI.setBackIcon(R.drawable.icon_back_feedback);
	}

	public boolean isPopWindowShowing() {
		if (mHalfIntroController == null)
			return false;
		return mHalfIntroController.isPopWindowShowing();
	}

	private static final int AD_INDEX_2 = 2;

	private static final int AD_INDEX_1 = 1;

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({AD_INDEX_1, AD_INDEX_2})
	public @interface ADINDEX {

	}
}
