/*
 * Keeps the local play-history store in step with a remote service. Static helpers read a resume
 * point, delete records and save server records through DBManager's play-trace table. For a
 * logged-in user, deletions are first tagged locally; background threads then send them and delete
 * the local rows once the server answers with success. SubmitPlayTracesThread runs the full sync:
 * it uploads tagged changes and tagged deletions in chunks of ten, can pull the server list into
 * the local store, and reports the outcome through a callback and a preference flag.
 */
package com.quavolin.android.client.playrecord;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavolin.android.client.playrecord.fragment.MyRecordBaseFragment;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.bean.PlayTraceBoolean;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyRequestQueue;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.VolleyResult;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyNoCache;
import com.quavolin.core.parser.PlayRecordParser;
import com.quavolin.core.parser.PlayTraceBooleanParser;
import com.quavolin.core.utils.DialogUtil;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;

import java.util.List;

public class PlayRecordFunction {
	private static final String TAG = "PlayRecordFunction";

	private static final int PAGE_SIZE = 20;
	/**
	 * Shared flag for the cloud request path: updatePlayRecordFromCloud resets it to 0, and the
	 * network callback sets it to 1 on success or replaces it from the response hull otherwise.
	 */
	public static int isSucceed = 0;

	/**
	 * 获取本地记忆点
	 */
	public static PlayRecord getPoint(int pid, int vid, boolean isdownloadvideo) {
		// A pid of zero or below means there is no album, so the lookup uses vid as an episode id;
		// otherwise it uses pid, as a string, as the album id. The isdownloadvideo flag is not
		// read.
		if (pid <= 0) {
			return DBManager.getInstance().getPlayTrace()
					.getPlayTraceByEpsodeId(vid);
		} else {
			return DBManager.getInstance().getPlayTrace()
					.getPlayTraceByAlbumId(String.valueOf(pid));
		}
	}

