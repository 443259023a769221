/*
 * Public string constants holding an application key and its secret.
 */
package com.quavolin.dlnahpplaylib.utils;

public class Constants {

	public final static String  APPKEY = "YOUR_APP_KEY";
	public final static String  APPSECRET = "YOUR_APP_SECRET";
}
