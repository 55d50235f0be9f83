/*
 * Receives x and y offsets from a move animation step.
 */
package com.polites.android.example.polites.android;

public interface MoveAnimationListener {
	
	public void onMove(float x, float y);

}
