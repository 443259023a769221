package com.quavolin.core.bean;

public class ServerTimestampBean implements BBBaseBean{

	public int time;//时间

}
