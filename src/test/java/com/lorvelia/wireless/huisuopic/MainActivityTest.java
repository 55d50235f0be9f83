/*
 * Tests MainActivity, the column picture feed with a category menu. Category 217 loads first with
 * 15 pictures, and picking another menu entry reloads the columns and the title. A pull refreshes
 * page 1 and scrolling to the bottom adds page 2, and pictures load from their cache files but
 * wait while paused. A stopped server keeps the bundled menu, and an answer lacking content leaves
 * menu and grid empty.
 */
package com.lorvelia.wireless.huisuopic;

import static com.lorvelia.wireless.huisuopic.CollectWalterViewActivityTest.pictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;
import com.lorvelia.wireless.huisuopic.view.WallterImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	private MainActivity main;
	private LinearLayout columns;

	private void openMain() {
		main = Robolectric.setupActivity(MainActivity.class);
		columns = (LinearLayout) main.findViewById(R.id.picontents);
	}

	/**
	 * True when the columns hold count pictures and the first one's URL lies under that category's
	 * folder, e.g. /pic/217/.
	 */
	private boolean shows(int count, String category) {
		return pictures(columns) == count && ((WallterImageView) ((ViewGroup) columns.getChildAt(0))
				.getChildAt(0)).getUrl().contains("/pic/" + category + "/");
	}

	@Test
	public void menuListsCategoriesAndChoosingOneReloads() throws Exception {
		openMain();
		final ListView menu = (ListView) main.findViewById(R.id.listview);
		waitFor(() -> shows(15, "217"));
		// The menu fills with 4 categories from the server, one more than the 3 bundled ones that
		// remain without a server.
		waitFor(() -> menu.getAdapter().getCount() == 4);
		// Index 1 of the menu is category 2, whose name then shows as the title.
		menu.performItemClick(null, 1, 1);
		waitFor(() -> shows(15, "2"));
		assertEquals("卧室效果图", ((TextView) main.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pullRefreshesAndBottomLoadsNextPage() throws Exception {
		openMain();
		waitFor(() -> shows(15, "217"));
		final View before = ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.scrollView1);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves from y 10 to 300, with a repeated step at 100, dragging down far enough to set off
		// a pull refresh.
		for (int y : new int[] { 100, 100, 300 }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
		// Two requests for page 1, the first load and the refresh; the trailing & keeps it from
		// matching p=10 or higher.
		waitFor(() -> requests("p=1&") == 2);
		// the refreshed page replaces the old views a second after the answer; scrolling before that races it
		waitFor(() -> shows(15, "217") && ((ViewGroup) columns.getChildAt(0)).getChildAt(0) != before);
		// The static imageviews list holds only the refreshed page's 15 views, not 30.
		assertEquals(15, WalterViewFragment.imageviews.size());
		idle(100);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolling so the bottom of the content meets the bottom of the view asks for the next
		// page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
		// 20 pictures means page 2 added 5, and it is requested exactly once.
		waitFor(() -> shows(20, "217"));
		assertEquals(1, requests("p=2&"));
	}

	@Test
	public void pictureInSightLoadsFromItsCacheFile() throws Exception {
		openMain();
		waitFor(() -> shows(15, "217"));
		String url = ((WallterImageView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0)).getUrl();
		// Waits until the first picture's file, named by ToolUtil.getFileName, exists in the app's
		// cache folder.
		waitFor(() -> new File(To8toApplication.cachfile, ToolUtil.getFileName(url)).exists());
		final WallterImageView view = new WallterImageView(main, 100, 100, url, 0, 0, 0);
		// A new view for the same URL must then fill its drawable from that file and clear its
		// loading flag.
		view.cannewthreadtoload(0);
		waitFor(() -> view.getDrawable() != null && !view.isIsloading());
	}

	@Test
	public void buttonsOpenScreensAndBackAsksAgain() {
		openMain();
		main.findViewById(R.id.menu).performClick();
		next(main, MoreAppActivity.class);
		main.findViewById(R.id.set).performClick();
		next(main, MoreAppActivity.class);
		main.findViewById(R.id.like).performClick();
		next(main, CollectWalterViewActivity.class);
		// Back is consumed on the first press and only shows the press-again toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pausedGridLoadsNoPicturesUntilResumed() throws Exception {
		// Paused right after setup, the feed still lays out its 15 views, but their bitmaps wait
		// for resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
		columns = (LinearLayout) controller.get().findViewById(R.id.picontents);
		waitFor(() -> shows(15, "217"));
		final WallterImageView first = (WallterImageView) ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
		Thread.sleep(500);
		idle(500);
		assertNull(first.getmBitmap());
		controller.resume();
		waitFor(() -> first.getmBitmap() != null);
	}

	@Test
	public void withoutServerMenuKeepsBundledCategories() throws Exception {
		server.stop();
		openMain();
		// With the server gone, the progress bar hides after the failed load, the menu keeps its 3
		// bundled categories and no picture is shown.
		waitFor(() -> main.findViewById(R.id.loadprogressbar).getVisibility() == View.INVISIBLE);
		assertEquals(3, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(0, pictures(columns));
	}

	@Test
	public void answerWithoutContentLeavesMenuAndGridEmpty() throws Exception {
		answerWithoutContent();
		openMain();
		waitFor(() -> main.findViewById(R.id.loadprogressbar).getVisibility() == View.INVISIBLE
				&& ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount() == 0);
		assertEquals(0, pictures(columns));
	}
}
