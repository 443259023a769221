package com.quavolin.core.bean;

import android.text.TextUtils;

import com.quavolin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 视频详情实体类
 */
public class VideoBean implements BBBaseBean {

	private static final long serialVersionUID = 1L;
	public String cid;
	
	public String closurePid;//封包Pid
	public String closureVid;//封包vid
	public String collectionid;
	public String episodeid;
	public String aid;
	public String episode = "";//视频集数
	public String source,urlPrefix = "https://files.example/api/file/FILE_ID/down/";//urlPrefix：相对播放地址的前缀
	public String playurl,showurl;
	public String title = "";
	public String albumTitle;
	public String albumPic;
	public String imgh = "";//宽图
	public String imgv = "";//竖图
	public String duration;
	public String create_time = "";
	public String download;//下载状态0或1
	public String sourceName;//播放源
	public String videoType = "";//视频类型：正片、预告片等
	public String parserType;//解析类型
	public Boolean isNeedJump;//跳转标识
	public String jumpLink;//跳转地址
	public Map<String,String> jumpLinkHeader;
	public int page = -1;//视频列表item所处的页码
	public ArrayList<VideoSourceBean> sourceList;//视频线路集合
	
	public String getEpisode() {
		return episode==null? "" : episode;
	} 
	
	public static VideoBean parse(JSONObject json){
		VideoBean vb = new VideoBean();
		vb.collectionid = json.optString("collection_id");
		vb.episodeid = json.optString("id");
		vb.aid = json.optString("aid");
		vb.closureVid = json.optString("id");
		vb.episode = json.optString("episode");
		vb.closurePid = json.optString("pid");
		vb.source = json.optString("source");
		String playurl = json.optString("playurl");
		if(!TextUtils.isEmpty(playurl)&&!playurl.startsWith("http")){
			playurl = vb.urlPrefix+playurl;
		}
		vb.playurl = playurl;
		vb.showurl = json.optString("show_url");
		vb.title = json.optString("title");
		vb.albumTitle = json.optString("albumTitle");
		vb.imgh = json.optString("imgh");
		vb.imgv = json.optString("imgv");
		vb.duration = json.optString("duration");
		vb.create_time = json.optString("create_time");
		vb.download = json.optString("download");
		vb.sourceName = json.optString("source_name");
		vb.parserType = json.optString("parserType");
		if(TextUtils.isEmpty(vb.parserType)){//未返回解析类型时使用默认值
			vb.parserType = "nxjson";
		}
		String needJump  = json.optString("needjump");
		vb.isNeedJump = TextUtils.isEmpty(needJump) ? false : needJump.equals("1");
		vb.jumpLink = json.optString("jump_url");
		
		JSONArray array = json.optJSONArray("playurls");
		if(array != null){
			ArrayList<VideoSourceBean> array_tmp = new ArrayList<VideoSourceBean>();
			for (int i = 0; i < array.length(); i++) {
				try {
					VideoSourceBean vsb = VideoSourceBean.parse(array.getJSONObject(i));
					if(vsb!=null){
						array_tmp.add(vsb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			vb.sourceList = array_tmp;
		}
		return vb;
	}
	
	public String getUrl(){//获得图片url
		if(!TextUtils.isEmpty(imgh)){
			return imgh;
		}else if(!TextUtils.isEmpty(imgv)){
			return imgv;
		}else if(!TextUtils.isEmpty(albumPic)){
			return albumPic;
		}
		return "";
	}
	
	public boolean canDownload(){
		return !StringUtils.isBlank(download) && download.contentEquals("1");
	}
	
	public boolean isSameVideo(VideoBean vbean){
		if(vbean == null){
			return false;
		}
		String playId1 = vbean.collectionid;
		String episode1 = vbean.episode;
		if(!TextUtils.isEmpty(playId1) && !TextUtils.isEmpty(episode1)&&playId1.equals(collectionid)&&episode1.equals(getEpisode())){
			return true;
		}
		return false;
		
	}
	
	public String getPlayUrlBySource(String source){
		if(sourceList != null && sourceList.size() > 0){
			for (int i = 0; i < sourceList.size(); i++) {
				VideoSourceBean vsb = sourceList.get(i);
				if(vsb.source != null && vsb.source.equals(source)){
					String playUrl = vsb.playurl;
					if(!TextUtils.isEmpty(playUrl)&&!playUrl.startsWith("http")){
						playUrl = urlPrefix+playUrl;
					}
					return playUrl;
				}
			}
		}
		return playurl;
	}

	public String getTitleBySource(String source){
		if(sourceList != null && sourceList.size() > 0){
			for (int i = 0; i < sourceList.size(); i++) {
				VideoSourceBean vsb = sourceList.get(i);
				if(vsb.source != null && vsb.source.equals(source)){
					return vsb.title;
				}
			}
		}
		return title;
	}
	
	public int indexOfCurrentSource(String parser){
		if(sourceList != null && sourceList.size() > 0){
			for (int i = 0; i < sourceList.size(); i++) {
				VideoSourceBean vsb = sourceList.get(i);
				if(vsb.source != null && vsb.source.equals(parser)){
					return i;
				}
			}
		}
		return -1;
	}
	
	public String getPlayUrlByNextSource(){
		if(sourceList != null && sourceList.size() > 0){
			String currentSource = source;
			int index = indexOfCurrentSource(currentSource);
			if(index >= 0){
				index++;
				if(index < sourceList.size()){
					return sourceList.get(index).playurl;
				}
			}
		}else{
			return playurl;
		}
		return playurl;
	}
	
	public String getNextSource(){
		if(sourceList != null && sourceList.size() > 0){
			String currentSource = source;
			int index = indexOfCurrentSource(currentSource);
			if(index >= 0){
				index++;
				if(index < sourceList.size()){
					return sourceList.get(index).source;
				}
			}
		}else{
			return "";
		}
		return source;
	}
}
