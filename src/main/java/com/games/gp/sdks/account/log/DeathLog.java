/*
 * Gathers the fields of one finished run, inherited from BaseLog, into a JSON object. It writes
 * that object to the log and passes it to LogCache.addCache under id 1.
 */
package com.games.gp.sdks.account.log;

import org.json.JSONObject;

/**
 * Death log (type 1): sendLog puts its fields into the log cache, which uploads them.
 */
public class DeathLog extends BaseLog {

	public DeathLog() {
		logid = 1;
	}

	@Override
	public void sendLog(String callbackName) {
		try {
			JSONObject json = new JSONObject();
			json.put("coinCollection", coinCollection);
			json.put("diamondNum", diamondNum);
			json.put("distance", distance);
			json.put("gameStar", gameStar);
			json.put("gameTime", gameTime);
			json.put("deadRoadName", deadRoadName);
			json.put("heroId", heroId);
			json.put("items", items);
			json.put("itemCosts", itemCosts);
			json.put("result", result);
			json.put("revieveCount", revieveCount);
			json.put("score", score);
			json.put("param", param);
			json.put("param2", param2);
			json.put("path", path);
			log("sendLog " + logid + " : " + json.toString());
			// The record is cached only after every put has succeeded; an exception in any put
			// skips this and prints the stack trace.
			LogCache.addCache(logid, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
