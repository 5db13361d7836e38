/*
 * Callbacks for each zoom step with its focus point, and for completion.
 */
package com.tibco.gse.sports.gestureimageview;

public interface ZoomAnimationListener {
	public void onZoom(float zoom, float x, float y);
	
	public void onComplete();
}
