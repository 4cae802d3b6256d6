/*
 * Builds one JSON record from the consume fields inherited from BaseLog, logs it and passes it to
 * LogCache.addCache under id 2.
 */
package com.games.gp.sdks.account.log;

import org.json.JSONObject;

/**
 * Consume log (type 2): sendLog puts its fields into the log cache, which uploads them.
 */
public class ConsumeLog extends BaseLog {

	public ConsumeLog() {
		logid = 2;
	}

	@Override
	public void sendLog(String callbackName) {
		try {
			JSONObject json = new JSONObject();
			json.put("cardNum", cardNum);
			json.put("diamondNum", diamondNum);
			json.put("distance", distance);
			json.put("heroId", heroId);
			json.put("itemId", itemId);
			json.put("maxLevel", maxLevel);
			json.put("param", param);
			json.put("param2", param2);
			json.put("path", path);
			// If any put throws, the stack trace is printed and the record is never cached.
			log("sendLog " + logid + " : " + json.toString());
			LogCache.addCache(logid, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
