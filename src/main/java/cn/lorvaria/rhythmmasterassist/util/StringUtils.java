/*
 * String helpers: an application meta-data lookup, a rough email check, and a relative Chinese
 * time label computed from calendar-day differences via dayNumber.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A meta-data value of the application, or null when it is absent. */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is returned through toString, so an integer value 42 comes back
            // as the string 42.
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                return ai.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(e);
        }
        return null;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / 昨天 / 前天 / MM-dd; anything else as given. */
    public static String friendly_time2(String pubdate) {
        return friendly_time2(pubdate, System.currentTimeMillis());
    }

    static String friendly_time2(String pubdate, long now) {
        if (pubdate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(pubdate);
        } catch (ParseException e) {
            return pubdate;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Counts calendar-day boundaries, not elapsed time: 23:50 one day to 00:10 the next gives
        // 昨天, though only 20 minutes pass.
        int days = dayNumber(today) - dayNumber(then);
        if (days == 0) {
            // On the same day, 10:00:00 seen at 10:45 gives 45分钟前, and seen at 13:30 it gives 210
            // minutes, so 3小时前. A later time that day gives a negative count and 刚刚.
            long minutes = (now - date.getTime()) / 60000;
            if (minutes < 1) {
                return "刚刚";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            return (minutes / 60) + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        // Three or more days back, or any later day, shows only month and day, without the year.
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    // days since the epoch in the calendar's time zone
    private static int dayNumber(Calendar c) {
        // Adds the zone and daylight offsets to UTC millis to get local millis; floorDiv keeps
        // days before the epoch rounding down.
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, 86400000L);
    }
}
