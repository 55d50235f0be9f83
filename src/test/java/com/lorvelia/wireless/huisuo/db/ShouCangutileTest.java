/*
 * Checks that ShouCangutile stores a liked picture with its size, refuses to add it a second time,
 * and deletes it by filename.
 */
package com.lorvelia.wireless.huisuo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShouCangutileTest {
	@Test
	public void likesAreKeptOnceAndDeletedByFilename() {
		ShouCangutile shoucang = new ShouCangutile(RuntimeEnvironment.getApplication());
		Xiaoguotu xiaoguotu = new Xiaoguotu();
		xiaoguotu.setFilename("/pic/217/3.jpg");
		xiaoguotu.setWidth(640);
		xiaoguotu.setHeight(960);
		assertTrue(shoucang.add(xiaoguotu) > 0);
		// A second add of the same filename returns -1 and leaves the count at one.
		assertEquals(-1, shoucang.add(xiaoguotu));
		assertEquals(1, shoucang.get().size());
		// The stored width comes back as set, 640.
		assertEquals(640, shoucang.get().get(0).getWidth());
		// Only the filename selects the row; the two other arguments are null.
		shoucang.delete("/pic/217/3.jpg", null, null);
		assertTrue(shoucang.get().isEmpty());
	}
}
