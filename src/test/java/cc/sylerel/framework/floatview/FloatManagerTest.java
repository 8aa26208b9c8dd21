/*
 * Runs a real AppActivity under Robolectric against the shared FloatManager singleton, and finds
 * the icon through the activity's decor view. The tests check showing and hiding, taps against
 * drags, keeping the position across a rebuild, clamping on a configuration change, and the close
 * switch.
 */
package cc.sylerel.framework.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrizo.ttmrj.sea.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatManagerTest {
	private AppActivity activity;
	private FloatManager manager;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		manager = FloatManager.getInstance();
		// The manager outlives each test, so any icon left from an earlier test is closed first.
		// Setting the switch to true lets showFloat show the icon; the last test shows that false
		// keeps it hidden.
		manager.closeFloat();
		manager.setFloatClose(true);
	}

	/** The float icon in the decor view, or null. */
	private ImageView icon() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The icon is expected to be the last child added to the decor view; any other last child
		// means no icon is shown, and the method returns null.
		View last = decor.getChildAt(decor.getChildCount() - 1);
		return last instanceof ImageView ? (ImageView) last : null;
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void showFloatPutsTheIconOverTheActivityAndCloseFloatRemovesIt() {
		manager.showFloat(activity);
		ImageView icon = icon();
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.dkm_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		manager.floatPause();
		assertEquals(View.GONE, icon.getVisibility());
		manager.floatResume(activity);
		assertEquals(View.VISIBLE, icon.getVisibility());

		manager.closeFloat();
		assertNull(icon());
	}

	@Test
	public void aRebuildKeepsTheDraggedPositionUnlessReset() {
		manager.showFloat(activity);
		int[] taps = {0};
		manager.setFloatViewListener((what, msg) -> taps[0]++);
		// A press and release at the same point counts as a tap and reaches the listener once.
		touch(icon(), MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon(), MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, taps[0]);
		touch(icon(), MotionEvent.ACTION_DOWN, 10, 10);
		// Moving by (100, 50) gives 150 in |dx|+|dy|, well over the 10-pixel limit. The next
		// release is therefore no tap, and the icon's x grows from 0 to 100.
		touch(icon(), MotionEvent.ACTION_MOVE, 110, 60);
		touch(icon(), MotionEvent.ACTION_UP, 110, 60);
		assertEquals(1, taps[0]);
		Point dragged = manager.floatModel.getLastPosition();
		assertEquals(100, dragged.x);

		// A rebuild with false keeps the dragged position in the new model; with true the position
		// goes back to x 0.
		manager.startFloatView(activity, false);
		assertEquals(dragged, manager.floatModel.getLastPosition());
		manager.startFloatView(activity, true);
		assertEquals(0, manager.floatModel.getLastPosition().x);
	}

	@Test
	public void aConfigurationChangeKeepsTheIconOnTheScreen() {
		manager.showFloat(activity);
		touch(icon(), MotionEvent.ACTION_DOWN, 0, 0);
		// A 5000-pixel drag puts the icon beyond any screen, which the configuration change must
		// pull back inside.
		touch(icon(), MotionEvent.ACTION_MOVE, 5000, 5000);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		manager.floatConfigurationChanged(config);
		float density = activity.getResources().getDisplayMetrics().density;
		assertTrue(icon().getX() <= config.screenWidthDp * density);
		assertTrue(icon().getY() <= config.screenHeightDp * density);
	}

	@Test
	public void afterSetFloatCloseFalseShowFloatShowsNothing() {
		manager.setFloatClose(false);
		manager.showFloat(activity);
		assertNull(icon());
		assertFalse(manager.getFloatClose());
	}
}
