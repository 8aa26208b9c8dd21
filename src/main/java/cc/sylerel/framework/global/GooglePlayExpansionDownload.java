package cc.sylerel.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderService;

import java.io.File;

/**
 * Checks for the expansion files that Google Play puts beside the app, and passes on what the
 * download service reports, as its client, to the listeners.
 */
public class GooglePlayExpansionDownload {
	/** Reported to the check listener once the main expansion file is in place. */
	public static final int CHECK_FINISHED = 10015;
	public static final int STATE_COMPLETED = 5;

	private static GooglePlayExpansionDownload instance;

	private Context context;
	private GooglePlayDownloadListener.onCheckDownloadRequired checkListener;
	private GooglePlayDownloadListener.onDownloadStateChanged stateListener;
	private GooglePlayDownloadListener.onDownloadProgress progressListener;

	public static GooglePlayExpansionDownload getInstance() {
		if (instance == null) {
			instance = new GooglePlayExpansionDownload();
		}
		return instance;
	}

	public void setCheckDownloadRequired(GooglePlayDownloadListener.onCheckDownloadRequired listener) {
		checkListener = listener;
	}

	public void setDownloadStateChangedListener(GooglePlayDownloadListener.onDownloadStateChanged listener) {
		stateListener = listener;
	}

	public void setDownloadProgressListener(GooglePlayDownloadListener.onDownloadProgress listener) {
		progressListener = listener;
	}

	/**
	 * The full path where Google Play puts the main (or patch) expansion file: shared storage's
	 * Android/obb/package/main.versionCode.package.obb.
	 */
	public String getExpansionFilesFullPath(boolean main) {
		try {
			String pkg = context.getPackageName();
			int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
			return Environment.getExternalStorageDirectory() + "/Android/obb/" + pkg + "/" + (main ? "main." : "patch.") + versionCode + "." + pkg + ".obb";
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * With the main file in place reports 0, then CHECK_FINISHED. Without it reports 1 (its address
	 * needs Google Play's licence check) and hands over to the download service.
	 */
	public void checkExpansionFiles(Activity activity) {
		context = activity.getApplicationContext();
		if (new File(getExpansionFilesFullPath(true)).exists()) {
			checkListener.onFinish(0);
			checkListener.onFinish(CHECK_FINISHED);
		} else {
			checkListener.onFinish(1);
			DownloaderService.startDownload(context);
		}
	}

	public void onDownloadStateChanged(int newState) {
		stateListener.onFinish(newState);
		if (newState == STATE_COMPLETED) {
			checkListener.onFinish(CHECK_FINISHED);
		}
	}

	public void onDownloadProgress(DownloadProgressInfo progress) {
		progressListener.onFinish(progress);
	}
}
