/*
 * Fling that slows down on each frame. update moves by velocity × elapsed seconds, then multiplies
 * both velocities by factor (default 0.85). For example, velocityX 1000 with deltaTime 16 moves 16
 * and leaves 850. It continues only while both velocities exceed 10; on the first frame where
 * either does not, the listener gets onComplete and update returns false.
 */
package com.tibco.gse.sports.gestureimageview;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.85f;
	private float threshold = 10;
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		float seconds = deltaTime / 1000.0f;
		float distanceX = velocityX * seconds;
		float distanceY = velocityY * seconds;
		
		velocityX *= factor;
		velocityY *= factor;
		
		boolean keepAnimate = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if (listener != null) {
			listener.onMove(distanceX, distanceY);
			if (!keepAnimate) {
				listener.onComplete();
			}
		}
		
		return keepAnimate;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
