// Stand-in for the expansion file download service of Google's downloader library. A download
// needs Google Play's licence check, a licence server that can't be had here: this one always
// refuses, so nothing is downloaded and no state or progress follows.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.util.Log;

public class DownloaderService {
	public static void startDownload(Context context) {
		Log.d("DownloaderService", "licence check for " + context.getPackageName() + ": refused, no download");
	}
}
