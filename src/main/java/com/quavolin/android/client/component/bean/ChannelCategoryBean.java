/*
 * Holds the channel categories and navigation tabs parsed from one JSON response, plus helpers
 * that convert one item type into the other. pares fills both lists from the "channels" and "navi"
 * arrays. When an array yields items, it persists them through BloomPreferenceHelper under fixed
 * keys so other code can read them back. The navigation entries are also written a second time as
 * ConfigInfoBean.NavConfigBean records, which carry fewer fields. Both item parsers and both
 * converters fix pageSize at "15".
 */
package com.quavolin.android.client.component.bean;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签对应的频道数据
 */
public class ChannelCategoryBean implements Serializable {

	/**
	 * pares appends to these lists, so calling it twice on one instance adds the entries again
	 * instead of replacing them.
	 */
	public List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
	public List<NavigationItem> navigationList = new ArrayList<NavigationItem>();

	/**
	 * Expects obj to hold a "channels" array, which is read without a null check, while "navi" is
	 * optional. Returns this so the call can be chained, e.g. new
	 * ChannelCategoryBean().pares(json).
	 */
	public ChannelCategoryBean pares(JSONObject obj) {

		JSONArray channelsArray = obj.optJSONArray("channels");
		int len = channelsArray.length();
		for (int i = 0; i < len; i++) {
			CategoryItem item = CategoryItem.parse(channelsArray.optJSONObject(i));
			categoryList.add(item);
		}
		// Only a non-empty list is written, so an empty "channels" array leaves whatever was
		// stored earlier under "config_channels_tag" in place.
		if (categoryList.size() > 0) {
			BloomPreferenceHelper.setDataList(BloomBaseApplication.getInstance(), "config_channels_tag",categoryList);

		}

		//导航栏数据解析,兼容
		JSONArray navigationArray = obj.optJSONArray("navi");
		// With no "navi" array, navigationList stays empty and nothing is stored under
		// "config_channel_navi_tag".
		if (navigationArray != null) {
			len = navigationArray.length();
			for (int i = 0; i < len; i++) {
				NavigationItem item = NavigationItem.parse(navigationArray.optJSONObject(i));
				navigationList.add(item);
			}

			// A second pass over the same array builds lighter NavConfigBean records: the JSON
			// "id" goes into channel, and listOrder and cms_pageid are not carried.
			List<ConfigInfoBean.NavConfigBean> beans = new ArrayList<>();
			for (int j = 0; j < len; j++) {
				JSONObject jsonObject = navigationArray.optJSONObject(j);
				ConfigInfoBean.NavConfigBean bean = new ConfigInfoBean.NavConfigBean();
				bean.setChannel(jsonObject.optString("id"));
				bean.setNavi_name(jsonObject.optString("navi_name"));
				bean.setPic_url(jsonObject.optString("pic_url"));
				bean.setCategoryEn(jsonObject.optString("categoryEn"));
				bean.setAreaEn(jsonObject.optString("areaEn"));
				beans.add(bean);
			}
			if (navigationArray.length() > 0) {
				BloomPreferenceHelper.setDataList(BloomBaseApplication.getInstance(), "config_channel_navi_tag", beans);
			}

		}
		return this;
	}

	/**
	 * Copies the shared fields and maps channel_name to navi_name; pic_url stays null because
	 * CategoryItem has none, and pageSize is set to "15" whatever the source held.
	 */
	public static NavigationItem getNavigationItem(CategoryItem item) {
		NavigationItem navigation = new NavigationItem();
		navigation.id = item.id;
		navigation.cms_pageid = item.cms_pageid;
		navigation.navi_name = item.channel_name;

		navigation.categoryEn = item.categoryEn;
		navigation.areaEn =  item.areaEn;
		navigation.listOrder =  item.listOrder;
		navigation.pageSize =  "15";
		return navigation;
	}

	/**
	 * Reverse of getNavigationItem: navi_name becomes channel_name, pic_url is dropped, and
	 * pageSize is again set to "15".
	 */
	public static CategoryItem getCategoryItem(NavigationItem item) {
		CategoryItem category = new CategoryItem();
		category.id = item.id;
		category.cms_pageid = item.cms_pageid;
		category.channel_name = item.navi_name;

		category.categoryEn = item.categoryEn;
		category.areaEn =  item.areaEn;
		category.listOrder =  item.listOrder;
		category.pageSize =  "15";
		return category;
	}

	/**
	 * 网络请求的栏目数据
	 */
	public static class CategoryItem implements Serializable {
		public String id; //channel id 映射值
		public String cms_pageid;
		public String channel_name;

		public String categoryEn;
		public String areaEn;
		public String listOrder;
		public String pageSize ;

		/**
		 * obj must be non-null. optString gives an empty string for absent keys, so every String
		 * field of the result is non-null and the categoryEn check below cannot hit a null.
		 */
		static public CategoryItem parse(JSONObject obj) {
			CategoryItem item = new CategoryItem();
			item.id = obj.optString("id");
			item.channel_name = obj.optString("channel_name");
			item.cms_pageid = obj.optString("cms_pageid");

			item.categoryEn = obj.optString("categoryEn");
			item.areaEn = obj.optString("areaEn");
			item.listOrder = obj.optString("listOrder");
			item.pageSize = "15";

			if( item.categoryEn.contentEquals("show")){
				item.pageSize = "15";
			}
			return item;
		}
	}

	/**
	 * 网络请求的 导航数据
	 */
	public static class NavigationItem implements Serializable {
		public String id; //channel id 映射值
		public String cms_pageid;
		public String navi_name;
		public String pic_url;

		public String categoryEn;
		public String areaEn;
		public String listOrder;
		public String pageSize ;

		static public NavigationItem parse(JSONObject obj) {
			NavigationItem item = new NavigationItem();

			item.id = obj.optString("id");
			// The navigation JSON is not read for cms_pageid, so it is always empty here, and
			// getCategoryItem passes that empty value on.
			item.cms_pageid = "";
			item.navi_name = obj.optString("navi_name");
			item.pic_url = obj.optString("pic_url");

			item.categoryEn = obj.optString("categoryEn");
			item.areaEn = obj.optString("areaEn");
			item.listOrder = obj.optString("listOrder");
			item.pageSize = "15";

			if( item.categoryEn.contentEquals("show")){
				item.pageSize = "15";
			}
			return item;
		}
	}

}
