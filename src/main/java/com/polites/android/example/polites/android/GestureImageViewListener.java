/*
 * Callbacks carrying the gesture view's position, scale and touch coordinates.
 */
package com.polites.android.example.polites.android;

public interface GestureImageViewListener {
	public void onPosition(float x, float y);
	public void onScale(float scale);
	public void onTouch(float x, float y);
}
