package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics service (not served by any registry): it
 * takes the calls the app makes and sends nothing.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}
}
