/*
 * Puts a draggable image over an activity's root view, which must be a ViewGroup because the
 * constructor casts it. A touch listener moves the icon with the finger. On release it reports to
 * FloatManager's listener, with the state given at construction, only when the finger barely
 * moved. switchFloatView adds the icon on first show, the lifecycle calls hide, show, clamp or
 * remove it, and getLastPosition lets a new model start where this one was left.
 */
package cc.sylerel.framework.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The float icon over an activity's root view: it can be dragged, and a tap tells FloatManager's
 * listener.
 */
public class GameFloatModel implements StateCallback, IFloatModel {
    private final Activity activity;
    private final int state;
    private final ViewGroup root;
    private final ImageView icon;

    public GameFloatModel(Activity activity, int state, View root) {
        // Without a saved position the icon starts at the left edge, a quarter of the way down; on
        // a 1920-pixel-high display that is (0, 480).
        this(activity, state, root, new Point(0, activity.getResources().getDisplayMetrics().heightPixels / 4));
    }

    @SuppressLint("ClickableViewAccessibility")
    public GameFloatModel(Activity activity, int state, View root, Point lastPosition) {
        this.activity = activity;
        this.state = state;
        this.root = (ViewGroup) root;
        icon = new ImageView(activity);
        icon.setX(lastPosition.x);
        icon.setY(lastPosition.y);
        icon.setOnTouchListener(new View.OnTouchListener() {
            // These keep the press point and the icon's place at that moment; each move sets the
            // icon to that start plus the finger's offset, so it never jumps.
            private float downX, downY, startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // Travel over 10 pixels in |dx|+|dy| makes a drag, so 6 right and 5 down
                        // counts. Once set, it stays set until the next press.
                        moved |= Math.abs(dx) + Math.abs(dy) > 10;
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                        break;
                    case MotionEvent.ACTION_UP:
                        FloatManager.FloatMangetListener listener = FloatManager.getInstance().getFloatViewListener();
                        if (!moved && listener != null) {
                            listener.onFinished(GameFloatModel.this.state, "click");
                        }
                        break;
                }
                // Consuming the press is what lets the view receive the later move and up events
                // of the same gesture.
                return true;
            }
        });
    }

    /** Shows or hides the float view of that id; 0 is the main one. */
    public void switchFloatView(int id, boolean show) {
        if (id != 0) {
            return;
        }
        // Adding only while the icon has no parent keeps repeated shows from adding it twice.
        if (show && icon.getParent() == null) {
            icon.setImageResource(activity.getResources().getIdentifier(
                    FloatManager.getInstance().getFloatIcon(), "drawable", activity.getPackageName()));
            root.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onResume(Activity activity) {
        icon.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        icon.setVisibility(View.GONE);
    }

    /** Keeps the icon inside the new screen. */
    public void onConfigurationChanged(Configuration newConfig) {
        float density = activity.getResources().getDisplayMetrics().density;
        // For example, 360dp wide at density 3 is 1080 pixels, so a 150-pixel-wide icon at x 2000
        // moves to 930, and a negative x becomes 0.
        icon.setX(Math.max(0, Math.min(icon.getX(), newConfig.screenWidthDp * density - icon.getWidth())));
        icon.setY(Math.max(0, Math.min(icon.getY(), newConfig.screenHeightDp * density - icon.getHeight())));
    }

    public void onActivityDestroy() {
        onRelease();
    }

    @Override
    public void onRelease() {
        root.removeView(icon);
    }

    @Override
    public Point getLastPosition() {
        return new Point((int) icon.getX(), (int) icon.getY());
    }
}
