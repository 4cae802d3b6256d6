/*
 * Fetches the share entries for the current game and channel over HTTP and turns the JSON reply
 * into ShareApp objects. The reply must carry status 1. Its data is read as an array, or as a
 * single object when reading it as an array fails.
 */
package com.obtalor.wxsdk.net;

import android.content.Context;
import android.util.Log;

import com.obtalor.nearby.util.HttpClientUtil;
import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.model.ShareApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareAppNet {
	
	public ArrayList<ShareApp> getShareAppContent(Context context) {
		// Stays null when the request returns nothing, status is missing or not 1, or data is an
		// empty array, so callers must handle null.
		ArrayList<ShareApp> shareAppnRet = null;
		JSONObject retObject = null;
		try {
			String url = "http://api.example:8100/game/shareApp?app_id=";
			url += Global.gameId + "&channel_id=" + Global.channelId;

			retObject = HttpClientUtil.getJSON(url);

			if (retObject != null) {
				Log.i("HttpClientUtil", retObject.toString());
				if (retObject.has("status")) {
					if (retObject.getInt("status") == 1) {
						try {
							JSONArray dataArray = retObject.getJSONArray("data");
							if (dataArray != null && dataArray.length() > 0) {
								int len = dataArray.length();
								shareAppnRet = new ArrayList<ShareApp>(len);
								for (int i = 0; i < len; ++i) {
									JSONObject obj = dataArray.getJSONObject(i);
									ShareApp shareApp = new ShareApp(context, obj);
									shareAppnRet.add(shareApp);
								}
							}
						} catch (Exception e) {
							// "data" may be a single object instead of an array
							e.printStackTrace();
							// If data is not an object either, this throws to the outer catch,
							// which returns whatever list was built so far.
							JSONObject obj = retObject.getJSONObject("data");
							if (obj != null) {
								shareAppnRet = new ArrayList<ShareApp>();
								ShareApp shareApp = new ShareApp(context, obj);
								shareAppnRet.add(shareApp);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareAppnRet;
	}
}
