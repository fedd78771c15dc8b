package com.galvemex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Seconds since 1970 (as text, e.g. "1500000000") to "yyyy-MM-dd HH:mm:ss"; "" for no value.
     */
    public static String parseSecond2Str(String seconds) {
        if (seconds == null || seconds.length() == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }
}
