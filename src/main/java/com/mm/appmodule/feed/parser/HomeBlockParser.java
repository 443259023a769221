/*
 * Splits a home-page response's blocks array by position. The first block becomes the focus block,
 * the second the recommend block, and every block from the third on becomes an entry in the
 * channel list. Each parse call starts a new HomeCardBlocksBean in the field, so nothing carries
 * over between calls. The focus block keeps raw content beans, while the recommend and channel
 * blocks convert each content into an AlbumInfo wrapped in a ThirdSourceBean. An empty blocks
 * array makes parse return null.
 */
package com.mm.appmodule.feed.parser;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.parser.MobileParser;
import com.mm.appmodule.feed.bean.HomeCardBlocksBean;
import com.mm.appmodule.feed.bean.PersonBlockBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBlockParser extends MobileParser<HomeCardBlocksBean> {
    private HomeCardBlocksBean mHomeCardBlocksBean;
    /**
     * Worked case: five blocks give a focus block from index 0, a recommend block from index 1 and
     * a three-entry channel list from indices 2 to 4. With exactly one block, this call sets
     * neither mRecommend nor channelBlockList.
     */
    @Override
    public HomeCardBlocksBean parse(JSONObject object) throws Exception {
        mHomeCardBlocksBean = new HomeCardBlocksBean();
        JSONArray blocks = object.optJSONArray("blocks");
        int len = blocks.length();
        if (len<=0) {
            return null;
        }
        parseFocusBean(blocks.optJSONObject(0));
        if (len>1){
            parseRecommendBean(blocks.optJSONObject(1));
        }
        if (len>2){
            List<PersonBlockBean> channel = new ArrayList<>();
            for (int i=2;i<len;i++){
                PersonBlockBean beanChannel = parseChannelBlocks(blocks.optJSONObject(i));
                channel.add(beanChannel);
            }
            mHomeCardBlocksBean.channelBlockList=channel;
        }
        return mHomeCardBlocksBean;
    }

    /**
     * Content entries that are not objects are skipped. An entry that makes
     * PersonBlockContentBean.parse throw is logged and skipped, so contentList may hold fewer
     * items than contents.
     */
    private void parseFocusBean(JSONObject object){
        PersonBlockBean bean = new PersonBlockBean();
        bean.block_name = object.optString("block_name");
        bean.block_style = object.optString("block_style");
        bean.orders = object.optInt("orders");
        bean.enableAutolist = object.optInt("autolist");
        bean.listorder = object.optInt("listorder");
        JSONArray contents = object.optJSONArray("contents");
        if(!isNull(contents)) {
            int count = contents.length();
            for(int j=0;j<count;j++) {
                JSONObject childObject = contents.optJSONObject(j);
                if(isNull(childObject)) {
                    continue;
                }
                try {
                    PersonBlockBean.PersonBlockContentBean recommendBean = PersonBlockBean.PersonBlockContentBean.parse(childObject);
                    bean.contentList.add(recommendBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mHomeCardBlocksBean.mFocusBlockBean=bean;
    }

    private void parseRecommendBean(JSONObject object){
        PersonBlockBean bean = new PersonBlockBean();
        bean.block_name = object.optString("block_name");
        bean.block_style = object.optString("block_style");
        bean.exchange_swtich = object.optInt("multi_page");
        // multi_pagesize defaults to 6 when missing or not numeric. A zero or negative value such
        // as -3 is also forced to 6, so exchange_pagesize ends up at least 1.
        bean.exchange_pagesize = object.optInt("multi_pagesize", 6);
        if (bean.exchange_pagesize <= 0) {
            bean.exchange_pagesize = 6;
        }

        bean.orders = object.optInt("orders");
        bean.enableAutolist = object.optInt("autolist");
        bean.listorder = object.optInt("listorder");
        JSONArray contents = object.optJSONArray("contents");
        if(!isNull(contents)) {
            int count = contents.length();
            for(int j=0;j<count;j++) {
                JSONObject childObject = contents.optJSONObject(j);
                if(isNull(childObject)) {
                    continue;
                }
                try {
                    PersonBlockBean.PersonBlockContentBean recommendBean = PersonBlockBean.PersonBlockContentBean.parse(childObject);
                    AlbumInfo info = PersonBlockBean.PersonBlockContentBean.convertToAlbumInfo(recommendBean);
                    // position is the raw index in contents, so skipped entries leave gaps: [obj,
                    // 5, obj] gives positions 0 and 2.
                    info.position =j;
                    bean.autoList.add(new ThirdSourceBean(info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mHomeCardBlocksBean.mRecommend=bean;
    }

    private PersonBlockBean parseChannelBlocks(JSONObject object){
        PersonBlockBean bean = new PersonBlockBean();
        bean.block_name = object.optString("block_name");
        bean.block_style = object.optString("block_style");
        bean.exchange_swtich = object.optInt("multi_page");
        // The page-size rule is the same as in the recommend block: missing or non-positive values
        // become 6.
        bean.exchange_pagesize = object.optInt("multi_pagesize", 6);
        if (bean.exchange_pagesize <= 0) {
            bean.exchange_pagesize = 6;
        }
        bean.orders = object.optInt("orders");
        bean.enableAutolist = object.optInt("autolist");
        bean.listorder= object.optInt("listorder");
        JSONArray contents = object.optJSONArray("contents");
        if(!isNull(object) && !isNull(contents)) {
            int count = contents.length();
            for(int j=0;j<count;j++) {
                JSONObject childObject = contents.optJSONObject(j);
                if(isNull(childObject)) {
                    continue;
                }
                try {
                    PersonBlockBean.PersonBlockContentBean recommendBean = PersonBlockBean.PersonBlockContentBean.parse(childObject);
                    AlbumInfo info = PersonBlockBean.PersonBlockContentBean.convertToAlbumInfo(recommendBean);
                    // Channel positions are one lower than the contents index. The first content
                    // gets -1 and the second gets 0.
                    info.position = j-1;
                    bean.autoList.add(new ThirdSourceBean(info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // categoryEn and areaEn come only from the first contents entry. If that entry is not an
        // object, both fields are left unset.
        JSONArray contentsArray = object.optJSONArray("contents");
        if(!isNull(contentsArray) && contentsArray.length() > 0) {
            JSONObject contentsChildObj = contentsArray.optJSONObject(0);
            if(!isNull(contentsChildObj)) {
                bean.categoryEn = contentsChildObj.optString("categoryEn");
                bean.areaEn = contentsChildObj.optString("areaEn");
            }
        }
        return bean;
    }
}
