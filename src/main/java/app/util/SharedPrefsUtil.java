/*
 * Stores and reads strings, ints and longs in one private SharedPreferences file shared by every
 * method here. Writes use commit, which writes synchronously and returns whether it succeeded.
 * Reads return the given default when the key is absent.
 */
package app.util;

import android.content.Context;

public class SharedPrefsUtil {
	
	/**
	 * 保存字符串
	 */
	public static boolean putPrefString(Context context, String key, String value) {
		return context.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	/**
	 * 保存整数
	 */
	public static boolean putPrefInt(Context context, String key, int value) {
		return context.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}
	
	/**
	 * 提取整数
	 */
	public static int getPrefInt(Context context, String key, int defaultVal) {
		// Reading a key that holds a different type, such as a long saved by putPrefLong, throws
		// ClassCastException.
		return context.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).getInt(key, defaultVal);
	}
	
	/**
	 * 保存长整数
	 */
	public static boolean putPrefLong(Context context, String key, long value) {
		return context.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE)
				.edit().putLong(key, value).commit();
	}
	
	/**
	 * 提取长整数
	 */
	public static long getPrefLong(Context context, String key, long defaultVal) {
		return context.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).getLong(key, defaultVal);
	}
}
