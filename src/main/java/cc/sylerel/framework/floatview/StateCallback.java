/*
 * A single release call; GameFloatModel's removes its icon from the root view.
 */
package cc.sylerel.framework.floatview;

public interface StateCallback {
    void onRelease();
}
