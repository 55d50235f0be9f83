/*
 * Exercises ImageDetailActivity opened from the category grid. It covers paging through the 15
 * pictures while their thumbnails are written to the disk cache, liking and unliking through
 * ShouCangutile, and sharing the cached file through a chooser. It also covers opening the free
 * design page and flinging a picture in GestureImageView. cached maps a thumbnail to the file
 * ImageCache writes, named by hashing its full URL with a .0 suffix.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.lorvelia.wireless.huisuo.db.ShouCangutile;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.polites.android.example.polites.android.GestureImageView;

import java.io.File;

import org.junit.Test;

public class ImageDetailActivityTest extends AppTest {
	/**
	 * The hashed URL must be the one ImageDetailFragment builds, host plus the _t filename, or the
	 * file waited for never appears.
	 */
	private File cached(String filename) {
		return new File(ImageCache.ImageCacheParams.diskCacheDir,
				ImageCache.hashKeyForDisk("http://pic.homedesign.example" + filename) + ".0");
	}

	@Test
	public void tapOpensPictureThenPagesCachesAndCloses() throws Exception {
		ImageDetailActivity detail = openDetail(3);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// The pager opens at the tapped index and holds all 15 pictures of the loaded page.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(15, pager.getAdapter().getCount());
		// Index 3 is the fourth picture, whose thumbnail is 4_t.jpg; moving to index 4 caches
		// 5_t.jpg.
		waitFor(() -> cached("/pic/2/4_t.jpg").exists());
		pager.setCurrentItem(4);
		waitFor(() -> cached("/pic/2/5_t.jpg").exists());
		detail.findViewById(R.id.goup).performClick();
		assertTrue(detail.isFinishing());
		// goup finishes the screen with result code 2, the code the likes screen reloads on.
		assertEquals(2, shadowOf(detail).getResultCode());
	}

	@Test
	public void likeStoresAndUnlikeRemovesPicture() throws Exception {
		ImageDetailActivity detail = openDetail(1);
		TextView liketext = (TextView) detail.findViewById(R.id.liketextview);
		ShouCangutile shoucang = new ShouCangutile(detail);
		detail.findViewById(R.id.like).performClick();
		assertEquals("已喜欢", liketext.getText().toString());
		// Index 1 is /pic/2/2.jpg, and the stored height of 900 comes from the grid's data.
		assertEquals("/pic/2/2.jpg", shoucang.get().get(0).getFilename());
		assertEquals(900, shoucang.get().get(0).getHeight());
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(2);
		// The like label follows the current page: index 2 has not been liked.
		assertEquals("喜欢", liketext.getText().toString());

		// A second detail screen on the same picture reads the stored like, and unliking there
		// empties the store.
		grid.performItemClick(null, 1, 1);
		ImageDetailActivity again = next(wallterPicActivity, ImageDetailActivity.class);
		TextView againtext = (TextView) again.findViewById(R.id.liketextview);
		assertEquals("已喜欢", againtext.getText().toString());
		again.findViewById(R.id.like).performClick();
		assertEquals("喜欢", againtext.getText().toString());
		assertTrue(shoucang.get().isEmpty());
	}

	@Test
	public void shareSendsCachedPicture() throws Exception {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.share";
		target.activityInfo.name = "com.example.share.ShareActivity";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
		ImageDetailActivity detail = openDetail(5);
		waitFor(() -> cached("/pic/2/6_t.jpg").exists());
		detail.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.share", send.getPackage());
		// The shared stream is the cached file of index 5's thumbnail, 6_t.jpg, and the inner
		// intent is tied to that app's package.
		assertEquals(Uri.fromFile(cached("/pic/2/6_t.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shenqingOpensFreeDesignPage() throws Exception {
		ImageDetailActivity detail = openDetail(0);
		detail.findViewById(R.id.shenqing).performClick();
		ShowWebViewActivity web = next(detail, ShowWebViewActivity.class);
		assertEquals("申请免费设计", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// The apply button opens the web screen with the free design title and the apply page
		// address with its sid parameter.
		assertEquals("http://homedesign.example/mobileapp/freeapply.php?sid=120",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void flingMovesPictureUntilItStops() throws Exception {
		ImageDetailActivity detail = openDetail(0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		GestureImageView picture = (GestureImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A 60-pixel diagonal drag over 20 ms lifts off while still moving, which should start a
		// fling.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 130, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 160, 0));
		// frames come 15 to 31 ms apart on the test clock, so compare the first 100 ms with a later 100 ms
		idle(100);
		float early = picture.getTranslationX();
		idle(100);
		float before = picture.getTranslationX();
		idle(100);
		float late = picture.getTranslationX() - before;
		// The second 100 ms window must move the picture forward but less than the first, so the
		// fling slows down rather than stopping at once.
		assertTrue(late > 0 && late < early);
		idle(5000);
		float stopped = picture.getTranslationX();
		idle(1000);
		assertEquals(stopped, picture.getTranslationX(), 0f);
		// Five more seconds later it has stopped, and not back at its start.
		assertFalse(stopped == 0);

		// a level fling goes on while its horizontal speed lasts
		t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
		// Only x changes, from 100 to 160, so the fling has no vertical part.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 100, 0));
		idle(100);
		before = picture.getTranslationX();
		idle(100);
		// With no vertical speed the picture still keeps moving right.
		assertTrue(picture.getTranslationX() > before);
	}
}
