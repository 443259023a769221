/*
 * Base for HTTP transports: a subclass implements performRequest, which takes a request plus a
 * caller's StringBuilder and returns the body as a String, and it can use entityToBytes to read a
 * response stream into that String.
 */
package com.quavolin.core.network.volley.listener;

import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.utils.external.alipay.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class HttpStack {
	protected static final String HEADER_CONTENT_TYPE = "Content-Type";

	/**
	 * 执行HTTP请求
	 * @param request
	 * @param errorMsg
	 * @return
	 */
	public abstract String  performRequest(VolleyRequest<?> request,StringBuilder errorMsg);

	/**
	 * Buffers the whole stream in 4096-byte reads, then passes the bytes to Base64.encode when
	 * isPbProtocol is set, or decodes them with the platform default charset otherwise; a failure
	 * is printed and gives null, and the stream is closed in every case.
	 */
	protected String entityToBytes(InputStream content, boolean isPbProtocol) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        try {
	        	byte[] buffer = new byte[4096];
	            int count;
	            while ((count = content.read(buffer)) != -1) {
	            	bytes.write(buffer, 0, count);
	            }
	            byte[] byteArray = bytes.toByteArray();
	            if (byteArray == null) {
	                return null;
	            }
	            if (isPbProtocol) {
					return Base64.encode(byteArray);
	            }
	            return new String(byteArray);
	        } catch (Exception e) { 
	            e.printStackTrace();
	        } finally {
	            if (content != null) {
	                try {
	                    content.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            try {
	            	bytes.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    return null;
	}
}
