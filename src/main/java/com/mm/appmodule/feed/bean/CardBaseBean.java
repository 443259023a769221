/*
 * Holds one video card read from a JSON object and formats its episode or score label. parse
 * copies every field with optString, so a missing key gives an empty string rather than null, and
 * getEpisodeTitle then reads finish, episode, category and score from the filled instance.
 */
package com.mm.appmodule.feed.bean;

import android.text.TextUtils;

import com.quavolin.core.R;
import com.quavolin.core.utils.BloomVideoUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CardBaseBean implements Serializable {
    public String cid;

    public String title;

    public String titleEn;

    public String area;

    public String language;

    public String category;

    public String subCategory;

    public String coverUrl;

    public String director;

    public String actor;

    public String year;

    public String finish;

    public String episode;

    public String playcount;

    public String score;

    public String brief;

    public String create_time;

    public String update_time;

    public String online;

    /**
     * Some fields come from keys with other names: cid from "id", category from "categoryEn",
     * coverUrl from "videoCover" and titleEn from "title_en". A null argument throws
     * NullPointerException at the first optString call.
     */
    public static CardBaseBean parse(JSONObject jsonObject) {
        CardBaseBean baseBean = new CardBaseBean();
        baseBean.cid = jsonObject.optString("id");
        baseBean.title = jsonObject.optString("title");
        baseBean.titleEn = jsonObject.optString("title_en");
        baseBean.brief = jsonObject.optString("brief");
        baseBean.area = jsonObject.optString("area");
        baseBean.language = jsonObject.optString("language");
        baseBean.category = jsonObject.optString("categoryEn");
        baseBean.subCategory = jsonObject.optString("subcategory");
        baseBean.coverUrl = jsonObject.optString("videoCover");
        baseBean.director = jsonObject.optString("director");
        baseBean.actor = jsonObject.optString("actor");
        baseBean.year = jsonObject.optString("year");
        baseBean.finish = jsonObject.optString("finish");
        baseBean.episode = jsonObject.optString("episode");
        baseBean.playcount = jsonObject.optString("playcount");
        baseBean.score = jsonObject.optString("score");
        baseBean.create_time = jsonObject.optString("create_time");
        baseBean.update_time = jsonObject.optString("update_time");
        baseBean.online = jsonObject.optString("online");
        return baseBean;
    }

    /**
     * Picks a label in two steps: a string resource formatted with episode, which for category
     * "movie" is then replaced by the score. Example: finish "1" and episode "24" give the
     * total-count resource with 24, and category "movie" with score "8.5" gives "8.5分".
     */
    public String getEpisodeTitle() {
        boolean isFinish = false;
        // A finish other than exactly "1", including null or empty, counts as unfinished and
        // selects the current-episode resource.
        if(!TextUtils.isEmpty(finish))
        {
            isFinish = finish.equals("1");
        }
        String episodeStr = "";
        if(isFinish) {
            episodeStr = BloomVideoUtils.getString(R.string.my_collect_c_total_count, episode);
        } else {
            episodeStr = BloomVideoUtils.getString(R.string.my_collect_c_cur_episode, episode);
        }

        if (category != null && category.equals("movie")) {
            // An empty or "0" score gives an empty label instead of "0分".
            if (TextUtils.isEmpty(score) || (score != null && score.equals("0"))) {
                episodeStr = "";
            } else {
                episodeStr = score + "分";
            }
        }
        return episodeStr;
    }
}
