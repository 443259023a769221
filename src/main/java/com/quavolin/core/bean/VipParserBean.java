package com.quavolin.core.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 
 * vip接口解析之后的实体类
 */
public class VipParserBean implements BBBaseBean{

	public String code;
	public String success;
	public String type;
	public String player;
	public String url;


	public VipParserBean pares(JSONObject json){
		if(json == null){
			return this;
		}
		this.code = json.optString("code");
		this.success = json.optString("success");
		this.type = json.optString("type");
		this.player = json.optString("player");
		this.url = json.optString("url");
		return this;
	}
	
	public String getDesUrl(){
		String uri = url;
		if(!TextUtils.isEmpty(type)&&type.equals("hls")&&!TextUtils.isEmpty(url)&&url.startsWith("//")){
			uri = "http:"+url;
		}
		return uri;
	}
	
}
