/*
 * Holds one run's ranking values set through setters and turns them into a JSON string for the
 * ranking requests.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class RankData {
	
	//参照排行榜接口参数
	private int score;
	private String data;
	
	private int baseScore;
	private int otherScore;
	
	//时间相关的
	private int time;
	//距离
	private int distance;
	//死亡路段
	private int deadRoadName;
	
	public void setBaseScore(int baseScore)
	{
		this.baseScore = baseScore;
	}
	
	public void setData(String data)
	{
		this.data = data;
	}
	
	public void setDeadRoadName(int deadRoadName)
	{
		this.deadRoadName = deadRoadName;
	}
	
	public void setDistance(int distance)
	{
		this.distance = distance;
	}
	
	public void setOtherScore(int otherScore)
	{
		this.otherScore = otherScore;
	}
	
	public void setScore(int score)
	{
		this.score = score;
	}
	
	public void setTime(int time)
	{
		this.time = time;
	}
	
	/**
	 * Reads the fields of the rd argument, not this object, and returns "" if building the JSON
	 * throws. A null data value is left out, because JSONObject.put with null removes the key.
	 */
	public String toJson(RankData rd)
	{
		try {
			JSONObject object = new JSONObject();
			object.put("time", rd.time);
			object.put("distance", rd.distance);
			object.put("deadRoadName", rd.deadRoadName);
			object.put("score", rd.score);
			object.put("otherScore", rd.otherScore);
			object.put("baseScore", rd.baseScore);
			object.put("data", rd.data);
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
