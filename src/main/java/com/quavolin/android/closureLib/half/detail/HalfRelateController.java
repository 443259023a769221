/*
 * Builds and fills the related-recommendations card in the video detail view. setData fills mList
 * with at most five albums and, when an ad model is given, one RelativeVideoAdBean after them;
 * getParentItemView then inflates the card and hands mList to a HalfRelatedAdapter on a
 * non-scrolling vertical RecyclerView. The adapter's bind and click callbacks come back into
 * onBindClosedCardItemViewHolder and onClickItem. Album rows get a title, a cover and episode or
 * source text, and the ad row gets the ad's view attached to its container. An album click asks
 * for confirmation, finishes the current activity and dispatches a message that opens play for
 * that album.
 */
package com.quavolin.android.closureLib.half.detail;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.adapter.EndlessRecyclerViewAdapter;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumCompositeInterface;
import com.quavolin.android.closureLib.half.detail.adapter.BaseRecyclerAdapter;
import com.quavolin.android.closureLib.half.detail.adapter.HalfRelatedAdapter;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.DialogUtil;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HalfRelateController<M extends BBBaseBean, E> extends AlbumCompositeInterface {
	protected Context mContext;
	protected RecyclerView mRecyclerView;
	protected TextView mHeadTitle;
	protected HalfRelatedAdapter<M, E> mCloseCardAdapter;
	protected EndlessRecyclerViewAdapter mEndLessAdapter;
	protected int mItemWidth;
	protected int mItemHeight;
	/**
	 * Mixed list shown by the adapter: album beans of type M plus, at most, one
	 * RelativeVideoAdBean stored through an unchecked cast to M.
	 */
	protected List<M> mList = new ArrayList<>();
	//广告需要显示的位置
	private int mAdOrder = 0;
	/**
	 * Ad model from the last setData call that passed a non-empty list; null means no ad row is
	 * added.
	 */
	private GDTManager.GdtAdModel mGdtAdModel;
	private View mContainView;
	/**
	 * Host fragment used on album click to reach the activity to finish, its player flow for
	 * statistics and its window brightness.
	 */
	private ThirdVideoDetailFragment mFragment;

	public HalfRelateController(Context context, ThirdVideoDetailFragment uiParser) {
		super(context, uiParser);
		mContext = context;
		this.mFragment = uiParser;
	}

	/**
	 * Null or empty input returns before mList is cleared, so the previous items stay. Example: 8
	 * albums and a non-null ad give the first 5 albums followed by the ad entry at index 5, 6
	 * entries in all.
	 */
	public void setData(final AlbumNewList dataList, GDTManager.GdtAdModel adbean) {
		if (BaseTypeUtils.isListEmpty(dataList))
			return;
		mList.clear();
		mGdtAdModel = adbean;
		AlbumNewList datas = new AlbumNewList();
		if (dataList.size() > 5) {
			for (int i = 0; i < 5; i++) {
				datas.add(dataList.get(i));
			}
			mList.addAll((Collection<? extends M>) datas);
		} else {
			mList.addAll((Collection<? extends M>) dataList);
		}

		// The configured position is read and clamped to the last index, but the next line
		// replaces it with the list size, so the ad entry is appended after the last album.
		mAdOrder = getAdPositon();
		if (mAdOrder >= mList.size()) {
			mAdOrder = mList.size() - 1;
		}
		mAdOrder = mList.size();//广告只放在最后一位
			if (adbean != null) {
				RelativeVideoAdBean bean = new RelativeVideoAdBean();
				bean.TYPE = 1;
				bean.data = adbean;
				// mAdOrder equals mList.size() here, so add(index, ...) appends to the end.
				if (mAdOrder >= 0 && mAdOrder <= mList.size())
					mList.add(mAdOrder, (M) bean);
			}

		if (BaseTypeUtils.isListEmpty(mList))
			;
	}

	/**
	 * Ignores position and convertView, inflates a fresh card on each call and returns the view
	 * initView just built.
	 */
	@Override
	public View getParentItemView(int position, View convertView, ViewGroup parent) {
		initView();
		return getContainView();
	}

	/**
	 * The adapter is wired only when relateRoot is a RecyclerView; otherwise the card shows its
	 * title with no list. The items it receives are those that an earlier setData put into mList.
	 */
	private void initView() {
		mContainView = UIsUtils.inflate(mContext, R.layout.relate, null);
		mHeadTitle = (TextView) mContainView.findViewById(R.id.title);
		mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
		mHeadTitle.setText("相关推荐");
		View root = mContainView.findViewById(R.id.relateRoot);
		if (root instanceof RecyclerView) {
			mRecyclerView = (RecyclerView) root;

			configCloseRecyclerView();
			mCloseCardAdapter = new HalfRelatedAdapter<>(this, mRecyclerView);
			mRecyclerView.setAdapter(mCloseCardAdapter);
			mCloseCardAdapter.setList(mList);
			// Clicks are routed back to onClickItem with the clicked bean and its adapter
			// position.
			mCloseCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
				@Override
				public void onItemClick(M itemBean, int position) {
					onClickItem(itemBean, position);
				}
			});
		}
	}

	/**
	 * Gives the list a 22dp bottom padding that children may draw into, since clipping to padding
	 * and to children is turned off.
	 */
	protected void configCloseRecyclerView() {
		if (mRecyclerView == null)
			return;
		int spaceDeta = UIsUtils.dipToPx(22);
		mRecyclerView.setClipToPadding(false);
		mRecyclerView.setClipChildren(false);
		mRecyclerView.setPadding(0, 0, 0, spaceDeta);
		// Vertical scrolling is disabled and auto-measure is enabled, so the RecyclerView takes
		// the height of all its rows instead of scrolling them.
		LinearLayoutManager manager = new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		manager.setAutoMeasureEnabled(true);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		measureRecyclerViewItem();
	}

	/**
	 * Turns off appending in both directions on the endless adapter; does nothing while
	 * mEndLessAdapter is null.
	 */
	protected void initEndless() {
		if (mEndLessAdapter != null) {
			mEndLessAdapter.setKeepOnAppendingBefore(false);
			mEndLessAdapter.setKeepOnAppendingAfter(false);
		}
	}

	/**
	 * 获取广告需要在主推生或者排序后放入的位置
	 */
	public int getAdPositon() {
		//模块广告位
		ConfigInfoBean.ModuleAdPositonBean data = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
		// Stays 0 when no module ad config is cached under the key or it has no detail_recommend
		// entry; otherwise the pos string is converted by BaseTypeUtils.stoi.
		int postion = 0;
		if (data != null && data.detail_recommend != null) {
			postion = BaseTypeUtils.stoi(data.detail_recommend.pos);
		}
		return postion;
	}

	public View getContainView() {
		return mContainView;
	}

	public Context getContext() {
		return mContext;
	}

	public HalfRelatedAdapter.HalfRelateViewHolder createCardItemHolder(View rootView) {
		return new HalfRelatedAdapter.HalfRelateViewHolder(mContext, rootView);
	}

	/**
	 * Delegates to setRecommendInfo with the inner card holder wrapped by the item holder; pos is
	 * not used.
	 */
	public void onBindClosedCardItemViewHolder(final BaseRecyclerAdapter.ItemViewHolder<HalfRelatedAdapter.HalfRelateViewHolder> itemHolders, final BBBaseBean itemBean, final int pos) {
		setRecommendInfo(itemBean, itemHolders.mCardHolder);
	}

	/**
	 * Binds album rows as text plus a cover and ad rows as an embedded ad view; any other bean
	 * type leaves the holder unchanged.
	 */
	private void setRecommendInfo(BBBaseBean itemBean, HalfRelatedAdapter.HalfRelateViewHolder holder) {
		if (itemBean instanceof AlbumInfo) {
			AlbumInfo album = (AlbumInfo) itemBean;
			String title = album.title;
			if (TextUtils.isEmpty(title))
				title = album.title;
			// A null title becomes an empty string; any other title is trimmed.
			if (title != null)
				title = title.trim();
			else
				title = "";
			holder.titleView.setText(title);

			ImageDownloader.getInstance().download(holder.imageView, album.cover, R.drawable.channel_item_placeholder, ImageView.ScaleType.FIT_XY, true, true);

			String desc = "";
			// A null categoryEn falls through to the else branch. Series and comics format the
			// episode count into either the finished string or the updated-to string, depending on
			// isFinish.
			if ("tvseries".equals(album.categoryEn)) {
				desc = album.isFinish ? mContext.getString(R.string.detailplay_half_episode_over, album.episode) :
						mContext.getString(R.string.detailplay_half_episode_update_to, album.episode);

				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText(desc);
				holder.desc2View.setVisibility(View.VISIBLE);
				holder.desc2View.setText("来源：网络");
			} else if ("movie".equals(album.categoryEn)) {
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText("来源：网络");
				holder.desc2View.setVisibility(View.GONE);
			} else if ("comic".equals(album.categoryEn)) {
				desc = album.isFinish ? mContext.getString(R.string.detailplay_half_episode_over, album.episode) :
						mContext.getString(R.string.detailplay_half_episode_update_to, album.episode);

				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText(desc);
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText(desc);
				holder.desc2View.setVisibility(View.VISIBLE);
				holder.desc2View.setText("来源：网络");
			} else {
				holder.descView.setVisibility(View.GONE);
				holder.desc2View.setVisibility(View.GONE);
			}
			// These lines run after the category branch and override it: descView ends up showing
			// the brief and desc2View the episode text, which is empty for movies and other
			// categories. For example, a finished tvseries with 20 episodes shows the finished
			// string with 20 in desc2View.
			if (!TextUtils.isEmpty(album.brief)){
				holder.descView.setVisibility(View.VISIBLE);
			}
			holder.desc2View.setVisibility(View.VISIBLE);
			holder.playCountView.setVisibility(View.GONE);
			holder.descView.setText(album.brief);
			holder.desc2View.setText(desc);
			// A reused holder may have shown an ad, so the ad container is hidden and the image
			// frame is shown again.
			holder.container.setVisibility(View.GONE);
			holder.imageFrame.setVisibility(View.VISIBLE);
		} else if (itemBean instanceof RelativeVideoAdBean) {
			GDTManager.GdtAdModel model = (GDTManager.GdtAdModel) ((RelativeVideoAdBean) itemBean).data;
			// A null ad model leaves the holder as it was.
			if (model != null) {
				NativeExpressADView adView = model.adview;
				holder.imageFrame.setVisibility(View.GONE);
				holder.container.setVisibility(View.VISIBLE);
				//在复用时，判断是否是当前广告。
				if (holder.container.getChildCount() > 0 && holder.container.getChildAt(0) == adView) {
					// Returning early avoids re-attaching and re-rendering an ad view that is
					// already the container's first child.
					return;
				} else {
					if (holder.container.getChildCount() > 0) {
						holder.container.removeAllViews();
					}
					// An Android view can have only one parent, so the ad view is detached from
					// any previous container before addView, which would otherwise throw.
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					holder.container.addView(adView);
					adView.render();
				}
			}
		}
	}

	/**
	 * Album rows open a confirmation dialog; mContext is cast to Activity for it, so a
	 * non-Activity context throws ClassCastException.
	 */
	protected void onClickItem(final BBBaseBean itemBean, final int pos) {

		//如果点击的是广告
		if (itemBean instanceof RelativeVideoAdBean) {
			int TYPE = ((RelativeVideoAdBean) itemBean).TYPE;

			//如果点击的是推荐点播列表中的节目
		} else if (itemBean instanceof AlbumInfo) {
			//弹出确认框
			DialogUtil.showDialog((Activity) mContext, TipUtils.getTipMessage("202", R.string.dialog_relate_text), "", mContext.getResources().getText(R.string.upgrade_dialog_default_ok), null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Without the fragment or its activity, the listener returns before any
					// statistics, analytics or navigation.
					if (null != mFragment && mFragment.getActivity() != null) {
						if (mFragment.getActivity() instanceof ClosurePlayActivity) {
							ClosurePlayActivity closurePlayActivity = (ClosurePlayActivity) mFragment.getActivity();
							if (closurePlayActivity.getPlayer() != null) {
								// Play-error statistics are updated only when a non-blank key is
								// derived for the player's current flow stage.
								String key = StattisticsHelper.getErrorCodeOnCurrentFlowStage("2", closurePlayActivity.getPlayer().getFlow());
								if (!StringUtils.isBlank(key)) {
									StattisticsHelper.updatePlayErrorStatistics(key, closurePlayActivity.getPlayer().getFlow());
								}
							}
						}
						// The current activity is finished before the analytics event and the
						// navigation message are sent.
						mFragment.getActivity().finish();
					} else {
						return;
					}
					AlbumInfo albumInfo = (AlbumInfo) itemBean;
					Map<String, String> map = new HashMap<>();
					// this here is the anonymous OnClickListener, so the page name comes from that
					// class, not from the controller.
					map.put("page_from", this.getClass().getSimpleName());
					map.put("video_title", albumInfo.title);
					MobclickAgent.onEvent(getContext(), "poster_click_global_event", map);
					// The message carries a play config built from the album and the current
					// window's screenBrightness.
					GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(albumInfo, mFragment.getActivity().getWindow().getAttributes().screenBrightness)));//跳转新的播放
				}
			});
		}
	}

	/**
	 * Measures a throwaway item view to cache its size while either dimension is 0; measure(0, 0)
	 * passes UNSPECIFIED specs, so the values are the layout's natural size. The view is inflated
	 * even when a size is already cached.
	 */
	protected void measureRecyclerViewItem() {
		View convertView = createCloseItemView();
		if (mItemWidth == 0 || mItemHeight == 0) {
			convertView.measure(0, 0);
			mItemHeight = convertView.getMeasuredHeight();
			mItemWidth = convertView.getMeasuredWidth();
		}
	}

	public View createCloseItemView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.half_relate_item, null);
		{
			// Inflating with a null parent leaves the layout params unset, so full-width,
			// wrap-height RecyclerView params are supplied.
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		return view;
	}

}
