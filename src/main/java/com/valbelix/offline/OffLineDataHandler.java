/*
 * Stores upload requests as files so they can be sent later, and replays them from the same
 * directory. saveOffLineData writes one request per file as the URL, a comma and the JSON text,
 * and uploadOffLineData reads each file back, splits it at that comma and passes it to
 * DataUploader. Both methods build the directory path with getOffLineDir. A file is deleted once
 * its upload reports success, or when the directory filter finds it older than two days.
 */
package com.valbelix.offline;

import android.content.Context;

import com.valbelix.util.CommonUtils;
import com.valbelix.util.DataUploader;
import com.valbelix.util.Logger;

import java.io.File;
import java.io.FileFilter;

import org.json.JSONObject;

public class OffLineDataHandler {

	/**
	 * Returns false on an empty URL, a null payload or any exception; otherwise it returns the
	 * result of writeFile.
	 */
	public static boolean saveOffLineData(Context context, String url, JSONObject data) {

		if (CommonUtils.isEmpty(url) || data == null) {
			Logger.log("OffLineDataHandler.saveOffLineData param is null");
			return false;
		}

		try {
			String path = getOffLineDir(context) + CommonUtils.newFileName();
			Logger.log("OffLineDataHandler.saveOffLineData path = " + path);
			// The URL and JSON go on one record joined by a comma, which is the separator the
			// regex in uploadOffLineData splits on.
			return CommonUtils.writeFile(url + "," + data.toString(), path, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void uploadOffLineData(Context context) {
		String path = getOffLineDir(context);

		File offLineDir = new File(path);
		if (!offLineDir.exists())
			return;

		// Keeps files modified within the last two days and deletes the older ones
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				long now = CommonUtils.currentTimeSeconds();
				boolean ret = pathname.isFile()
						&& Math.abs(now - pathname.lastModified() / 1000) <= 60 * 60 * 24 * 2;
				if (!ret) {
					if (pathname != null) {
						pathname.delete();
					}
				}

				return ret;
			}

		};

		File[] files = offLineDir.listFiles(filter);
		if (files == null) {
			return;
		}

		for (File file : files) {
			if (file == null) {
				continue;
			}

			try {
				if (!(file.exists() && file.isFile())) {
					continue;
				}

				String dataString = CommonUtils.readFile(file);
				// The URL ends at the first comma that comes before an opening brace (the data's), so
				// the other commas in the URL or the data stay where they are.
				String[] params = dataString.split(",(?=\\{)", 2);
				// A file with no comma before a brace is skipped but not deleted, so it stays
				// until the age filter removes it.
				if (params == null || params.length != 2) {
					continue;
				}

				String url = params[0];
				String str = params[1];
				final JSONObject json = new JSONObject(str);

				DataUploader.upload(url, json, new DataUploader.UploadCallback() {

					@Override
					public void onError(String strData) {
						Logger.log("offlinedata error msg = " + strData);
					}

					@Override
					public void onSuccess(String url, JSONObject rsp) {
						Logger.log("upload offlinedata ok url = " + url + " data:" + json);
						// The file is removed only on success, so a failed upload leaves it to be
						// retried on the next call.
						file.delete();
					}
				});

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	private static String getOffLineDir(Context context) {

		String appPath = CommonUtils.getAppDir(context);
		// Adds the separator only if the app directory lacks one, so the path never gets a doubled
		// separator.
		if (!appPath.endsWith(File.separator))
			appPath += File.separator;

		appPath += "offline" + File.separator;
		return appPath;
	}

}
