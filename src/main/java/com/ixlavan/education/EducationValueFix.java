/*
 * Turns a Unix-seconds time into text with a SimpleDateFormat pattern.
 */
package com.ixlavan.education;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EducationValueFix {

	/** time is in Unix seconds. */
	public static String getStandardTime(long time, String pattern) {
		// Date takes milliseconds, so seconds are multiplied by 1000.
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}
}
