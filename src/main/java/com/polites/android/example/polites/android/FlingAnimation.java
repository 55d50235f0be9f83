/*
 * Produces fling motion by moving velocity times elapsed seconds on each update, then multiplying
 * the velocity by factor. It reports movement through onMove on every call and calls onComplete
 * once both speeds drop to threshold or below.
 */
package com.polites.android.example.polites.android;

public class FlingAnimation implements Animation {

	private FlingAnimationListener listener;

	private float velocityX;
	private float velocityY;
	private float factor = 0.85f;
	private float threshold = 10f;

	public FlingAnimation() {
	}

	@Override
	public boolean update(GestureImageView view, long duration) {

		float timeUnit = duration / 1000f;

		// Velocity is in pixels per second
		float distanceX = velocityX * timeUnit;
		float distanceY = velocityY * timeUnit;

		velocityX = velocityX * factor;
		velocityY = velocityY * factor;

		// For example, with velocityX 1000 and 16 ms elapsed, the move is 16 px and velocityX
		// becomes 850; the decay is per call, not per unit of time.
		boolean ret = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);
		
		if (listener != null) {
			listener.onMove(distanceX, distanceY);

			if (!ret) {
				listener.onComplete();
			}
		}
		
		return ret;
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
