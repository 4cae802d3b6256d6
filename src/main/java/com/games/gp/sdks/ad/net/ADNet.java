/*
 * Builds small JSON request bodies for ad-related server calls, posts them through
 * HttpClientUtil.postString and returns the response text. Every request carries the fixed
 * adVersion. The screen-aware calls add "screen" as "1" for horizontal and "2" otherwise, and
 * SendAdResult adds a token and log fields. Each method catches any exception, prints it and
 * returns the empty string, so callers see "" both for a failed request and for an empty reply.
 * The one shared instance is created when the class loads and keeps no per-call state.
 */
package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;

public class ADNet {

	private static ADNet _instance = new ADNet();
	/**
	 * Sent as "adversion" in every request body, so changing it changes what all five calls
	 * report.
	 */
	private String adVersion = "7";

	private ADNet() {
	}

	/**
	 * Returns the instance created by the static initializer.
	 */
	public static ADNet getInstance() {
		if (_instance == null)
			_instance = new ADNet();
		return _instance;
	}

	public String GetExitData() {
		String result = "";
		try {

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("adversion", this.adVersion);

			// Screen is "1" when RALVATIX.staIshorizontal is set and "2" otherwise, the same encoding
			// isHorizontal uses in the other calls.
			String screen = RALVATIX.staIshorizontal ? "1" : "2";

			jsonObject.put("screen", screen);

			result = HttpClientUtil.postString("https://api.sdk-service.example/apporder/gmgADIssue3", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String GetGMGInfo(boolean isHorizontal) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("adversion", this.adVersion);

			String screen = isHorizontal ? "1" : "2";

			jsonObject.put("screen", screen);

			result = HttpClientUtil.postString("https://api.sdk-service.example/apporder/getGmginfo", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String LoadGMGAd(boolean isHorizontal) {
		String result = "";
		try {

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("adversion", this.adVersion);

			String screen = isHorizontal ? "1" : "2";

			jsonObject.put("screen", screen);

			result = HttpClientUtil.postString("https://api.sdk-service.example/apporder/gmgadissue", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike the other calls, this sends no screen field, only adversion.
	 */
	public String LoadServerAdConfig() {

		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("adversion", this.adVersion);

			result = HttpClientUtil.postString("https://api.sdk-service.example/Adapi/getGpAdConfig", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * logType becomes "type", position becomes "site" and resultText becomes "result";
	 * numbers are sent as strings.
	 */
	public String SendAdResult(String logType, PushType pushType, int position, String resultText) {
		String result = "";
		// When logging is off through AdSDKApi.isSendLog, this returns "" at once without building
		// or posting anything.
		if (!AdSDKApi.isSendLog) {
			return result;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("adversion", this.adVersion);
			// The token is read from RALVATIX at call time, so it reflects whatever session is
			// current when the log is sent.
			jsonObject.put("token", RALVATIX.getToken());
			jsonObject.put("type", logType);
			// A null pushType throws here and is caught, so the call returns "" without
			// posting.
			jsonObject.put("ad_type", pushType.value + "");
			jsonObject.put("result", resultText);
			jsonObject.put("site", position + "");

			result = HttpClientUtil.postString("https://api.sdk-service.example/apporder/addIosLog", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
