/*
 * Nothing reads the values stored by setSlidingEnabled, setMode, setBehindScrollScale,
 * setTouchModeAbove or the shadow, offset and fade setters, so none of them changes the screen. In
 * the library, these values shape and animate the sliding menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for jfeinstein's SlidingMenu library (not served by any registry):
 * a layout holding the menu view behind and the content view above. The menu
 * only shows or hides; there is no sliding.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnClosedListener {
		public void onClosed();
	}

	private View mMenu;
	private View mContent;
	private OnClosedListener mOnClosedListener;
	private boolean slidingEnabled = true;
	private int mode;
	private float behindScrollScale;
	private int touchModeAbove;
	private int shadowWidth;
	private int shadowDrawable;
	private int behindOffset;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.removeAllViews();
		content.addView(this);
	}

	public void setMenu(int res) {
		mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
		mMenu.setVisibility(View.GONE);
		addView(mMenu, 0);
	}

	public void setContent(int res) {
		mContent = LayoutInflater.from(getContext()).inflate(res, this, false);
		addView(mContent);
	}

	public View getContent() {
		return mContent;
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnClosedListener != null) {
					mOnClosedListener.onClosed();
				}
			}
		});
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadowDrawable = res;
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}
}
