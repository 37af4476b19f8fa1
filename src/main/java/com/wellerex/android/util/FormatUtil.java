package com.wellerex.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them, in the device's locale.
 */
public class FormatUtil {

    public static String formatweekDayDate(Date date) {
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(date);
    }

    public static String formatHourMinuteDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * How long ago, such as "5 minutes ago".
     */
    public static String formatRelativeDate(Date date, Context context) {
        if (date == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
