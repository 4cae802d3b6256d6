package com.games.gp.sdks.account.log;

import org.json.JSONObject;

/**
 * Charge log (type 3): sendLog puts its fields into the log cache, which uploads them.
 */
public class ChargeLog extends BaseLog {

	public ChargeLog() {
		// 3 is the type LogCache files this record under.
		logid = 3;
	}

	@Override
	public void sendLog(String callbackName) {
		try {
			JSONObject json = new JSONObject();
			json.put("chargeId", chargeId);
			json.put("money", money);
			json.put("level", level);
			json.put("heroId", heroId);
			json.put("maxLevel", maxLevel);
			json.put("param", param);
			json.put("param2", param2);
			json.put("path", path);
			// Logged before caching, so the line appears even if addCache throws.
			log("sendLog " + logid + " : " + json.toString());
			LogCache.addCache(logid, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
