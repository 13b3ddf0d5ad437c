/*
 * Builds the date strings and epoch-millisecond values used across the app. getDateString is the
 * main path: it reads the given time and the current time in a fixed GMT+8 zone, puts the time
 * into one of four cases (today, yesterday, earlier this year, another year), and then chooses a
 * layout by the type constant. The other methods format or parse with two shared static
 * SimpleDateFormat objects, yearFormat (yyyy-MM-dd) and format (yyyyMMddHHmmss). Both formatters
 * use the device's default zone, not tz.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;

import com.ixdenex.tourtalkc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	
	/**
	 * These are the values for the type argument of getDateString. Any value not listed here takes
	 * the final else branch in each case, which is the SHOW_TYPE_ALL layout.
	 */
	public static final int SHOW_TYPE_SIMPLE = 0;  // xx:xx
	public static final int SHOW_TYPE_COMPLEX = 1; // today/yestoday what_datetime
	public static final int SHOW_TYPE_ALL = 2;     // today/yestoday today datetime
	public static final int SHOW_TYPE_CALL_LOG = 3;    // xx:xx/today/yestoday date
    public static final int SHOW_TYPE_CALL_DETAIL = 4;     // today/yestoday/date
    /**
     * One day in milliseconds, 86,400,000, which fits in an int. getDateString adds it to
     * todayDiff to get the upper bound of the yesterday case.
     */
    private static final long ONEDAY = 86400 * 1000;
	
	/**
	 * This fixed +8 hour offset decides day boundaries and the displayed fields in getDateString,
	 * whatever zone the device is set to.
	 */
	public static final TimeZone tz = TimeZone.getTimeZone("GMT+8:00");

	/**
	 * This formatter has no zone set, so its midnight is the device's local midnight and can
	 * differ from midnight in tz.
	 */
	public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Formats now as yyyy-MM-dd and parses the result back, which drops the time of day. The
     * result is local midnight of today in milliseconds, or 0 if parsing fails.
     */
    public static long getCurrentDayTime() {
		Date date = new Date(System.currentTimeMillis());
		String currentDateTemp = yearFormat.format(date);
		long dayTime = 0;
		try {
			dayTime = yearFormat.parse(currentDateTemp).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayTime;
    }
	
	/**
	 * The input must be in yyyy-MM-dd form. Text that cannot be parsed is logged and gives 0.
	 */
	public static long getChooseDayTime(String chooseDateTemp) {
		long dayTime = 0;
		try {
			dayTime = yearFormat.parse(chooseDateTemp).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayTime;
    }
	
	/**
	 *
	 * @param year
	 * @param month start 0
	 * @param day
	 */
	public static String formatDate(int year, int month, int day) {
		// The deprecated constructor takes the year minus 1900 and a zero-based month. It is
		// lenient, so day 32 of a month rolls over into the next month.
		@SuppressWarnings("deprecation")
		Date date = new Date(year - 1900, month, day);
		return yearFormat.format(date);
	}

	/**
	 * Produces a 14-digit local timestamp string with no separators.
	 */
	public static String formatNowDate(Date date) {
    	return format.format(date);
    }

	/**
	 *
	 * @param year
	 * @param month start 0
	 * @param day
	 * @return
	 */
	public static long getDateMills(int year, int month, int day){
		// Calendar.set(y, m, d) changes only those three fields. The hour, minute, second and
		// millisecond keep the current time of day from getInstance, so two calls return different
		// values.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(year,month,day);
		TimeZone timeZone = TimeZone.getDefault();
		calendar.setTimeZone(timeZone);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * 
	 * @param time
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	public static String getDateString(Context context, long time, int type) {
		
		Calendar today_calendar = Calendar.getInstance();            //当前时间
		today_calendar = Calendar.getInstance(tz);
		today_calendar.setTimeInMillis(time);
		// current_year is taken from the current time read in tz.
		long currentTime = System.currentTimeMillis();
        today_calendar = Calendar.getInstance();
        today_calendar = Calendar.getInstance(tz);
        today_calendar.setTimeInMillis(currentTime);
		int current_year = today_calendar.get(Calendar.YEAR);  
		
		Calendar calendar = Calendar.getInstance();                  //要显示的时间
		calendar = Calendar.getInstance(tz);
		// All displayed fields come from time read in tz. The month is shifted to start at 1 for
		// display.
		calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);                      //获取时间的年
		int month = calendar.get(Calendar.MONTH) + 1;                //获取时间的月
		int day = calendar.get(Calendar.DAY_OF_MONTH);				 //获取时间的日
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
		
		// diff is how long ago time was. todayDiff is ms since midnight in tz. Example: now is
		// 10:00, so todayDiff = 36,000,000. A time at 23:00 yesterday gives diff = 39,600,000,
		// which is below 36,000,000 + 86,400,000 and lands in the yesterday branch. diff <= 0
		// falls through to the date branches.
		long diff = currentTime - time;
		long todayDiff = (currentTime + tz.getOffset(currentTime)) % ONEDAY;

        String now = "";
		if (diff < todayDiff && diff > 0) { //无须比较time之间有没有差八个小时，因为如果伪造时间，当得到的差为负数时，跳过此判断，与相差天数也无必要对应关系
			// Hours and minutes are zero-padded by hand. For example, hour 9 and minute 5 give
			// "09:05".
			if (type == SHOW_TYPE_SIMPLE) {
				now = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            } else if (type == SHOW_TYPE_COMPLEX) {
                now = context.getString(R.string.ytx_today) + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			} else if (type == SHOW_TYPE_CALL_LOG) {
                now = context.getString(R.string.ytx_today) + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			} else if (type == SHOW_TYPE_CALL_DETAIL) {
                now = context.getString(R.string.ytx_today);
            } else { // if( type == SHOW_TYPE_ALL )
                now = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
			}
		} else if (diff < todayDiff + ONEDAY && diff > 0) { //无须比较time之间有没有差八个小时，因为如果伪造时间，当得到的差为负数时，跳过此判断，与相差天数也无必要对应关系
			if (type == SHOW_TYPE_SIMPLE || type == SHOW_TYPE_CALL_DETAIL) {
                now = context.getString(R.string.ytx_yesterday);
			} else if (type == SHOW_TYPE_COMPLEX) {
                now = context.getString(R.string.ytx_yesterday) + "" + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			} else if( type == SHOW_TYPE_CALL_LOG ){
                now = context.getString(R.string.ytx_yesterday) + "" + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			} else { // if( type == SHOW_TYPE_ALL ){
                now = context.getString(R.string.ytx_yesterday) + "" + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
			}
		} else if( year == current_year) { // 同年的不显示年
			if( type == SHOW_TYPE_SIMPLE ){
				now = (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day);
			} else if( type == SHOW_TYPE_COMPLEX ){
                now = (month < 10 ? "0" + month : month) + context.getString(R.string.ytx_month) + (day < 10 ? "0" + day : day) + context.getString(R.string.ytx_day);
			} else if( type == SHOW_TYPE_CALL_LOG ){
				now = (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			} else if( type == SHOW_TYPE_CALL_DETAIL ){
				// CALL_DETAIL shows the year even within the current year, which keeps it in the
				// same form as the other-year case.
				now = year + "/" + (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day);
			} else { // if( type == SHOW_TYPE_ALL ){
                now = (month < 10 ? "0" + month : month) + context.getString(R.string.ytx_month) + (day < 10 ? "0" + day : day) + context.getString(R.string.ytx_day_space)	+ (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
			}
		} else { // 不同年的
			if (type == SHOW_TYPE_SIMPLE) {
				now = year + "/" + (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day);
            } else if (type == SHOW_TYPE_COMPLEX) {
                now = year + context.getString(R.string.ytx_year) + (month < 10 ? "0" + month : month) + context.getString(R.string.ytx_month) + (day < 10 ? "0" + day : day) + context.getString(R.string.ytx_day);
            } else if (type == SHOW_TYPE_CALL_LOG) {
                // The CALL_LOG layout ends with two trailing spaces.
                now = year + "/" + (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day) + "  ";
            } else if (type == SHOW_TYPE_CALL_DETAIL) {
                now = year + "/" + (month < 10 ? "0" + month : month) + "/" + (day < 10 ? "0" + day : day);
            } else { // if( type == SHOW_TYPE_ALL ){
                now = year + context.getString(R.string.ytx_year) + (month < 10 ? "0" + month : month) + context.getString(R.string.ytx_month) + (day < 10 ? "0" + day : day) + context.getString(R.string.ytx_day_space) + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
            }
		}
		return now;
	}
	
	/**
	 * Returns whole seconds since the epoch, with the remainder truncated.
	 */
	public static long getCurrentTime(){
		return System.currentTimeMillis() / 1000;
	}

    /**
     * Parses yyyy-MM-dd to local midnight. If parsing fails it returns the current time, not 0 as
     * getChooseDayTime does.
     */
    public static long getActiveTimelong(String result) {
        try {
            return yearFormat.parse(result).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

}
