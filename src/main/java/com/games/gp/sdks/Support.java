package com.games.gp.sdks;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Loading the native "support" library when the class loads makes the native methods below
 * callable; a missing library fails at class load time.
 */
public class Support {

	static {
		System.loadLibrary("support");
	}

	/**
	 * Copies every key of source into target as a string, replacing existing keys. A null source
	 * does nothing, and a key that fails is skipped while the rest are still copied.
	 */
	public static void concatJson(JSONObject target, JSONObject source) {
		if(source == null) return;
		Iterator<String> it = source.keys();
		while (it.hasNext()) {
			try {
				String key = it.next();
				target.put(key, source.getString(key));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public native String post2(String url, JSONObject params);
	public native String post3(String url, String Key, JSONObject params);
    public static native void printI(String s, String s2);
	public static native void printE(String s, String s2);
}
