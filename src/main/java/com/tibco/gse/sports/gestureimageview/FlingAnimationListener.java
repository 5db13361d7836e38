/*
 * Receives the distance moved on each fling frame, then a completion call.
 */
package com.tibco.gse.sports.gestureimageview;

public interface FlingAnimationListener {
	public void onMove(float distanceX, float distanceY);
	
	public void onComplete();
}
