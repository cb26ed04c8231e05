package com.pelbezo.wz_coach.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Adds days to a yyyy-MM-dd date: ("2016-12-31", 1) gives "2017-01-01". Text that does not
     * parse is returned as it is.
     */
    public static String addDay(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(date));
            cal.add(Calendar.DAY_OF_MONTH, days);
            return format.format(cal.getTime());
        } catch (ParseException e) {
            return date;
        }
    }
}
