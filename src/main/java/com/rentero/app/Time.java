/*
 * Static helpers for wall-clock checks. check reports whether the current time is past a fixed
 * cutoff, and getTime turns a "yyyy-MM-dd HH:mm:ss" string into a Unix timestamp in seconds. Both
 * parse in the default time zone and swallow ParseException.
 */
package com.rentero.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {
    private static long curTime = 0;
    private static long prevTime = 0;

    public static boolean check() {
        // 获得系统当前时间
        Date date = new Date(System.currentTimeMillis());
        // 注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 必须捕获异常
        try {
            Date finalTime = formatter.parse("2019-3-23 23:55:00");
            // A time equal to the cutoff still returns false; only strictly later times return
            // true, and a parse failure also ends in false.
            if (date.getTime() - finalTime.getTime() <= 0)
                return false;
            else
                return true;
        } catch (ParseException px) {
        }
        return false;
    }

    /**
     * @param user_time:传进来的时间
     * @return 精确到秒的时间戳
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            // Integer division drops the milliseconds: in a UTC default zone "1970-01-01 00:00:01"
            // gives 1000 ms and returns "1". Unparseable input leaves re_time null.
            re_time = String.valueOf(l / 1000);
        } catch (ParseException e) {
        }
        return re_time;
    }
}
