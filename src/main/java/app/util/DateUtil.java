/*
 * Formats and parses dates with SimpleDateFormat in the default time zone, and gives Unix
 * timestamps in seconds.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	public static final TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+8");
	public static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT+0");
	
	public static Date parseDate(String dateString, String format) throws ParseException {
		// A null or empty string yields null instead of a ParseException.
		if (null == dateString || "".equals(dateString))
			return null;
		SimpleDateFormat inputFormat = new SimpleDateFormat(format);
		return (Date) inputFormat.parseObject(dateString);
	}
	
	public static String formatDate(Date date, String format) {
		SimpleDateFormat outputFormat = new SimpleDateFormat(format);
		return outputFormat.format(date);
	}

	public  static long getTodayTimestamp(){
        // Formatting with "yyyy-MM-dd" and parsing back drops the time of day, so 14:30 becomes
        // 00:00 of the same day in the default zone; dividing by 1000 turns milliseconds into
        // seconds.
        Date today = normalizeDate(new Date(), "yyyy-MM-dd");
        return today.getTime() / 1000;
    }

    public static Date normalizeDate(Date date, String format){

        String dateStr = formatDate(date, format);
        try {
            return DateUtil.parseDate(dateStr, format);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public static long getCurrentTimestamp(){
        return new Date().getTime() / 1000;
    }
}
