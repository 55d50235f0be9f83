/*
 * An image tile inside a ScrollView that loads its bitmap when its stored y range reaches the
 * visible screen and drops the bitmap once it is far away. refresh or cannewthreadtoload is called
 * with the scroll offset. Images come either from BitmapManager3.loadBitmap or, when a cached file
 * exists, from a loadthread that decodes the file and posts the bitmap to handler. The handler
 * then calls setbitmap. isloading and hasloaded keep a tile from starting a second load.
 */
package com.lorvelia.wireless.huisuopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorvelia.wireless.huisuopic.To8toApplication;
import com.lorvelia.wireless.huisuopic.WalterViewFragment;
import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.WebUtils;
import com.lorvelia.wireless.huisuopic.util.BitmapManager3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class WallterImageView extends ImageView {
	private Context context;
	private int column_index;
	private int with;
	private int mheith;
	private String url;
	public Bitmap mBitmap;
	/**
	 * Layout position held by this view; getY returns it instead of View's own position.
	 */
	private int y;
	private int index;
	private int id;
	private Object object;
	private int udtag;
	/**
	 * Set when a loadthread starts; cleared by setbitmap and releasebitmap.
	 */
	private boolean isloading;
    
    
    public int getUdtag() {
		return udtag;
	}

	public void setUdtag(int udtag) {
		this.udtag = udtag;
	}

	
    private boolean hasloaded;
	private boolean sdcardisok;

	public boolean isHasloaded() {
		return hasloaded;
	}

	public void setHasloaded(boolean hasloaded) {
		this.hasloaded = hasloaded;
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * Stores the id only in this class's field and never calls super, so View's own id stays
	 * unchanged.
	 */
	@Override
	public void setId(int id) {
		this.id = id;
	}

	

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getMheith() {
		return mheith;
	}

	public void setMheith(int mheith) {
		this.mheith = mheith;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public WallterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Returns the stored y, which the visibility checks in refresh and cannewthreadtoload rely on.
	 */
	@Override
	public float getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public WallterImageView(Context context) {
		super(context);
		this.context = context;
	}

	public WallterImageView(Context contex, int with, int height, String url,
			int colum_index, int y, int index) {
		super(contex);
		
		this.column_index = colum_index;
		this.with = with;
		this.mheith = height;
		this.url = url;
		this.y = y;
		this.index = index;
		// Storage state is captured once here; the other constructors leave sdcardisok false and
		// url null.
		sdcardisok = sdcardisok();
		this.context = contex;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getColumn_index() {
		return column_index;
	}

	public void setColumn_index(int column_index) {
		this.column_index = column_index;
	}

	public float getWith() {
		return with;
	}

	public void setWith(int with) {
		this.with = with;
	}

	public int getmHeith() {
		return mheith;
	}

	public void setmHeith(int heith) {
		this.mheith = heith;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setbitmap(Bitmap bitmap) {
		isloading = false;
		// The URL is removed from BitmapManager3.urls and isloading is cleared even when the same
		// bitmap arrives again.
		BitmapManager3.urls.remove(url);
		if (bitmap != mBitmap) {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}

			mBitmap = bitmap;
			setImageBitmap(mBitmap);
			// When storage was mounted at construction, the bitmap is passed to
			// WalterViewFragment.addbitmaptolist keyed by its URL.
			if (sdcardisok) {

				HashMap<String, Bitmap> b = new HashMap<String, Bitmap>();
				b.put(url, bitmap);
				WalterViewFragment.addbitmaptolist(b);

			}
		}
	}

	public void releasebitmap() {
		BitmapManager3.urls.remove(url);
		isloading = false;
		// Clearing hasloaded lets toload fetch the image again; the bitmap is detached, not
		// recycled.
		hasloaded = false;
		if (mBitmap != null) {
			synchronized (mBitmap) {
				if (mBitmap != null) {
					setImageBitmap(null);
				
				}
				mBitmap = null;
			}
		}
	}

	public void refresh(ScrollView mScrollView) {

		int scrolly = mScrollView.getScrollY();

		// Visible when the tile overlaps [scrolly, scrolly + screenheight): y=2000, height 300,
		// scrolly 1500, screenheight 800 gives 2300 > 1500 and 2000 < 2300, so it loads.
		if ((getY() + getmHeith() > scrolly)
				&& (getY() < scrolly + Config.screenheight)) {
			if (!isloading && mBitmap == null) {
				
				if(To8toApplication.getInstance().netIsok){
					toload();	
				}
				
			}
		} else {
			if (mBitmap != null) {
				// Tiles in the band between visible and far keep their bitmap; with scrolly 1500
				// and screenheight 800, release happens only for y < 700 or y > 3100.
				if ((getY() < scrolly - Config.screenheight)
						|| getY() > scrolly + Config.screenheight * 2) {
					releasebitmap();

				}

			}
		}

	}
	public boolean isIsloading() {
	
		return isloading;
	}

	
	public void setIsloading(boolean isloading) {
		
		this.isloading = isloading;
	}

	public void toload() {
		// hasloaded blocks a reload until releasebitmap clears it.
		if (!hasloaded) {
			BitmapManager3.getinstance(50, context).loadBitmap(url, this);

		}
	}

	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * view, and setbitmap runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 setbitmap((Bitmap)msg.obj);
			
		}
	};

	public void relesebitmap() {

	}

	public boolean sdcardisok() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Same window rules as refresh, but a cached file is decoded on a new loadthread instead of
	 * going through toload.
	 */
	public void cannewthreadtoload(int scrolly) {
		
		File file = new File(To8toApplication.cachfile.getPath()
				+ "/"
				+ url.substring(url.lastIndexOf("/") + 1,
						url.length()));
		if ((getY() + getmHeith() > scrolly)
				&& (getY() < scrolly + Config.screenheight)) {
			if (!isloading && mBitmap == null) {
				if(To8toApplication.getInstance().netIsok){
					if (file.exists()) {
						if (mBitmap == null && !isloading) {
							
							new loadthread(handler, url).start();
							// isloading is set right after the thread starts, so later scroll
							// calls skip this tile until setbitmap clears it.
							isloading = true;
						}

					} else {
						toload();
					}
				}
				
			}
		} else {
			if ((getY() < scrolly - Config.screenheight)
					|| getY() > scrolly + Config.screenheight * 2) {
				releasebitmap();

			}
		}

	}

	class loadthread extends Thread {
		private Handler handler;
		private String url;

		public loadthread(Handler handler, String url) {
			this.handler = handler;
			this.url = url;

		}

		@Override
		public void run() {
			// The result goes to handler even when it is null.
			Bitmap b = getbitmap(url);
			Message msg = handler.obtainMessage();
			msg.obj = b;
			msg.what = 1;
			handler.sendMessage(msg);
			super.run();
		}

		public Bitmap getbitmap(String url) {
			Bitmap bitmap = null;
			File file;
			if (!url.contains("?")) {
				String path = To8toApplication.cachfile.getPath() + "/"
						+ url.substring(url.lastIndexOf("/") + 1, url.length());
				file = new File(path);
			} else {

				file = new File(To8toApplication.cachfile.getPath() + "/"
						+ url.substring(url.lastIndexOf("/") + 1, url.length()));
			}
			// Falls back to WebUtils.getbitmap when storage was not mounted or the cache file is
			// missing.
			if (sdcardisok&&file.exists()) {
				FileInputStream input = null;
				try {
					input = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(input);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(input!=null){
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {

				bitmap = WebUtils.getbitmap(url);
				
				if(sdcardisok){
				
				HashMap<String, Bitmap> b = new HashMap<String, Bitmap>();
				b.put(url, bitmap);
				WalterViewFragment.addbitmaptolist(b);
				}
			}
		

			return bitmap;

		}

	}

}
