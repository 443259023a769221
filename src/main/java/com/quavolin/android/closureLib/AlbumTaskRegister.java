/*
 * Builds two protocol objects over one ClosurePlayer and publishes them on the global message bus,
 * so other components reach the player's state without holding it. The DLNA protocol gives a
 * casting session the current flow's URL, position, duration and video, and pushes casting events
 * (start, stop, progress, pause) back into the player's fragment and media controller. The cache
 * protocol turns the player's cached card list and album into the video list and ids a caching
 * screen asks for. The constructor builds both protocols before registering the tasks, because
 * each task answers with the current field value.
 */
package com.quavolin.android.closureLib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.android.client.component.messagemodel.AlbumTask;
import com.quavolin.android.client.component.messagemodel.DLNAToPlayerProtocol;
import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.listener.GetFinalUrlInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;

import java.util.List;
import java.util.Map;

public class AlbumTaskRegister
{
	private Activity mActivity;
	
	private ClosurePlayer mPlayer;
	
	private AlbumTask.AlbumCacheProtocol mCacheProtocol;
	
	private DLNAToPlayerProtocol mDlnaProtocol;
	
	/**
	 * Created lazily on the first html URL resolution and then reused, with its parameters reset
	 * before each request.
	 */
	public RequestVideoPlayUrlTask mRequestVideoPlayUrlTask;
	
	public AlbumTaskRegister(Activity activity, ClosurePlayer player)
	{
		this.mActivity = activity;
		this.mPlayer = player;
		
		initDLNAProtocol();
		initCacheProtocol();
		
		registerCacheTask();
		registerDLNATask();
	}
	
