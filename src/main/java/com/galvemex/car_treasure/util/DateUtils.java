package com.galvemex.car_treasure.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" to seconds since 1970; 0 when the text is not such a date.
     */
    public static long getTimeStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            LogUtil.e("bad date: " + date);
            return 0;
        }
    }
}
