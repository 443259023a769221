/*
 * Downloads one video for the download service on an AsyncTask worker thread. doInBackground
 * checks the folder, network and free space. It then waits for a download address that a
 * main-thread request fills in, and picks one of three paths by the URL text: an m3u8 segment
 * task, a concat segment task, or a byte-range split of a single file across FilePartDownloader
 * threads that report back through addProgress, onFinish and onError. Every path updates the
 * shared DownloadVideo bean, saves it through DownloadDBDao unless the cancel was special, and
 * ends in handleResult, which settles the final state and asks the service to start the next
 * pending item. The speed strings, the m3u8 retry counter and sLock are static, so all instances
 * share them.
 */
package com.quavolin.android.download.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.exception.DownloadException;
import com.quavolin.android.download.exception.NetWorkErrorException;
import com.quavolin.android.download.exception.ServerErrorException;
import com.quavolin.android.download.listener.DownloadListener;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.android.download.manager.VideoFileManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.listener.GetFinalUrlInterface;
import com.quavolin.core.statistic.StatisticHeler;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 文件下载类，将文件按字节范围分配给多个线程(FilePartDownloader)完成下载，
 * 另外支持m3u8和concat形式的下载。
 */
public class FileDownloader extends AsyncTask<Void, Void, DownloadVideo> implements DownloadListener {
	private static final String TAG = FileDownloader.class.getSimpleName();
	/**
	 * Minimum gap between speed samples. Progress callbacks recompute speed and check storage and
	 * network at most once every 2000 ms.
	 */
	private static final int CALC_PROGRESS_DURATION = 2 * 1000;
	/**
	 * Once more than 30000 ms have passed since mLastStatisticTime was last set, addProgress sets
	 * it to the current time.
	 */
	private static final int STATISTIC_DURATION = 30 * 1000;
	/**
	 * Holds one thread per byte-range part and is created only on the single-file path.
	 * stopPartDownload interrupts these threads.
	 */
	private Thread[] threads;
	private Context mContext;
	private DownloadVideo mDownloadVideo;
	/**
	 * Time of the last speed sample. The next sample is taken once CALC_PROGRESS_DURATION has
	 * passed since this value.
	 */
	private long mLastCalcTime;
	private long mLastStatisticTime;
	/**
	 * Latest formatted speed. Because it is static, getDownloadSpeed returns whatever the most
	 * recent sampling instance wrote, and it is null until a first sample is taken.
	 */
	protected static String speed;
	/**
	 * Formatted mean speed, computed from totalAddedSpeed / speedAddedCount of the instance that
	 * wrote it last.
	 */
	protected static String speedAverage;
	/**
	 * Static lock shared by every instance, so makeParts and stopPartDownload never run at the
	 * same time, even across different downloaders. The zero-length array serves only as the
	 * object to lock on.
	 */
	private static byte[] sLock = new byte[0];
	/**
	 * Downloaded byte count at the last speed sample; the byte delta since then over the elapsed
	 * time gives the current speed. The single-file path seeds it with the bytes each part already
	 * holds, so resumed bytes are not counted as new speed.
	 */
	private long mLastDownloadedSize;
	protected DownloadService mDownloadService;
	/**
	 * Static, so all instances share one m3u8 retry count. It returns to 0 after a success or when
	 * the fifth segment error gives up.
	 */
	protected static int mRetryTimes = 0;
	/**
	 * When true, every database write guarded by this flag is skipped. Only doCancelled sets it.
	 * It is volatile so the worker thread and callback threads see the write.
	 */
	private volatile boolean isSpecialCancel = false;
	/**
	 * Set by doCancelled. The retry loops in getRealUrl and getContentLength and the checkpoints
	 * in doInBackground test it to stop early, and handleResult checks it before starting a
	 * pending download.
	 */
	private volatile boolean isCancelled = false;

	/**
	 * Sample count and running sum of bytes per second, used for the average speed. Both reset
	 * when a single-file download starts; for example, samples of 100, 200 and 300 give an average
	 * of 200.
	 */
	int speedAddedCount = 0;
	long totalAddedSpeed = 0;

	public static String getDownloadSpeed() {
		return speed;
	}

	public static String getAverageDownloadSpeed() {
		return speedAverage;
	}

	/**
	 * Only stores the bean, context and service. No work starts until execute() runs
	 * doInBackground.
	 */
	public FileDownloader(DownloadVideo downloadVideo, Context context, DownloadService downloadService) {
		mDownloadVideo = downloadVideo;
		mContext = context;
		mDownloadService = downloadService;
	}

	/**
	 * Created on the main thread the first time getRealUrl's runnable runs, then reused by later
	 * tries.
	 */
	private RequestVideoPlayUrlTask mRequestDownloadUrlTask;
	/**
	 * Written by the main-thread URL callbacks and polled by getRealUrl on the worker thread. A
	 * non-empty value ends the wait.
	 */
	private String downloadResponseUrl = "";
	/**
	 * Request headers delivered with the address. They are sent with the HEAD size probe, stored
	 * in the bean, and handed to the part downloaders and segment tasks.
	 */
	private Map<String, String> headerForClosure;

	/**
	 * Runs on the AsyncTask worker thread. When a precondition, the URL lookup, the format check
	 * or the size check fails, it sets an error state and returns null. Otherwise it starts the
	 * chosen path and returns the bean while the parts or segment task keep running. onPostExecute
	 * is empty, so completion is reported through handleResult, not through this return value.
	 */
	@Override
	protected DownloadVideo doInBackground(Void... params) {
		LogInfo.log("fornia", " mDownloadVideo.state:" + mDownloadVideo.state + " name : " + mDownloadVideo.name);
		DownloadUtil.saveException(TAG + " :doInBackground_filedownloader begin working ,vid: " + mDownloadVideo.closureVid + ",name:"
				+ mDownloadVideo.name);
		// Naming the worker after the video lets thread listings show which download each thread
		// runs.
		Thread.currentThread().setName("asytask name " + mDownloadVideo.name);

		// 4: 已下载完成
		if (mDownloadVideo.state == 4) {
			LogInfo.log("fornia", "doInBackground last return mDownloadVideo.state == DownloadState.FINISHED_STATE:" + mDownloadVideo);
			// Returning at once means a finished file is never fetched again.
			return mDownloadVideo;
		}
		// Each early exit below sets a state and returns null: 8 for a missing or absent folder
		// path, 6 without network, and 3 when free space is under 52428800 bytes (50 × 1024 ×
		// 1024).
		if (TextUtils.isEmpty(mDownloadVideo.filePath)) {
			mDownloadVideo.state = 8;
			return null;
		}

		File filePath = new File(mDownloadVideo.filePath);
		if (!filePath.exists()) {
			mDownloadVideo.state = 8;
			return null;
		}
		if (!NetworkUtils.isNetworkAvailable()) {
			mDownloadVideo.state = 6;
			return null;
		}
		long avaliableSize = StoreManager.StoreDeviceInfo.getAvailableSpace(mDownloadVideo.filePath);
		// 至少需要50MB可用空间
		if (avaliableSize < 52428800L) {
			mDownloadVideo.state = 3;
			return null;
		}

		// The target file sits inside filePath, named from collectionId and episode. Its absolute
		// path goes on the bean before any network work, because the segment tasks read
		// fileFullPath later.
		final File saveFile = new File(filePath, VideoFileManager.createFileName(mDownloadVideo.collectionId, mDownloadVideo.episode + ""));
		DownloadUtil.saveException(TAG + " :doInBackground_filedownloader prepare to get url ,vid: " + mDownloadVideo.closureVid + ",name:"
				+ mDownloadVideo.name + ",saveFile:" + saveFile.getAbsolutePath());
		mDownloadVideo.fileFullPath = saveFile.getAbsolutePath();
		String realUrl = null;
		try {
			// getRealUrl blocks this thread while a main-thread request resolves the address. It
			// throws after repeated failures, or returns null when cancelled or out of tries.
			realUrl = getRealUrl();
		} catch (DownloadException e) {
			e.printException();
			mDownloadVideo.state = e.getState();
			LogInfo.log(TAG, "getRealUrl exception state : " + mDownloadVideo.state);
			StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8007");
			return null;
		}
		// Null here means either a cancel or six tries without an address. Both cases set state 7
		// and record a launch failure with code 8007.
		if (realUrl == null) {
			LogInfo.log("download", "url get fail null");
			mDownloadVideo.state = 7;
			Map<String, String> vmap = new HashMap<String, String>();
			vmap.put("error_state", "state_geturl_fail");
			if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
				vmap.put("video_title", mDownloadVideo.name);
			}
			MobclickAgent.onEvent(mContext, "video_download_error", vmap);
			StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8007");
			return null;
		}

