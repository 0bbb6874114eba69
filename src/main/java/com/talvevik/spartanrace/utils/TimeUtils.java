/*
 * Formats and parses times for display: durations as mm:ss, UTC strings to epoch milliseconds,
 * birth dates to ages, and instants to relative labels such as "3 hours ago" or to calendar
 * labels. getTimeAgo builds a Joda Period from the instant to now, picks its largest nonzero field
 * and prints it with one of the singular or plural PeriodFormatters. getTimeAgoForTopTime and
 * getFriendlyTime both route through getTimeAgo. Strings are parsed with SimpleDateFormat set to
 * UTC, while "now" and the printed labels use the device's default zone. Failed parses are logged
 * and mapped to -1, "" or the input string.
 */
package com.talvevik.spartanrace.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * to support format time
 */
public class TimeUtils {
    /**
     * The 'Z' is quoted, so it is matched as a literal letter; the text is read as UTC only
     * because each parser sets its zone to UTC.
     */
    public static String SPARTAN_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * get time on format 00:00
     * @param time millisecond time
     * @return minute: second
     */
    public static String getDurationTime(long time) {
        // Example: 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, so "02:05". The % 60 on
        // minutes drops whole hours, so 3725000 ms also prints "02:05".
        long seconds = time / DateUtils.SECOND_IN_MILLIS % 60;
        long minutes = time / DateUtils.MINUTE_IN_MILLIS % 60;
        return (minutes >= 10 ? minutes : "0" + minutes) + ":" + (seconds >= 10 ? seconds : "0" + seconds);

    }

    public static String getUTCTime() {
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Setting the zone before formatting makes the clock fields UTC whatever the device zone
        // is.
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        return formatUTC.format(date);
    }

