/*
 * Holds one album's display data, filled from a JSON object by parse. getUrl and getCoverUrl pick
 * an image, and getEpisodeTitle builds a badge text from the episode count, score or remarks. It
 * is Serializable through BBBaseBean.
 */
package com.quavolin.core.bean;

import android.text.TextUtils;

import com.quavolin.core.R;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumInfo implements BBBaseBean{


	private static final long serialVersionUID = 1L;
	public  String collectionId;    // id
	public  String title;
	public  String brief;
	public  String duration; //时长
	public  int source; // 来源

	public String sourceName;
	public  String area;
	public  String areaEn;
	public  String category;
	public  String categoryEn;
	public  String subCategory;
	public  String director;
	public  String actor;
	public  String year;
	public  String finish;
	public  String imgh;
	public  String cover;

	public  String playurl;
	public  String episode;
	public  String playcount;
	public  String score;
	public  String pid;
	/**
	 * Filled from the same "pid" key as pid, so the two start out equal.
	 */
	public  String closurePid;
	public  String vid;

	public  String streamurl;
	public  String create_time;
	public  String update_time;
	public  String online;
	public  String download;

	public String title_en;
	public String externalUrl; //跳转链接



	/**
	 * Filled from the same "category" key as category.
	 */
	public String category_steal ;
	public String subTitle ;
	public String typeId;
	/**
	 * parse never sets this, so it stays false unless a caller sets it; it decides which string
	 * resource getEpisodeTitle starts from.
	 */
	public Boolean isFinish = false;
	/**
	 * Not filled by parse; it starts empty rather than null.
	 */
	public List<AlbumInfo> likeVideoList = new ArrayList<>();
	public String jump_type = "";
	public String jump_url = "";
	public String durationString;
	/**
	 * Not read from JSON; parse leaves it at 0.
	 */
	public int position;
	//角标
	public String cornermark;  //角标文案
	public String cornermark_color; //角标颜色
	public String vod_remarks; //副标题


	/**
	 * Missing string keys come back as "" from optString, and a missing "source" becomes 0 from
	 * optInt. A null argument throws NullPointerException.
	 */
	public static AlbumInfo parse(JSONObject ojb){
		AlbumInfo albumInfo = new AlbumInfo();

		albumInfo.collectionId = ojb.optString("id");
		albumInfo.pid = ojb.optString("pid");
		albumInfo.closurePid = ojb.optString("pid");
		albumInfo.title = ojb.optString("title");
		albumInfo.title_en = ojb.optString("title_en");
		albumInfo.brief = ojb.optString("brief");
		albumInfo.duration = ojb.optString("duration");
		albumInfo.source = ojb.optInt("source");
		albumInfo.sourceName = ojb.optString("sourceName");
		albumInfo.area = ojb.optString("area");
		albumInfo.areaEn = ojb.optString("areaEn");
		albumInfo.category = ojb.optString("category");
		albumInfo.categoryEn = ojb.optString("categoryEn");
		albumInfo.subCategory = ojb.optString("subCategory");
		// The cover comes from the "videoCover" key, not "cover".
		albumInfo.cover = ojb.optString("videoCover");
		albumInfo.imgh = ojb.optString("imgh");
		albumInfo.director = ojb.optString("director");
		albumInfo.actor = ojb.optString("actor");
		albumInfo.playurl = ojb.optString("playurl");
		albumInfo.streamurl = ojb.optString("streamurl");

		albumInfo.year = ojb.optString("year");
		albumInfo.finish = ojb.optString("finish");
		albumInfo.episode = ojb.optString("episode");
		albumInfo.playcount = ojb.optString("playcount");
		albumInfo.score = ojb.optString("score");

		albumInfo.create_time = ojb.optString("create_time");
		albumInfo.update_time = ojb.optString("update_time");
		albumInfo.online = ojb.optString("online");
		albumInfo.download = ojb.optString("download");
		albumInfo.category_steal = ojb.optString("category");
		albumInfo.jump_type = ojb.optString("jump_type");
		albumInfo.jump_url = ojb.optString("jump_url");
		albumInfo.cornermark = ojb.optString("cornermark");
		albumInfo.cornermark_color = ojb.optString("cornermark_color");

		// The subtitle is read from the "msg" key.
		albumInfo.vod_remarks = ojb.optString("msg");

		return albumInfo;
	}


	/**
	 * Prefers cover, falls back to imgh, and returns "" rather than null when both are empty;
	 * getCoverUrl gives the same result.
	 */
	public String getUrl(){
		if(!TextUtils.isEmpty(cover)){
			return cover;
		} else if(!TextUtils.isEmpty(imgh)){
			return  imgh;
		}

		return "";
	}

	public String getCoverUrl(){
		if(!TextUtils.isEmpty(cover)){
			return cover;
		} else if(!TextUtils.isEmpty(imgh)){
			return  imgh;
		}

		return "";
	}


	/**
	 * Starts with a total-count or current-episode string, depending on isFinish, and clears it
	 * when episode parses to 0 or less. For categoryEn "movie" the result is replaced entirely,
	 * for example score "8.5" gives "8.5分" and score "0" gives "". For other categories a
	 * vod_remarks value such as "更新至12集", or one ending in "全", replaces the episode text.
	 */
	public String getEpisodeTitle(){
		String textTip = isFinish ? BloomVideoUtils.getString(R.string.my_collect_c_total_count,episode):
				BloomVideoUtils.getString(R.string.my_collect_c_cur_episode,episode);

		if (BaseTypeUtils.stoi(episode) <= 0){
			textTip = "";
		}

		if (null != categoryEn && categoryEn.equals("movie")){
			if (!TextUtils.isEmpty(score)  &&  null != score && !score.equals("0")){
				textTip = score + "分";
			}else {
				textTip = "";
			}

		}else {
			if (!TextUtils.isEmpty(vod_remarks)){
				if (vod_remarks.startsWith("更新至") || vod_remarks.endsWith("全")){
					textTip = vod_remarks;
				}

			}
		}

		return textTip;
	}

	/**
	 * Null-safe, and true only for an exact, case-sensitive "movie".
	 */
	public boolean isCollectionMovie(){

		if(null != categoryEn && categoryEn.equals("movie") ){
			return true;
		}

		return false;
	}


}
