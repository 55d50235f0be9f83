/*
 * Receives a zoom step's factor and center, then a completion call.
 */
package com.polites.android.example.polites.android;

public interface ZoomAnimationListener {

	public void onZoom(float factor, float centerX, float centerY);
	public void onComplete();
	
}
