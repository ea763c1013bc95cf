/*
 * Reads and writes strings and booleans in one private preference file named "goldroom"; every
 * accessor reopens that file from the given context.
 */
package com.valralor.goldroom.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharedPreferencesUtil {
	private static final String NAME = "goldroom";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit blocks until the value is written, so a read straight after it sees the new
		// value.
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// Written synchronously with commit, like putString.
		sp(context).edit().putBoolean(key, value).commit();
	}
}
