/*
 * Passes debug messages straight to Android's Log under the given tag.
 */
package cc.sylerel.framework.util;

import android.util.Log;

public class AKLogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
