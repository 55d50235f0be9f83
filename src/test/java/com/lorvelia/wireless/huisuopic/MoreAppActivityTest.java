/*
 * Tests MoreAppActivity: the app list filled from the server, a row opening its link in
 * ShowWebViewActivity, the clean button emptying the cache folder between a start and an end
 * toast, and the progress bar hiding when the server is down.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoreAppActivityTest extends AppTest {
	@Test
	public void listsAppsOpensLinkAndCleansCache() throws Exception {
		MoreAppActivity more = Robolectric.setupActivity(MoreAppActivity.class);
		final ListView list = (ListView) more.findViewById(R.id.listview);
		// Three apps arrive, and the progress bar is gone once the list is filled.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, more.findViewById(R.id.prg).getVisibility());
		shadowOf(list).populateItems();
		// populateItems lays out the rows, so the second row's name and description can be read.
		View row = list.getChildAt(1);
		assertEquals("家具导购", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("挑家具，比价格", ((TextView) row.findViewById(R.id.describtion)).getText().toString());
		shadowOf(list).performItemClick(1);
		ShowWebViewActivity web = next(more, ShowWebViewActivity.class);
		assertEquals("家具导购", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.decorapp.example/app/jiaju",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// An empty file in the cache folder gives the clean something to remove.
		new FileOutputStream(new File(To8toApplication.cachfile, "1_r.jpg")).close();
		more.findViewById(R.id.cleancach).performClick();
		assertEquals("清理中...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> To8toApplication.cachfile.listFiles().length == 0);
		// The done toast shows only after the folder is empty and more looper time has passed.
		idle(1900);
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutServerProgressStops() throws Exception {
		server.stop();
		MoreAppActivity more = Robolectric.setupActivity(MoreAppActivity.class);
		// A failed request still hides the progress bar.
		waitFor(() -> more.findViewById(R.id.prg).getVisibility() == View.GONE);
	}
}