	private void initDLNAProtocol()
	{
		mDlnaProtocol = new DLNAToPlayerProtocol()
		{
			@Override
			public boolean getCurrentVideoIsAlbum()
			{
				return true;
			}
			
			@Override
			public View getPlayerRoot()
			{
				return mPlayer.mPlayerView.findViewById(R.id.play_album_root);
			}
			
			@Override
			public ViewGroup getActivityContainView()
			{
				return mPlayer.mPlayerView.getFloatFrame();
			}
			
			@Override
			public String syncGetPlayUrl()
			{
				// Returns the URL already resolved into the flow's mAlbumUrl; nothing is fetched
				// here, and null comes back when no flow exists.
				ClosurePlayFlow flow = mPlayer.getFlow();
				if (flow == null)
					return null;
				return flow.mAlbumUrl.realUrl;
			}
			
			@Override
			public void asyncGetPlayUrl(final RequestVideoPlayUrlTask.GetDlnaUrlInterface getUrlListener)
			{
				ClosurePlayFlow flow = mPlayer.getFlow();
				if (flow != null)
				{
					String url = flow.mParamUrl;
					// Only a non-empty parameter URL ending in "html" is resolved over the
					// network; any other URL, including a null or empty one, goes to the listener
					// as is with no cookies.
					if ((Boolean.valueOf(!TextUtils.isEmpty(url) && url.endsWith("html"))))
					{
						if (mRequestVideoPlayUrlTask == null)
						{
							mRequestVideoPlayUrlTask = new RequestVideoPlayUrlTask(flow.mClousreAid, flow.mClousreVid,
									flow.mCurrentPlayingVideo.parserType, flow.mParamUrl, 0, flow.mStreamLevel);
						}
						// Parameters are set on every call so the reused task picks up the current
						// flow's ids, URL and stream level.
						mRequestVideoPlayUrlTask.setVideoPlayUrlPara(flow.mClousreAid, flow.mClousreVid, flow.mCurrentPlayingVideo.parserType, flow.mParamUrl,
								0, flow.mStreamLevel);
						mRequestVideoPlayUrlTask.asyncRequestNetworkForSteal(new GetFinalUrlInterface()
						{
							@Override
							public void getRealUrl(String realUrl, Map<String, String> cookiemap, Map<String, String> headmap, Map<String, String> streamformats)
							{
								// Only the URL and cookies are forwarded; the header and
								// stream-format maps from the resolver are dropped.
								getUrlListener.getRealUrl(realUrl, cookiemap);
							}
							
							@Override
							public void onGetUrlError(String caller, String errorinfo)
							{
								// A failed resolution still answers the listener, with a null URL
								// and cookies, and records a play error statistic against the
								// current flow.
								getUrlListener.getRealUrl(null, null);
								StattisticsHelper.updatePlayErrorStatistics("6302", mPlayer.getFlow());
							}
						}, flow.mParamUrl, flow.mRetryTimes);
					} else
					{
						getUrlListener.getRealUrl(flow.mParamUrl, null);
					}
				} else
				{
					getUrlListener.getRealUrl(null, null);
				}
			}
			
			@Override
			public void onStartPlay()
			{
				// Casting start flags the player, shows the load listener, pauses the local
				// fragment if it has a video view, stops the playing handler's timer and moves the
				// media controller into its DLNA state; each step is skipped when its target is
				// null.
				mPlayer.mIsPlayingDlna = true;
				mPlayer.getLoadListener().setVisibility(true);
				ClosurePlayFragment fragment = mPlayer.mAlbumPlayFragment;
				if (fragment != null && fragment.getVideoView() != null)
				{
					fragment.pause();
				}
				if(mPlayer.mPlayingHandler != null)
				{
					mPlayer.mPlayingHandler.stopTimer();
				}
				if (mPlayer.getMediaController() != null)
				{
					mPlayer.getMediaController().onPlayDlna();
				}
			}
			
			@Override
			public void onStopPlay(boolean playNext, int pos)
			{
				// Clears the casting flag, hides the load listener and takes the media controller
				// out of its DLNA state.
				mPlayer.mIsPlayingDlna = false;
				mPlayer.getLoadListener().setVisibility(false);
				if (mPlayer.getMediaController() != null)
				{
					mPlayer.getMediaController().onStopDlna();
				}
				// The fragment restarts only when it has a video view; a stop at pos 75 then seeks
				// it to 75 * 1000 = 75000.
				ClosurePlayFragment fragment = mPlayer.mAlbumPlayFragment;
				if (fragment != null && fragment.getVideoView() != null)
				{
					fragment.startByDLNAStop();
					mPlayer.getFlow();
					// position from DLNA is in seconds
					fragment.seekTo(pos * 1000, false);
				}
			}
			
			@Override
			public void onProcess(int seekbarPosition)
			{
				if (mPlayer.getMediaController() != null)
				{
					Log.d("hpplayer", "update seekbar position:" + seekbarPosition + " from dlna");
					mPlayer.getMediaController().updateProgress(seekbarPosition, 0);
				}
			}
			
			@Override
			public void onPause()
			{
				if (mPlayer.getMediaController() != null)
				{
					mPlayer.getMediaController().pause();
				}
			}
			
			@Override
			public void onStart()
			{
				if (mPlayer.getMediaController() != null)
				{
					mPlayer.getMediaController().start(true);
				}
			}
			
			@Override
			public int getVideoDuration()
			{
				// The duration comes from mPlayInfo, cast to int; no flow or no current video
				// gives 0.
				if (mPlayer.getFlow() != null && mPlayer.getFlow().mCurrentPlayingVideo != null)
				{
					return (int)mPlayer.getFlow().mPlayInfo.videoTotalTime;
				} else
				{
					return 0;
				}
			}
			
			@Override
			public long getCurrPosition()
			{
				// The position comes from the local fragment, so 0 is returned whenever no
				// fragment or video view exists.
				ClosurePlayFragment fragment = mPlayer.mAlbumPlayFragment;
				if (fragment != null && fragment.getVideoView() != null)
				{
					return fragment.getCurrentPosition();
				}
				return 0;
			}
			
			@Override
			public VideoBean getVideo()
			{
				if (mPlayer.getFlow() != null)
					return mPlayer.getFlow().mCurrentPlayingVideo;
				return null;
			}
			
			@Override
			public void playNext()
			{
				mPlayer.mPlayingHandler.playNext();
			}
			
			@Override
			public boolean shouldPlayNext(int postion)
			{
				ClosurePlayFlow flow = mPlayer.getFlow();
				if (flow != null && flow.mCurrentPlayingVideo != null)
				{
					VideoBean curentVideo = flow.mCurrentPlayingVideo;
					// The cast counts as finished when the reported position is within 3 of the
					// video's duration but not equal to it. With duration "120": 118 gives |118 -
					// 120| = 2 and returns true, 120 returns false because it equals the duration,
					// and 124 gives 4 and returns false.
					if (Math.abs(postion - BaseTypeUtils.stoi(curentVideo.duration)) <= 3 && postion != BaseTypeUtils.stoi(curentVideo.duration))
					{
						LogInfo.log("dlna", "续播：播放结束");
						return true;
					}
				}
				return false;
			}
			
			@Override
			public void pause()
			{
				if (mPlayer.getMediaController() != null)
				{
					if (mPlayer.getMediaController().getBottomController().getController() != null)
					{
						mPlayer.getMediaController().getBottomController().getController().pause();
					}
				}
			}
			
			@Override
			public String getVidOrLiveId()
			{
				if (mPlayer.getFlow() != null)
				{
					return "" + mPlayer.getFlow().mVid;
				}
				return "";
			}
			
			@Override
			public void setVolume(int volume)
			{
				mPlayer.getGestureController().setSoundVolume(volume, false);
			}
			
			@Override
			public boolean isLock()
			{
				return mPlayer.getMediaController().getLeftController().getLock();
			}
		};
	}
	
