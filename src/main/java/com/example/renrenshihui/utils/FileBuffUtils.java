/*
 * Stores and reads single key/value entries in one private SharedPreferences file named "tmp",
 * opened through MyApp.getIns() when the shared instance is first created. Every save applies one
 * change and commits it. Every load returns a fixed default when the key is absent.
 */
package com.example.renrenshihui.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.example.renrenshihui.MyApp;

public class FileBuffUtils {

	public static final String KEY_TYPE_ID = "select_id";
	
	private static FileBuffUtils ins = null;

	/**
	 * The first call builds the instance, which opens the preferences file; later calls return
	 * that same object.
	 */
	public static FileBuffUtils getIns() {
		if (ins == null)
			ins = new FileBuffUtils();
		return ins;
	}

	private static SharedPreferences settings;

	private FileBuffUtils() {
		settings = MyApp.getIns().getSharedPreferences("tmp",
				Activity.MODE_PRIVATE);
	}

	public void save(String key, String data) {
		// commit writes synchronously on the calling thread. Its success result is ignored here.
		settings.edit().putString(key, data).commit();
	}

	public void clearData() {
		// Removes every key in "tmp", including any value saved under KEY_TYPE_ID.
		settings.edit().clear().commit();
	}

	public void saveBoolean(String key, boolean data) {
		settings.edit().putBoolean(key, data).commit();
	}

	public void saveInt(String key, int data) {
		settings.edit().putInt(key, data).commit();
	}

	public void saveLong(String key, long data) {
		settings.edit().putLong(key, data).commit();
	}

	public String load(String key) {
		// Returns null for a key that was never saved or was removed by clearData.
		return settings.getString(key, null);
	}

	public boolean loadBoolean(String key) {
		return settings.getBoolean(key, false);
	}

	public long loadLong(String key) {
		// A stored 0 and an absent key both read back as 0.
		return settings.getLong(key, 0l);
	}

	public int loadInt(String key) {
		return settings.getInt(key, 0);
	}
}