		// 检查新旧地址的文件格式是否一致
		String preUrl = mDownloadVideo.downloadUrl;
		// Only a resumed item has an earlier downloadUrl. If the new address maps to a different
		// file format, the saved progress cannot be reused, so the item is reset through
		// DownloadManager and this run stops with state 7.
		if (!StringUtils.isBlank(preUrl)) {
			int preFileFormat = DownloadVideo.getFileFormatWithUrl(preUrl);
			int newPreFileFormat = DownloadVideo.getFileFormatWithUrl(realUrl);
			if (preFileFormat != newPreFileFormat) {
				mDownloadVideo.state = 7;
				LogInfo.log("download check", "file format check:not same" + String.valueOf(preFileFormat));
				DownloadManager.resetDownloadVideo(DownloadUtil.getDownloadMapKey(mDownloadVideo.collectionId, mDownloadVideo.episode + ""));
				Map<String, String> vmap = new HashMap<String, String>();
				vmap.put("error_state", "state_checkformat_fail");
				if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
					vmap.put("video_title", mDownloadVideo.name);
				}
				MobclickAgent.onEvent(mContext, "video_download_error", vmap);
				StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8005");
				return null;
			} else {
				LogInfo.log("download check", "file format check:pass" + String.valueOf(preFileFormat));
			}
		}
		// From here on, the new address, its headers and its format replace the old values on the
		// bean.
		mDownloadVideo.downloadUrl = realUrl;
		mDownloadVideo.downloadUrlHeader = headerForClosure;
		mDownloadVideo.videoFileFormat = DownloadVideo.getFileFormatWithUrl(realUrl);
		DownloadUtil.saveException(TAG + " :doInBackground_filedownloader got url success,vid: " + mDownloadVideo.closureVid + ",name:"
				+ mDownloadVideo.name + ",realUrl:" + realUrl);

		// A URL containing neither marker is treated as one file. This path alone uses byte
		// ranges, so only it probes the size and builds parts.
		if (mDownloadVideo.downloadUrl.indexOf("m3u8") == -1 && mDownloadVideo.downloadUrl.indexOf("concat") == -1) {
			mDownloadVideo.videoFileFormat = 1;
			LogInfo.log("download", "download file format is single file");
			DownloadUtil.saveException(" Download- single file start = " + mDownloadVideo.name);
			// 先检查格式，遇到异常则取消本次下载
			if (mDownloadVideo.mParts == null) {
				try {
					// The HEAD probe gives the length, or -1 or 0 when it is unknown. In that case
					// serverTotalSize, taken from the URL callback, fills in if it is positive.
					long totalsize = getContentLength(mDownloadVideo.downloadUrl, headerForClosure);
					if (totalsize <= 0 && mDownloadVideo.serverTotalSize > 0) {
						totalsize = mDownloadVideo.serverTotalSize;
						DownloadUtil.saveException(" FileDownloader doInBackground getContentLength return -1 or 0,"
								+ "use  mDownloadVideo.serverTotalSize as content-length,mDownloadVideo.serverTotalSize:"
								+ mDownloadVideo.serverTotalSize + " vid = " + mDownloadVideo.closureVid);
					}
					LogInfo.log("downloadcheck", "download check: current filesize is" + String.valueOf(mDownloadVideo.totalsize));
					LogInfo.log("downloadcheck", "download check: get filesize is" + String.valueOf(totalsize));
					// A stored size of 0 means no earlier size, so any probe result is accepted. A
					// different stored size means the remote file changed and the saved ranges no
					// longer match, so the item is reset with state 7. For example, stored 1000
					// and probed 1200 resets; stored 0 and probed 1200 keeps 1200.
					if (mDownloadVideo.totalsize == 0 || mDownloadVideo.totalsize == totalsize) {
						// The length found above, including the serverTotalSize fallback, is the
						// value stored.
						mDownloadVideo.totalsize = totalsize;
						DownloadUtil.saveException(" FileDownloader doInBackground getContentLength : " + mDownloadVideo.totalsize + " vid = "
								+ mDownloadVideo.closureVid + " isCancelled : " + isCancelled);

						LogInfo.log("fornia", "mDownloadVideo.totalsize:" + mDownloadVideo.totalsize + " isCancelled : " + isCancelled);
						// A size of -1 or 0 cannot be split into ranges. With network up and -1 it
						// is raised as a server error, otherwise as a network error; the catch
						// below handles both.
						if ((mDownloadVideo.totalsize == -1 || mDownloadVideo.totalsize == 0) && !isCancelled) {
							LogInfo.log("fornia", "doInBackground last return mDownloadVideo.totalsize == -1 || mDownloadVideo.totalsize == 0:"
									+ mDownloadVideo);
							if (NetworkUtils.isNetworkAvailable() && mDownloadVideo.totalsize == -1) {
								StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
										"launch", "8006");
								throw new ServerErrorException(mDownloadVideo, " service totalsize == 0 !!!!!!!");
							} else {
								StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
										"launch", "8006");
								throw new NetWorkErrorException(mDownloadVideo, "network totalsize == 0 !!!!!!!");
							}
						}
					} else {
						mDownloadVideo.state = 7;
						LogInfo.log("download check", "file size check:not same");
						DownloadManager.resetDownloadVideo(DownloadUtil.getDownloadMapKey(mDownloadVideo.collectionId, mDownloadVideo.episode + ""));
						Map<String, String> vmap = new HashMap<String, String>();
						vmap.put("error_state", "state_format_fail");
						if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
							vmap.put("video_title", mDownloadVideo.name);
						}
						MobclickAgent.onEvent(mContext, "video_download_error", vmap);
						DownloadUtil.saveException(" Download- single file error = 文件大小不一致，reset重新下载" + mDownloadVideo.name);
						StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8008");
						return null;
					}
				} catch (DownloadException e) {
					// The exception carries the state to set. onError is posted to the main
					// looper, so handleResult and the failure report run there rather than on this
					// worker thread.
					e.reportFailed();
					e.printException();
					mDownloadVideo.state = e.getState();
					handler.post(new Runnable() {
						@Override
						public void run() {
							onError();
						}
					});
					return null;
				}

			} else {
				// 已有分片信息，重置取消标记后继续下载
				for (int i = 0; i < mDownloadVideo.mParts.length; i++) {
					mDownloadVideo.mParts[i].cancelled = false;
				}
			}
			// Runs under the shared lock so that building the part array cannot interleave with
			// stopPartDownload reading mParts on another thread.
			synchronized (sLock) {
				makeParts();
			}
			// A cancel that arrives during the probe or before makeParts stops here, before any
			// thread exists; in that case makeParts leaves mParts null.
			if (isCancelled) {
				LogInfo.log(TAG, " fileDownload doInBackground cancel ");
				return mDownloadVideo;
			}
			LogInfo.log("fornia", "doInBackground:" + mDownloadVideo.mParts.length + "|mDownloadVideo.state:" + mDownloadVideo.state);

		}

		// The start time is recorded only in states 0 and 1. getTotalTime measures elapsed
		// download time from it.
		if (mDownloadVideo.state == 0 || mDownloadVideo.state == 1) {
			mDownloadVideo.timestamp = System.currentTimeMillis();
			LogInfo.log("download", "filedownloader set " + mDownloadVideo.name + "'s timestamp=" + mDownloadVideo.timestamp);
		}

		if (isCancelled) {
			LogInfo.log(TAG, " fileDownload doInBackground cancel ");
			return mDownloadVideo;
		}
		// Saves the address, headers, format, size and start time before the transfer begins,
		// unless a special cancel suppresses writes.
		if (!isSpecialCancel) {
			DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
		}

		URL url = null;
		try {
			// Only the part downloaders use this URL, but it is parsed for every path, so a
			// malformed address fails all three paths with state 7.
			url = new URL(mDownloadVideo.downloadUrl);
		} catch (MalformedURLException e) {
			mDownloadVideo.state = 7;
			Map<String, String> vmap = new HashMap<String, String>();
			vmap.put("error_state", "state_url_fail");
			if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
				vmap.put("video_title", mDownloadVideo.name);
			}
			MobclickAgent.onEvent(mContext, "video_download_error", vmap);
			StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8007");
			return null;
		}

		// Last cancel checkpoint before threads or segment tasks start. After this point,
		// cancellation works through doCancelled stopping them.
		if (isCancelled) {
			LogInfo.log(TAG, " fileDownload doInBackground cancel ");
			return mDownloadVideo;
		}

		DownloadUtil.saveException(" Download Thread start download  vid = " + mDownloadVideo.closureVid);
		/**
		 * M3U8分片下载
		 */
		if (mDownloadVideo.downloadUrl.indexOf("m3u8") != -1) {
			mDownloadVideo.videoFileFormat = 3;
			LogInfo.log("download", "download file format is m3u8");
			String key = DownloadUtil.getDownloadMapKey(mDownloadVideo.collectionId, mDownloadVideo.episode + "");
			M3U8DownloadTask m3u8Task = new M3U8DownloadTask(key);
			m3u8Task.setSaveFilePath(mDownloadVideo.fileFullPath);
			m3u8Task.download(mDownloadVideo.downloadUrl, headerForClosure, new OnDownloadListener() {
				@Override
				public void onDownloading(long itemFileSize, int totalTs, int curTs, long totalSize, final double curProgress) {
					// Progress is bytes over the reported total, unless the task supplies its own
					// fraction; then the total is estimated from it, so 30 MB at 0.25 gives 120
					// MB. serverTotalSize overrides the estimate, and a total smaller than the
					// bytes received is raised to that byte count.
					float progress = (float) itemFileSize / totalSize;
					if (curProgress > 0) {
						progress = (float) (curProgress);
					}
					mDownloadVideo.downloaded = itemFileSize;
					mDownloadVideo.downloadedTs = curTs;
					mDownloadVideo.totalsize = (curProgress > 0) ? (long) (itemFileSize / progress) : totalSize;
					mDownloadVideo.totalTs = totalTs;
					if (mDownloadVideo.serverTotalSize > 0) {
						mDownloadVideo.totalsize = mDownloadVideo.serverTotalSize;
					}
					if ((itemFileSize > mDownloadVideo.totalsize) && (mDownloadVideo.totalsize > 0)) {
						mDownloadVideo.totalsize = itemFileSize;
					}
					// Speed, storage and network checks run at most every 2000 ms. The database
					// write and the notification request below happen on every callback, and
					// sendNotification throttles the broadcast.
					long currentTime = System.currentTimeMillis();
					if ((currentTime - mLastCalcTime) >= CALC_PROGRESS_DURATION) {
						long currentDownloadSpeedLong = DownloadUtil.calculateDownloadSpeedLong(mLastCalcTime, currentTime,
								(mDownloadVideo.downloaded - mLastDownloadedSize));

						mDownloadVideo.speed = speed = DownloadUtil.calculateDownloadSpeed(currentDownloadSpeedLong);
						// average speed
						totalAddedSpeed += currentDownloadSpeedLong;
						speedAddedCount++;
						speedAverage = DownloadUtil.calculateDownloadSpeed(totalAddedSpeed / speedAddedCount);
						LogInfo.log(TAG, "current_downloadspeed:" + speed + ",average_downloadspeed:" + speedAverage);
						mLastCalcTime = currentTime;
						mLastDownloadedSize = mDownloadVideo.downloaded;

						// Either check may pause all downloads through DownloadManager while this
						// task is still running.
						handleStoreLack(mDownloadVideo.state, mDownloadVideo.filePath);
						handleNetWorkChange();
					}

					DownloadManager.tagDownloadCmd("android_download", "progress:" + progress + ",state:" + mDownloadVideo.state);
					DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
					sendNotification(false);
				}

				@Override
				public void onSegmentError(Throwable errorMsg) {
					// Errors one to four ask the service to retry the item. The fifth error sets
					// state 7, saves the item, starts the next pending item unless cancelled,
					// reports code 8003 and resets the shared counter.
					if (mRetryTimes < 4) {
						mRetryTimes++;
						// 重试
						mDownloadService.retryDownload(mDownloadVideo);
						DownloadUtil.saveException(" Download- m3u8 file onSegmentError  retrytimes = " + mRetryTimes + "   "
								+ mDownloadVideo.name);
					} else {
						mDownloadVideo.state = 7;
						DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
						if (!isCancelled) {
							mDownloadService.startPendingDownload();
						}
						Map<String, String> vmap = new HashMap<String, String>();
						vmap.put("error_state", "state_m3u8_fail");
						if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
							vmap.put("video_title", mDownloadVideo.name);
						}
						MobclickAgent.onEvent(mContext, "video_download_error", vmap);
						String launchState = "launch";
						// A failure after any bytes have arrived is reported as launched rather
						// than launch.
						if (mDownloadVideo.downloaded > 0) {
							launchState = "launched";
						}
						StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(),
								mDownloadVideo.sessionId, launchState, "8003");
						mRetryTimes = 0;
					}
				}

				@Override
				public void onSuccess() {
					// Sets every segment to downloaded, which is what handleResult tests for an
					// m3u8 URL. Sizes are then made equal: serverTotalSize wins when known,
					// otherwise the larger of downloaded and totalsize is copied to both, so 98
					// and 100 both become 100.
					mDownloadVideo.downloadedTs = mDownloadVideo.totalTs;
					if (mDownloadVideo.serverTotalSize > 0) {
						mDownloadVideo.totalsize = mDownloadVideo.serverTotalSize;
						mDownloadVideo.downloaded = mDownloadVideo.serverTotalSize;
					} else {
						if (mDownloadVideo.downloaded > mDownloadVideo.totalsize) {
							mDownloadVideo.totalsize = mDownloadVideo.downloaded;
						} else {
							mDownloadVideo.downloaded = mDownloadVideo.totalsize;
						}
					}

					mRetryTimes = 0;
					Map<String, String> vmap = new HashMap<String, String>();
					vmap.put("error_state", "state_success");
					if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
						vmap.put("video_title", mDownloadVideo.name);
					}
					MobclickAgent.onEvent(mContext, "video_download_finish", vmap);
					handleResult(mDownloadVideo);
					DownloadUtil.saveException(" Download- m3u8 file onSuccess  finish = " + mDownloadVideo.name);
				}

				@Override
				public void onStart() {
					// The item becomes state 1 when the task starts, which is also the only state
					// in which handleStoreLack checks free space.
					mDownloadVideo.state = 1;
					DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
				}

				// A stored segment count of 0 means nothing is stored yet, so any count is
				// accepted. A stored count that differs from the new playlist is reported as check
				// failure 8005 and returns false. Only the segment count is compared; the duration
				// values are just logged.
				@Override
				public boolean onStartCheck(int totalNum, int totalSum) {
					// 基于总片数，总时长进行校验
					int videoTime = BaseTypeUtils.stoi(mDownloadVideo.duration);
					int videoTotalLength = videoTime / 1000;// 统一成秒
					LogInfo.log("downloadcheck", "download check: current ts number" + String.valueOf(mDownloadVideo.totalTs)
							+ "current duration ", String.valueOf(mDownloadVideo.duration));
					LogInfo.log("downloadcheck", "download check: current ts number" + String.valueOf(totalNum) + "current duration ",
							String.valueOf(totalSum));
					if (mDownloadVideo.totalTs == 0 || mDownloadVideo.totalTs == totalNum) {
					} else {
						Map<String, String> vmap = new HashMap<String, String>();
						vmap.put("error_state", "state_check_fail_ts");
						if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
							vmap.put("video_title", mDownloadVideo.name);
						}
						MobclickAgent.onEvent(mContext, "video_download_error", vmap);
						StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch",
								"8005");
						return false;
					}
					return true;
				}
			});
		} else if (mDownloadVideo.downloadUrl.indexOf("concat") == -1 && mDownloadVideo.downloadUrl.indexOf("ffcat") == -1) {
			// Resets the speed accumulators and starts both timers now, so the first speed sample
			// comes 2000 ms after the threads start.
			speedAddedCount = 0;
			totalAddedSpeed = 0;
			mLastCalcTime = System.currentTimeMillis();
			mLastStatisticTime = mLastCalcTime;
			parts = new FilePartDownloader[mDownloadVideo.mParts.length];
			threads = new Thread[mDownloadVideo.mParts.length];
			for (int i = 0; i < mDownloadVideo.mParts.length; i++) {
				// Each FilePartDownloader receives its own part bean, plus the shared bean, URL,
				// target file, this listener, its index and the headers, and runs on its own
				// thread at maximum priority.
				parts[i] = new FilePartDownloader(mDownloadVideo.mParts[i], mDownloadVideo, url, saveFile, this, i, headerForClosure);
				// Adding each part's existing bytes to the baseline means resumed bytes do not
				// count toward the first speed sample.
				mLastDownloadedSize += mDownloadVideo.mParts[i].downloaded;
				threads[i] = new Thread(parts[i]);
				threads[i].setName("thread name : " + mDownloadVideo.name + " id : " + i);
				threads[i].setPriority(Thread.MAX_PRIORITY);
				threads[i].start();
			}
			DownloadUtil.saveException(" Download- single file start = " + mDownloadVideo.name);
		} else {
			// 考虑concat下载情况
			handleConcatDownload();

		}
		return mDownloadVideo;
	}

	/**
	 * 通过分段链接形式下载
	 */
	private void handleConcatDownload() {
		// Follows the same listener shape as the m3u8 path, with format 4 and two differences. The
		// total comes straight from the task instead of from a progress fraction, and a segment
		// error fails at once with state 7 and code 8009 instead of asking the service to retry.
		mDownloadVideo.videoFileFormat = 4;
		LogInfo.log("download", "download file format is concat");
		String key = DownloadUtil.getDownloadMapKey(mDownloadVideo.collectionId, mDownloadVideo.episode + "");
		ConcatDownloadTask concatTask = new ConcatDownloadTask(key);
		concatTask.setSaveFilePath(mDownloadVideo.fileFullPath);
		concatTask.download(mDownloadVideo.downloadUrl, headerForClosure, new OnDownloadListener() {
			@Override
			public void onDownloading(long itemFileSize, int totalTs, int curTs, long totalSize, double curProgress) {
				// The progress fraction only feeds the command tag below. totalsize takes the
				// task's total, is overridden by serverTotalSize, and is raised to the received
				// bytes if they exceed it.
				float progress = (float) itemFileSize / totalSize;
				if (curProgress > 0) {
					progress = (float) (curProgress);
				}

				mDownloadVideo.downloaded = itemFileSize;
				mDownloadVideo.downloadedTs = curTs;
				mDownloadVideo.totalsize = totalSize;
				mDownloadVideo.totalTs = totalTs;
				if (mDownloadVideo.serverTotalSize > 0) {
					mDownloadVideo.totalsize = mDownloadVideo.serverTotalSize;
				}
				if ((itemFileSize > mDownloadVideo.totalsize) && (mDownloadVideo.totalsize > 0)) {
					mDownloadVideo.totalsize = itemFileSize;
				}
				long currentTime = System.currentTimeMillis();
				// Uses the same 2000 ms sampling as the other paths: current speed from the byte
				// delta, a running average, then the storage and network checks.
				if ((currentTime - mLastCalcTime) >= CALC_PROGRESS_DURATION) {
					long currentDownloadSpeedLong = DownloadUtil.calculateDownloadSpeedLong(mLastCalcTime, currentTime,
							(mDownloadVideo.downloaded - mLastDownloadedSize));

					mDownloadVideo.speed = speed = DownloadUtil.calculateDownloadSpeed(currentDownloadSpeedLong);
					// average speed
					totalAddedSpeed += currentDownloadSpeedLong;
					speedAddedCount++;
					speedAverage = DownloadUtil.calculateDownloadSpeed(totalAddedSpeed / speedAddedCount);
					LogInfo.log(TAG, "current_downloadspeed:" + speed + ",average_downloadspeed:" + speedAverage);
					mLastCalcTime = currentTime;
					mLastDownloadedSize = mDownloadVideo.downloaded;

					handleStoreLack(mDownloadVideo.state, mDownloadVideo.filePath);
					handleNetWorkChange();
				}

				DownloadManager.tagDownloadCmd("android_download", "progress:" + progress + ",state:" + mDownloadVideo.state);
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
				sendNotification(false);
			}

			@Override
			public void onSegmentError(Throwable errorMsg) {
				mDownloadVideo.state = 7;
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
				if (!isCancelled) {
					mDownloadService.startPendingDownload();
				}
				Map<String, String> vmap = new HashMap<String, String>();
				vmap.put("error_state", "state_concat_fail");
				if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
					vmap.put("video_title", mDownloadVideo.name);
				}
				MobclickAgent.onEvent(mContext, "video_download_error", vmap);
				String launchState = "launch";
				if (mDownloadVideo.downloaded > 0) {
					launchState = "launched";
				}
				StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(),
						mDownloadVideo.sessionId, launchState, "8009");
				DownloadUtil.saveException(" Download- onSegmentError  = " + mDownloadVideo.name);
			}

			@Override
			public void onSuccess() {
				// Sets every segment to done and reconciles sizes as the m3u8 success does.
				// handleResult then judges completion by bytes, because a concat URL does not
				// count as m3u8 there.
				int downloadTs = mDownloadVideo.totalTs;
				mDownloadVideo.downloadedTs = downloadTs;
				if (mDownloadVideo.serverTotalSize > 0) {
					mDownloadVideo.totalsize = mDownloadVideo.serverTotalSize;
					mDownloadVideo.downloaded = mDownloadVideo.serverTotalSize;
				} else {
					if (mDownloadVideo.downloaded > mDownloadVideo.totalsize) {
						mDownloadVideo.totalsize = mDownloadVideo.downloaded;
					} else {
						mDownloadVideo.downloaded = mDownloadVideo.totalsize;
					}
				}

				Map<String, String> vmap = new HashMap<String, String>();
				vmap.put("error_state", "state_success");
				if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
					vmap.put("video_title", mDownloadVideo.name);
				}
				MobclickAgent.onEvent(mContext, "video_download_finish", vmap);
				handleResult(mDownloadVideo);
				DownloadUtil.saveException(" Download- onSuccess finish = " + mDownloadVideo.name);
			}

			@Override
			public void onStart() {
				mDownloadVideo.state = 1;
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
			}

			@Override
			public boolean onStartCheck(int totalNum, int totalSum) {
				// 基于总片数，总时长进行校验
				int videoTime = BaseTypeUtils.stoi(mDownloadVideo.duration);
				int videoTotalLength = videoTime / 1000;// 统一成秒
				LogInfo.log("downloadcheck", "download check: current ts number" + String.valueOf(mDownloadVideo.totalTs)
						+ "current duration ", String.valueOf(mDownloadVideo.duration));
				LogInfo.log("downloadcheck", "download check: current ts number" + String.valueOf(totalNum) + "current duration ",
						String.valueOf(totalSum));
				if (mDownloadVideo.totalTs == 0 || mDownloadVideo.totalTs == totalNum) {
				} else {
					Map<String, String> vmap = new HashMap<String, String>();
					vmap.put("error_state", "state_check_fail_ts");
					if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
						vmap.put("video_title", mDownloadVideo.name);
					}
					MobclickAgent.onEvent(mContext, "video_download_error", vmap);
					StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch", "8005");
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 分片线程下载时回调，更新当前任务的整体进度和下载速度.
	 */
	@Override
	public void addProgress(int riseSize) {
		// Runs on part threads. Once downloaded reaches totalsize, the item finishes at once.
		// Otherwise, every 2000 ms the parts' own byte counts are summed, and reaching totalsize
		// finishes the item even if downloaded lags; parts holding 400, 300 and 300 of 1000 bytes
		// complete it.
		if (mDownloadVideo.downloaded >= mDownloadVideo.totalsize) {
			Log.d("nan", "add progress called,video:" + mDownloadVideo);
			handleResult(mDownloadVideo);
			return;
		}
		long sum = 0;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - mLastCalcTime) >= CALC_PROGRESS_DURATION) {
			if (mDownloadVideo != null && mDownloadVideo.mParts != null) {
				for (int i = 0; i < mDownloadVideo.mParts.length; i++) {
					sum += parts[i].mPartInfo.downloaded;
				}
				if (sum >= mDownloadVideo.totalsize) {
					mDownloadVideo.downloaded = mDownloadVideo.totalsize;
					Log.d("huy", "add progress2 called,video:" + mDownloadVideo);
					handleResult(mDownloadVideo);
				}
			}
			// Speed comes from the change in downloaded since the last sample. The bean is saved
			// and storage and network are checked within the same 2000 ms window.
			long currentDownloadSpeedLong = DownloadUtil.calculateDownloadSpeedLong(mLastCalcTime, currentTime, (mDownloadVideo.downloaded - mLastDownloadedSize));

			mDownloadVideo.speed = speed = DownloadUtil.calculateDownloadSpeed(currentDownloadSpeedLong);
			// average speed
			totalAddedSpeed += currentDownloadSpeedLong;
			speedAddedCount++;
			speedAverage = DownloadUtil.calculateDownloadSpeed(totalAddedSpeed / speedAddedCount);
			LogInfo.log(TAG, "current_downloadspeed:" + speed + ",average_downloadspeed:" + speedAverage);

			if (!isSpecialCancel) {
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
			}
			mLastCalcTime = currentTime;
			mLastDownloadedSize = mDownloadVideo.downloaded;

			handleStoreLack(mDownloadVideo.state, mDownloadVideo.filePath);
			handleNetWorkChange();
		}

		if (currentTime - mLastStatisticTime > STATISTIC_DURATION) {
			mLastStatisticTime = currentTime;
		}

		// Requested on every call, but sendNotification broadcasts at most once per 2000 ms.
		sendNotification(false);
	}

	/**
	 * 所有线程任务下载完毕时调用.
	 */
	@Override
	public void onFinish() {
		// Applies the same two completion tests as addProgress, without the time gate. If neither
		// test holds, this method changes nothing.
		if (mDownloadVideo.downloaded >= mDownloadVideo.totalsize) {
			Log.d("huy", "onfinish called,video:" + mDownloadVideo);
			handleResult(mDownloadVideo);
			Map<String, String> vmap = new HashMap<String, String>();
			vmap.put("error_state", "state_onfinish");
			if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
				vmap.put("video_title", mDownloadVideo.name);
			}
			MobclickAgent.onEvent(mContext, "video_download_finish", vmap);
		} else {
			long sum = 0;
			for (int i = 0; i < mDownloadVideo.mParts.length; i++) {
				sum += parts[i].mPartInfo.downloaded;
			}
			if (sum >= mDownloadVideo.totalsize) {
				mDownloadVideo.downloaded = mDownloadVideo.totalsize;
				Log.d("huy", "onfinish2 called,video:" + mDownloadVideo);
				handleResult(mDownloadVideo);
			}
		}
	}

	@Override
	public void onError() {
		// Expects the error state to be set already, as doInBackground does before posting it.
		// handleResult runs first; the failure is then reported with code 8006, as launched if any
		// bytes arrived.
		handleResult(mDownloadVideo);
		Map<String, String> vmap = new HashMap<String, String>();
		vmap.put("error_state", "state_singlefile_fail");
		if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
			vmap.put("video_title", mDownloadVideo.name);
		}
		MobclickAgent.onEvent(mContext, "video_download_error", vmap);
		String launchState = "launch";
		if (mDownloadVideo.downloaded > 0) {
			launchState = "launched";
		}
		StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
				launchState, "8006");
	}

	/**
	 * On mobile data with the preference forbidding it, sets the static FilePartDownloader flag
	 * and then pauses every download.
	 */
	protected void handleNetWorkChange() {
		if (NetworkUtils.isMobileNetwork() && !PreferencesManager.getInstance().isAllowMobileNetwork()) {
			LogInfo.log(TAG, "handleNetWorkChange mobile network pauseAll sarrsdesktop.sarrsdesktop.download");
			FilePartDownloader.isMobileNetWorkNotDownload = true;
			DownloadUtil.saveException(" download process handleNetWorkChange isAllowMobileNetwork is false !!!  vid = "
					+ mDownloadVideo.closureVid);
			DownloadManager.pauseAllDownload();

		}
	}

	/**
	 * Checks only while the item is in state 1; any other state or an empty path skips the check.
	 * Below 52428800 bytes free, all downloads are paused.
	 */
	protected void handleStoreLack(int downloadVideoState, String path) {
		if (downloadVideoState == 1) {
			if (TextUtils.isEmpty(path)) {
				return;
			}

			long avaliableSize = StoreManager.StoreDeviceInfo.getAvailableSpace(path);
			// 至少需要50MB可用空间
			if (avaliableSize < 52428800L) {
				LogInfo.log(TAG, "22availableSize < DEFUALT_DOWNLOAD_MINI_SIZE");
				DownloadUtil.saveException("download process availableSize < DEFUALT_DOWNLOAD_MINI_SIZE !!!  vid = "
						+ mDownloadVideo.closureVid);
				DownloadManager.pauseAllDownload();
			}
		}
	}

	/**
	 * After cancel(true), AsyncTask calls this on the main thread instead of onPostExecute. It
	 * saves the bean unless the cancel was special.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mDownloadVideo != null) {
			LogInfo.log(TAG, "onCancelled mDownloadVideo state : " + mDownloadVideo.state + " isSpecialCancel : " + isSpecialCancel);
			if (!isSpecialCancel) {
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
			}
		}
	}

	/**
	 * Empty, so the bean returned from doInBackground triggers nothing; completion goes through
	 * handleResult instead.
	 */
	@Override
	protected void onPostExecute(DownloadVideo result) {
	}

	/**
	 * Final step shared by cancel, success, progress and error callbacks, and it can run more than
	 * once for one item. A null result sets state 5 unless an error state or 3 is already set.
	 * Otherwise the item is complete when bytes reach a positive totalsize (non-m3u8) or
	 * downloadedTs reaches a positive totalTs (m3u8).
	 */
	private void handleResult(DownloadVideo result) {
		boolean isM3u8File = mDownloadVideo.downloadUrl != null && mDownloadVideo.downloadUrl.indexOf("m3u8") != -1;
		if (result == null) {
			LogInfo.log(TAG, "onPostExecute result == null isErrorState: " + mDownloadVideo.isErrorState() + " state : " + mDownloadVideo.state);

			if (!mDownloadVideo.isErrorState() && mDownloadVideo.state != 3) {
				mDownloadVideo.state = 5;
			}
			if (!isSpecialCancel) {
				DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
			}
			// After a stop, the service starts the next pending item, except when the stop came
			// from doCancelled.
			if (!isCancelled) {
				mDownloadService.startPendingDownload();
			}
		} else {

			if ((!isM3u8File && mDownloadVideo.downloaded >= mDownloadVideo.totalsize && mDownloadVideo.totalsize > 0)
					|| (isM3u8File && (mDownloadVideo.totalTs > 0) && (mDownloadVideo.downloadedTs >= mDownloadVideo.totalTs))) {

				Log.d("nan", "handleResult,video:" + result);
				// addProgress, onFinish and the success callbacks can all reach this point for one
				// item, so this check makes the finishing work run only once.
				if (mDownloadVideo.state == 4) {
					Log.d("huy", "handleResult,video:" + result + ",already set finish state!!set more then one time ,just return");
					return;
				}
				mDownloadVideo.state = 4;
				mDownloadVideo.finishTimestamp = System.currentTimeMillis();

				// Stops the part threads and deletes their saved ranges, so a later start builds
				// fresh parts instead of restoring old ones in makeParts.
				stopPartDownload();
				DownloadDBDao.getInstance(mContext).removeAllPartInfo(mDownloadVideo);

				mDownloadService.updateDownloading(mDownloadVideo);
				DownloadUtil.asyUpdateFileData();
				if (!isSpecialCancel) {
					DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
				}
				DownloadUtil.saveException(" download finished  downloadvideo vid = " + mDownloadVideo.closureVid);
				sendNotification(true);
			} else {
				// Incomplete result: stops the threads and sets state 3 unless an error state is
				// already recorded, so a plain stop never overwrites an error.
				stopPartDownload();
				LogInfo.log(TAG, "onPostExecute isErrorState : " + mDownloadVideo.isErrorState() + " isSpecialCancel : " + isSpecialCancel);
				if (!mDownloadVideo.isErrorState()) {
					mDownloadVideo.state = 3;
				}
				if (!isSpecialCancel) {
					DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
				}
				if (!isCancelled) {
					mDownloadService.startPendingDownload();
				}
			}
		}
	}

	/**
	 * Time of the last notification broadcast, used for throttling.
	 */
	private long lastSendTime = 0;
	/**
	 * Handler on the main looper. getRealUrl posts its address request through it, and a failed
	 * size probe posts onError through it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Broadcasts an intent naming the collection and episode, at most once every 2000 ms unless
	 * reallySend is true; handleResult forces a send on finish.
	 */
	public void sendNotification(boolean reallySend) {
		long time = System.currentTimeMillis();
		if ((System.currentTimeMillis() - lastSendTime > 2000) || reallySend) {
			Intent intent = new Intent("com.quavolin.android.download.serviceblue.notification");
			intent.putExtra("collectionId", mDownloadVideo.collectionId);
			intent.putExtra("episode", "" + mDownloadVideo.episode);
			mContext.sendBroadcast(intent);
			lastSendTime = time;
			DownloadManager
					.tagDownloadCmd(
							"android_download",
							String.format("send notification:%s,%s,%s,%s", String.valueOf(mDownloadVideo.closurePid), mDownloadVideo.name,
									String.valueOf(mDownloadVideo.closureVid), mDownloadVideo.name, String.valueOf(mDownloadVideo.length),
									String.valueOf(mDownloadVideo.totalsize)));
		}
	}

	/**
	 * Created only on the single-file path and stays null for m3u8 and concat, which is what
	 * stopPartDownload tests.
	 */
	private FilePartDownloader[] parts;

	/**
	 * 停止各个线程下载。
	 */
	private void stopPartDownload() {
		// Holds sLock so it never overlaps makeParts. Before the part downloaders exist, it flags
		// each part bean cancelled, and doInBackground clears these flags when it resumes with
		// parts in memory. Once the downloaders exist, each is stopped and then its thread is
		// interrupted.
		L.v(TAG, "stopPartDownload>> parts " + parts);
		synchronized (sLock) {
			if (parts == null) {
				L.v(TAG, "stopPartDownload>> mDownloadVideo " + mDownloadVideo);
				if (mDownloadVideo != null && mDownloadVideo.mParts != null) {
					for (int i = 0; i < mDownloadVideo.mParts.length; i++) {
						PartInfoBean p = mDownloadVideo.mParts[i];
						if (p != null) {
							L.v(TAG, "stopPartDownload222 cancelled vid >> " + p.closureVid);
							p.cancelled = true;
						}
					}
				}
			} else { // parts not null
				for (int i = 0; i < parts.length; i++) {
					if (parts[i] != null) {
						LogInfo.log("onCancelled thread #" + parts[i].mPartInfo.rowId);
						parts[i].stopFilePartDownloader();
					}
				}
				if (threads != null) {
					for (int i = 0; i < threads.length; i++) {
						if (threads[i] != null) {
							threads[i].interrupt();
							LogInfo.log("onCancelled thread interrupt name : " + threads[i].getName());
						}
					}
				}
			}
		}
	}

	public boolean isCancelDownload() {
		// True once doCancelled has run.
		return isCancelled;
	}

	/**
	 * cancel(true) interrupts the worker, then the flags are set and the part threads stopped.
	 * State 3 is saved, then handleResult runs: it finishes the item if all bytes are present,
	 * otherwise keeps state 3 and starts no pending download. With isSpecialCancel true, every
	 * guarded database write is skipped.
	 */
	public void doCancelled(boolean isSpecialCancel) {
		cancel(true);
		this.isSpecialCancel = isSpecialCancel;
		isCancelled = true;
		stopPartDownload();

		mDownloadVideo.state = 3;
		if (!isSpecialCancel) {
			DownloadDBDao.getInstance(mContext).updateDownloadVideoByEpisode(mDownloadVideo);
		}
		handleResult(mDownloadVideo);
	}

	public String calculateDownloadSpeed(long lastUpdateTime, long currentTime, long downloadByteSize) {
		// Counts whole seconds only, so 2500 ms counts as 2, and 3000 bytes then give 1500 B/s. A
		// span under one second, or no new bytes, yields an empty string.
		long timeSpan = currentTime - lastUpdateTime;

		long seconds = timeSpan / 1000;

		// avoid divide by zero
		if (seconds <= 0 || downloadByteSize <= 0) {
			return "";
		}
		long speed = downloadByteSize / seconds;

		return Formatter.formatFileSize(mContext, speed) + "/s";
	}

	// 将总文件大小根据线程数分成多个文件片段，然后分给每个线程，具体分片由下载线程
	// 通过设定文件偏移量，缓冲区来完成部分文件的下载.
	private void makeParts() {
		// Restores part rows saved for this vid when the database has them. Otherwise it splits
		// totalsize into threadNum ranges, inserts a row for each and keeps the returned rowId. A
		// threadNum of 0 leaves an empty array, so no threads start.
		LogInfo.log("fornia", "makeParts:mDownloadVideo" + mDownloadVideo);
		// Returns early when parts are already in memory or the download is cancelled; in the
		// cancelled case mParts stays null.
		if (mDownloadVideo.mParts != null || isCancelled) {
			return;
		}
		LogInfo.log("fornia", "makeParts:mDownloadVideo" + mDownloadVideo.closureVid + "|mDownloadVideo.threadNum" + mDownloadVideo.threadNum);
		// Saved rows take priority, so a resumed download keeps its old ranges and per-part
		// progress. If the list comes back null, mParts stays null.
		if (DownloadDBDao.getInstance(mContext).isHasPartInfo(mDownloadVideo.closureVid)) {
			List<PartInfoBean> partList = DownloadDBDao.getInstance(mContext).getAllPartInfoByVid(mDownloadVideo.closureVid);
			if (partList != null) {
				mDownloadVideo.mParts = new PartInfoBean[partList.size()];
				for (int i = 0; i < partList.size(); i++) {
					mDownloadVideo.mParts[i] = partList.get(i);
				}
			}
		} else {
			mDownloadVideo.mParts = new PartInfoBean[mDownloadVideo.threadNum];
			LogInfo.log("fornia", "makeParts: mDownloadVideo.mParts.length" + mDownloadVideo.mParts.length);
			if (mDownloadVideo.threadNum != 0) {
				// Integer division leaves a remainder that the last range absorbs: 1000 bytes over
				// 3 threads gives 333 per thread, producing ranges 0-332, 333-665 and 666-999.
				long bytesPerThread = mDownloadVideo.totalsize / mDownloadVideo.threadNum;
				LogInfo.log("fornia", "makeParts: bytesPerThread" + bytesPerThread);
				long firstByte = 0;
				long lastByte = firstByte + bytesPerThread - 1;
				for (int i = 0; i < mDownloadVideo.threadNum; i++) {
					if (i == mDownloadVideo.threadNum - 1) {
						lastByte = mDownloadVideo.totalsize - 1;
					}
					LogInfo.log("fornia", "firstByte:" + firstByte + "lastByte:" + lastByte + "i:" + i);
					mDownloadVideo.mParts[i] = new PartInfoBean(mDownloadVideo.collectionId, mDownloadVideo.episode + "", i, firstByte, lastByte, 0, false);
					mDownloadVideo.mParts[i].rowId = DownloadDBDao.getInstance(mContext).insertPartInfo(mDownloadVideo.closureVid,
							mDownloadVideo.mParts[i]);
					firstByte = lastByte + 1;
					lastByte = firstByte + bytesPerThread - 1;
				}
			}
		}
	}

	/**
	 * Elapsed time since timestamp while in state 1, and 0 in any other state.
	 */
	private long getTotalTime() {
		long total = 0;
		if (mDownloadVideo.state == 1) {
			total += System.currentTimeMillis() - mDownloadVideo.timestamp;
		}
		return total;
	}

	public String getFormattedDuration() {
		return formatDuration(getTotalTime());
	}

	/**
	 * Average speed over the whole run: downloaded divided by elapsed seconds. A timestamp at or
	 * after now returns an empty string.
	 */
	public String getFormattedSpeed() {
		long now = System.currentTimeMillis();
		if (mDownloadVideo.timestamp >= now) {
			return "";
		}
		long bytesPerSecond = (long) (mDownloadVideo.downloaded / (getTotalTime() / 1000.0));
		return "@ " + Formatter.formatFileSize(mContext, bytesPerSecond) + "/s";
	}

	/**
	 * Uses minutes when over one minute, otherwise seconds: 90000 ms gives 1.5mins, 60000 ms gives
	 * 60.0s and 45000 ms gives 45.0s.
	 */
	private static String formatDuration(long millis) {
		if (millis > DateUtils.MINUTE_IN_MILLIS) {
			return String.format("%.1fmins", (double) millis / DateUtils.MINUTE_IN_MILLIS);
		} else {
			return String.format("%.1fs", (double) millis / DateUtils.SECOND_IN_MILLIS);
		}
	}

	/**
	 * 获取实际的文件的大小
	 * 
	 * @param urlString
	 * @return 文件大小.
	 * @throws DownloadException
	 */
	private long getContentLength(String urlString, Map<String, String> header) throws DownloadException {
		// Sends a HEAD request with the given headers and returns the Content-Length, which
		// HttpURLConnection reports as -1 when absent. Each IOException is retried with no delay,
		// and after six failures the last one is thrown as NetWorkErrorException. A cancel or a
		// malformed URL returns 0.
		try {
			URL url = new URL(urlString);
			int tryNum = 0;
			NetWorkErrorException netWorkEx = null;
			while (!isCancelled) {
				/* 如果网络异常重试6次. */
				if (tryNum == 6) {
					if (netWorkEx != null && !isCancelled) {
						throw netWorkEx;
					} else {
						return 0;
					}
				}
				try {
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setInstanceFollowRedirects(true);
					con.setConnectTimeout(30000);
					con.setRequestMethod("HEAD");
					if (header != null && header.size() > 0) {
						Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
						while (iterator.hasNext()) {
							Entry<String, String> element = iterator.next();
							con.setRequestProperty(element.getKey(), element.getValue());
						}
					}
					con.connect();
					// A 302 is followed by hand with a plain request to Location carrying the same
					// headers. If that connection fails, getRedirectConnection returns null, the
					// length read throws inside the inner try, and -1 is returned.
					if (con.getResponseCode() == 302) {
						if(con != null){
							con.disconnect();
						}
						String locationUrl = con.getHeaderField("Location");
						con = getRedirectConnection(locationUrl, header);
					}

					long length = -1;
					try {
						length = con.getContentLength();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (con != null) {
						con.disconnect();
					}
					return length;
				} catch (IOException e) {
					e.printStackTrace();
					tryNum++;
					netWorkEx = new NetWorkErrorException(mDownloadVideo, e.getMessage());
					if (isCancelled) {
						return 0;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Opens a connection to url with the headers, a 25000 ms connect timeout and a 20000 ms read
	 * timeout. Any failure, including a null or malformed url, returns null.
	 */
	private HttpURLConnection getRedirectConnection(String url, Map<String, String> header) {
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(20000);
			if (header != null && header.size() > 0) {
				Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry<String, String> element = iterator.next();
					conn.setRequestProperty(element.getKey(), element.getValue());
				}
			}
			conn.connect();
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取视频实际的下载地址.
	 * 
	 * @return 真实的下载地址.
	 */
	private String getRealUrl() throws DownloadException {
		// Clears the previous answer, then for up to six tries posts a request to the main thread
		// and polls for its result. Returns null when cancelled, or when tries run out with no
		// DownloadException caught; otherwise throws the last DownloadException.
		downloadResponseUrl = "";
		int tryNum = 0;
		DownloadException downloadExcept = null;
		while (!isCancelled) {
			/* 错误超过5次，就不算了.. */
			if (tryNum == 6) {
				LogInfo.log(TAG, "tryNum == 6 !!!");
				if (downloadExcept != null && !isCancelled) {
					throw downloadExcept;
				} else {
					return null;
				}
			}
			try {
				Bundle bundle = new Bundle();
				bundle.putString("vid", mDownloadVideo.closureVid);
				bundle.putString("aid", mDownloadVideo.closurePid);
				bundle.putString("playSource", mDownloadVideo.videoSource + "");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Uses the current download stream preference, except that an item in a
						// state other than 0 or 4 keeps the definition it was started with when
						// the two differ, so a resumed file is not fetched in another quality.
						String streamKey = PreferencesManager.getInstance().getCurrentDownloadStreamKey();
						String finalDefinition = streamKey;
						if (mDownloadVideo.state != 4 && mDownloadVideo.state != 0
								&& !TextUtils.isEmpty(streamKey) && !TextUtils.isEmpty(mDownloadVideo.videoDefinition)
								&& !streamKey.equals(mDownloadVideo.videoDefinition)) {
							finalDefinition = mDownloadVideo.videoDefinition;
						}
						// Created only once per downloader, so later tries reuse the definition
						// chosen on the first try.
						if (mRequestDownloadUrlTask == null) {
							mRequestDownloadUrlTask = new RequestVideoPlayUrlTask(mDownloadVideo.closurePid + "", mDownloadVideo.closureVid + "",
									mDownloadVideo.parserType + "", mDownloadVideo.paramUrl, 0, finalDefinition);
						}
						boolean isStealSource = false;
						// A paramUrl ending in html is resolved through the task's asynchronous
						// request. Any other non-empty paramUrl becomes the download address
						// directly.
						isStealSource = (!TextUtils.isEmpty(mDownloadVideo.paramUrl) && mDownloadVideo.paramUrl.endsWith("html"));

						if (!TextUtils.isEmpty(mDownloadVideo.paramUrl)) {
							if (isStealSource) { // 偷播源
								mRequestDownloadUrlTask.asyncRequestNetworkForSteal(new GetFinalUrlInterface() {
									@Override
									public void getRealUrl(String url, Map<String, String> headerMap, Map<String, String> downlaodParam,
											Map<String, String> format) {
										DownloadManager.tagDownloadCmd("android_download", "get closure info from flow---url:" + url);
										// An empty url leaves downloadResponseUrl empty, so the
										// polling thread keeps waiting until its time runs out and
										// the try counts as failed.
										if (!TextUtils.isEmpty(url)) {
											downloadResponseUrl = url;
										} else {
											Map<String, String> vmap = new HashMap<String, String>();
											vmap.put("error_state", "state_geturl_fail");
											if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
												vmap.put("video_title", mDownloadVideo.name);
											}
											MobclickAgent.onEvent(mContext, "video_download_error", vmap);
											StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
													"launch", "8007");
										}
										DownloadUtil.saveException(" Download- get real url success  = " + url);
										// Copies the headers into a new map. serverTotalSize comes
										// from the size parameter and later overrides probed or
										// estimated totals.
										if (headerMap != null) {
											headerForClosure = new HashMap<String, String>();
											headerForClosure.putAll(headerMap);
										}
										if (!BaseTypeUtils.isMapEmpty(downlaodParam)) {
											//从接口获取的实际大小
											mDownloadVideo.serverTotalSize = BaseTypeUtils.stol(downlaodParam.get("size"));
										}
										LogInfo.log("m3u8", "接口取到的fileSize：" + mDownloadVideo.serverTotalSize);
									}

									@Override
									public void onGetUrlError(String msg, String status) {
										// On failure, handleResult runs for the item at once while
										// the worker thread keeps polling until its wait runs out.
										handleResult(mDownloadVideo);
										Map<String, String> vmap = new HashMap<String, String>();
										vmap.put("error_state", "state_geturl_fail");
										if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
											vmap.put("video_title", mDownloadVideo.name);
										}
										MobclickAgent.onEvent(mContext, "video_download_error", vmap);
										StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
												"launch", "8007");
										DownloadUtil.saveException(" Download- get real url fail  = ");
									}

								}, mDownloadVideo.paramUrl, 0);
							} else {
								DownloadManager.tagDownloadCmd("android_download", "get closure info from flow---url:" + mDownloadVideo.paramUrl);
								if (!TextUtils.isEmpty(mDownloadVideo.paramUrl)) {
									downloadResponseUrl = mDownloadVideo.paramUrl;
								} else {
									Map<String, String> vmap = new HashMap<String, String>();
									vmap.put("error_state", "state_geturl_fail");
									if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
										vmap.put("video_title", mDownloadVideo.name);
									}
									MobclickAgent.onEvent(mContext, "video_download_error", vmap);
									StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId,
											"launch", "8007");
								}
								DownloadUtil.saveException(" Download- get real url success  = " + mDownloadVideo.paramUrl);
								LogInfo.log("m3u8", "接口取到的fileSize：" + mDownloadVideo.serverTotalSize);
							}

						} else {
							// Without a paramUrl there is nothing to resolve. The item goes
							// through handleResult, the failure is reported, and the worker's poll
							// times out.
							handleResult(mDownloadVideo);
							Map<String, String> vmap = new HashMap<String, String>();
							vmap.put("error_state", "state_geturl_fail");
							if (mDownloadVideo != null && !StringUtils.isBlank(mDownloadVideo.name)) {
								vmap.put("video_title", mDownloadVideo.name);
							}
							MobclickAgent.onEvent(mContext, "video_download_error", vmap);
							StatisticHeler.updateDownloadDataStatistic(mDownloadVideo.convertToVideoBean(), mDownloadVideo.sessionId, "launch",
									"8007");
							DownloadUtil.saveException(" Download- get real url fail  = ");
						}
					}
				});
				// 轮询等待主线程回调拿到地址
				int maxWaitSeconds = 100;
				// The counter holds polls, not seconds: 100 polls of 200 ms each wait about 20
				// seconds for the main-thread callback to set downloadResponseUrl. If the time
				// runs out, a try is counted and the outer loop posts a new request, until the
				// six-try limit is reached.
				while (maxWaitSeconds > 0) {
					if (!TextUtils.isEmpty(downloadResponseUrl)) {
						return downloadResponseUrl;
					}
					Thread.sleep(200);
					maxWaitSeconds--;
				}
				tryNum++;
			} catch (Exception e) {
				// Any exception counts as a try, and a DownloadException is reported and kept for
				// the final throw. A cancelled download returns null; otherwise the thread waits
				// 2000 ms before the next try and ignores an interrupt during that wait.
				e.printStackTrace();
				DownloadUtil.saveException(" Download- get real url exception  = ");
				if (e instanceof DownloadException) {
					((DownloadException) e).reportFailed();
				}
				tryNum++;
				if (e instanceof DownloadException) {
					downloadExcept = (DownloadException) e;
				}
				if (isCancelled) {
					return null;
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
					}
				}
			}
		}

		return null;
	}

	@Override
	public void execute() {
		super.execute(new Void[]{});
	}

}
