package com.example.android.bitmapfun.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the BitmapFun sample's ImageCache (not served by any registry):
 * a memory cache of bitmaps over a disk folder of downloaded files.
 */
public class ImageCache {
	final File diskCacheDir;
	final LruCache<String, Bitmap> memoryCache;

	ImageCache(ImageCacheParams params) {
		diskCacheDir = ImageCacheParams.diskCacheDir;
		diskCacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static String hashKeyForDisk(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	public static class ImageCacheParams {
		/**
		 * Static in this stub, so every cache uses the folder of the params built last; BitmapFun
		 * keeps one folder per params object.
		 */
		public static File diskCacheDir;
		public int memCacheSize = 5 * 1024; // KB

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		public void setMemCacheSizePercent(float percent) {
			// No range check here, unlike BitmapFun, which throws for a percent outside 0.05 to
			// 0.8.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}

		public void setMemCacheSizePercent(Context context, float percent) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			memCacheSize = Math.round(percent * memClass * 1024);
		}
	}
}
