/*
 * Holds a latitude and longitude pair together with the cid and lac integers.
 */
package com.quavolin.core.bean;

public class GSMInfo implements BBBaseBean{
	public double latitude;//纬度
	public double longitude;//经度
	
	public int cid;
	public int lac;
}
