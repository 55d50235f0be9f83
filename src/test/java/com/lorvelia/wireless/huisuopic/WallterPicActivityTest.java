/*
 * Drives WallterPicActivity under Robolectric through helpers inherited from AppTest. The tests
 * check the picture grid's paging, its return after recreation, its empty state when an answer has
 * no content, and where the menu and like buttons lead.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WallterPicActivityTest extends AppTest {
	@Test
	public void gridLoadsPagesUntilShortOne() throws Exception {
		openGrid();
		assertEquals("/pic/2/1.jpg", ((Xiaoguotu) grid.getItemAtPosition(0)).getFilename());
		idle(500);
		// The first load fills the grid with 15 pictures.
		assertEquals(15, grid.getCount());
		grid.setSelection(14);
		// Selecting the last loaded item triggers the next page, which brings only 5 more
		// pictures.
		waitFor(() -> grid.getCount() == 20);
		grid.setSelection(19);
		// The wait is repeated after scrolling to item 19, giving any further load time to happen.
		// The count stays at 20 and only two getimg requests are made, so a page shorter than 15
		// stops the paging.
		idle(500);
		Thread.sleep(300);
		idle(500);
		assertEquals(20, grid.getCount());
		assertEquals(2, requests("action=getimg"));
	}

	@Test
	public void gridComesBackWhenRecreated() throws Exception {
		// recreate() runs after setup, so the grid must be filled again in the new activity
		// instance.
		wallterPicActivity = Robolectric.buildActivity(WallterPicActivity.class).setup().recreate().get();
		waitFor(() -> pagerGrid().getCount() == 15);
	}

	@Test
	public void answerWithoutContentLeavesGridEmpty() throws Exception {
		answerWithoutContent();
		wallterPicActivity = Robolectric.setupActivity(WallterPicActivity.class);
		waitFor(() -> requests("action=getimg") == 1);
		// Sleeping and idling in turn gives background work and the main looper time to deliver
		// anything late.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(100);
			idle(100);
		}
		assertEquals(0, pagerGrid().getCount());
	}

	@Test
	public void menuAndLikeOpenSettingsAndLikes() throws Exception {
		openGrid();
		wallterPicActivity.findViewById(R.id.menu).performClick();
		next(wallterPicActivity, MoreAppActivity.class);
		wallterPicActivity.findViewById(R.id.like).performClick();
		next(wallterPicActivity, CollectWalterViewActivity.class);
	}
}
