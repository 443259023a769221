/*
 * Binds one full-width home feed cell, showing either a poster with title and episode badge or an
 * ad view taken from the feed item. getViewHolder inflates the cell and sizes it to the screen
 * width less 20dp. renderView reads the DQFeedItem at the position from the adapter, loads the
 * poster, then switches between the normal layout and the shared ad container. A poster click
 * either follows the item's jump link or dispatches a message to open the play activity, logging
 * an analytics event on both paths. The channel passed to the constructor only adds a category to
 * the click event.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselibrary.util.GlideUtils;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeBigImgRender implements BloomTypeRender<BloomAlbumAdapter, HomeBigImgRender.HomeBigImgViewHolder> {
	/**
	 * Computed once when the class loads, so later screen size changes don't update it. On a
	 * 1080px screen at density 3 the 20dp is 60px, giving 1020px; with the 10dp left and right
	 * margins set in getViewHolder, cell plus margins fill the screen.
	 */
	public static final int HOME_BIG_ITEM_WIDTH
			= UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 20);
	/**
	 * Channel currently shown; when null or its name is blank, the click event carries no
	 * page_category.
	 */
	private ChannelCategoryBean.CategoryItem mCurrentNavi;
	public HomeBigImgRender(ChannelCategoryBean.CategoryItem currentNavi){
		mCurrentNavi = currentNavi;
	}
	@Override
	public HomeBigImgViewHolder getViewHolder(ViewGroup parent) {
		// Inflating against the parent without attaching lets the RecyclerView supply the layout
		// params; the cast below only holds while the list uses a GridLayoutManager.
		final View itemView = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.mv_single_grid_item, parent, false);
		itemView.getLayoutParams().width = HOME_BIG_ITEM_WIDTH;
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
		// Margins are 10dp on each side and 15dp below, which spaces stacked cells apart.
		lp.setMargins(UIsUtils.dipToPx(10.0F), 0, UIsUtils.dipToPx(10.0F), UIsUtils.dipToPx(15.0F));
		itemView.setLayoutParams(lp);
		return new HomeBigImgViewHolder(itemView);
	}
	@Override
	public void renderView(BloomAlbumAdapter owner, HomeBigImgViewHolder viewHolder, int position) {
		// The adapter list must hold a DQFeedItem at this position, or the cast fails.
		final DQFeedItem item = (DQFeedItem) owner.getItemList().get(position);
		ViewGroup.LayoutParams params = viewHolder.poster.getLayoutParams();
		params.width = HOME_BIG_ITEM_WIDTH;
		// Evaluated as (width * 1) / 2 in integer math, so a 1020px width gives a 510px poster
		// height and an odd width rounds down.
		params.height = HOME_BIG_ITEM_WIDTH * 1/2;
		viewHolder.container.getLayoutParams().width = HOME_BIG_ITEM_WIDTH;
		String url = item.getPoster();
		GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), url, viewHolder.poster, R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder, GlideUtils.LOAD_BITMAP);
		viewHolder.name.setText(item.getName());
		// Ad items hide the poster layout and name and use the shared container. The GDT view, the
		// TT express ad and the error view are tried in that order; an ad item with none of them
		// leaves the cell's views as they were.
		if (item.isAdvertise()) {
			if (item.getGdtAdview() != null) {
				NativeExpressADView adView = item.getGdtAdview();
				viewHolder.mainContainerLayout.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.GONE);
				// If the same ad view is already the container's first child, the holder is being
				// rebound to the same ad, so rendering and the event are skipped. This early
				// return also skips setting the poster click listener below.
				if (viewHolder.container.getChildCount() > 0
						&& viewHolder.container.getChildAt(0) == adView) {
					return;
				}
				//clear old views
				if (viewHolder.container.getChildCount() > 0) {
					viewHolder.container.removeAllViews();
				}
				// 广点通模板广告在重新渲染时需要先移除广告View
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				viewHolder.container.setVisibility(View.VISIBLE);
				// An Android view can have only one parent, so it is detached from any old parent
				// first; otherwise addView would throw.
				viewHolder.container.addView(adView);
				// render runs only after the view is in the container, and the render-success
				// event is logged right after the call.
				adView.render();

				Map<String,String> mapAdRenderSuccess = new HashMap<>();
				mapAdRenderSuccess.put("state","rendersuccess");
				mapAdRenderSuccess.put("adid",AdConfig.GDT_HOME_BLOCK_H_POSID);
				MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"ad_block_h",mapAdRenderSuccess);
			} else if (item.getTTAdview() != null) {
				TTNativeExpressAd adView = item.getTTAdview();
				viewHolder.mainContainerLayout.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.GONE);
				// Unlike the GDT branch, the container is made visible before the rebind check, so
				// an early return still leaves it shown.
				viewHolder.container.setVisibility(View.VISIBLE);
				if (viewHolder.container.getChildCount() > 0
						&& viewHolder.container.getChildAt(0) == adView.getExpressAdView()) {
					return;
				}
				//clear old views
				if (viewHolder.container.getChildCount() > 0) {
					viewHolder.container.removeAllViews();
				}
				// 重新渲染时需要先从原父View中移除广告View
				if (adView.getExpressAdView().getParent() != null) {
					((ViewGroup) adView.getExpressAdView().getParent()).removeView(adView.getExpressAdView());
				}
				//绑定ExpressView回调,用户自行处理点击后的具体行为
				adView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int i) {
					}

					@Override
					public void onAdShow(View view, int i) {
					}

					@Override
					public void onRenderFail(View view, String s, int i) {

					}

					@Override
					public void onRenderSuccess(View view, float v, float v1) {

					}
				});

				// The express view is detached and its listener set before it is added and
				// rendered; the event is logged after render.
				viewHolder.container.addView(adView.getExpressAdView());
				adView.render();
				Map<String,String> mapAdViewShow = new HashMap<>();
				mapAdViewShow.put("state","success");
				mapAdViewShow.put("adid",AdConfig.GDT_PLAYER_PAUSE_POSID);
				MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"ad_pausevideo",mapAdViewShow);
			} else if (item.getAdErrorView() != null) {
				// The error view goes through the same rebind check, clearing and detaching as the
				// ad views, but it is only added, not rendered, and no event is logged.
				viewHolder.mainContainerLayout.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.GONE);

				//ad error view
				View errorView = item.getAdErrorView();
				//if error page already rendered to screen
				if (viewHolder.container.getChildCount() > 0
						&& viewHolder.container.getChildAt(0) == errorView) {
					return;
				}
				//clear old views
				if (viewHolder.container.getChildCount() > 0) {
					viewHolder.container.removeAllViews();
				}
				//remove ad view from sdk render parent view
				if (errorView.getParent() != null) {
					((ViewGroup) errorView.getParent()).removeView(errorView);
				}
				viewHolder.container.setVisibility(View.VISIBLE);
				viewHolder.container.addView(errorView);
			}
		} else {
			// Regular items hide the ad container and show the poster layout. The subname is
			// hidden here, and the episode badge is filled only when the episode string is
			// non-empty.
			viewHolder.container.setVisibility(View.GONE);
			viewHolder.mainContainerLayout.setVisibility(View.VISIBLE);
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.subname.setVisibility(View.GONE);
			viewHolder.name.setText(item.getName());
			if (!TextUtils.isEmpty(item.getEpisode())) {
				viewHolder.episode_mask.setVisibility(View.VISIBLE);
				String episode = getEpisodeTitle(item);
				viewHolder.episode_mask.setText(episode);
			}
		}
		// Each bind replaces the listener, so the captured item always matches the current
		// position.
		viewHolder.poster.setOnClickListener(view -> {
			AlbumInfo album = new AlbumInfo();
			album.pid = item.getAid();
			album.closurePid = item.getAid();
			album.title = item.getName();
			album.source = BaseTypeUtils.stoi(item.getSource());
			album.collectionId = item.getCollectId();
			album.jump_type = item.getJumpType();
			album.jump_url = item.getJumpUrl();
			// Both jump fields must be non-blank to take the jump path. Type 2 opens
			// WebViewActivity with the URL, 3 hands the URL to any app via ACTION_VIEW, 4 goes to
			// a mini program, and any other type only logs the jump event. The return means jump
			// items never open the play activity.
			if (!StringUtils.isBlank(album.jump_type) && !StringUtils.isBlank(album.jump_url)) {
				//需要跳转
				if (album.jump_type.contentEquals("2")) {
					Intent intent = new Intent();
					intent.putExtra("url", album.jump_url);
					intent.putExtra("loadType", "推广");
					intent.putExtra("jumpType", 1);
					intent.setClass(BloomBaseApplication.getInstance(), WebViewActivity.class);
					// The activity is started from the application context, which Android requires
					// to carry FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BloomBaseApplication.getInstance().startActivity(intent);
				} else if (album.jump_type.contentEquals("3")) {
					Uri uri = Uri.parse(album.jump_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// When no installed app handles the URI, the exception is printed and the jump
					// event is still logged.
					try {
						BloomBaseApplication.getInstance().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (album.jump_type.contentEquals("4")) {
					ActivityUtils.jumpToMiniProgramWithUrl(album.jump_url);
				}
				Map<String, String> mapJump = new HashMap<>();
				mapJump.put("jump_type", album.jump_type);
				mapJump.put("jump_url", album.jump_url);
				MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "jump_content_global", mapJump);
				return;
			} else {
				Map<String, String> mapEvent = new HashMap<>();
				mapEvent.put("page_from", "home_recommend_bigimage");
				mapEvent.put("video_title", album.title);
				if(this.mCurrentNavi != null && !StringUtils.isBlank(this.mCurrentNavi.channel_name)){
					mapEvent.put("page_category", this.mCurrentNavi.channel_name);
				}
				MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "poster_click_global_event", mapEvent);
			}
			// Only items without a jump link reach here; the album built above goes to the message
			// bus as an open-activity request.
			GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(album)));
		});
	}

	/**
	 * Picks the badge text: finish equal to "1" uses the total-count string, and any other value,
	 * null included, uses the current-episode string, both formatted with the episode. For
	 * category "movie" the result is replaced by the score followed by 分, e.g. score "8.5" gives
	 * "8.5分", or by an empty string when the score is empty.
	 */
	public String getEpisodeTitle(DQFeedItem data) {
		String episode_title;
		if (data.getFinish() != null && data.getFinish().equals("1")) {
			//finished
			episode_title = BloomVideoUtils.getString(com.quavolin.core.R.string.my_collect_c_total_count, data.getEpisode());
		} else {
			episode_title = BloomVideoUtils.getString(com.quavolin.core.R.string.my_collect_c_cur_episode, data.getEpisode());
		}
		if (data.getCategoryEn() != null && (data.getCategoryEn().equals("movie"))) {
			episode_title = TextUtils.isEmpty(data.getScore()) ? "" : data.getScore() + "分";
		}
		return episode_title;
	}

	/**
	 * Holds the cell's views, looked up once at creation; container (gdt_ad_container) hosts every
	 * kind of ad view, not only GDT.
	 */
	public static class HomeBigImgViewHolder extends RecyclerView.ViewHolder {
		public ImageView poster;
		public TextView name;
		public TextView subname;
		public TextView episode_mask;
		public ViewGroup container;
		public ViewGroup ttAdContainer;
		public RelativeLayout mainContainerLayout;

		public HomeBigImgViewHolder(final View itemView) {
			super(itemView);
			poster = itemView.findViewById(R.id.poster);
			name = itemView.findViewById(R.id.name);
			subname = itemView.findViewById(R.id.subname);
			episode_mask = itemView.findViewById(R.id.category_mask);
			container = itemView.findViewById(R.id.gdt_ad_container);
			ttAdContainer = itemView.findViewById(R.id.tt_ad_container);
			mainContainerLayout = itemView.findViewById(R.id.maincontainer_layout);
		}
	}
}
