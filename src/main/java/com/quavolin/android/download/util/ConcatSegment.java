/*
 * Holds one segment of a concat list: its file name, source URL, duration in seconds, and download
 * progress flags. Segments sort by file name, and getLongDate reads a number from that name.
 */
package com.quavolin.android.download.util;

public class ConcatSegment implements Comparable<ConcatSegment> {

  private String file;
  private String mFileFormat;
  private String url;
  private float seconds = 0.0f;         //h5 视频duration
  private boolean hasStarted;
  private boolean hasFinished;
  public long firstByte = 0;
  public long downloadedLength = 0;
  private int index; //ts 切片文件对应索引
  private int curTsNum; //当前有效切片数


  public ConcatSegment(String url, String file, float seconds) {
    this.url = url;
    this.file = file;
    this.seconds = seconds;
    // Any occurrence of flv in the URL selects .flv, for example a URL containing .flv?x. A null
    // URL throws NullPointerException here.
    if (url.indexOf("flv") != -1) {
      mFileFormat = ".flv";
    } else {
      mFileFormat = ".mp4";
    }
  }

  /**
   * This constructor sets no file format, so getFileFormat returns null for segments built with
   * it.
   */
  public ConcatSegment(String url, String file, float duration, int index, boolean isDiscontinue) {
    this.url = url;
    this.file = file;
    this.seconds = duration;
    this.index = index;
  }

  public String getFile() {
    return file;
  }

  public String getUrl() {
    return url;
  }

  public String getFileFormat() {
    return mFileFormat;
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

  public void setSeconds(float duration) {
    this.seconds = duration;
  }

  public void setCurTsNum(int num) {
    this.curTsNum = num;
  }

  public int getCurTsNum() {
    return curTsNum;
  }

  @Override
  public String toString() {
    return file + " (" + seconds + "sec)";
  }

  /**
   * Parses the part before the last '.', so 12345.ts gives 12345. A name with no '.' makes
   * substring throw, which is caught and returns 0.
   */
  public long getLongDate() {
    String name = file;
    long date = 0;
    try {
      date = Long.parseLong(name.substring(0, name.lastIndexOf(".")));
    } catch (Exception e) {
      // non-numeric names yield 0
    }
    return date;
  }

  @Override
  public int compareTo(ConcatSegment o) {
    return this.file.compareTo(o.file);
  }

}
