/*
 * Holds the state of one closure playback session, such as album and video ids, URLs, stream
 * level, seek, retry and error flags, which a concrete subclass drives through start(). The
 * constructor fills it from the launch Bundle in two steps, common extras first and then the
 * extras chosen by the launch mode. It then logs the local and public IP through addPlayInfo and
 * records the network type at start. All fields but mHandler are public, so other classes read and
 * change them directly.
 */
package com.quavolin.android.closureLib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.closureLib.flow.model.ClosurePlayInfo;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DownloadDBListBean;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public abstract class ClosurePlayBaseFlow
{
	public int mLaunchMode;
	
	public AlbumInfo mCurAlbumInfo;
	
	public DownloadDBListBean.DownloadDBBean mDownloadDBBean;
	
	public int mFrom;
	
	public Context mContext;
	
	public ClosurePlayer mPlayer;
	
	protected Handler mHandler = new Handler();
	
	public boolean mIsChangeingStream;
	
	public boolean mIsStarted;
	
	public int mActivityLaunchMode;
	
	public boolean mBackToOriginalApp;
	
	public String mCurrFlowState = "0";
	
	public boolean mIsStartPlay;
	
	/************** 视频标识提取 *******************/
	
	public String mVid = "";
	
	public String mAid = "";
	
	public String mCollectionId = "";
	
	public String mClousreVid = "";
	
	public String mCurEpisode = "";
	
	public String mClousreAid = "";
	
	public String mCid = "";
	
	public String mSessionId = "";
	
	public int mRetrySeek = -1;
	
	/**
	 * Holds a resolved playback URL with its headers; mAlbumUrl is final, so callers fill in its
	 * fields rather than replacing the object.
	 */
	public class AlbumUrl
	{
		public String realUrl;
		
		public Map<String, String> headMap;
	}
	
	public final AlbumUrl mAlbumUrl = new AlbumUrl();
	
	public ClosurePlayInfo mPlayInfo = new ClosurePlayInfo();
	
	public String mSourceTitle;
	
	public ArrayList<String> stealMovieList = new ArrayList<String>();
	
	public int currentStealMovieIndex;
	
	public long mSeek;
	
	public String mSource;
	
	public String mTitle;
	
	public String mStreamUrl;
	
	public String mStreamLevel;
	
	public String mParamUrl;
	
	public String mFilePath;
	
	public boolean mIsLaunchPlay = true;
	
	public boolean mIsFirstPlay;
	
	public boolean mIsFromPush = false;
	
	public int mOldNetState = -1;
	
	public PlayConstant.VideoType mVideoType = PlayConstant.VideoType.Normal;
	
	public boolean mIsSteal = true;
	
	public boolean mHasFetchDataSuccess = false;
	
	public boolean mIsRetry = false;
	
	public int mRetryTimes = 0;
	
	public int mPlayLevel = 2;
	
	public int mSelectStream = -1;
	
	public boolean mShouldDeclineStream;
	
	public int mDownloadStreamLevel = 1;
	
	public static enum SwitchStreamType
	{
		SinglePlayer, DoublePlayer, SinglePlayerSmooth
	}
	public ClosurePlayBaseFlow(Context context, int launchMode, Bundle bundle, ClosurePlayer player)
	{
		this.mContext = context;
		this.mLaunchMode = launchMode;
		this.mPlayer = player;
		// Both init methods run from this constructor, so subclass overrides run before the
		// subclass's own field initializers and must not rely on them.
		initDataFromIntent(bundle);
		initDataWithLaunchMode(bundle);
		String msg = "";
		addPlayInfo("内网ip", BloomVideoUtils.getLocalIP());
		String ip = PreferencesManager.getInstance().getNetIp();
		if (!TextUtils.isEmpty(ip))
		{
			msg = ip;
			addPlayInfo("公网ip", msg);
		}
		mOldNetState = NetworkUtils.getNetworkType();
	}
	
	public void addPlayInfo(String key, String msg)
	{
		// Each entry is prefixed with a label and the current timestamp, gets " : " plus the
		// message only when the message is non-empty, and is written to both the exception log and
		// the albumPlayLog tag.
		String ip = "点播" + "Current Time :" + StringUtils.getTimeStamp() + "  " + key + "";
		if (!TextUtils.isEmpty(msg))
		{
			ip = ip + " : " + msg + "  ";
		}
		LogApiTool.getInstance().saveExceptionInfo(ip);
		LogInfo.log("albumPlayLog", ip);
	}
	
	public void setAlbum(AlbumInfo album)
	{
		this.mCurAlbumInfo = album;
	}
	
	protected void initDataFromIntent(Bundle bundle)
	{
		// Missing extras fall back to from 1, launchMode 2 and back false; a from value of 13 sets
		// mIsFromPush.
		mFrom = bundle.getInt("from", 1);
		mBackToOriginalApp = bundle.getBoolean("back");
		mActivityLaunchMode = bundle.getInt("launchMode", 2);
		mIsFromPush = mFrom == 13;
	}
	
	protected void initDataWithLaunchMode(Bundle bundle)
	{
		switch (mLaunchMode)
		{
		// Launch modes 1 and 3 read the full set of ids, mode 2 a smaller set plus paramUrl, and
		// any other mode only the uri, which becomes the resolved URL.
		case 1:
		case 3:
			mAid = bundle.getString("aid");
			mVid = bundle.getString("vid");
			mClousreAid = bundle.getString("closureAid");
			mClousreVid = bundle.getString("closureVid");
			mCurEpisode = bundle.getString("episode");
			// Without a closureAid the plain aid is used, e.g. aid "123" gives closure aid "123";
			// a null aid becomes the string "null".
			if (mClousreAid == null)
				mClousreAid = "" + mAid;
			// The instanceof check leaves mVideoType at Normal when the extra is absent or of
			// another type.
			if(bundle.getSerializable("videoType") instanceof PlayConstant.VideoType)
			{
				mVideoType = (PlayConstant.VideoType)bundle.getSerializable("videoType");
			}
			mIsSteal = bundle.getBoolean("is_steal");
			mCid = bundle.getString("cid");
			mSource = bundle.getString("playSource");
			mTitle = bundle.getString("title");
			mStreamUrl = bundle.getString("steamUrl");
			mCollectionId = bundle.getString("collectionId");
			// Without a displayScreenPercents float the brightness stays at the default -1.
			mBrightness = bundle.getFloat("displayScreenPercents", -1);
			String albumCoverImg = bundle.getString("albumCoverImg");
			
			AlbumInfo albumInfo = new AlbumInfo();
			albumInfo.pid = mAid;
			albumInfo.closurePid = mClousreAid;
			albumInfo.title = mTitle;
			albumInfo.cover = albumCoverImg;
			albumInfo.source = BaseTypeUtils.stoi(mSource);
			albumInfo.collectionId = mCollectionId;
			setAlbum(albumInfo);
			break;
		// The default branch sits between the cases but matches only modes other than 1, 2 and 3,
		// and its break keeps it from falling into case 2.
		default:
			String url = bundle.getString("uri");
			mAlbumUrl.realUrl = url;
			break;
		case 2:
			mVid = bundle.getString("vid");
			mClousreVid = bundle.getString("closureVid");
			mCurEpisode = bundle.getString("episode");
			if(bundle.getSerializable("videoType") instanceof PlayConstant.VideoType)
			{
				mVideoType = (PlayConstant.VideoType)bundle.getSerializable("videoType");
			}
			// In mode 2 the aid is read only for a non-Normal video type or a from value of 26;
			// otherwise it keeps its field default.
			if(mVideoType != PlayConstant.VideoType.Normal || mFrom == 26)
			{
				mAid = bundle.getString("aid");
			}
			mIsSteal = bundle.getBoolean("is_steal");
			mSource = bundle.getString("playSource");
			mTitle = bundle.getString("title");
			mStreamUrl = bundle.getString("steamUrl");
			mParamUrl = bundle.getString("paramUrl");
			String albumCoverImg2 = bundle.getString("albumCoverImg");
			
			AlbumInfo albumInfo2 = new AlbumInfo();
			albumInfo2.pid = mAid;
			// mClousreAid and mCollectionId are not read in mode 2, so the album gets the values
			// those fields already hold.
			albumInfo2.closurePid = mClousreAid;
			albumInfo2.title = mTitle;
			albumInfo2.cover = albumCoverImg2;
			albumInfo2.source = BaseTypeUtils.stoi(mSource);
			albumInfo2.collectionId = mCollectionId;
			setAlbum(albumInfo2);
			break;
		}
		// Every launch mode reads the seek, which is 0 when the extra is missing.
		mSeek = bundle.getLong("seek");
	}
	
	public void onDestory()
	{
	}
	
	public enum PlayErrorState {
        NORMAL,
        PLAY_ERROR,
        DATA_ERROR
    }
	
	public boolean mIsUseCde = false;
	public boolean mIsPauseAdIsShow = false;
	
	public PlayErrorState mErrorState = PlayErrorState.NORMAL;
	
	public abstract void start();
	
	public boolean mIsDownloadFile = false;
	
	public boolean isUsingSinglePlayerSwitchStream()
	{
		return mIsChangeingStream && getSwitchStreamType() == SwitchStreamType.SinglePlayer;
	}
	
	public boolean isUsingSinglePlayerSmoothSwitchStream()
	{
		return mIsChangeingStream && getSwitchStreamType() == SwitchStreamType.SinglePlayerSmooth;
	}
	
	/**
	 * In this class the type is always SinglePlayer, so isUsingSinglePlayerSmoothSwitchStream
	 * returns false unless a subclass overrides this.
	 */
	public SwitchStreamType getSwitchStreamType()
	{
		return SwitchStreamType.SinglePlayer;
	}
	
	/**
	 * Instance field initializers run before the constructor body wherever they appear in the
	 * class, so this -1 does not overwrite the brightness read in initDataWithLaunchMode.
	 */
	public float mBrightness = -1;
	
	public final AlbumStreamSupporter mStreamSupporter = new AlbumStreamSupporter();
	
}
