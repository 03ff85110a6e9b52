/*
 * Wraps one private SharedPreferences file that is looked up by name on every call. Writes use
 * apply, so they return before reaching disk, while reads in the same process see the new value at
 * once.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK在本机保存的数据，整个应用共用一个文件
 */
public class ZTSharedPrefs {

	private static final String NAME = "zt_sdk_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存时返回""
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		// false when the key was never saved.
		return prefs(context).getBoolean(key, false);
	}

	public static void putPair(Context context, String key, String value) {
		// apply writes in the background and reports no failure to the caller.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putPair(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
