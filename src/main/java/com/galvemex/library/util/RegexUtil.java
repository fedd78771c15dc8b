package com.galvemex.library.util;

import java.util.regex.Pattern;

public class RegexUtil {

    /** Mainland mobile: 11 digits, 1 then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Licence plate: a province character, a letter, five letters or digits, e.g. 京A12345. */
    private static final Pattern LICENSE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkLicenseno(String licenseno) {
        return licenseno != null && LICENSE.matcher(licenseno).matches();
    }
}
