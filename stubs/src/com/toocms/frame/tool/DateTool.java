// Replaces the toocms frame's DateTool: date texts to Unix times.
package com.toocms.frame.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTool {

	/** The date's Unix time in seconds as text, read with the given format; "" when it can't be read. */
	public static String date2TimeStamp(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}
}
