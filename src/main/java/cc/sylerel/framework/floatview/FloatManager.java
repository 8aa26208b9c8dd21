/*
 * Keeps one shared manager for a floating view attached to an Activity's window, and passes the
 * Activity lifecycle on to that view. startFloatView builds a GameFloatModel and stores it in
 * floatModel. It also registers the model under key 0 in mStateCallbacks, so a rebuild can read
 * the old view's last position before releasing it. showFloat creates the view on first use and
 * switches it on, while the resume, pause, destroy and configuration methods only forward to a
 * model that already exists. Each of these calls is skipped below API 14 and logs failures instead
 * of throwing them.
 */
package cc.sylerel.framework.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.SparseArray;

public class FloatManager {

    /**
     * Static, so a listener set through any instance is kept for the whole process.
     */
    private static FloatMangetListener mListener = null;

    private static FloatManager ourInstance;

    GameFloatModel floatModel;

    /**
     * Views keyed by id; only key 0 is used here, and its entry outlives closeFloat because that
     * method clears floatModel alone.
     */
    private SparseArray<StateCallback> mStateCallbacks = new SparseArray<>();
    /**
     * Passed to each new GameFloatModel and returned by startFloatView; nothing here assigns it
     * after its initial value.
     */
    private int mState = 0;

    public static interface FloatMangetListener {
        public void onFinished(int what, String msg);
    }

    private final Object obj = new Object();
    /**
     * Read by showFloat only; true lets the view be shown.
     */
    private boolean isShowFloat = true;

    public static FloatManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new FloatManager();
        }
        return FloatManager.ourInstance;
    }

    /**
     * Does nothing unless the context is an Activity. With isReset false, an existing view's last
     * position carries over to the new view; with isReset true, the new view starts at its default
     * place. The old view is released in either case before the new one is stored.
     */
    public int startFloatView(Context context, boolean isReset) {
        if (SupportAndroidVersion()) {
            try {
                if (context instanceof Activity ) {
                    ((Activity) context).getIntent().putExtra("com.game.dkmsdk.state_mask", true);

                    // key of the main float view in mStateCallbacks
                    int floatId = 0;
                    Point lastPosition = null;
                    if (mStateCallbacks.get(floatId) != null) {
                        if (!isReset) {
                            // The cast relies on the entry at key 0 being a model that implements
                            // IFloatModel.
                            lastPosition = ((IFloatModel) mStateCallbacks.get(floatId)).getLastPosition();
                        }
                        mStateCallbacks.get(floatId).onRelease();
                        mStateCallbacks.remove(floatId);
                    }
                    if (lastPosition == null) {
                        floatModel = new GameFloatModel(((Activity) context), mState, ((Activity) context).getWindow().getDecorView().getRootView());
                    } else {
                        floatModel = new GameFloatModel(((Activity) context), mState, ((Activity) context).getWindow().getDecorView().getRootView(), lastPosition);
                    }

                    FloatManager.getInstance().setFloatIcon("dkm_icon");
                    mStateCallbacks.append(floatId, floatModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mState;
    }

    public void setFloatIcon(String b64) {
        mIcon = b64;
    }

    public String getFloatIcon() {
        return mIcon;
    }

    public void showFloat(Activity activity) {
        if (SupportAndroidVersion()) {
            try {
                //判断isShowFloat状态，选择是否显示悬浮框
                if (isShowFloat) {
                    if (floatModel == null) {
                        startFloatView(activity, false);
                        // startFloatView gets false here, so a rebuilt view keeps its previous
                        // position.
                        floatModel.switchFloatView(0, true);
                    } else
                        floatModel.switchFloatView(0, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //关闭浮窗
    public void closeFloat() {
        if (SupportAndroidVersion()) {
            try {
                if (floatModel != null) {
                    floatModel.onRelease();
                    // Cleared so that the next showFloat builds a new view.
                    floatModel = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatResume(Activity activity) {
        if (SupportAndroidVersion()) {
            try {
                if (floatModel != null) {
                    // Runs before onResume so the view is switched on, subject to isShowFloat,
                    // before the model resumes.
                    showFloat(activity);
                    floatModel.onResume(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatPause() {
        if (SupportAndroidVersion()) {
            try {
                if (floatModel != null) {
                    floatModel.onPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatDestroy() {
        if (SupportAndroidVersion()) {
            try {
                if (floatModel != null) {
                    floatModel.onActivityDestroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void floatConfigurationChanged(Configuration newConfig) {
        if (SupportAndroidVersion()) {
            try {
                if (floatModel != null) {
                    floatModel.onConfigurationChanged(newConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFloatClose(boolean isCloseFloat) {
        // Stored as given: true means the view may be shown, whatever the parameter name suggests.
        isShowFloat = isCloseFloat;
    }

    public boolean getFloatClose() {
        return isShowFloat;
    }

    public void setFloatViewListener(FloatMangetListener listener) {
        mListener = listener;
    }

    public FloatMangetListener getFloatViewListener() {
        return mListener;
    }

    private String mIcon = "";

    /**
     * True on API 14 (Ice Cream Sandwich) and later.
     */
    public boolean SupportAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
