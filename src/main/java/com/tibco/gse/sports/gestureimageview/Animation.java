/*
 * Contract for an animation that update steps forward one frame at a time.
 */
package com.tibco.gse.sports.gestureimageview;

public interface Animation {
	public boolean update(GestureImageView view, long now);
}
