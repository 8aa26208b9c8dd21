package cc.sylerel.framework.global;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

/** What GooglePlayExpansionDownload reports: the check's result, the download's state and its progress. */
public class GooglePlayDownloadListener {
	public interface onCheckDownloadRequired {
		void onFinish(int progress);
	}

	public interface onDownloadStateChanged {
		void onFinish(int newState);
	}

	public interface onDownloadProgress {
		void onFinish(DownloadProgressInfo progressInfo);
	}
}
