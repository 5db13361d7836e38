/*
 * Single callback that receives an x and y pair for a move step.
 */
package com.tibco.gse.sports.gestureimageview;

public interface MoveAnimationListener {
	public void onMove(float x1, float y1);
}
