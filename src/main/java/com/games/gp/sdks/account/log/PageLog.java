package com.games.gp.sdks.account.log;

import org.json.JSONObject;

/**
 * Page log (type 8): sendLog puts its fields into the log cache, which uploads them.
 */
public class PageLog extends BaseLog {

	public PageLog() {
		// 8 is the type LogCache files this record under.
		logid = 8;
	}

	@Override
	public void sendLog(String callbackName) {
		try {
			JSONObject json = new JSONObject();
			json.put("from", from);
			json.put("to", to);
			json.put("type", type);
			json.put("param", param);
			json.put("param2", param2);
			json.put("remark", remark);
			log("sendLog " + logid + " : " + json.toString());
			LogCache.addCache(logid, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
