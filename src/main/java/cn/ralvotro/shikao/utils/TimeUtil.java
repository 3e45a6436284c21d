/*
 * Static helpers turn second counts into zero-padded clock strings, and turn epoch timestamps into
 * date strings and back. The duration helpers split seconds into hours, minutes and seconds by
 * integer division. The date helpers create a new SimpleDateFormat on each call, in the device's
 * default time zone, so no formatter is shared between threads. The String overloads parse the
 * number and hand it to the numeric versions, multiplying by 1000 where the input is in seconds.
 */
package cn.ralvotro.shikao.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Non-numeric text throws NumberFormatException; negative values reach the long overload,
	 * which returns an empty string for them.
	 */
	public static String displayDuration(String duration) {
		long d = Long.parseLong(duration);
		return displayDuration(d);
	}

	/**
	 * 显示格式为00:00
	 * 
	 * @param seconds
	 * @return
	 */
	public static String displayDuration(long seconds) {

		String time = "";
		if (seconds < 0) {
			return time;
		}

		// Only minutes and seconds are printed, so hours wrap away: 3725 seconds gives "02:05".
		// The duration is formatted in UTC, so no zone offset is added to it.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d = new Date(seconds * 1000);
		return sdf.format(d);
	}
	/**
	 * @Description: 转化为时分秒
	 *
	 */
	public static String displayHHMMSS(int duration) {
		// Example: 3725 gives 1 hour, a remainder of 125, then 2 minutes and 5 seconds, formatted
		// as "01:02:05". Hours of 100 or more print all their digits.
		int i = duration / 3600;
		int j = duration % 3600;
		int m = j/60;
		int n = j%60;
		String temp = "%d";
		// A part gets a leading zero only when it is below 10, so each field is at least two
		// digits wide.
		if(i<10){
			temp="0"+temp;
		}
		String temp1 = "%d";
		if(m<10){
			temp1="0"+temp1;
		}
		String temp2 = "%d";
		if(n<10){
			temp2="0"+temp2;
		}
		return String.format(temp+":"+temp1+":"+temp2,i,m,n);
	}

	/**
	 * @param seconds
	 * @return
	 * @Description: 时分
	 * @see displayHHMM
	 */
	public static String displayHHMM(long seconds) {
		// Seconds are dropped, not rounded, so 7199 gives 1 hour and 59 minutes.
		long i = seconds / 3600;
		long j = seconds % 3600;
		long m = j / 60;
		String temp = "%d";
		if (i < 10) {
			temp = "0" + temp;
		}
		String temp1 = "%d";
		if (m < 10) {
			temp1 = "0" + temp1;
		}
		return String.format(temp + "时" + temp1 + "分", i, m);
	}
	/**
	 *
	 * @Description: 时分
	 */
	public static String displayHHMM(int seconds) {
		long i = seconds / 3600;
		long j = seconds % 3600;
		long m = j/60;
		String temp = "%d";
		if(i<10){
			temp="0"+temp;
		}
		String temp1 = "%d";
		if (m < 10) {
			temp1="0"+temp1;
		}
		return String.format(temp+"时"+temp1+"分", i,m);
	}

	/**
	 * @param timeStr
	 *            秒数，可带小数部分
	 * @return
	 */
	public static String displayHHMMSS(String timeStr) {
		// Null or empty input returns null rather than an empty string.
		if (TextUtils.isEmpty(timeStr)) {
			return null;
		}
		// Any fractional part is cut off rather than rounded, so "59.9" counts as 59 seconds.
		if (timeStr.contains(".")) {
			timeStr = timeStr.substring(0, timeStr.indexOf("."));
		}
		int duration = Integer.valueOf(timeStr);
		return displayHHMMSS(duration);
	}

	/**
	 * @param seconds
	 * @return
	 * @Description: 时
	 */
	public static String displayMM(long seconds) {
		// Only whole hours are kept, so 5400 seconds gives 1.
		long i = seconds / 3600;
		return String.format("%d"+"/时", i);
	}

	/**
	 * @param time
	 *            timeInMillis
	 * @return
	 */
	public static String displayTime(long time) {
		String timeStr = "";
		if (time < 0) {
			return timeStr;
		}

		// The milliseconds are formatted in the device's default time zone, and the year is not
		// shown.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		timeStr = sdf.format(time);
		timeStr = timeStr.substring(0, timeStr.length());
		return timeStr;
	}
	public static String disTime(long time) {
		String timeStr = "";
		if (time < 0) {
			return timeStr;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		timeStr = sdf.format(time);
		return timeStr;
	}
	
	public static String disDate(long time) {
		String timeStr = "";
		if (time < 0) {
			return timeStr;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		timeStr = sdf.format(time);
		return timeStr;
	}
	/**
	 * @param time
	 *            "yyyy-MM-dd" 转化成毫秒数
	 * @return
	 */
	public static long getStringToDate(String time) {
		// If parsing fails, including on null input, the exception is logged and the current time
		// is returned instead.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * @param time
	 *            转化成“yyyy-MM-dd”格式的日期字串
	 * @return
	 */
	public static String getDateToString(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public static String displayTime(String time) {
		long timeInMillis = Long.parseLong(time) * 1000;
		return displayTime(timeInMillis);
	}

	public static String getStrTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc = Long.valueOf(time);
		Date date = new Date(lcc);
		return sdf.format(date);
	}

	public static String getTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The input is in seconds, unlike getStrTime, which expects milliseconds.
		long lcc = Long.parseLong(time) * 1000;
		Date date = new Date(lcc);
		return sdf.format(date);
	}
}
