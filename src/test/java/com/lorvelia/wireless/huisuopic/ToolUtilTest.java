/*
 * Exercises ToolUtil's static helpers under Robolectric. It covers the phone, email and QQ format
 * checks, MIME type detection from a byte array's leading bytes, directory size in megabytes, and
 * round trips of the values ToolUtil keeps in SharedPreferences.
 */
package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvelia.wireless.huisuopic.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {
	@Test
	public void checksAcceptOnlyWellFormedValues() {
		assertTrue(ToolUtil.isMobileNO("13812345678"));
		assertTrue(ToolUtil.isMobileNO("18912345678"));
		// Both "13812345678" and "15412345678" have eleven digits, yet only the first passes, so
		// the phone check depends on the digits after the leading 1 and not only on the length.
		assertFalse(ToolUtil.isMobileNO("15412345678"));
		assertFalse(ToolUtil.isMobileNO("1381234567"));
		assertFalse(ToolUtil.isMobileNO("12812345678"));
		assertTrue(ToolUtil.isemail("zhang.san@mail.example.com"));
		assertFalse(ToolUtil.isemail("zhang.san@example"));
		assertTrue(ToolUtil.isQQ("10001"));
		// A leading zero is rejected and four digits are too few, while five digits starting with
		// 1 pass.
		assertFalse(ToolUtil.isQQ("01234"));
		assertFalse(ToolUtil.isQQ("1234"));
	}

	@Test
	public void fileTypeComesFromMagicBytes() {
		byte[] png = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0 };
		byte[] jpg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 0x4A, 0x46, 0x49, 0x46 };
		byte[] gif = { 0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0, 0, 0, 0 };
		byte[] bmp = { 0x42, 0x4D, 0, 0, 0, 0, 0, 0, 0, 0 };
		assertEquals("image/png", ToolUtil.getMimeType(png));
		assertEquals("image/jpeg", ToolUtil.getMimeType(jpg));
		assertEquals("image/gif", ToolUtil.getMimeType(gif));
		assertEquals("image/bmp", ToolUtil.getMimeType(bmp));
		// Ten zero bytes match none of the signatures above, so the generic binary type comes
		// back.
		assertEquals("application/octet-stream", ToolUtil.getMimeType(new byte[10]));
		// A three-byte array that begins like the GIF header yields null for the suffix.
		assertNull(ToolUtil.getFileSuffix(new byte[] { 0x47, 0x49, 0x46 }));
	}

	@Test
	public void dirSizeAddsNestedFilesInMegabytes() throws Exception {
		// The directory sits under the Robolectric application's cache dir, and mkdirs on "sub"
		// also creates "size" itself.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "size");
		new File(dir, "sub").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "sub/a"));
		out.write(new byte[512 * 1024]);
		out.close();
		out = new FileOutputStream(new File(dir, "b"));
		out.write(new byte[1024 * 1024]);
		out.close();
		// 512 KiB in sub/a plus 1 MiB in b gives 1.5, so getDirSize descends into subfolders and
		// divides bytes by 1024*1024; a path that does not exist gives 0.
		assertEquals(1.5, ToolUtil.getDirSize(dir), 1e-9);
		assertEquals(0, ToolUtil.getDirSize(new File(dir, "none")), 0);
	}

	@Test
	public void preferencesReadBackAsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		ToolUtil.saveuser("42", "http://pic.decorapp.example/head.jpg", "张三", context);
		// The test reads the "zxtyghd_user" preferences file directly, so it checks the file name
		// and key names that saveuser writes, not just ToolUtil's own getters.
		assertEquals("张三", context.getSharedPreferences("zxtyghd_user", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("42", context.getSharedPreferences("zxtyghd_user", Context.MODE_PRIVATE).getString("uid", null));
		// Before saveCity is called, getCity gives an empty string rather than null.
		assertEquals("", ToolUtil.getCity(context));
		ToolUtil.saveCity("1130", context);
		assertEquals("1130", ToolUtil.getCity(context));
		// The "openpush" flag reads true until savepushset stores false.
		assertEquals(true, ToolUtil.getset(context).get("openpush"));
		ToolUtil.savepushset(context, false);
		assertEquals(false, ToolUtil.getset(context).get("openpush"));
	}
}
