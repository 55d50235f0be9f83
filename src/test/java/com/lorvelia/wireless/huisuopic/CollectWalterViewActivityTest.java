/*
 * Drives CollectWalterViewActivity, the likes screen, through Robolectric. It covers the empty
 * state, two stored likes laid out in columns, picture loading held back while paused, and the
 * reload after an unlike made on the detail screen. pictures counts the picture views across all
 * column layouts.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvelia.wireless.huisuo.db.ShouCangutile;
import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.view.WallterImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class CollectWalterViewActivityTest extends AppTest {
	/**
	 * Sums the children of every column, e.g. columns holding 1 and 1 views give 2.
	 */
	static int pictures(LinearLayout columns) {
		int n = 0;
		for (int i = 0; i < columns.getChildCount(); i++) {
			n += ((ViewGroup) columns.getChildAt(i)).getChildCount();
		}
		return n;
	}

	private static Xiaoguotu picture(String filename, int width, int height) {
		Xiaoguotu xiaoguotu = new Xiaoguotu();
		xiaoguotu.setFilename(filename);
		xiaoguotu.setWidth(width);
		xiaoguotu.setHeight(height);
		return xiaoguotu;
	}

	@Test
	public void showsLikesAndReloadsAfterDetail() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CollectWalterViewActivity empty = Robolectric.setupActivity(CollectWalterViewActivity.class);
		idle(1000);
		// With no likes stored yet, the noc view is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noc).getVisibility());

		ShouCangutile shoucang = new ShouCangutile(empty);
		shoucang.add(picture("/pic/2/1.jpg", 600, 800));
		shoucang.add(picture("/pic/2/2.jpg", 600, 900));
		// paused before its likes are laid out, the screen loads no picture until it resumes
		ActivityController<CollectWalterViewActivity> controller = Robolectric.buildActivity(CollectWalterViewActivity.class).setup().pause();
		CollectWalterViewActivity likes = controller.get();
		LinearLayout columns = (LinearLayout) likes.findViewById(R.id.picontents);
		idle(1000);
		assertEquals(View.GONE, likes.findViewById(R.id.noc).getVisibility());
		// Both stored likes appear as picture views even though the activity is paused.
		assertEquals(2, pictures(columns));
		WallterImageView first = (WallterImageView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
		Thread.sleep(500);
		idle(500);
		// After both a real and a looper wait, the first picture still has no bitmap while paused;
		// only resume starts its load.
		assertNull(first.getmBitmap());
		controller.resume();
		waitFor(() -> first.getmBitmap() != null);

		first.performClick();
		Intent intent = shadowOf(likes).getNextStartedActivityForResult().intent;
		// from 2 marks the likes screen as the caller, unlike the grid's 1.
		assertEquals(2, intent.getIntExtra("from", 0));
		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.like).performClick();
		detail.findViewById(R.id.goup).performClick();
		// Delivering result code 2, the code the detail screen's goup button sets, makes the likes
		// screen rebuild from storage.
		shadowOf(likes).receiveResult(intent, 2, null);
		idle(1000);
		assertEquals(1, pictures(columns));
		// Only the remaining like, /pic/2/2.jpg, is left in the columns and in the static
		// imageviews list, so the unliked view is dropped from both.
		assertEquals(1, CollectWalterViewActivity.imageviews.size());
		assertEquals("/pic/2/2.jpg", ((Xiaoguotu) ((WallterImageView) ((ViewGroup) columns.getChildAt(0))
				.getChildAt(0)).getObject()).getFilename());
	}
}
