/*
 * Checks the splash screen: after 1.5 seconds of looper time it has set the count flag in the
 * count preferences, finished, and opened WallterPicActivity, whose title is the app name.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoActivityTest extends AppTest {
	@Test
	public void splashSetsCountAndOpensPictureGrid() {
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		idle(1500);
		// The flag defaults to false, so true shows the splash wrote it.
		assertTrue(logo.getSharedPreferences("count", Context.MODE_PRIVATE).getBoolean("count", false));
		assertTrue(logo.isFinishing());
		WallterPicActivity grid = next(logo, WallterPicActivity.class);
		assertEquals(grid.getString(R.string.app_name), ((TextView) grid.findViewById(R.id.title)).getText().toString());
	}
}
