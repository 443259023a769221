/*
 * Builds a Calendar for an epoch-millisecond time.
 */
package com.quavolin.core.utils;

import java.util.Calendar;

public class DateFormat {

    /**
     * A calendar in the default time zone set to the given epoch milliseconds.
     */
    public static Calendar getCalender(long timeMillis) {
        // getInstance uses the default time zone and locale, so the same millis give different
        // fields on differently set devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
