package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the BitmapFun sample's ImageFetcher (not served by any
 * registry): loads a picture from the memory cache, else from its disk file
 * (downloading it there first), decoded no larger than the fetcher's size, off
 * the main thread.
 */
public class ImageFetcher {
	private final int mImageSize;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	/**
	 * Stored but never read, so pictures are set without the fade-in that BitmapFun gives them.
	 */
	private boolean mFadeInBitmap = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	/**
	 * The FragmentManager is ignored here; BitmapFun uses it to keep the cache across
	 * configuration changes.
	 */
	public void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(final String url, final ImageView imageView) {
		// Unlike BitmapFun, which skips the memory cache when none is set, this stub needs
		// addImageCache called first or it throws NullPointerException.
		Bitmap bitmap = mImageCache.memoryCache.get(url);
		mRequests.put(imageView, url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							mImageCache.memoryCache.put(url, bitmap);
							if (!mExitTasksEarly && url.equals(mRequests.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}.start();
	}

	private Bitmap processBitmap(String url) {
		File file = new File(mImageCache.diskCacheDir, ImageCache.hashKeyForDisk(url) + ".0");
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			file.delete();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= mImageSize
				|| options.outHeight / (options.inSampleSize * 2) >= mImageSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		// files are written whole as they are downloaded: nothing is pending
	}

	public void closeCache() {
		mImageCache.memoryCache.evictAll();
	}
}
