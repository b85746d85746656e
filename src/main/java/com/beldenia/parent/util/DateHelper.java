package com.beldenia.parent.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期显示
 */
public class DateHelper {

    /**
     * Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm";
     * with seconds and with the weekday when asked. "" for no date.
     */
    public static String HumanDate(Date date, boolean withSecond, boolean withWeek) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        String time = withSecond ? "HH:mm:ss" : "HH:mm";
        String prefix = "";
        String pattern;
        if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd " + time;
        } else if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            pattern = time;
        } else if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1) {
            prefix = "昨天 ";
            pattern = time;
        } else {
            pattern = "MM-dd " + time;
        }
        if (withWeek) {
            pattern = "EEEE " + pattern;
        }
        return prefix + new SimpleDateFormat(pattern).format(date);
    }
}