	/**
	 * 请求云端播放记录，成功后提交本地播放记录
	 */
	private static void request(final Context context) {
		// The response arrives later through the callback. Only a successful network response
		// starts the local submit thread, and it is built with update false, so that thread does
		// not pull the server list again.
		new BBRequest<PlayRecordList>(PlayRecordList.class)
				.setUrl("" + "" + "")
				.setParser(new PlayRecordParser())
				.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
				.setCallback(new SimpleResponse<PlayRecordList>() {
					@Override
					public void onNetworkResponse(
							VolleyRequest<PlayRecordList> request,
							PlayRecordList result, DataHull hull, VolleyResponse.NetworkResponseState state) {
						LogInfo.log("Dorrit", "onNetworkResponse state="+state);
						if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
							isSucceed = 1;
							// 提交本地playTrace
							new SubmitPlayTracesThread(context,false).start();
						} else {
							isSucceed = hull.errMsg;
						}
					}

					@Override
					public void onCacheResponse(
							VolleyRequest<PlayRecordList> request,
							PlayRecordList result, DataHull hull,
							VolleyResponse.CacheResponseState state) {
					}

					@Override
					public void onErrorReport(
							VolleyRequest<PlayRecordList> request, String msg) {

					}
				}).add();
	}

	/**
	 * 更新云端数据
	 */
	public static int updatePlayRecordFromCloud(Context context) {
		isSucceed = 0;
		if (PreferencesManager.getInstance().isLogin()) {
			request(context);
		} else {
			isSucceed = 0;
		}
		// Returns whatever isSucceed holds at this moment; the callback in request writes the
		// field separately, whenever the response arrives.
		return isSucceed;
	}

	/**
	 * 清空播放记录
	 */
	public static void deletePlayRecord(final Context tempContext,
			final PlayRecordList tempList, final boolean tempIsDelAll,
			final MyRecordBaseFragment tempFragment,final int videoType) {
		// A null or empty list returns at once: no dialog is shown and the edit state is not
		// changed.
		if (tempList == null || tempList.size() == 0) {
			return;
		}
		// containsUpgc becomes true if any record has upgc equal to 1, and it later decides
		// whether a second, short-video deletion thread is started.
		boolean containsUpgc = false;
		for (PlayRecord record : tempList) {
			if (record.upgc == 1) {// 短视频
				containsUpgc = true;
			}
		}

		// On tab type 2 with short videos present, every local trace of kind 1 is appended to the
		// caller's own list, so the loops below also tag those rows for deletion.
		if (videoType == 2){   //如果是电影Tab页 查询页列表中是否包含短视频
			if(containsUpgc){
				PlayRecordList videos = DBManager.getInstance().getPlayTrace().getAllPlayTrace(1);
				tempList.addAll(videos);
			}
		}
		// A logged-in user without network gets an early return, with no dialog and no
		// backToUnedit call, because the server deletion could not be sent.
		if (PreferencesManager.getInstance().isLogin() && !NetworkUtils.isNetworkAvailable()) {
			return;
		}
		// 如果全部删除
		final boolean tempContainsShort = containsUpgc;
		if (tempIsDelAll) {
			// The context must be an Activity, and further down a MyPlayRecordActivity, or the
			// casts throw. For videoType 1 the tip key "5000003" with the short-video text is
			// used; otherwise it is "205". The first listener only shows the fragment's loading
			// dialog and dismisses; the second one deletes.
			DialogUtil.showDialog((Activity) tempContext,
					TipUtils.getTipMessage(videoType==1 ? "5000003" : "205",videoType==1?R.string.default_short_video_dialog :R.string.dialog_text),
					"",
					tempContext.getResources().getText(R.string.btn_text_delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tempFragment.showLoadingDialog();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A logged-out user has nothing on the server, so the rows are removed
							// from the local store at once.
							if (!PreferencesManager.getInstance().isLogin()) {
								deletePlayRecord(tempList);
								tempFragment.finshDelRecord(true);
							} else {
								if (PreferencesManager.getInstance().isLogin()
										&& NetworkUtils.isNetworkAvailable()) {
									// Each record is tagged for deletion by album id when it has
									// one, or else by video id, and its watched-status rows are
									// removed; the deletion threads then pick up the tagged rows.
									for (PlayRecord record : tempList) {
										String album_id = record.albumId;
										String video_id = record.videoId;
										if (!StringUtils.isBlank(album_id)) {
											DBManager.getInstance().getPlayTrace()
													.tagDeleteByPid(album_id, record.videoTypeKey);
											DBManager.getInstance().getPlayTrace()
													.deletePlayTraceByWatchedStatus(album_id);
										} else {
											DBManager.getInstance().getPlayTrace()
													.tagDeleteByVid(video_id);
											DBManager.getInstance().getPlayTrace()
													.deletePlayTraceByWatchedStatusByVid(video_id);
										}
									}
									// Type 1 sends only short-video deletions. Other types first
									// send a delete-all short-video pass when the list held short
									// videos, then the normal pass with the caller's flag. For
									// example, videoType 2 with one upgc record starts two
									// threads.
									if (videoType == 1) {   //短屏 只删除短视频
										new DeleteOneItemPlayTraceThread(tempContext)
												.isDelAll(tempIsDelAll).isDelShort(true).start();
									} else {
										if (tempContainsShort) {  //包含短视频时 已短屏规则删除
											new DeleteOneItemPlayTraceThread(tempContext)
													.isDelAll(true).isDelShort(true).start();
										}
										new DeleteOneItemPlayTraceThread(tempContext).isDelAll(tempIsDelAll).start();

									}
									// The fragment is told the deletion is finished right after
									// the threads start, without waiting for the server's answer.
									tempFragment.finshDelRecord(true);
								}
							}
							dialog.dismiss();
							// 恢复到非编辑状态
							((MyPlayRecordActivity) tempContext).backToUnedit();
						}
					});
		} else {
			// Without delete-all, the same logged-out and logged-in steps run at once, with no
			// confirmation dialog.
			if (!PreferencesManager.getInstance().isLogin()) {
				deletePlayRecord(tempList);
				tempFragment.finshDelRecord(true);
			} else {
				if (PreferencesManager.getInstance().isLogin()
						&& NetworkUtils.isNetworkAvailable()) {
					for (PlayRecord record : tempList) {
						String album_id = record.albumId;
						String video_id = record.videoId;
						if (!StringUtils.isBlank(album_id)) {
							DBManager.getInstance().getPlayTrace()
									.tagDeleteByPid(album_id, record.videoTypeKey);
							DBManager.getInstance().getPlayTrace()
									.deletePlayTraceByWatchedStatus(album_id);
						} else {
							DBManager.getInstance().getPlayTrace()
									.tagDeleteByVid(video_id);
							DBManager.getInstance().getPlayTrace()
									.deletePlayTraceByWatchedStatusByVid(video_id);
						}
					}
					if (videoType == 1) {
                        new DeleteOneItemPlayTraceThread(tempContext).isDelAll(tempIsDelAll).isDelShort(true).start();
                    } else {
                        if (containsUpgc) {
                            new DeleteOneItemPlayTraceThread(tempContext).isDelAll(true).isDelShort(true).start();
                        }
                        new DeleteOneItemPlayTraceThread(tempContext).isDelAll(tempIsDelAll).start();
                    }
					tempFragment.finshDelRecord(true);
				}
			}
			// 恢复到非编辑状态
			((MyPlayRecordActivity) tempContext).backToUnedit();
		}
	}

	/**
	 * Deletes rows from the local store at once. A non-blank collectionID selects deletion by pid
	 * and videoTypeKey, though the watched-status delete uses albumId. Otherwise the row is
	 * deleted by video id and episode id.
	 */
	public static void deletePlayRecord(PlayRecordList list) {
		for (PlayRecord record : list) {
			String album_id = record.collectionID;
			String video_id = record.videoId;
			String episodeid = record.episodeid;
			if (!StringUtils.isBlank(album_id)) {
				DBManager.getInstance().getPlayTrace()
						.deleteByPidAndVideoTypeKey(album_id, record.videoTypeKey);
				DBManager.getInstance().getPlayTrace()
						.deletePlayTraceByWatchedStatus(record.albumId);
			} else {
				DBManager.getInstance().getPlayTrace()
						.deleteByVidEpisodeid(video_id,episodeid);
				DBManager.getInstance().getPlayTrace()
						.deletePlayTraceByWatchedStatusByVid(video_id);
			}
		}
	}

	/**
	 * 更新云端数据到本地
	 */
	public static void savePlayRecord(PlayRecordList playRecordList) {
		// Each server record is written field by field, so the argument order here must match the
		// parameter order of savePlayTraceFromWeb.
		for (PlayRecord record : playRecordList) {
			DBManager
					.getInstance()
					.getPlayTrace()
					.savePlayTraceFromWeb(
							record.channelId,
							record.albumId,
							record.videoId,
							record.episodeid,
							record.videoNextId,
							record.userId,
							record.getFrom().getInt(),
							record.videoType,
							record.totalDuration,
							record.playedDuration,
							record.updateTime,
							record.title,
							record.img,
							0,
							record.episode,
							record.img300, record.videoTypeKey,
                            record.upgc,
                            record.segmentVideo,
							record.closurePid,
							record.closureVid,
							record.closureNextId,
							record.closureAlbumTitle,
							record.closureSource,record.collectionID);
		}
	}

	/**
	 * 本地数据与云端同步
	 */
	public static class SubmitPlayTracesThread extends Thread {

		/**
		 * Called at the end of run with the overall result, on the sync thread itself.
		 */
		public interface SyncPlayTraces {
			void syncPlayRecord(boolean success);
		}
		private SyncPlayTraces mSync;
		public void setSyncPlayTraces(SyncPlayTraces syncPlayTraces) {
			this.mSync = syncPlayTraces;
		}


		/**
		 * Every request in run carries a tag starting with this prefix, which is how
		 * cancleAllQuest finds them.
		 */
		private String MyTag = "PlayRecordFunction"+"SubmitPlayTraces";

		private boolean mUpdate = true;// 是否要从云端更新数据到本地
		/**
		 * Starts true and is cleared only when a failed request carries non-empty errorInfo; a
		 * failure without errorInfo leaves it true.
		 */
		boolean isSucceed = true;

		private Context mContext;
		boolean isSave = false;

		public SubmitPlayTracesThread(Context context, boolean update) {
			this.mContext = context;
			this.mUpdate = update;
			recordType = 1;
		}

		public SubmitPlayTracesThread(Context context, boolean update,int recordType) {
			this.mContext = context;
			this.mUpdate = update;
			this.recordType = recordType;
		}

		/**
		 * Cancels the queued requests whose tag starts with MyTag, which covers the submit, delete
		 * and update requests of run.
		 */
		public void cancleAllQuest() {
			Volley.getQueue().cancelAll(new VolleyRequestQueue.RequestFilter() {
				@Override
				public boolean apply(VolleyRequest<?> request) {
					return request != null
							&& !TextUtils.isEmpty(request.getTag())
							&& request.getTag().startsWith(MyTag);
				}
			});
		}
		int recordType = 1;

		public void run() {
			// For a logged-out user, run returns before the callback, so the callback is not
			// invoked.
			if (!PreferencesManager.getInstance().isLogin()) {
				return;
			}

			// 提交本地修改，每次最多10条
			VolleyResult result;
			List<PlayRecord> tempList;
			PlayRecordList data = DBManager.getInstance().getPlayTrace().getTagSubmits(2);
			if (data != null && data.size() > 0) {
				// num is the number of chunks, size divided by ten and rounded up: 23 records give
				// 3 chunks, [0,10), [10,20) and [20,23).
				int num = data.size()%10 == 0? data.size()/10:data.size()/10+1;
				for (int i=0;i<num;i++){
					int start = i*10;
					int end = start + 10;
					if (end>=data.size()){
						end = data.size();
					}
					tempList = data.subList(start,end);
					if (tempList!= null && tempList.size()>0) {
						result = new BBRequest<PlayTraceBoolean>(
								PlayTraceBoolean.class)
								.setParser(new PlayTraceBooleanParser())
								.setNeedCheckToken(true).setTag(MyTag + "Submits")
								.setUrl("")
								.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
								.setCache(new VolleyNoCache()).syncFetch();
						// On success each record in the chunk is set back to normal with
						// save2Normal, so it is not sent again; a failed chunk keeps its tag.
						if (result.networkState == VolleyResponse.NetworkResponseState.SUCCESS) {
							//提交有返回结果，网络成功，本地状态恢复
							for (PlayRecord dt : tempList) {
								DBManager.getInstance().getPlayTrace()
										.save2Normal(dt.albumId, dt.videoId);
							}
						} else {
							if (!TextUtils.isEmpty(result.errorInfo)) {
								isSucceed = false;
							}
						}
					}
				}
			}


			// 提交的删除
			data = DBManager.getInstance().getPlayTrace().getTagDeletes(2);
			// The deletions are chunked the same way as the submits above.
			if (data != null && data.size() > 0) {
				int num = data.size()%10 == 0? data.size()/10:data.size()/10+1;
				for (int i=0;i<num;i++){
					int start = i*10;
					int end = start + 10;
					if (end>=data.size()){
						end = data.size();
					}
					tempList = data.subList(start,end);

					if (tempList != null && tempList.size() > 0) {
						result = new BBRequest<PlayTraceBoolean>(
								PlayTraceBoolean.class)
								.setParser(new PlayTraceBooleanParser())
								.setNeedCheckToken(true).setTag(MyTag + "Deletes")
								.setUrl("")
								.setCache(new VolleyNoCache())
								.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
								.syncFetch();
						if (result.networkState == VolleyResponse.NetworkResponseState.SUCCESS) {
							LogInfo.log("Dorrit","-----------result.networkState = "+result.networkState);
							// On success only the records in the current chunk are deleted locally;
							// a failed chunk stays tagged and is sent again on a later run.
							PlayRecordList chunk = new PlayRecordList();
							chunk.addAll(tempList);
							PlayRecordFunction.deletePlayRecord(chunk);
						}else{
							if (!TextUtils.isEmpty(result.errorInfo)) {
								isSucceed = false;
							}
						}
					}
				}
			}

			// Only when mUpdate is set is the server list fetched and saved into the local store,
			// after the local changes have been sent.
			if (mUpdate) {
				result = new BBRequest<PlayRecordList>(
						PlayRecordList.class)
						.setParser(new PlayRecordParser())
						.setTag(MyTag + "mUpdate").setUrl("")
						.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
						.setCache(new VolleyNoCache()).syncFetch();
				if (result.networkState == VolleyResponse.NetworkResponseState.SUCCESS) {
					// The cloud's records are saved locally.
					PlayRecordFunction.savePlayRecord((PlayRecordList) result.result);
				}else{
					if (!TextUtils.isEmpty(result.errorInfo)) {
						isSucceed = false;
					}
				}
			}
			// The cloud flag is set only when no request failed with errorInfo.
			if(isSucceed){
				PreferencesManager.getInstance().setisPlayCloud(true);
			}
			if(mSync!=null){
				mSync.syncPlayRecord(isSucceed);
			}
			super.run();
		}

	}

	/**
	 * Fetches the tagged deletions of kind 1 when mIsDelShort is set, or else kind 0, sends one
	 * request for all of them, and deletes them locally on success.
	 */
	private static class DeleteOneItemPlayTraceThread extends Thread {

		Context mContext ;
		boolean mIsDelAll = false;
		boolean mIsDelShort = false;
		public DeleteOneItemPlayTraceThread(Context context){
			this.mContext = context;
		}
		/**
		 * Both setters return this so they can be chained before start().
		 */
		public DeleteOneItemPlayTraceThread isDelAll(boolean isDelAll){
			mIsDelAll = isDelAll;
			return this;
		}
		public DeleteOneItemPlayTraceThread isDelShort(boolean isDelShort){
			mIsDelShort = isDelShort;
			return this;
		}
		@Override
		public void run() {
			PlayRecordList data = DBManager.getInstance().getPlayTrace().getTagDeletes(mIsDelShort ? 1 : 0);

			if (data != null && data.size() > 0) {
				boolean mIsDelAll = this.mIsDelAll;//是否是全部删除
				final VolleyResult result = new BBRequest<PlayTraceBoolean>(
						PlayTraceBoolean.class)
						.setParser(new PlayTraceBooleanParser())
						.setUrl("")
						.setNeedCheckToken(true)
						.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).syncFetch();

				// On failure the tagged rows stay in the store, so a later SubmitPlayTracesThread
				// run can send them again.
				if (result.networkState == VolleyResponse.NetworkResponseState.SUCCESS) {
					PlayRecordFunction.deletePlayRecord(data);
				}else if (!TextUtils.isEmpty(result.errorInfo)) {
				}
			}
			super.run();
		}
	}
}
