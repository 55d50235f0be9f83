package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	@Test
	public void splashOpensPictureGrid() {
		LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(WallterPicActivity.class.getName(), next.getComponent().getClassName());
		WallterPicActivity grid = Robolectric.buildActivity(WallterPicActivity.class, next).setup().get();
		assertEquals(grid.getString(R.string.app_name), ((TextView) grid.findViewById(R.id.title)).getText().toString());
	}
}
