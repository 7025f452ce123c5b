/*
 * Converts between Date values and the app's text forms of dates and times. Every formatter builds
 * a fresh SimpleDateFormat in the default locale and returns "na" for a null date. The parsers
 * choose a pattern from the separator found in the text, and return null for null input or for
 * text that fits none of their patterns. The forms pair up: formatDate output reads back through
 * parseDate, formatDateMinute output through parseDateTimeMinute's "/" branch, and
 * formatDateTimeMinute output through its "-" branch.
 */
package app.golf.ui;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tw.com.welnenix.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Gives today in the yyyy/MM/dd form, which parseDate's "/" branch reads back.
     */
    public static String getToday() {
        return formatDate(new Date());
    }

    /**
     * Calendar.MONTH is zero-based, so the first month picks index 0; month_names needs twelve
     * entries, or the lookup throws for later months.
     */
    public static String getMonthName(Context context) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        String[] monthNames = context.getResources().getStringArray(R.array.month_names);
        String monthName = monthNames[month];
        return monthName;
    }

    /**
     * Adds one calendar day to the current moment, keeping its hour and minute, then formats the
     * result as yyyy-MM-dd HH:mm.
     */
    public static String getTomorrowDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        return formatDateTimeMinute(calendar.getTime());
    }

    /**
     * Each check runs only when the text contains its separator, and a failed parse falls through
     * to the next check. So text holding both "/" and "-" gets both patterns tried, in that order,
     * before null is returned.
     */
    public static Date parseDate(String dateText) {
        new StringBuilder().append("dateText = ").append(dateText);
        if (dateText == null) {
            return null;
        } else {
            if (dateText.contains("/")) {
                DateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                try {
                    return df.parse(dateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (dateText.contains("-")) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    return df.parse(dateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (dateText.contains("年")) {
                DateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                try {
                    return df.parse(dateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * timeText must contain a colon, because its first two parts become hour and minute. For
     * "14:30:15" that gives 14 and 30, and the seconds are dropped. The date and both parts are
     * joined with "/" so that a single pattern can read them.
     */
    public static Date parseDateAndTime(String dateText, String timeText) {
        new StringBuilder().append("date = ").append(dateText).append(" , time = ").append(timeText);
        if (dateText == null || timeText == null) {
            return null;
        } else {
            logDateTexts(dateText, timeText);
        }
        String[] timeSplit = timeText.split(":");
        String dateTimeText = dateText + "/" + timeSplit[0] + "/" + timeSplit[1];
        // Only 年-style dates and slash-separated dates fit these two patterns; any other date text
        // fails to parse, and null is returned.
        if (dateText.contains("年")) {
            DateFormat df = new SimpleDateFormat("yyyy年MM月dd日/HH/mm", Locale.getDefault());
            try {
                Date date = df.parse(dateTimeText);
                if (date != null) {
                    new StringBuilder().append("date = ").append(date);
                    new StringBuilder().append("date string = ").append(date.toString());
                }
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.getDefault());
            try {
                return df.parse(dateTimeText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same separator rule as parseDate, with hour and minute after a space.
     * DateFormat.parse(String) ignores trailing text, so text that also carries seconds still
     * parses, and the seconds are lost.
     */
    public static Date parseDateTimeMinute(String dateTimeText) {
        new StringBuilder().append("dateTimeText = ").append(dateTimeText);
        if (dateTimeText == null) {
            return null;
        } else {
            if (dateTimeText.contains("/")) {
                DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                try {
                    return df.parse(dateTimeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (dateTimeText.contains("-")) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    return df.parse(dateTimeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Works like parseDateTimeMinute but needs seconds; the "/" form reads formatDateTimeSecond
     * output.
     */
    public static Date parseDateTimeSecond(String dateTimeText) {
        new StringBuilder().append("dateTimeText = ").append(dateTimeText);
        if (dateTimeText == null) {
            return null;
        } else {
            if (dateTimeText.contains("/")) {
                DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                try {
                    return df.parse(dateTimeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (dateTimeText.contains("-")) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    return df.parse(dateTimeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String formatMonthDay(Date date) {
        if (date != null) {
            return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(date);
        }
        return "na";
    }

    public static String formatDateTimeMinute(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return "na";
    }

    public static String formatDate(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
        }
        return "na";
    }

    /**
     * Joins two separate formats with a space, giving MM/dd HH:mm:ss with no year.
     */
    public static String formatMonthDayTime(Date date) {
        if (date != null) {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
            DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return dateFormat.format(date) + " " + timeFormat.format(date);
        }
        return "na";
    }

    public static String formatDateTimeSecond(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(date);
        }
        return "na";
    }

    public static String formatDateMinute(Date date) {
        if (date != null) {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date);
        }
        return "na";
    }

    public static String formatTime(Date date) {
        if (date != null) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return "na";
    }

    /**
     * Writes both inputs to the Crashlytics log, which is attached to a later crash report, so a
     * failing parse in parseDateAndTime leaves its inputs on record.
     */
    private static void logDateTexts(String dateText, String timeText) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("dateText = " + dateText);
        crashlytics.log("timeText = " + timeText);
    }
}
