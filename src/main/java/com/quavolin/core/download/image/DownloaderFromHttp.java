/*
 * Provides two HTTP GET helpers: one streams the body into a caller's OutputStream, the other
 * returns it as a byte array. Both accept only non-empty urls starting with "http", which covers
 * "https" too. Anything else returns false or null without connecting.
 */
package com.quavolin.core.download.image;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderFromHttp {

	/**
	 * Returns true only when the whole body has been copied. The finally block closes out, which
	 * also closes the caller's outputStream. Connect and read each time out after 20 seconds.
	 */
	public static boolean download(String strUrl, OutputStream outputStream) {
		if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith("http")) {
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {
				final URL url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
				out = new BufferedOutputStream(outputStream, 8 * 1024);
				int b;
				// Copies byte by byte, relying on the 8 KiB buffers on both sides to keep this
				// cheap.
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return true;
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Unlike the stream variant, this sets no timeouts. It returns null on any failure and can
	 * return an empty array for an empty body.
	 */
	public static byte[] download(String strUrl) {
		if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith("http")) {
			HttpURLConnection conn = null;
			InputStream in = null;
			ByteArrayOutputStream outData = null;
			try {
				final URL url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
				in = conn.getInputStream();
				outData = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					outData.write(b);
				}
				byte[] bytes = outData.toByteArray();
				return bytes;
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
}
