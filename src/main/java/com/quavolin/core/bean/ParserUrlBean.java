package com.quavolin.core.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.quavolin.core.utils.LogInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 解析url实体类
 */
public class ParserUrlBean implements BBBaseBean{

	public String keyPath;
	public String url;
	
	public Map<String,String> playHeaderMap;//播放所需请求头

	public ParserUrlBean pares(JSONObject json){
		if(json == null){
			return this;
		}
		this.keyPath = json.optString("keyPath");
		this.url = json.optString("url");
		if(!TextUtils.isEmpty(url) && url.startsWith("//")){
			url = "http:"+url;
		}
		JSONObject playerHeader = json.optJSONObject("playHeader");
		if(playerHeader != null){
			String playHeader = playerHeader.toString();
			try {
				playHeaderMap = com.alibaba.fastjson.JSONObject.parseObject(playHeader, new TypeReference<Map<String, String>>(){});
				LogInfo.log("albumPlayLog", "parse refrer："+playerHeader.optString("Referer"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
}
