package com.quavolin.core.bean;

import java.util.ArrayList;

/**
 * 
 * 播放记录列表
 */
public class PlayRecordList extends ArrayList<PlayRecord> implements BBBaseBean{
	private static final long serialVersionUID = 1L;
	public int total;
	public int page;
	public int pagesize;
}
