package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * One mail from getAllParam "getMailList"; title and content are HTML. type: 1 close, 2 claim a
 * reward (value), 3 browser, 4 web page, 5 market, 6 pay, 7 game page, 8 send message, 9 open app,
 * 10 share, 11 lucky panel. isRead and isReward (0/1) are kept on the device.
 */
public class Mail {
	public int id;
	public int type;
	public String title = "";
	public String content = "";
	public String value = "";
	public int isRead;
	public int isReward;

	/**
	 * Missing keys read as 0 or "". For mails it already knows by id, MailBiz replaces the isRead
	 * and isReward taken here.
	 */
	public Mail(JSONObject json) {
		id = json.optInt("id");
		type = json.optInt("type");
		title = json.optString("title");
		content = json.optString("content");
		value = json.optString("value");
		isRead = json.optInt("isRead");
		isReward = json.optInt("isReward");
	}

	/**
	 * Writes every field the constructor reads, so a saved box reads back unchanged.
	 */
	public JSONObject toJson() throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("type", type);
		json.put("title", title);
		json.put("content", content);
		json.put("value", value);
		json.put("isRead", isRead);
		json.put("isReward", isReward);
		return json;
	}
}
