/*
 * Formats the current date and stored times as text: yyyy-MM-dd strings, month numbers from 1 to
 * 12, short month names, and readable strings with an ordinal day suffix and a 12-hour clock.
 * Short month names come from DateFormatSymbols for the default locale, and every Calendar here
 * uses the device's default time zone.
 */
package org.syrerex.android.chemistry.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeUtil {
    /**
     * Shared yyyy-MM-dd formatter, used by getCurrentDate.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormatSymbols dfs = new DateFormatSymbols();

    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    public static String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateTimeFormat.format(calendar.getTime());
    }
    public static int getCurrentMonthInt() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, so adding 1 yields 1 to 12; the month-name methods index
        // their arrays with this value minus 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static String getCurrentMonthName() {
        String[] months = dfs.getShortMonths();
        return months[getCurrentMonthInt()-1];
    }
    public static String getCurrentMonthName(int monthInt) {
        String[] months = dfs.getShortMonths();
        return months[monthInt-1];
    }
    public static int getCurrentYear(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.YEAR);
    }
    public static int getCurrentDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
    public static String getFullDateFromDateTime(String dateTime) {
        // Expects text starting with yyyy-MM-dd and then a space, as getCurrentDateTime produces.
        // For example, a date part with month 03 and day 22 yields "22nd Mar, " followed by the
        // year part, in an English locale.
        String[] dateParts = dateTime.split(" ")[0].split("-");
        String monthName = getMonthName(Integer.parseInt(dateParts[1]));
        return dateParts[2]+getSuffix(dateParts[2])+monthName+", "+dateParts[0];
    }
    private static String getSuffix(String dayString) {
        String suffix = "th";
        int day = Integer.parseInt(dayString);
        // Only these days change the suffix, so 11, 12 and 13 keep "th"; the trailing space added
        // below separates the suffix from the month.
        if(day == 1 || day == 21 || day == 31)
            suffix = "st";
        else if(day == 2 || day == 22)
            suffix = "nd";
        else if(day == 3 || day == 23)
            suffix = "rd";
        return suffix+" ";
    }
    public static String getMonthName(int monthInt) {
        String[] months = dfs.getShortMonths();
        return months[monthInt-1];
    }
    public static String getCommentDate(long timeInMillis){
        String commentDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Pads single-digit minutes, so 5 becomes "05".
        String mMinute = minute/10==0?"0"+minute:String.valueOf(minute);
        String am_pm;
        if(calendar.get(Calendar.AM_PM)==Calendar.AM) {
            am_pm = "am";
        } else {
            am_pm = "pm";
            // HOUR_OF_DAY runs from 12 to 23 in the afternoon, so 13 becomes 1 and 12 becomes 0,
            // which the next check turns into 12.
            hour-=12;
        }
        // 12-hour clock shows noon and midnight as 12
        if(hour == 0) {
            hour = 12;
        }
        // The year is shown only when it differs from the current year.
        if(getCurrentYear() == mYear) {
            commentDate = String.valueOf(mDay)+getSuffix(String.valueOf(mDay))+getMonthName(mMonth+1)+" at "+hour+":"+mMinute+" "+am_pm;
        } else {
            commentDate = String.valueOf(mDay)+getSuffix(String.valueOf(mDay))+getMonthName(mMonth+1)+", "+mYear+" at "+hour+":"+mMinute+" "+am_pm;
        }
        return commentDate;
    }
}
