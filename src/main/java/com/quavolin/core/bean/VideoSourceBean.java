package com.quavolin.core.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 
 * 视频线路
 */
public class VideoSourceBean implements BBBaseBean {

	private static final long serialVersionUID = 1L;
	public String source;//播放源
	public String isprimary;//是否为主代码
	public String playtype;//播放源类型
	public String playurl;//播放地址
	public String showurl;//展示地址
	public String vid,source_name,title;
	
	
	public static VideoSourceBean parse(JSONObject json){
		VideoSourceBean vsb = new VideoSourceBean();
		vsb.source = json.optString("playfrom");
		vsb.vid = json.optString("vid");
		vsb.isprimary = json.optString("isprimary");
		vsb.playtype = json.optString("playtype");
		vsb.showurl = json.optString("showurl");
		vsb.playurl = json.optString("playurl");
		vsb.title = json.optString("title");
		String source_name_temp = json.optString("playfrom");
		if(!TextUtils.isEmpty(source_name_temp)){
			if(source_name_temp.equals("wlm3u8")){
				source_name_temp = "卧龙影视";
			}else if(source_name_temp.equals("niuxyun")){
				source_name_temp = "七七影视";
			}else if(source_name_temp.equals("bjm3u8")){
				source_name_temp = "八戒网";
			}else if(source_name_temp.equals("ppayun")){
				source_name_temp = "极速云播";
			}else if(source_name_temp.equals("nxjson")){
				source_name_temp = "官方线路";
			}else if(source_name_temp.equals("qq")){
				source_name_temp = "线路q";
			}else if(source_name_temp.equals("qiyi")){
				source_name_temp = "线路i";
			}else if(source_name_temp.equals("youku")){
				source_name_temp = "线路y";
			}else if(source_name_temp.equals("mgtv")){
				source_name_temp = "线路m";
			}else if(source_name_temp.equals("pptv")){
				source_name_temp = "线路p";
			}else if(source_name_temp.equals("sohu")){
				source_name_temp = "线路s";
			}else if(source_name_temp.equals("letv")){
				source_name_temp = "线路l";
			}else if(source_name_temp.equals("wasu")){
				source_name_temp = "华数TV";
			}else if(source_name_temp.equals("juhem3u8")){
				source_name_temp = "聚合视频";
			}else if(source_name_temp.equals("yjm3u8")){
				source_name_temp = "永久网";
			}else if(source_name_temp.equals("cool")){
				source_name_temp = "酷播";
			}else if(source_name_temp.equals("kkm3u8")){
				source_name_temp = "酷云";
			}else if(source_name_temp.equals("kym3u8")){
				source_name_temp = "快云";
			}
		}
		vsb.source_name = source_name_temp;
		return vsb;
	}
	
}
