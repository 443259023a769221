/*
 * Holds one downloadable segment: its remote URL, local file name, duration in seconds, position
 * and a discontinuity flag, plus started and finished flags that a caller sets as the download
 * progresses. Segments sort by file name, and getLongDate reads the file name's stem as a number.
 */
package com.quavolin.android.download.util;

public class M3U8Ts implements Comparable<M3U8Ts>{
	private String url;
	private String file;
	private float seconds;
	private boolean hasDISCONTINUITY;//是否之前就有了不连续

	private boolean hasStarted;
	private boolean hasFinished;

	private int curTsNum;
	private int index;

	/**
	 * Leaves index at 0, so getTsIndex cannot tell apart segments built with this constructor.
	 */
	public M3U8Ts(String url, String file, float seconds) {
		this.url = url;
		this.file = file;
		this.seconds = seconds;
		hasDISCONTINUITY = false;
	}

	public M3U8Ts(String url, String file, float seconds, int index, boolean hasDISCONTINUITY) {
		this.url = url;
		this.file = file;
		this.seconds = seconds;
		this.index = index;
		this.hasDISCONTINUITY = hasDISCONTINUITY;
	}

	public String getFile() {
		return file;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isHasDISCONTINUITY() {
		return hasDISCONTINUITY;
	}
	
	public void setHasDISCONTINUITY(boolean hasDISCONTINUITY) {
		this.hasDISCONTINUITY = hasDISCONTINUITY;
	}
	
	public int getTsIndex() {
		return index;
	}

	public void setHasStarted(boolean hasStarted) {
		this.hasStarted = hasStarted;
	}

	public void setHasFinished(boolean hasFinished) {
		this.hasFinished = hasFinished;
	}

	public boolean getFinished() {
		return hasFinished;
	}

	public boolean getStarted() {
		return hasStarted;
	}

	public float getSeconds() {
		return seconds;
	}

	public void setSeconds(float seconds) {
		this.seconds = seconds;
	}

	public void setCurTsNum(int curTsNum) {
		this.curTsNum = curTsNum;
	}

	public int getCurTsNum() {
		return curTsNum;
	}

	@Override
	public String toString() {
		return file + " (" + seconds + "sec)";
	}

	public long getLongDate(){
		long date = 0;
		try
		{
			// For "1500.ts" the stem "1500" parses to 1500; a name with no dot makes lastIndexOf
			// return -1, substring throws, and the catch returns 0.
			String str = file.substring(0, file.lastIndexOf("."));
			date = Long.parseLong(str);
		}
		catch (Exception e){
			// file name without a numeric prefix: no date
			return 0L;
		}
		return date;
	}
	@Override
	public int compareTo(M3U8Ts ts) {
		return file.compareTo(ts.file);
	}
}
