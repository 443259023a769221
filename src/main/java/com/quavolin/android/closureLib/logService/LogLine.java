/*
 * Plain holder for one log line: its color, time text and content.
 */
package com.quavolin.android.closureLib.logService;

public class LogLine {
	
	public int color;
	
	public String time;
	
	public String content;
	
}
