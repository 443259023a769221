package com.quavolin.core.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * tip列表实体类
 *
 */
public class TipMapBean implements BBBaseBean {
	
	public static final String TIP_CACHE_KEY = "cache_tip";
	private static final long serialVersionUID = 1L;
	public Map<String,TipBean> map = new HashMap<String,TipBean>();
	public Map<String,String> titleMap = new HashMap<String,String>();
	public Map<String,String> messageMap = new HashMap<String,String>();
	public int max;//最多显示多少个

	public static class TipBean implements BBBaseBean{
		private static final long serialVersionUID = 1L;

		public String msgId = "";
		public String title = "";
		public String message = "";
	}
}