	private void initCacheProtocol()
	{
		mCacheProtocol = new AlbumTask.AlbumCacheProtocol()
		{
			@Override
			public VideoListBean getOnePageVideoList()
			{
				// An album card list contributes its recommendation list only when message 189
				// answers true and the list holds a single video; a non-album list contributes its
				// videos only when it has no topic albums. Every other case, including empty
				// lists, returns null rather than an empty bean.
				AlbumCardList cardList = mPlayer.getCacheController().getCardList();
				if (cardList == null)
				{
					return null;
				}
				VideoListBean listBean = new VideoListBean();
				if (cardList.mIsAlbum)
				{
					// The Boolean answered to message 189 becomes hasLookback; a missing or
					// non-Boolean response leaves it false.
					BBMessage message = new BBMessage(189);
					BBResponseMessage response = GlobalMessageManager.getInstance().dispatchMessage(BloomBaseApplication.getInstance(), message);
					boolean hasLookback = false;
					if(BBResponseMessage.checkResponseMessageValidity(response, Boolean.class))
					{
						hasLookback = (Boolean)response.getData();
					}
					if (hasLookback && cardList.isSingleVideo())
					{
						List<VideoBean> recList = cardList.relateBean.recList;
						if (!BaseTypeUtils.isListEmpty(recList))
						{
							listBean.addAll(recList);
							return listBean;
						}
						return null;
					} else
					{
						return null;
					}
				} else
				{
					if (!BaseTypeUtils.isListEmpty(cardList.topicAlbumList))
					{
						return null;
					} else
					{
						if (BaseTypeUtils.isListEmpty(cardList.videoList.videoList))
						{
							return null;
						} else
						{
							List<VideoBean> videoList = cardList.videoList.videoList;
							listBean.addAll(videoList);
							return listBean;
						}
					}
				}
			}
			
			@Override
			public AlbumInfo getAlbumInfo()
			{
				return mPlayer.getCacheController().getAlbum();
			}
			
			@Override
			public String getAid()
			{
				if (getAlbumInfo() != null)
				{
					return getAlbumInfo().pid;
				}
				return "";
			}
			
			@Override
			public String getCollectionId()
			{
				if (getAlbumInfo() != null)
				{
					return getAlbumInfo().collectionId;
				}
				return "";
			}
			
			@Override
			public String getEpisode()
			{
				// The list style defaults to 1 when there is no card list or video list; only
				// style 3 with a current video returns its episode, any other case an empty
				// string.
				int listType = 1;
				if (mPlayer.getCacheController().getCardList() != null && mPlayer.getCacheController().getCardList().videoList != null)
				{
					listType = mPlayer.getCacheController().getCardList().videoList.style;
				}
				if (mPlayer.getCacheController().getCurrPlayingVideo() != null && listType == 3)
					return mPlayer.getCacheController().getCurrPlayingVideo().episode;
				else
					return "";
			}
			
			@Override
			public String getVid()
			{
				if (mPlayer.getCacheController().getCurrPlayingVideo() != null)
					return mPlayer.getCacheController().getCurrPlayingVideo().closureVid;
				return "";
			}
			
			@Override
			public boolean isListStyle()
			{
				boolean isListStyle = false;
				AlbumInfo info = getAlbumInfo();
				if (info != null)
				{
					// Only the English categories "movie" and "show" count as list style; a null
					// album or category gives false.
					Boolean isMovie = info.categoryEn != null && info.categoryEn.equals("movie");
					Boolean isTvFlag = info.categoryEn != null && info.categoryEn.equals("show");
					if (isMovie || isTvFlag)
					{
						return true;
					}
				}
				return isListStyle;
			}
			
			@Override
			public int getCurrentPage()
			{
				return 0;
			}
		};
	}
	
	private void registerCacheTask()
	{
		BBMessageTask task = new BBMessageTask(BBMessageIds.MSG_ALBUM_CACHE_PROTOCOL, new BBMessageTask.TaskRunnable()
		{
			@Override
			public BBResponseMessage run(BBMessage bbMessage)
			{
				// The response carries the protocol object itself, so the receiver calls back into
				// this register's player directly.
				return new BBResponseMessage(BBMessageIds.MSG_ALBUM_CACHE_PROTOCOL, mCacheProtocol);
			}
		});
		GlobalMessageManager.getInstance().registerTask(task);
	}
	
	private void registerDLNATask()
	{
		BBMessageTask task =
				new BBMessageTask(BBMessageIds.MSG_DLNA_ALBUM_PROTOCOL, new BBMessageTask.TaskRunnable()
				{
					@Override
					public BBResponseMessage run(BBMessage bbMessage)
					{
						// Same pattern as the cache task, answering with the DLNA protocol.
						return new BBResponseMessage(BBMessageIds.MSG_DLNA_ALBUM_PROTOCOL, mDlnaProtocol);
					}
				});
		GlobalMessageManager.getInstance().registerTask(task);
	}
}
