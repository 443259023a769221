/*
 * Holds a client IP address and a user country as plain strings.
 */
package com.quavolin.core.bean;

public class IPBean implements BBBaseBean {
	
	private static final long serialVersionUID = 1L;
	public String clientIp;
	public String userCountry;
}
