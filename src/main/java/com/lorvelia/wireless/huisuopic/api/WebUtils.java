/*
 * Downloads and decodes a picture on the calling thread. Any exception gives null, and
 * BitmapFactory also returns null for data it cannot decode.
 */
package com.lorvelia.wireless.huisuopic.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class WebUtils {
	/**
	 * 下载图片，失败返回 null
	 */
	public static Bitmap getbitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
