/*
 * Downloads one byte range of a remote file into a shared local file and can resume a partial
 * range. Each pass of run opens the file, seeks to firstByte plus downloaded, and sends a ranged
 * request. A 302 is followed by hand through reconnection. The body is copied in 512 KB chunks
 * while the part's and the video's byte counts are updated. Failures become typed exceptions that
 * are reported and retried after a 2 second pause until the retry limit is hit; then the part is
 * marked cancelled and the video state is set. stopFilePartDownloader and the static
 * isMobileNetWorkNotDownload flag end the copy loop from other threads.
 */
package com.quavolin.android.download.service;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;
import com.quavolin.android.download.exception.DownloadException;
import com.quavolin.android.download.exception.NetWorkErrorException;
import com.quavolin.android.download.exception.ServerErrorException;
import com.quavolin.android.download.exception.StoreErrorException;
import com.quavolin.android.download.listener.DownloadListener;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.core.utils.LogInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FilePartDownloader implements Runnable {
	private static final String TAG = "FilePartDownloader";
	/**
	 * Limit checked against rangeErrorCount at the top of each pass. A rejected status code adds 2
	 * (once before it is thrown, once in the outer catch), so three such responses reach 6. A
	 * write failure sets the count to 10 and then adds 1, so the next pass gives up at once.
	 */
	private final int DOWNLOAD_RETRY_TIMES = 6;
	private URL mUrl;
	private File mFile;
	private DownloadListener mListener;
	public PartInfoBean mPartInfo;
	public DownloadVideo mDownloadVideo;
	private int mIndex;
	private Map<String, String> mUrlHeader;

	/**
	 * Shared by every instance and read on each chunk. Setting it stops all running parts;
	 * constructing any downloader clears it for all of them.
	 */
	public static volatile boolean isMobileNetWorkNotDownload;

	public FilePartDownloader(PartInfoBean partInfo, DownloadVideo downloadVideo, URL url, File file,
			DownloadListener listener, int index, final Map<String, String> urlHeader) {
		mPartInfo = partInfo;
		mDownloadVideo = downloadVideo;
		mUrl = url;
		mFile = file;
		mListener = listener;
		mIndex = index;
		mUrlHeader = urlHeader;
		isMobileNetWorkNotDownload = false;
	}

	/**
	 * Only sets the flag that run reads at the loop head and between chunk reads, so a read that
	 * is blocked still finishes before the part stops.
	 */
	public void stopFilePartDownloader() {
		L.v(TAG, "stopFilePartDownloader mPartInfo : " + mPartInfo);
		if (mPartInfo != null) {
			mPartInfo.cancelled = true;
		}
	}

	/**
	 * Returns true only when each of the first byteCount bytes is zero. For example, 1024 zero
	 * bytes fail the check, but the same chunk with one non-zero byte passes.
	 */
	private boolean isCheckByteArrayFailed(byte[] b, int byteCount) {
		boolean isFailed = false;
		try {
			int failedCount = 0;
			for (int i = 0; i < byteCount; i++) {
				if (b[i] == 0) {
					failedCount++;
				}
			}
			if (failedCount == byteCount) {
				LogInfo.log(TAG, " failedCount == byteCount failed!!!!!!!!!!!! b : " + b);
				DownloadUtil.saveException(" !!! CheckByteArrayFailed byteCount : " + byteCount
						+ " failedCount " + failedCount);
				isFailed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFailed;
	}

	@Override
	public void run() {
		boolean finished = false;
		int rangeErrorCount = 0;
		DownloadException currentException = null;
		final OkHttpClient client = OkHttpClientProvider.getOkHttpClient().newBuilder().followRedirects(true).build();
		while (!finished && !mPartInfo.cancelled) {
			LogInfo.log("fornia", "mPartInfo.cancelled:" + mPartInfo.cancelled + "  rangeErrorCount : "
					+ rangeErrorCount + " currentThread Name : " + Thread.currentThread().getName());
			RandomAccessFile output = null;
			InputStream is = null;
			try {
				if (mPartInfo.cancelled) {
					return;
				}
				// Give-up path. The video takes the state of the last recorded exception, or 3
				// when none was recorded, and onError fires once before the loop ends.
				if (rangeErrorCount >= DOWNLOAD_RETRY_TIMES && !mPartInfo.cancelled) {
					mPartInfo.cancelled = true;
					LogInfo.log(TAG, ">>currentException : " + currentException);
					if (currentException != null) {
						currentException.printException();
						mDownloadVideo.state = currentException.getState();
						LogInfo.log(TAG, "exception mDownloadVideo.state " + mDownloadVideo.state);
					} else {
						mDownloadVideo.state = 3;
					}

					if (mListener != null) {
						mListener.onError();
					}
					break;
				}
				if (null != output) {
					try {
						output.close();
						output = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Resume offset, for example firstByte 1000 and downloaded 500 give startPos 1500
				// and the header Range bytes=1500-lastByte.
				long startPos = mPartInfo.firstByte + mPartInfo.downloaded;
				try {
					// Mode "rwd" writes file content through to storage on every write; a failure
					// to open is a storage error with code 8.
					output = new RandomAccessFile(mFile, "rwd");
				} catch (Exception e) {
					currentException = new StoreErrorException(mDownloadVideo, e.getMessage(), 8);
					throw currentException;
				}
				output.seek(startPos);
				// The part is already complete, so the loop ends without onFinish; the finally
				// block still closes the file.
				if (startPos > mPartInfo.lastByte) {
					break;
				}
				final Response response;
				int responseCode = 0;
				try {
					Request.Builder builder = new Request.Builder().url(mUrl);
					builder.addHeader("Range", "bytes=" + startPos + "-" + mPartInfo.lastByte);
					builder.addHeader("Connection", "Keep-Alive");
					if (null != mUrlHeader && mUrlHeader.size() > 0) {
						for (Map.Entry<String, String> entry : mUrlHeader.entrySet()) {
							String value = entry.getValue();
							builder.addHeader(entry.getKey(), entry.getValue());
						}
					}

					response = client.newCall(builder.build()).execute();
					responseCode = response.code();
				} catch (Exception e) {
					currentException = new NetWorkErrorException(mDownloadVideo, e.getMessage(), 6);
					throw currentException;
				}
				DownloadUtil.saveException(" file part downloader responseCode " + responseCode
						+ " isMobileNetWorkNotDownload : " + isMobileNetWorkNotDownload);
				// A plain 200 carries the file from byte 0, so it is accepted only when this part
				// starts at offset 0.
				if (responseCode == 206 || responseCode == 302 || (responseCode == 200 && startPos == 0)) {
					if (responseCode == 302) {
						is = reconnection(response.header("Location"), startPos);
					} else {
						is = new BufferedInputStream(response.body().byteStream());
					}

					byte[] b = new byte[1024 * 512];
					int byteCount = 0;
					try {
						// Stops on end of stream, on cancel, or when the mobile-network flag is
						// set. In the last two cases the part's data is incomplete but onFinish
						// still runs below.
						while ((byteCount = is.read(b)) != -1 && !mPartInfo.cancelled
								&& !isMobileNetWorkNotDownload) {
							boolean isCheckFailed = isCheckByteArrayFailed(b, byteCount);
							if (!isCheckFailed) {
								try {
									output.write(b, 0, byteCount);
								} catch (Exception e) {
									e.printStackTrace();
									currentException = new StoreErrorException(mDownloadVideo, e.getMessage(), 8);
									// a storage failure is not retried
									rangeErrorCount = 10;
									throw currentException;
								}
								mPartInfo.downloaded += byteCount;
								mDownloadVideo.incrementBytes(byteCount);
								// Only the downloader with index 0 reports progress to the
								// listener, and it reports only its own bytes.
								if (mListener != null && mIndex == 0) {
									mListener.addProgress(byteCount);
								}
							} else {
								currentException = new ServerErrorException(mDownloadVideo,
										"byte array failed all is 0 !!!! ", 7);
								throw currentException;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (e instanceof StoreErrorException) {
							currentException = (StoreErrorException) e;
						} else if (e instanceof ServerErrorException) {
							currentException = (ServerErrorException) e;
						} else {
							// Read errors, and the NullPointerException from a null stream
							// returned by reconnection, are treated as network errors with code 6.
							currentException = new NetWorkErrorException(mDownloadVideo, e.getMessage(), 6);
						}
						throw currentException;
					}
					if (mListener != null) {
						mListener.onFinish();
					}

					if (is != null) {
						is.close();
					}

					// When the part was cancelled, finished stays false, but the loop condition
					// still exits on the cancelled flag.
					if (!mPartInfo.cancelled || isMobileNetWorkNotDownload) {
						L.v(TAG, ">>FilePartDownloader thread name finish : " + Thread.currentThread().getName());
						finished = true;
					}
				} else {
					// Any other status, or a 200 for a part that starts after byte 0, is logged
					// and counted as a network error.
					DownloadUtil.saveException(mDownloadVideo,
							" FilePartDownloader responseCode : " + String.valueOf(responseCode) + " name : "
									+ mDownloadVideo.name);
					rangeErrorCount++;
					currentException = new NetWorkErrorException(mDownloadVideo, " responseCode not is 206 ");
					throw currentException;
				}

			} catch (Exception e) {
				// Every caught failure counts toward the retry limit, including the exceptions
				// thrown on purpose above.
				rangeErrorCount++;
				if (e != null && e instanceof NetWorkErrorException) {
					((NetWorkErrorException) e).reportFailed();
				} else if (e != null && e instanceof StoreErrorException) {
					((StoreErrorException) e).reportFailed();
				} else if (e != null && e instanceof ServerErrorException) {
					((ServerErrorException) e).reportFailed();
				}

				e.printStackTrace();
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e2) {
				}
				// Waits 2 seconds before the next ranged attempt; a cancelled part returns right
				// away.
				if (!mPartInfo.cancelled) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
					}
				} else {
					return;
				}
			} finally {
				LogInfo.log(TAG, "filePartDownloader run finally");
				// The file is closed after every pass, so each retry reopens it and seeks to the
				// new resume offset.
				if (output != null) {
					try {
						output.close();
						output = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Requests the Location URL with the caller's headers and the same Range. It returns null on
	 * any exception or on a mismatched 200, and run then turns the null into a network error.
	 */
	private InputStream reconnection(String reconnectionUrl, long startPos) {
		HttpURLConnection connection;
		InputStream inputStream = null;
		try {
			connection = (HttpURLConnection) new URL(reconnectionUrl).openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(20000);
			if (null != mUrlHeader && mUrlHeader.size() > 0) {
				for (Map.Entry<String, String> entry : mUrlHeader.entrySet()) {
					String value = entry.getValue();
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			connection.setRequestProperty("Range", "bytes=" + startPos + "-" + mPartInfo.lastByte);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.connect();
			// A 200 is the whole file from byte 0, which only fits a part that starts there.
			if (connection.getResponseCode() == 200 && startPos > 0) {
				return null;
			}
			inputStream = connection.getInputStream();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return inputStream;
	}
}
