/*
 * Binds one focus block cell of a home channel list from a HomeChannelPageBean. renderView takes
 * one of two sources. If the bean carries a DQFeedItem poster, it shows that poster's cover, name,
 * subname and source label. Otherwise it shows the first album of the bean's focus block list and
 * wires the cover to a click handler, which follows the album's jump link or logs a poster click
 * and dispatches a message to open the play activity. The grid size constants are derived from the
 * screen width when the class loads.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.bean.HomeChannelPageBean;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeFocusBlockRender implements BloomTypeRender<BloomAlbumAdapter,HomeFocusBlockRender.HomeFocusBlockViewHolder>{
	public static final int SCALE_TYPE_16_9 = 0;
	public static final int SCALE_TYPE_3_4 = 1;
	private static final String CHANNEL_SEPARATOR = "｜";

	/* 导航网格占位图边长 */
	public static final int NAVIGATOR_GRID_DIVIDER_LENGTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 260))/4;
	/* 推荐网格单个item的宽度 */
	public static final int RECOMMEND_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 13*2)) / 2;
	/* 热点电影网格单个item的宽度 */
	public static final int HOT_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 32)) / 3;
	/**
	 * May be null; it only adds page_category to the click event.
	 */
	private ChannelCategoryBean.CategoryItem mCurrentNavi;

	public HomeFocusBlockRender(ChannelCategoryBean.CategoryItem cate){
		mCurrentNavi = cate;
	}

	@Override
	public HomeFocusBlockViewHolder getViewHolder(ViewGroup parent) {
		final View itemView = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.home_focus_block, parent, false);
		return new HomeFocusBlockViewHolder(itemView);
	}

	@Override
	public void renderView(BloomAlbumAdapter owner, HomeFocusBlockViewHolder viewHolder, int position) {
		// The adapter list must hold a HomeChannelPageBean at this position, or the cast fails.
		HomeChannelPageBean item = (HomeChannelPageBean) owner.getItemList().get(position);
		if(item.mDQPoster != null && item.mDQPoster instanceof DQFeedItem) {
			final DQFeedItem poster = (DQFeedItem) item.mDQPoster;
			ImageDownloader.getInstance().download(viewHolder.coverImg, poster.getPoster());
			// Name and subname are laid out only once the name view has been measured; on the
			// first bind, before layout, the texts are set as they are.
			if (viewHolder.name.getMeasuredWidth() > 0) {
				NameProcessor.processNameAndSubName(BloomBaseApplication.getInstance(), viewHolder.name, viewHolder.subname, poster.getName(), poster.getSubname());
			} else {
				viewHolder.name.setText(poster.getName());
				BloomUtils.showText(viewHolder.subname, poster.getSubname());
			}
			// The source label shows the mv_src_all string only for album type 0 with src other
			// than 1; every other case hides it.
			if (poster.getAlbumType() == 0) {
				if (1 != poster.getSrc()) {
					BloomUtils.showText(viewHolder.videoTypeTv, BloomBaseApplication.getInstance().getResources().getString(R.string.mv_src_all));
				} else {
					viewHolder.videoTypeTv.setVisibility(View.GONE);
				}
			} else {
				viewHolder.videoTypeTv.setVisibility(View.GONE);
			}
			// The feed item is stored as the root view's tag so the click listener can read it
			// back from the view it receives.
			viewHolder.itemView.setTag(poster);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object tag = view.getTag();
					int id = view.getId();
					if (id == R.id.root) {
						if (tag != null && tag instanceof DQFeedItem) {
							DQFeedItem result = (DQFeedItem) tag;
						}
					}
				}
			});
		}else{
			// An empty album list returns before anything is bound, so a recycled holder keeps
			// what the previous bind put in it.
			if(item.mFocusBlockBean.albumList.size() == 0) return;
			final AlbumInfo album = item.mFocusBlockBean.albumList.get(0);
			ImageDownloader.getInstance().download(viewHolder.coverImg, album.cover);
			viewHolder.name.setText(album.title);
			// In this path the handler sits on the cover image, whereas the poster path sets it on
			// the root view.
			viewHolder.coverImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both jump fields must be non-blank. Types 2, 3 and 4 open WebViewActivity,
					// an outside app via ACTION_VIEW or a mini program, other types do nothing,
					// and in every case the jump event is logged and the play activity is not
					// opened.
					if (!StringUtils.isBlank(album.jump_type) && !StringUtils.isBlank(album.jump_url)) {
						//需要跳转
						if (album.jump_type.contentEquals("2")) {
							Intent intent = new Intent();
							intent.putExtra("url", album.jump_url);
							intent.putExtra("loadType", "推广");
							intent.putExtra("jumpType", 1);
							intent.setClass(BloomBaseApplication.getInstance(), WebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BloomBaseApplication.getInstance().startActivity(intent);
						} else if (album.jump_type.contentEquals("3")) {
							Uri uri = Uri.parse(album.jump_url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								// When no installed app handles the URI, the exception is printed
								// and the jump event is still logged.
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
						mapEvent.put("page_from", "home_recommend_foucsblock");
						mapEvent.put("video_title", album.title);
						if(mCurrentNavi != null && !StringUtils.isBlank(mCurrentNavi.channel_name)){
							mapEvent.put("page_category", mCurrentNavi.channel_name);
						}
						MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "poster_click_global_event",mapEvent);
					}
					// Reached only without a jump link; the album goes to the message bus as an
					// open-activity request.
					GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(album)));
				}
			});
			// In this path the label is the album's category_steal text, not the mv_src_all
			// string.
			BloomUtils.showText(viewHolder.videoTypeTv, album.category_steal);
		}
	}

	public static class HomeFocusBlockViewHolder extends RecyclerView.ViewHolder {
		public TextView videoTypeTv;
		public TextView name;
		public TextView subname;
		public ImageView coverImg;
		/**
		 * Hides ViewHolder.itemView: it holds the child with id root, not the inflated cell, so
		 * viewHolder.itemView in renderView reaches that child.
		 */
		public View itemView;
		public GridLayout navigatorGrid;
		public GridLayout recommendGrid;
		public GridLayout hotGrid;


		public HomeFocusBlockViewHolder(View itemView) {
			super(itemView);
			videoTypeTv = itemView.findViewById(R.id.video_type);
			name = itemView.findViewById(R.id.name);
			subname = itemView.findViewById(R.id.subname);
			coverImg = itemView.findViewById(R.id.cover);
			this.itemView = itemView.findViewById(R.id.root);

			navigatorGrid = itemView.findViewById(R.id.navigator_grid_layout);
			recommendGrid = itemView.findViewById(R.id.recommend_grid_layout);
			hotGrid = itemView.findViewById(R.id.hot_grid_layout);
		}

	}
}
