package com.games.gp.sdks.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One launch ad from getAllParam "getAdList" (also kept as JSON in the init_ad cache). type: 1
 * notice (image is the title, value the text), 3 url, 5 market ("marketPkg;appPkg"), 8 jump,
 * 9 web page. payTime is the registration age in days it needs; pay < 0 unpaid users only, 0
 * everyone, > 0 the least total paid.
 */
public class AdData {
	private int index;
	private int id;
	private int type;
	private String image = "";
	private String value = "";
	private int payTime;
	private int pay;

	public AdData() {
	}

	/**
	 * index is the caller's position, not a JSON field. Missing keys read as 0 or "" through
	 * optInt and optString, so a partial entry still builds.
	 */
	public AdData(int index, JSONObject json) {
		this.index = index;
		id = json.optInt("id");
		type = json.optInt("type");
		image = json.optString("image");
		value = json.optString("value");
		payTime = json.optInt("payTime");
		pay = json.optInt("pay");
	}

	/**
	 * The list as a JSON array that the JSONObject constructor reads back.
	 */
	public String adToJson(ArrayList<AdData> list) {
		// Reads only the list, not this instance, so any AdData can write the list out.
		JSONArray array = new JSONArray();
		try {
			for (AdData data : list) {
				JSONObject json = new JSONObject();
				// index is not written. Entries read back take whatever index their reader passes.
				json.put("id", data.id);
				json.put("type", data.type);
				json.put("image", data.image);
				json.put("value", data.value);
				json.put("payTime", data.payTime);
				json.put("pay", data.pay);
				array.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getValue() {
		return value;
	}

	public int getPayTime() {
		return payTime;
	}

	public int getPay() {
		return pay;
	}
}
