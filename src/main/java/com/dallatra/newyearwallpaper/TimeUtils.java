/*
 * Supplies the calendar parts and the single digits the wallpaper draws for its clock and
 * countdown. A countdown digit parses the target date and takes the whole seconds left. It then
 * splits them into days, hours past those days, minutes and seconds, and picks one decimal digit.
 * Clock digits read the current Calendar fields and split them the same way.
 */
package com.dallatra.newyearwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and clock values for the engine, on the device's clock and time zone. Dates are strings
 * such as "1/1/2022 00:00:00" (month/day/year hours:minutes:seconds). In the digit calls pos 1
 * is the tens digit and pos 2 the units digit.
 */
public class TimeUtils {

	public static int getDayOfMonth(){
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	public static int getMonth(){
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}
	public static int getYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	public static String getDayName(){
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
	}
	public static int daysUntilDigit(String date, int pos){
		// 86400 seconds a day: 1,056,896 seconds left gives 12 days, so pos 1 is 1 and pos 2 is 2.
		return digit(secondsUntil(date)/86400, pos);
	}
	public static int remainingHourDigit(String date, int pos){
		// %24 keeps only the hours past whole days: 1,056,896 seconds is 293 hours, which gives 5.
		return digit(secondsUntil(date)/3600%24, pos);
	}
	public static int remainingMinuteDigit(String date, int pos){
		return digit(secondsUntil(date)/60%60, pos);
	}
	public static int remainingSecondDigit(String date, int pos){
		return digit(secondsUntil(date)%60, pos);
	}
	public static int hourDigit(String date, int pos){
		return digit(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), pos);
	}
	public static int minuteDigit(String date, int pos){
		return digit(Calendar.getInstance().get(Calendar.MINUTE), pos);
	}
	public static int secondDigit(String date, int pos){
		return digit(Calendar.getInstance().get(Calendar.SECOND), pos);
	}
	/**
	 * Whole seconds from now until date, 0 once it has passed.
	 */
	private static long secondsUntil(String date){
		try{
			// Millisecond gap to the target; Locale.US keeps the numeric pattern's parsing the
			// same on every device locale.
			long left = new SimpleDateFormat("M/d/yyyy HH:mm:ss", Locale.US).parse(date).getTime()-System.currentTimeMillis();
			// A passed date clamps to 0 before dividing, so every countdown digit then reads 0.
			return Math.max(left, 0)/1000;
		}catch(ParseException e){
			// A malformed date becomes an unchecked exception carrying the string, so callers need
			// no try block.
			throw new IllegalArgumentException(date, e);
		}
	}
	private static int digit(long value, int pos){
		// Keeps only the last two decimal digits: 123 gives 2 for pos 1 and 3 for any other pos.
		return (int) (pos==1 ? value/10%10 : value%10);
	}
}
