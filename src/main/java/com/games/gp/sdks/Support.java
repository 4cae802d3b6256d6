/*
 * Merges JSON objects and posts them over HttpURLConnection, and wraps android.util.Log at the
 * info and error levels.
 */
package com.games.gp.sdks;

import android.util.Log;

import com.games.gp.sdks.account.BasicParams;
import com.games.gp.sdks.account.FileUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The SDK's HTTP transport and log output. post2 sends the request fields, merged over the basic
 * device parameters, as a JSON POST body and returns the response body, or "" on any failure.
 */
public class Support {

	/**
	 * Copies each key of source into target as a string, so a source key replaces a target key of
	 * the same name. A null source does nothing, and a key whose read or write throws is logged
	 * and skipped.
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

	public String post2(String url, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			// The basic parameters go in first, so a request field with the same key overrides
			// them.
			JSONObject body = BasicParams.getBasicParams();
			concatJson(body, params);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and up to 20 s for data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return FileUtil.read(conn.getInputStream());
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	public String post3(String url, String key, JSONObject params) {
		return post2(url, params);
	}

	public static void printI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void printE(String tag, String msg) {
		Log.e(tag, msg);
	}
}
