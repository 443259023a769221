package com.quavolin.core.bean;

/**
 * 获取窃取播放信息
 */
public class StealVideoPlayerBean implements BBBaseBean{

	public String code;//状态码
	public String msg;
	
}
