/*
 * Runs one HTTP request over HttpURLConnection and returns the body produced by entityToBytes, or
 * null on any failure. It opens the connection with the request's timeouts, adds request headers
 * and a User-agent, picks the method and writes any body, then connects. The status is recorded on
 * request.mNetWorkDataHull and non-2xx codes are rejected. A Date header syncs the shared
 * timestamp before the stream is read. Failures append ";"-prefixed notes to errorStringBuilder.
 */
package com.quavolin.core.network.volley;

import android.text.TextUtils;

import com.quavolin.core.bean.TimestampBean;
import com.quavolin.core.network.volley.listener.HttpStack;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;

import io.netty.handler.timeout.ReadTimeoutException;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An HttpStack that performs request over an {@link HttpURLConnection}.
 */
public class HurlStack extends HttpStack {


	/**
	 * errorStringBuilder may be null; when given, it collects notes such as ";responseCode=404" or
	 * ";exception:<message>".
	 */
	@Override
	public String performRequest(VolleyRequest<?> request,
			StringBuilder errorStringBuilder) {
		String url = request.getUrl();
		boolean isPb = request.isPb();
		if(TextUtils.isEmpty(url)){
			return null;
		}
        HttpURLConnection connection = null;  
        try {
            connection = openConnection(new URL(url), request);
            //添加http头部
            Map<String, String> headerMap = request.mHeadMap;
			if (headerMap!=null&&headerMap.size()>0) {
				for (String key : headerMap.keySet()) {
					connection.addRequestProperty(key, headerMap.get(key));
				}
			}
			String userAgent = BloomVideoUtils.getUa();
			if (!TextUtils.isEmpty(userAgent)) {
				connection.addRequestProperty("User-agent", userAgent);
			}
            setConnectionParametersForRequest(connection, request);  
            connection.connect();  
            // Process and return the response.  
            int statusCode = connection.getResponseCode();  
            // The status is stored before the range check, so failing codes are kept on the
            // request too.
            request.mNetWorkDataHull.addErrorInfo(1, ""+statusCode);
            request.mNetWorkDataHull.httpResponseCode = statusCode;
            // Any 2xx passes, so 204 proceeds to reading; 304 or 404 return null.
            if (statusCode < 200 || statusCode > 299) {
            	LogInfo.log("volley", "statusCode:"+statusCode);
            	if(errorStringBuilder != null){
            		errorStringBuilder.append(";responseCode="+statusCode);
            	}
				return null;
			} 
            // The raw header is kept on the request, and its parsed value updates the shared
            // timestamp.
            String strDate = connection.getHeaderField("Date");
			if(!TextUtils.isEmpty(strDate)){
				request.mNetWorkDataHull.mServerTime = strDate;
				syncTimestamp(strDate);
			}
			InputStream inStream = connection.getInputStream();
			if (inStream == null) {
				if(errorStringBuilder != null){
					errorStringBuilder.append(";inStream=null");
				}
				return null;
			}
			return entityToBytes(inStream, isPb);
        } catch (Exception e) {
        	e.printStackTrace();
        	// Only unknown-host and timeout exceptions set couldBeHijacked; other failures just
        	// return null.
        	if(e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ReadTimeoutException){
        		request.couldBeHijacked = true;
        	}
        	if(errorStringBuilder != null){
        		errorStringBuilder.append(";exception:"+e.getMessage());
        	}
        	return null;
        }finally{  
            // The body has already been consumed by entityToBytes; errors from disconnect are
            // ignored so they cannot replace the return value.
            if (connection!=null) {
            	try {
        			connection.disconnect();
        		} catch (Exception e2) {
        			
        		}   
		}
        }  
	}

    /**
     * Output is not enabled here; addBodyIfExists enables it only when a body exists.
     */
    private  HttpURLConnection openConnection(URL url, VolleyRequest<?> request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(request.mConnectTimeOut);
        connection.setReadTimeout(request.mReadTimeOut);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;  
    }  
    
    /**
     * GET never sends a body. POST sends getPostBody if it is non-null. Any other method becomes
     * POST with a body, or GET when getPostBody is null.
     */
    private  void setConnectionParametersForRequest(HttpURLConnection connection,  
    		VolleyRequest<?> request)  throws Exception{  
    	VolleyRequest.HttpRequestMethod method = request.mHttpRequestMethod;
    	if(method == VolleyRequest.HttpRequestMethod.GET){
    		connection.setRequestMethod("GET");  
    	}else if(method == VolleyRequest.HttpRequestMethod.POST){
    		connection.setRequestMethod("POST");  
        	addBodyIfExists(connection, request, request.getPostBody());
    	}else{
	        byte[] postBody = request.getPostBody();  


			if (request.isShowTag()) {
				LogInfo.log("request_time", request.getTag() + " 获取body!");
			}

			if (postBody == null) {  
			    connection.setRequestMethod("GET");  
			} else {  
			    connection.setRequestMethod("POST");  
			    addBodyIfExists(connection, request, postBody);  
			}  
    	}
    }  
    
    /**
     * With a null body nothing is written and no Content-Type is added; this must run before
     * connect() so the header and body reach the request.
     */
    private void addBodyIfExists(HttpURLConnection connection,  
    		VolleyRequest<?> request, byte[] body) throws Exception{  
        if (body != null) {  
            connection.setDoOutput(true);  
            connection.addRequestProperty("Content-Type",  
                    request.getBodyContentType());  
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());


			if (request.isShowTag()) {
				LogInfo.log("request_time", request.getTag() + " 获取outstream!");
			}

			out.write(body);
			out.close();
        }  
    }  

    
    /**
     * 同步服务器时间
     * @param strDate
     */
	private void syncTimestamp(String strDate) {
		// Expects the HTTP date format in GMT with English day and month names, hence Locale.US.
		// Any parse failure is swallowed and the timestamp is left unchanged.
		try {
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date;
			date = df.parse(strDate);
			// Milliseconds are divided down to whole seconds since the epoch and then narrowed to
			// int.
			int timestamp= (int) (date.getTime()/1000);
			TimestampBean.getTm().updateTimestamp(timestamp);
		} catch (Exception e) {
			
		}
	}

}
