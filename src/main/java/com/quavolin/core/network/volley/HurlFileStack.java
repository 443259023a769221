/*
 * Sends multipart/form-data uploads and returns the response body as a string, or null on failure.
 * URLs containing "comment/add" go through a hand-built body over HttpURLConnection. That path
 * runs initConnection, writeStringParams, writeFileParams and paramsEnd in that order, then reads
 * the reply. Every other URL is posted through Apache HttpClient's MultipartEntity. The hand-built
 * path keeps its URL, connection and output stream in instance fields between these steps.
 */
package com.quavolin.core.network.volley;

import android.text.TextUtils;

import com.quavolin.core.bean.UploadFileBean;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.network.volley.listener.HttpStack;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HurlFileStack extends HttpStack{

	/**
	 * Connection and stream for one hand-built upload; mUrl must be set by the private
	 * performRequest before send, because initConnection opens mUrl.
	 */
	private HttpURLConnection mConn;  
	private DataOutputStream mDOS;  
	/**
	 * The same boundary appears in the Content-Type header and in every part delimiter, so the
	 * server can split the body only if both match.
	 */
	private final String BOUNDARY = "---------------------------7da2137580612";  
	private URL mUrl;
	private String result;
	private long mFileDataTotalLength = 0l;
	
	/**
	 * Null is returned for an empty URL, for any status other than 200, and for any exception;
	 * errorStringBuilder is not written on this path.
	 */
	@Override
	public String performRequest(final VolleyRequest<?> request,StringBuilder errorStringBuilder) {
		if(TextUtils.isEmpty(request.getUrl())){
			return null;
		}
		// The match is a plain substring test, so the text may appear anywhere in the URL,
		// including the query.
		if(request.getUrl().contains("comment/add")){
			return performRequest(request,2);
		}
		HttpPost httpPost=null;
		HttpClient httpclient=null;
		String strReturn = null;
		try{
			
			 httpPost = new HttpPost(request.getUrl());
			Map<String, String> headerMap= request.mHeadMap;
			if (headerMap!=null&&headerMap.size()>0) {
				for (String key : headerMap.keySet()) {
					httpPost.addHeader(key,headerMap.get(key));
				}
			}
			MultipartEntity entity = new MultipartEntity();
			if(!BaseTypeUtils.isArrayEmpty(request.getFileBody())){
				for(UploadFileBean ufb:request.getFileBody()){
					// Null entries in the file list are skipped instead of producing an empty
					// part.
					if(ufb!=null){
		                // Only content types containing "image" are passed as the part's MIME
		                // type; any other file gets FileBody's default type.
		                if (!TextUtils.isEmpty(ufb.mContentType)&& ufb.mContentType.contains("image")) {
		                	FileBody filebody = new FileBody(ufb.mFile,ufb.mContentType);
		                	entity.addPart(ufb.mParameterName,filebody);
		                } else {
		                	FileBody tr = new FileBody(ufb.mFile);
		                	entity.addPart(ufb.mParameterName,tr);
		                }
					}
				}
			}
			Map<String,String> bodyParams = request.getPostFileBody();
			if(!(BaseTypeUtils.isMapEmpty(bodyParams))){
				String value;
				for (String key : bodyParams.keySet()) {
					value = bodyParams.get(key);
					 // Null or empty values are dropped, so their keys never appear in the body.
					 if (!TextUtils.isEmpty(value)) {
						 StringBody sb = new StringBody(value, Charset.forName("UTF-8"));
	                     entity.addPart(key,sb);
	                   }
				}
			}
			httpPost.setEntity(entity);
			httpclient = new DefaultHttpClient();
			// 设置链接超时
			httpclient.getParams().setParameter("http.connection.timeout",
					request.mConnectTimeOut);
			// 设置读取超时
			httpclient.getParams().setParameter("http.socket.timeout",
					request.mReadTimeOut);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			int statusCode=httpResponse.getStatusLine().getStatusCode();
			LogInfo.log("Malone", "upload file responseCode:" + statusCode);
			// Only exactly 200 yields a body; a 201 or 204, for example, returns null.
			if(statusCode== HttpURLConnection.HTTP_OK){
				HttpEntity httpEntity=httpResponse.getEntity();
				if (httpEntity!=null) {
					strReturn = EntityUtils.toString(httpEntity, "UTF-8");
				}	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// A new client is built for every call, so its connection manager is shut down here
			// each time, after the request is aborted.
			if(httpPost!=null){
				httpPost.abort();
			}
			if(httpclient != null){
				httpclient.getConnectionManager().shutdown();
			}
		}
		return strReturn;
	}
	
	/**
	 * Returns null for an empty or malformed URL; otherwise it stores the parsed URL for
	 * initConnection and prints any exception from send, returning null.
	 */
	private String performRequest(VolleyRequest<?> request, int urlReStrategy) {
		if (TextUtils.isEmpty(request.getUrl())) {
			return null;
		}
		try {
			mUrl = new URL(request.getUrl());
		} catch (MalformedURLException e) {
			return null;
		}
		String strReturn = null;
		try {
			strReturn = send(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}
	  
    /**
     * Headers must be set in initConnection before getOutputStream, since HttpURLConnection
     * rejects request properties once connected. String parts go before file parts, and the
     * closing delimiter goes last. getInputStream throws for error statuses of 400 and above.
     * readLine strips line terminators, so a reply "a\nb" comes back as "ab".
     */
    public String send(VolleyRequest<?> request) throws Exception {  
		
		initConnection(request);	
		LogInfo.log("fornia", "volley 把所有文件类型的实体数据发送出来 send:");  
		mDOS = new DataOutputStream(mConn.getOutputStream());
		writeStringParams(request);
		writeFileParams(request);
		paramsEnd();  
		
        // 读取服务器端返回结果  
		InputStream is=mConn.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));  
        String line = null;  
        StringBuilder sb = new StringBuilder();  
        while ((line = br.readLine()) != null) {  
            sb.append(line);  
        }  
        result = sb.toString();  
        br.close();   
        closeConnection();  
        return result;  
    }
    
    /**
     * Flushes and closes the body stream, then disconnects; if closing fails the stream reference
     * is cleared.
     */
    private void closeConnection() {  
    	
        if (mDOS != null) {  
            try {  
                mDOS.flush();  
                mDOS.close();  
            } catch (IOException e) {  
                mDOS = null;  
            }  
        }  
        if (mConn != null) {  
            mConn.disconnect();  
        }  
    }  
    
    /**
     * Sums each file part's header text plus the file size, each string part's header and value,
     * and the closing delimiter. It then adds the length of the "Content-Length: N\r\n" line
     * itself: a total of 500 gives a 21-character line, making 521. The field is added to, not
     * reset.
     */
    private void calcuContentLength(VolleyRequest<?> request){
    	// 计算请求体长度  
        if (!BaseTypeUtils.isArrayEmpty(request.getFileBody())) {  
        	for(UploadFileBean ufb:request.getFileBody()){
        		StringBuilder sb = new StringBuilder();
        		File file=null;
                file = ufb.mFile; 
                sb.append("--" + BOUNDARY + "\r\n");  
                sb.append("Content-Disposition: form-data; name=\"" + ufb.mParameterName+ "\"; " + "filename=\"" + ufb.mFilname + "\"\r\n");  
                sb.append("Content-Type: " + ufb.mContentType + "\r\n");  
                sb.append("\r\n");  
                sb.append("\r\n");
        		try {
					mFileDataTotalLength+=sb.length()+getBytes(file).length;
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        if (!BaseTypeUtils.isMapEmpty(request.getPostFileBody())) {
        	Iterator<Entry<String, String>> iter = request.getPostFileBody().entrySet().iterator();
        	while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				StringBuilder sb = new StringBuilder();
				sb.append("--" + BOUNDARY + "\r\n");  
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()+ "\"\r\n");
				sb.append("\r\n");  
				sb.append(entry.getValue()+"" + "\r\n");
				try {
					mFileDataTotalLength+=sb.length();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		StringBuilder endSb = new StringBuilder();
		endSb.append("--" + BOUNDARY + "--" + "\r\n");
		endSb.append("\r\n");
		mFileDataTotalLength+=endSb.length();
		
		String contentLength="Content-Length: "+mFileDataTotalLength+"\r\n";
		mFileDataTotalLength+=contentLength.length();
    }
    
    /**
     * Uses a fixed 10-second connect timeout rather than request.mConnectTimeOut.
     * setDoOutput(true) is required before the body stream can be obtained.
     */
    private void initConnection(VolleyRequest<?> request) throws Exception{
    	mConn = (HttpURLConnection) mUrl.openConnection();  
    	mConn.setDoOutput(true);  
    	mConn.setUseCaches(false);  
    	mConn.setConnectTimeout(10000);
    	mConn.setRequestMethod("POST");  
    	// The boundary declared here must match the one written by the part methods.
    	mConn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);  
    	mConn.setRequestProperty("SSOTK", PreferencesManager.getInstance().getSso_tk());
    }
    
    /**
     * Each part is a delimiter line, a Content-Disposition line, a blank line, the value and CRLF.
     * writeBytes emits only the low eight bits of each char, while the value goes through
     * getBytes("UTF-8"), so non-ASCII values keep their encoding.
     */
    private void writeStringParams(VolleyRequest<?> request) throws Exception{
		// 添加请求参数  
        if (!BaseTypeUtils.isMapEmpty(request.getPostFileBody())) {
        	Iterator<Entry<String, String>> iter = request.getPostFileBody().entrySet().iterator();
        	while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				 mDOS.writeBytes("--" + BOUNDARY + "\r\n");  
                 mDOS.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()+ "\"\r\n");  
                 mDOS.writeBytes("\r\n");
                 byte b[] = entry.getValue().getBytes("UTF-8");
                 mDOS.write(b); 
                 mDOS.writeBytes("\r\n");
			}
		}
    }
    /**
     * The filename is URL-encoded, so "a b.jpg" is sent as "a+b.jpg". Each file is read fully into
     * memory and then written, followed by CRLF.
     */
    private void writeFileParams(VolleyRequest<?> request) throws Exception{
		// 添加上传的文件  
		File file;
		for(UploadFileBean ufb:request.getFileBody()){
			file = ufb.mFile; 
			mDOS.writeBytes("--" + BOUNDARY + "\r\n");  
            mDOS.writeBytes("Content-Disposition: form-data; name=\"" + ufb.mParameterName+ "\"; " + "filename=\"" + encode(ufb.mFilname) + "\"\r\n");  
            mDOS.writeBytes("Content-Type: " + ufb.mContentType + "\r\n");  
            mDOS.writeBytes("\r\n");  
            mDOS.write(getBytes(file));  
            mDOS.writeBytes("\r\n");
		}
    }
    /* 
     *  把文件转换成字节数组 
     */  
    private byte[] getBytes(File f) throws Exception {   
        // Reads in 1 MiB chunks into an in-memory buffer, so the returned array holds the whole
        // file.
        FileInputStream in = new FileInputStream(f);   
        ByteArrayOutputStream out = new ByteArrayOutputStream();   
        byte[] b = new byte[1*1024 * 1024];   
        int n;   
        while ((n = in.read(b)) != -1) {   
            out.write(b, 0, n);   
        }   
        in.close();   
        return out.toByteArray();   
    }  

    /**
     * A boundary followed by "--" marks the end of the multipart body.
     */
    private void paramsEnd() throws Exception{
    	mDOS.writeBytes("--" + BOUNDARY + "--" + "\r\n");  
        mDOS.writeBytes("\r\n");
    }
    
    /**
     * Form-URL encoding in UTF-8: spaces become "+", and non-ASCII characters become %XX byte
     * escapes.
     */
    private String encode(String value) throws Exception{
    	return URLEncoder.encode(value, "UTF-8");
    }
}
