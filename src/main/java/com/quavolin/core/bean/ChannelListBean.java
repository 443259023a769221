/*
 * Keeps channels in a string-keyed map and defines their sort order through Channel.compareTo.
 */
package com.quavolin.core.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道列表
 */
public class ChannelListBean implements BBBaseBean{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The getter returns this live map, so callers fill and change it directly.
	 */
	private Map<String,Channel> channelMap = new HashMap<String, Channel>();

	public Map<String, Channel> getChannelMap() {
		return channelMap;
	}

	public static class Channel implements BBBaseBean,Comparable<Object> {
		private static final long serialVersionUID = 1L;
		public String name;
		public String pageid; //唯一标识ID
		public String icon;
		public int id;
		public int index;
		public int top;
		public int type;
		public String subtitle;
		public int lock; //是否锁住频道

		// 依次按 lock 降序、top 升序、index 升序排列
		@Override
		public int compareTo(Object another) {
			// Casting means comparing with anything other than a Channel throws
			// ClassCastException. For example, lock 1 against lock 0 returns 0 - 1 = -1, so the
			// locked channel sorts first.
			if(lock - ((Channel) another).lock!=0)
				return ((Channel) another).lock - lock;
			else if(top - ((Channel) another).top!=0)
				return top - ((Channel) another).top;
			else 
				return index - ((Channel) another).index;
		}
	}
}