    public static long getTimeInMilisecond(String time, String timeFormat) {
        SimpleDateFormat dateFormatUTC = new SimpleDateFormat(timeFormat);
        // -1 is returned when parsing fails; the text is read as UTC whatever the device zone is.
        long result = -1;
        try {
            dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormatUTC.parse(time);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getYearOld(String strDateBirthDay) {
        if (!TextUtils.isEmpty(strDateBirthDay)) {
            // Birth dates are expected as day-month-year, such as "05-03-1990"; an empty or
            // unparseable string yields "".
            SimpleDateFormat formatUTC = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Calendar today = Calendar.getInstance();
                int yearCurrent = today.get(Calendar.YEAR);
                Date date = formatUTC.parse(strDateBirthDay);
                Calendar calendarBirthDay = Calendar.getInstance(formatUTC.getTimeZone());
                calendarBirthDay.setTime(date);

                // month * 32 + day ranks dates within a year because a day never exceeds 31. With
                // today on March 5 (month index 2) the score is 69, and a March 10 birthday scores
                // 74; since 69 < 74, the age comes out one lower.
                int yearBirthday = calendarBirthDay.get(Calendar.YEAR);
                // a birthday still to come this year counts as one year less
                if (today.get(Calendar.MONTH) * 32 + today.get(Calendar.DAY_OF_MONTH)
                        < calendarBirthDay.get(Calendar.MONTH) * 32 + calendarBirthDay.get(Calendar.DAY_OF_MONTH)) {
                    yearBirthday++;
                }

                return String.valueOf(yearCurrent - yearBirthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Same calculation as getYearOld, but it returns -1 instead of "" for empty or unparseable
     * input.
     */
    public static int getYearOldInt(String strDateBirthDay) {
        if (!TextUtils.isEmpty(strDateBirthDay)) {
            SimpleDateFormat formatUTC = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Calendar today = Calendar.getInstance();
                int yearCurrent = today.get(Calendar.YEAR);
                Date date = formatUTC.parse(strDateBirthDay);
                Calendar calendarBirthDay = Calendar.getInstance(formatUTC.getTimeZone());
                calendarBirthDay.setTime(date);

                int yearBirthday = calendarBirthDay.get(Calendar.YEAR);
                // a birthday still to come this year counts as one year less
                if (today.get(Calendar.MONTH) * 32 + today.get(Calendar.DAY_OF_MONTH)
                        < calendarBirthDay.get(Calendar.MONTH) * 32 + calendarBirthDay.get(Calendar.DAY_OF_MONTH)) {
                    yearBirthday++;
                }

                return yearCurrent - yearBirthday;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * These print in the zone of the DateTime passed in, which for one built from a long is the
     * device's default zone. "h:mm a" is a 12-hour clock, while the "k" in timeHourMin runs from 1
     * to 24.
     */
    public static final DateTimeFormatter formatterNoYear = DateTimeFormat.forPattern(
            "EEE d MMM h:mm a");
    public static final DateTimeFormatter formatterWithYear = DateTimeFormat.forPattern(
            "EEE d MMM yyyy h:mm a");
    public static final DateTimeFormatter formatterToday = DateTimeFormat.forPattern(
            "h:mm a");
    public static final DateTimeFormatter timeHourMin = DateTimeFormat.forPattern(
            "k:mm");
    public static final DateTimeFormatter formatterDateSameWeek = DateTimeFormat.forPattern(
            "EEE h:mm a");

    /**
     * Unlike SPARTAN_TIME_FORMAT, the Z here is unquoted, so a numeric offset such as +0000 is
     * printed.
     */
    public static final DateTimeFormatter formatToSubmitWorkout = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static final DateTimeFormatter formatterNoYearNoHourMin = DateTimeFormat.forPattern(
            "EEE dd MMM");
    public static final DateTimeFormatter formatterForWorkout = DateTimeFormat.forPattern(
                "MMM. dd, yyyy");
    public static final DateTimeFormatter formatterForMeetup = DateTimeFormat.forPattern("MMM dd, yyyy h:mm");

    public static final DateTimeFormatter MonthDayYYYY = DateTimeFormat.forPattern("MMMM dd, yyyy");
    public static final DateTimeFormatter formatterWithYearNoHourMin = DateTimeFormat.forPattern("EEE dd MMM yyyy");

    /**
     * Each PeriodFormatter prints only one field of the Period plus a fixed suffix; getTimeAgo
     * uses the singular one when that field is exactly 1.
     */
    public static final PeriodFormatter formatterOnlyMins = new PeriodFormatterBuilder()
            .appendMinutes().appendSuffix(" minutes ago").toFormatter();

    public static final PeriodFormatter formatterOnlyMin = new PeriodFormatterBuilder()
            .appendMinutes().appendSuffix(" minute ago").toFormatter();

    public static final PeriodFormatter formatterOnlyHours = new PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hours ago").toFormatter();

    public static final PeriodFormatter formatterOnlyHour = new PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hour ago").toFormatter();

    public static final PeriodFormatter formatterOnlyDays = new PeriodFormatterBuilder()
            .appendDays().appendSuffix(" days ago").toFormatter();

    public static final PeriodFormatter formatterOnlyDay = new PeriodFormatterBuilder()
            .appendDays().appendSuffix(" day ago").toFormatter();

    public static final PeriodFormatter formatterOnlyWeeks = new PeriodFormatterBuilder()
            .appendWeeks().appendSuffix(" weeks ago").toFormatter();

    public static final PeriodFormatter formatterOnlyWeek = new PeriodFormatterBuilder()
            .appendWeeks().appendSuffix(" week ago").toFormatter();

    public static final PeriodFormatter formatterOnlyMonths = new PeriodFormatterBuilder()
            .appendMonths().appendSuffix(" months ago").toFormatter();

    public static final PeriodFormatter formatterOnlyMonth = new PeriodFormatterBuilder()
            .appendMonths().appendSuffix(" month ago").toFormatter();

    public static String getTimeAgo(long timeToCalculate, Context ctx) {
        String result;
        DateTime dateTimeNow = DateTime.now();
        final DateTime dateTimeToCalculate = new DateTime(timeToCalculate);
        // The Period uses the standard type, so the gap is split across months, weeks, days, hours
        // and minutes. For example, 10 days becomes 1 week and 3 days, and only the largest
        // nonzero field is shown, giving "1 week ago".
        Period period = new Period(dateTimeToCalculate, dateTimeNow);
        // Any instant in another calendar year gets a full date, even one only minutes away across
        // the turn of the year.
        if (dateTimeNow.getYear() != dateTimeToCalculate.getYear()) {
            result = formatterWithYearNoHourMin.print(dateTimeToCalculate);
        } else {
            if (period.getMonths() > 0) {
                // Gaps of one to three months are shown as relative; from four months on, a
                // weekday, day and month label without the year is shown.
                if (period.getMonths() <= 3) {
                    if (period.getMonths() == 1) {
                        result = formatterOnlyMonth.print(period);
                    } else {
                        result = formatterOnlyMonths.print(period);
                    }
                } else {
                    result = formatterNoYearNoHourMin.print(dateTimeToCalculate);
                }
            } else if (period.getWeeks() > 0) {
                if (period.getWeeks() == 1) {
                    result = formatterOnlyWeek.print(period);
                } else {
                    result = formatterOnlyWeeks.print(period);
                }
            } else if (period.getDays() > 0) {
                if (period.getDays() == 1) {
                    result = formatterOnlyDay.print(period);
                } else {
                    result = formatterOnlyDays.print(period);
                }
            } else if (period.getHours() > 0) {
                if (period.getHours() == 1) {
                    result = formatterOnlyHour.print(period);
                } else {
                    result = formatterOnlyHours.print(period);
                }
            } else if (period.getMinutes() > 0) {
                if (period.getMinutes() == 1) {
                    result = formatterOnlyMin.print(period);
                } else {
                    result = formatterOnlyMins.print(period);
                }
            } else {
                // Reached when the instant is under a minute ago, or lies in the future within the
                // same year, since every field is then zero or negative.
                result = "now";
            }
        }

        return result;
    }

    /**
     * Relative time for the last hour, otherwise a date with time of day
     */
    public static String getTimeAgoForTopTime(long timeToCalculate, Context ctx) {
        // A future instant gives a negative difference, which also passes this check and goes to
        // getTimeAgo.
        long timeDiff = Calendar.getInstance().getTimeInMillis() - timeToCalculate;

        if (timeDiff <= DateUtils.HOUR_IN_MILLIS) {
            return getTimeAgo(timeToCalculate, ctx);
        }

        String result;
        DateTime dateTimeNow = DateTime.now();
        final DateTime dateTimeToCalculate = new DateTime(timeToCalculate);

        if (dateTimeNow.getYear() == dateTimeToCalculate.getYear()) {//CUrrent year
            // Another week of this year gets weekday, date and time. The same week gets just the
            // weekday and time, or "Today" and the time when it is the same day.
            if (dateTimeNow.getWeekOfWeekyear() != dateTimeToCalculate.getWeekOfWeekyear()) {
                result = formatterNoYear.print(dateTimeToCalculate);
            } else {
                if (dateTimeNow.getDayOfYear() == dateTimeToCalculate.getDayOfYear()) {
                    result = "Today " + formatterToday.print(dateTimeToCalculate);
                } else {
                    result = formatterDateSameWeek.print(dateTimeToCalculate);
                }
            }
        } else {
            result = formatterWithYear.print(dateTimeToCalculate);
        }

        // Any lowercase "am" or "pm" in the printed label is upper-cased before returning.
        return result.replace("am", "AM").replace("pm", "PM");
    }

    /**
     * One parser shared by every call of getFriendlyTime.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(SPARTAN_TIME_FORMAT, Locale.US);

    /**
     * get Time Ago from time stampe: format +  yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     *
     * @param timestamp
     */
    public static String getFriendlyTime(String timestamp, Context mContext) {
        try {
            // The zone is reset to UTC on each call before parsing. On a parse failure the raw
            // string is returned unchanged, so "abc" comes back as "abc".
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(timestamp);
            return getTimeAgo(date.getTime(), mContext);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static String getDateFromTimeStamp(String timeStamp) {
        // The input is whole seconds since the epoch as a decimal string; times 1000 gives
        // milliseconds, so "86400" becomes 86,400,000 ms, one day in. A non-numeric string throws
        // NumberFormatException.
        Timestamp stamp = new Timestamp(Long.parseLong(timeStamp)*1000);
        Date date = new Date(stamp.getTime());
        // The month is spelled out in the device's default locale, and the date uses the default
        // zone.
        DateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
        return df.format(date);
    }
}
