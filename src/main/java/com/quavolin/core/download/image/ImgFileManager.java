/*
 * Stores and loads raw image bytes as files in one cache folder, each file named by the MD5 hash
 * of its URL plus an ".img" suffix. getFolder resolves the folder once and keeps it in a static
 * field ending in a slash, so saveImage, getImage and getBitmapPath all build the same path for a
 * given URL. Errors are printed and swallowed rather than thrown.
 */
package com.quavolin.core.download.image;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.core.utils.FileUtils;
import com.quavolin.core.utils.MD5;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgFileManager {

	private static String foldPath = "";

	private static String getFolder(Context ctx) {
		// The folder is looked up only while the stored path is empty; after that every call
		// reuses the static value.
		if (TextUtils.isEmpty(foldPath)) {
			foldPath = FileUtils.getBitmapCachePath(ctx);
			
				// The trailing slash lets callers append the file name by plain string
				// concatenation.
				if (!foldPath.endsWith("/"))
					foldPath += "/";
			
		}
		return foldPath;
	}

	public static void saveImage(Context ctx, String url, byte[] content) {
		String folderDir = getFolder(ctx);
		File file = new File(folderDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File mfile = new File(folderDir + MD5.MD5Encode(url) + ".img");
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			// FileOutputStream opens without append, so saving the same URL again overwrites the
			// earlier file.
			fos = new FileOutputStream(mfile);
			bos = new BufferedOutputStream(fos);
			bos.write(content);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return;
	}

	public static byte[] getImage(Context ctx, String url) {
		String mfoldPath = getFolder(ctx) + MD5.MD5Encode(url) + ".img";
		File mfile = new File(mfoldPath);
		byte[] byte_image = null;
		ByteArrayOutputStream os = null;
		FileInputStream fis = null;
		// A missing file returns null before any stream is opened; a read failure also ends in
		// null because byte_image is only set after the whole file is copied.
		if (!mfile.exists())
			return null;
		try {
			fis = new FileInputStream(mfile);
			os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			byte_image = os.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return byte_image;
	}

	
	public static String getBitmapPath(Context ctx, String url) {
		String dirPath;
			dirPath = getFolder(ctx);
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Only the folder is created here, not the file, and the path matches the one saveImage
		// writes to.
		return dirPath + MD5.MD5Encode(url) + ".img";
	}
		

}
