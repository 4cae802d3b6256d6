/*
 * Mutable holder of activity figures that toJson turns into a flat JSON object with one key per
 * field; int fields that were never set are written as 0.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class ActivityData {
	private int score;
	private String dropCount;
	private int dayCharge;
	private int level;
	private int totalPrice;
	private String data;
	
	public ActivityData(){}
	
	public void setData(String data){
		this.data = data;
	}
	
	public void setDayCharge(int dayCharge){
		this.dayCharge = dayCharge;
	}
	
	public void setDropCount(String dropCount){
		this.dropCount = dropCount;
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	public void setTotalPrice(int totalPrice){
		this.totalPrice = totalPrice;
	}
	
	/**
	 * Returns an empty string if building the JSON fails; with Android's org.json, a null
	 * dropCount or data makes put drop that key.
	 */
	public String toJson(){
		String jsonStr = "";
		try {
			JSONObject json = new JSONObject();
			json.put("score", score);
			json.put("dropCount", dropCount);
			json.put("dayCharge", dayCharge);
			json.put("level", level);
			json.put("totalPrice", totalPrice);
			json.put("data", data);
			jsonStr = json.toString();
		} catch (Exception e) {
			jsonStr = "";
			e.printStackTrace();
		}
		
		return jsonStr;
	}
}
