/*
 * Callbacks that report a gesture view's position, its scale and touch coordinates.
 */
package com.tibco.gse.sports.gestureimageview;

public interface GestureImageViewListener {
    public void onPosition(float x, float y);

    public void onScale(float scale);

    public void onTouch(float x, float y);
}
