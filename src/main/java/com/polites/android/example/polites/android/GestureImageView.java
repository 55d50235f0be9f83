/*
 * Moves the image on a fling: the GestureDetector passes the fling velocities to a FlingAnimation
 * and starts it. A Runnable reposted every 16 ms then feeds update the elapsed milliseconds until
 * it returns false, and onMove adds each offset it gets to the view's translation.
 */
package com.polites.android.example.polites.android;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 大图：甩动时由 FlingAnimation 逐帧移动图片，直到减速停下
 */
public class GestureImageView extends ImageView {
	private GestureDetector gestureDetector;
	private FlingAnimation flingAnimation;
	private Animation animation;
	private long lastTime;

	public GestureImageView(Context context) {
		super(context);
		flingAnimation = new FlingAnimation();
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float x, float y) {
				setTranslationX(getTranslationX() + x);
				setTranslationY(getTranslationY() + y);
			}

			@Override
			public void onComplete() {
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				animationStart(flingAnimation);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void animationStart(Animation animation) {
		this.animation = animation;
		lastTime = SystemClock.uptimeMillis();
		// Dropping any pending frame first keeps a second fling from running two frame loops at
		// once.
		removeCallbacks(animator);
		postDelayed(animator, 16);
	}

	private Runnable animator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (animation.update(GestureImageView.this, now - lastTime)) {
				lastTime = now;
				postDelayed(this, 16);
			}
		}
	};
}
