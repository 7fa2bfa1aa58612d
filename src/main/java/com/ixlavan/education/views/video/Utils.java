package com.ixlavan.education.views.video;

import java.util.Locale;

public class Utils {

	/**
	 * Formats milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. Negative values count as 0.
	 */
	public static String generateTime(long timeMs) {
		long totalSeconds = Math.max(0, timeMs) / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
