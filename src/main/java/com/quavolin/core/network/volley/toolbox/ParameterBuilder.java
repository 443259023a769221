/*
 * Static helpers that turn request parameters into a POST body, a query string or path segments.
 * Every builder skips a pair whose key or value is empty and trims what remains; all but
 * getSimpleQueryUrl URL-encode it as UTF-8. Any exception is printed and gives null. getQueryUrl
 * and getPathUrl hand their result to BloomVideoUtils.genLangResRequestUrl, while
 * getQueryUrlNoGenlang returns it as built.
 */
package com.quavolin.core.network.volley.toolbox;

import android.text.TextUtils;

import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP协议参数类
 * 
 */
@SuppressWarnings("deprecation")
public class ParameterBuilder {
	private static final String ENCODING = "UTF-8";

	/**
	 * post请求的body
	 * @param paramsMap
	 * @return
	 */
	public static byte[] getByteArrayParams(Map<String, String> paramsMap) {
		// When BaseTypeUtils.isMapEmpty reports the map empty the result is null, but a map whose
		// entries are all skipped reaches the last return and gives a zero-length array.
		if (BaseTypeUtils.isMapEmpty(paramsMap)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		String paramKey = null;
		String paramValue = null;
		try {
			
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				paramKey = entry.getKey();
				paramValue = entry.getValue();
				// The empty check runs before trimming, so a value of only spaces passes and is
				// sent as an empty value, e.g. {"k":"  "} gives "k=".
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
					continue;
				}
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();
				sb.append(URLEncoder.encode(paramKey, ENCODING));
				sb.append('=');
				sb.append(URLEncoder.encode(paramValue, ENCODING));
				sb.append('&');
			}
			// Drops the trailing '&': {"a":"1","b":"2"} builds "a=1&b=2&" and returns the bytes of
			// "a=1&b=2".
			if (!TextUtils.isEmpty(sb.toString()) && sb.length() > 0) {
				return sb.substring(0, sb.length() - 1).getBytes(ENCODING);
			}
			return sb.toString().getBytes(ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * get请求的URL拼接 - key=value: k1=v1&k2=v2&k3=v3&k4=v4
	 * @param paramsList
	 * @return
	 */
	public static String getQueryUrl(List<BasicNameValuePair> paramsList, String url) {
		if (BaseTypeUtils.isListEmpty(paramsList) || TextUtils.isEmpty(url)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			// No separator is added when url already ends in '?'; otherwise '?' is added even if
			// url already holds a query.
			if (!url.endsWith("?")) {
				sb.append('?');
			}

			String paramKey = null;
			String paramValue = null;
			// Holds the trimmed names already added; a pair whose raw name is found here is
			// skipped, so for a repeated name the first value wins.
			List<String> existKeyList = new ArrayList < String > ();
			for (final BasicNameValuePair param: paramsList) {
				paramKey = param.getName();
				paramValue = param.getValue();
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue) || existKeyList.contains(paramKey)) {
					continue;
				}
				// key or value 有效性过滤
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();
				existKeyList.add(paramKey);

				sb.append(URLEncoder.encode(paramKey, ENCODING));
				sb.append('=');
				sb.append(URLEncoder.encode(paramValue, ENCODING));
				sb.append('&');
			}
			String queryParams = sb.toString();
			// queryParams is empty only when url ended in '?' and no pair was kept, giving null;
			// with no trailing '?' and no pair kept it is just "?", which the substring below
			// removes, so url alone is passed on.
			if (TextUtils.isEmpty(queryParams)) {
				return null;
			}
			// E.g. url "h/p" with pairs a=1 and b=2 yields "h/p?a=1&b=2" before it goes to
			// genLangResRequestUrl with 0.
			return BloomVideoUtils.genLangResRequestUrl(url + queryParams.substring(0, queryParams.length() - 1),0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Map-based builder like getQueryUrl, but it joins onto an existing query and returns the URL
	 * without calling genLangResRequestUrl.
	 */
	public static String getQueryUrlNoGenlang(LinkedHashMap<String, String> paramsMap, String url) {
		if (BaseTypeUtils.isMapEmpty(paramsMap) || TextUtils.isEmpty(url)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			// Chooses the joiner: nothing after a trailing '?', '&' when url already has a query,
			// '?' otherwise; e.g. "h/p?x=1" with a=1 gives "h/p?x=1&a=1".
			if (!url.endsWith("?")) {
				if (url.contains("?")) {
					sb.append('&');
				}else {
					sb.append('?');
				}
			}
			String paramKey = null;
			String paramValue = null;
			for (String entryKey:paramsMap.keySet()) {
				paramKey = entryKey;
				paramValue = paramsMap.get(entryKey);
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
					continue;
				}
				// key or value 有效性过滤
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();

				sb.append(URLEncoder.encode(paramKey, ENCODING));
				sb.append('=');
				sb.append(URLEncoder.encode(paramValue, ENCODING));
				sb.append('&');
			}
			String queryParams = sb.toString();
			if (TextUtils.isEmpty(queryParams)) {
				return null;
			}
			return url + queryParams.substring(0, queryParams.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * k1=v1&k2=v2&k3=v3&k4=v4
	 * @param paramsList
	 * @return
	 */
	public static String getSimpleQueryUrl(List<BasicNameValuePair> paramsList) {
		// Builds a bare k1=v1&k2=v2 string with no URL, no leading '?' and no encoding, so
		// reserved characters in keys or values pass through unchanged; null when no pair is kept.
		if (BaseTypeUtils.isListEmpty(paramsList)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			String paramKey = null;
			String paramValue = null;
			List<String> existKeyList = new ArrayList < String > ();
			for (final BasicNameValuePair param: paramsList) {
				paramKey = param.getName();
				paramValue = param.getValue();
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue) || existKeyList.contains(paramKey)) {
					continue;
				}
				// key or value 有效性过滤
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();
				existKeyList.add(paramKey);

				sb.append(paramKey);
				sb.append('=');
				sb.append(paramValue);
				sb.append('&');
			}
			String queryParams = sb.toString();
			if (TextUtils.isEmpty(queryParams)) {
				return null;
			}
			return queryParams.substring(0, queryParams.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * get请求的URL拼接 - key=value: k1=v1&k2=v2&k3=v3&k4=v4
	 * @param paramsMap
	 * @return
	 */
	public static String getQueryUrl(LinkedHashMap<String, String> paramsMap, String url) {
		// Map version of getQueryUrl: it iterates in the LinkedHashMap's insertion order and keeps
		// no list of seen names, since map keys are unique; separators and empty cases match the
		// list version.
		if (BaseTypeUtils.isMapEmpty(paramsMap) || TextUtils.isEmpty(url)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			if (!url.endsWith("?")) {
				sb.append('?');
			}
			String paramKey = null;
			String paramValue = null;
			for (String entryKey:paramsMap.keySet()) {
				paramKey = entryKey;
				paramValue = paramsMap.get(entryKey);
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
					continue;
				}
				// key or value 有效性过滤
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();

				sb.append(URLEncoder.encode(paramKey, ENCODING));
				sb.append('=');
				sb.append(URLEncoder.encode(paramValue, ENCODING));
				sb.append('&');
			}
			String queryParams = sb.toString();
			if (TextUtils.isEmpty(queryParams)) {
				return null;
			}
			return BloomVideoUtils.genLangResRequestUrl(url + queryParams.substring(0, queryParams.length() - 1),0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Defaults needLangPlaceHolder to true.
	 */
	public static String getPathUrl(List<BasicNameValuePair> paramsList, String url,String end) {
		return getPathUrl(paramsList, url, end, true);
	}
	/**
	 * 如果需要拼装语言根据needLangPlaceHolder开关
	 * @param paramsList
	 * @param url
	 * @param end
	 * @param needLangPlaceHolder
	 * @return
	 */
	public static String getPathUrl(List<BasicNameValuePair> paramsList, String url,String end,boolean needLangPlaceHolder) {
		if (BaseTypeUtils.isListEmpty(paramsList)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			String paramKey = null;
			String paramValue = null;
			List<String> existKeyList = new ArrayList < String > ();
			for (final BasicNameValuePair param: paramsList) {
				paramKey = param.getName();
				paramValue = param.getValue();
				if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue) || existKeyList.contains(paramKey)) {
					continue;
				}
				// key or value 有效性过滤
				paramKey = paramKey.trim();
				paramValue = paramValue.trim();
				existKeyList.add(paramKey);
				// Each kept pair adds two path segments, "/key/value"; e.g. [("id","5"),("p","2")]
				// on "h/api" gives "h/api/id/5/p/2".
				sb.append("/").append(URLEncoder.encode(paramKey, ENCODING));
				sb.append("/");
				sb.append(URLEncoder.encode(paramValue, ENCODING));
			}
			// The joined URL goes through genLangResRequestUrl with 1 and the flag, and end is
			// appended only afterwards; if every pair was skipped, url is passed on with no
			// segments rather than giving null.
			return BloomVideoUtils.genLangResRequestUrl(url+sb.toString(),1,needLangPlaceHolder)+ BaseTypeUtils.ensureStringValidate(end);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
