/*
 * Frame step for a GestureImageView, given the elapsed time in milliseconds.
 */
package com.polites.android.example.polites.android;

public interface Animation {

	public boolean update(GestureImageView view, long duration);

}
