/*
 * Lets a float model report where its icon sits, in pixels.
 */
package cc.sylerel.framework.floatview;

import android.graphics.Point;

public interface IFloatModel {
    Point getLastPosition();
}
