/*
 * Receives fling offsets for each frame, then a completion call.
 */
package com.polites.android.example.polites.android;

public interface FlingAnimationListener {
	
	public void onMove(float x, float y);
	public void onComplete();
	
}
