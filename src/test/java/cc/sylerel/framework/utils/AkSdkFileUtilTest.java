/*
 * Checks, under Robolectric, that AkSdkFileUtil.write appends with true and truncates with false,
 * ending each write with "\r\n", and that clear leaves a single line break. It also checks that
 * read gives null while external storage is not mounted.
 */
package cc.sylerel.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkSdkFileUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void writeAppendsOrTruncatesAndClearLeavesOneLineBreak() {
		// The storage state is set first, because read's result depends on it, as the second test
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AkSdkFileUtil.write("a", false);
		AkSdkFileUtil.write("b", true);
		assertEquals("a\r\nb\r\n", AkSdkFileUtil.read(context));
		AkSdkFileUtil.write("c", false);
		assertEquals("c\r\n", AkSdkFileUtil.read(context));
		AkSdkFileUtil.clear();
		assertEquals("\r\n", AkSdkFileUtil.read(context));
	}

	@Test
	public void readGivesNullWhenStorageIsNotMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AkSdkFileUtil.write("a", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(AkSdkFileUtil.read(context));
	}
}
