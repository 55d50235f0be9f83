package com.example.android.bitmapfun.util;

/**
 * Stand-in for the BitmapFun sample's Utils (not served by any registry): the
 * name of the grid's image cache folder.
 */
public class Utils {
	public static final String dirname = "thumbs";
}
