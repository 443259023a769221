package com.quavolin.core.bean;

/**
 * 
 * 时间戳
 */
public class TimestampBean implements BBBaseBean{
	private static final long serialVersionUID = 1L;

	private  static final TimestampBean tm = new TimestampBean();
	public boolean mHasRecodeServerTime;
	private int offset;
	private TimestampBean(){}
	
	public static TimestampBean getTm(){
		return tm;
	}
	
	public synchronized void updateTimestamp(int offset){
		mHasRecodeServerTime = true;
		this.offset = (int) (System.currentTimeMillis()/1000 - offset);
	}
	
	public int getCurServerTime(){
		return (int) (System.currentTimeMillis()/1000 - offset);
	}
	
}
