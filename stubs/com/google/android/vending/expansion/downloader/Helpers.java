// Stand-in for the formatting helpers of Google's expansion downloader library, which no registry
// serves under this package.
package com.google.android.vending.expansion.downloader;

import java.util.Locale;

public class Helpers {
	/** "done MB/total MB". */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB/%.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}

	/** Hours and minutes, or minutes and seconds under an hour. */
	public static String getTimeRemaining(long timeRemainingMillis) {
		long seconds = timeRemainingMillis / 1000;
		return seconds >= 3600
				? String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60)
				: String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** Bytes per millisecond as KB per second. */
	public static String getSpeedString(float bytesPerMillisecond) {
		return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
	}
}
