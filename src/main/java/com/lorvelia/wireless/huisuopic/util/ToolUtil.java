/*
 * Static helpers for an Android app: they classify the current network, test phone, email and
 * numeric-ID text against patterns, name image formats from leading bytes, and read and write
 * small settings in SharedPreferences. Each save method and its matching read method use the same
 * preferences file and key names. The user, push and city settings each have their own file.
 * savetosdcard writes bitmaps as JPEG under To8toApplication.cachfile, named after the last URL
 * segment, and getDirSize reports the size of a directory tree in megabytes.
 */
package com.lorvelia.wireless.huisuopic.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.lorvelia.wireless.huisuopic.To8toApplication;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtil {
	/**
	 * Key under which saveCity and getCity store the city id.
	 */
	public static final String CITY = "zxtyg_city"; // 默认城市
	/**
	 * Used by saveCity and getCity as the preferences file name, not as a key.
	 */
	public static final String MODE = "zxtyg_mode"; // 一些默认参数

	/**
	 * Returns 1 when Wi-Fi is connected, 2 when only mobile data is connected, and 0 otherwise;
	 * Wi-Fi is checked first, so a device with both connected reports 1.
	 */
	public static int checkNetwork(Context context) {
		int result = 0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info == null || !info.isConnected()) {
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				result = 2;
			}

		} else {
			result = 1;
		}
		return result;

	}

	/** 判断是否为手机号码 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// matches() requires the whole string to fit the anchored pattern, not just a part of it.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isemail(String emaile) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = pattern.matcher(emaile);
		return m.matches();
	}

	public static boolean isQQ(String qq) {
		// Accepts 5 to 15 digits with no leading zero: "10000" passes and "01234" fails.
		String qqReg = "[1-9]\\d{4,14}";
		Pattern pattern = Pattern.compile(qqReg);
		Matcher m = pattern.matcher(qq);
		return m.matches();
	}

	/** 拨打电话 */
	public static void calltelephone(String phonenumber, Context context) {
		// ACTION_CALL places the call directly instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phonenumber));
		context.startActivity(phoneIntent);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getFileSuffix(final byte[] b) {
		// At least ten bytes are needed because the last check reads up to index 9; shorter or
		// null input gives null.
		if (b == null || b.length < 10) {
			return null;
		}

		// Signatures are tested in this order, and the first match wins; no match gives null.
		if (b[0] == 0x47 && b[1] == 0x49 && b[2] == 0x46) {
			return "GIF";
		} else if (b[1] == 0x50 && b[2] == 0x4E && b[3] == 0x47) {
			return "PNG";
		} else if (b[6] == 0x4A && b[7] == 0x46 && b[8] == 0x49
				&& b[9] == 0x46) {
			return "JPG";
		} else if (b[0] == 0x42 && b[1] == 0x4D) {
			return "BMP";
		}

		return null;
	}

	public static String getMimeType(final byte[] b) {
		// Kept when getFileSuffix returns null.
		String mime = "application/octet-stream";

		String type = ToolUtil.getFileSuffix(b);
		if ("JPG".equals(type)) {
			mime = "image/jpeg";
		} else if ("GIF".equals(type)) {
			mime = "image/gif";
		} else if ("PNG".equals(type)) {
			mime = "image/png";
		} else if ("BMP".equals(type)) {
			mime = "image/bmp";
		}
		return mime;
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean IsCanUseSdCard() {
		try {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void update(Context context) {
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
	}

	public static void saveuser(String uid, String headurl, String username,
			Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"zxtyghd_user", Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString("uid", uid);
		editor.putString("headurl", headurl);
		editor.putString("username", username);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static Map<String, Object> getset(Context context) {
		SharedPreferences set = context.getSharedPreferences("setconfig",
				Context.MODE_PRIVATE);
		Map<String, Object> setmp = new HashMap<String, Object>();
		// Defaults to true when savepushset has never been called.
		setmp.put("openpush", set.getBoolean("openpush", true));
		return setmp;
	}

	public static void savepushset(Context context, boolean push) {
		SharedPreferences set = context.getSharedPreferences("setconfig",
				Context.MODE_PRIVATE);
		Editor editor = set.edit();
		editor.putBoolean("openpush", push);
		editor.commit();
	}

	/**
	 * Instance method, unlike the others; it compares the class of the base activity in the most
	 * recent task from getRunningTasks(1) with a fixed class name.
	 */
	public boolean hasstartedapplication(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = manager.getRunningTasks(1);
		RunningTaskInfo info = list.get(0);
		ComponentName bactivitycomponentname = info.baseActivity;
		boolean ishas = bactivitycomponentname.getClassName().equals(
				"com.lorvelia.taojiaju.FragmentTabs");

		return ishas;
	}

	/**
	 * 保存用户所在城市
	 */
	public static void saveCity(String cityId, Context context) {
		SharedPreferences share = context.getSharedPreferences(ToolUtil.MODE,
				Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ToolUtil.CITY, cityId);
		editor.commit();
	}

	/**
	 * 获取用户所在城市
	 */
	public static String getCity(Context context) {
		SharedPreferences share = context.getSharedPreferences(ToolUtil.MODE,
				Context.MODE_PRIVATE);
		// Returns an empty string when no city has been saved.
		return share.getString(ToolUtil.CITY, "");
	}

	public static String getFileName(String url) {
		// Returns the text after the last '/', or the whole string when there is no '/': "a/b.jpg"
		// gives "b.jpg".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static void savetosdcard(String url, Bitmap bmp) {
		if (url != null && bmp != null && !bmp.isRecycled()) {
			FileOutputStream out = null;
			try {
				File file;
				// Both branches build the same path, so a query string after the last '/' stays in
				// the file name.
				if (!url.contains("?")) {
					String path = To8toApplication.cachfile + "/"
							+ url.substring(url.lastIndexOf("/") + 1, url
									.length());
					file = new File(path);
				} else {

					file = new File(To8toApplication.cachfile + "/"
							+ url.substring(url.lastIndexOf("/") + 1, url
									.length()));
				}

				// The recycle state is checked again while holding the bitmap's lock; a file that
				// already exists is left untouched.
				synchronized (bmp) {
					if (url != null && bmp != null && !bmp.isRecycled()) {
						if (file.exists()) {
							return;
						}
						out = new FileOutputStream(file);
						// Written as JPEG at quality 100, whatever the URL's extension.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					}

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static double getDirSize(File dir) {
        if (!dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            // Sizes are in megabytes: a 3145728-byte file gives 3.0.
            return dir.length()/1024.0/1024.0;
        }
        double dirSize = 0;
        File[] files = dir.listFiles();
        // Subdirectories are summed recursively.
        for (File file : files) {
            dirSize += getDirSize(file);
        }
        return dirSize;
    }
}
