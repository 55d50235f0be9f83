/*
 * An ImageView that holds one bitmap; setbitmap recycles the old bitmap when a new one replaces
 * it, and releasebitmap detaches the bitmap without recycling it.
 */
package com.lorvelia.wireless.huisuopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BigImageView extends ImageView {
	private Bitmap mBitmap;
	
	
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public BigImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	public void setbitmap(Bitmap bitmap){
		// Passing the current bitmap again does nothing, so a bitmap on screen is never recycled.
		if(bitmap != mBitmap){
		if(mBitmap!=null&&!mBitmap.isRecycled()){
			mBitmap.recycle();
		}
		
			mBitmap = bitmap;
			setImageBitmap(mBitmap);
		}
	}
	public void releasebitmap(){
		setImageBitmap(null);
		mBitmap = null;
	}
}
