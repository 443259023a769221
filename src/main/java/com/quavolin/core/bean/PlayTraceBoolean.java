package com.quavolin.core.bean;

public class PlayTraceBoolean implements BBBaseBean {

	public boolean isSucceed;

}
