/*
 * Holds one player's profile as parsed from a server JSON object: uid, nickname, address, in-game
 * text, coordinate, avatar, gender, signature and online flag. The JSON constructor copies only
 * keys that are present, so absent keys leave fields null, gender at 1 and online at 0.
 * NearByPlayerBiz compares the uid with the local user's to tell self from others.
 */
package com.obtalor.nearby.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByPlayer {
	private String nickName;//昵称
	private String uid;//唯一标识
	
	private String addr;//用户地址
	private String gameinfo;//用于发表在游戏里要说的话
	private double[] coordinate;//用户坐标

	private String avatar;  
	
	private int gender = 1; // 性别
	
	private String desc;// 一句话签名
	
	private int online=0;//是否在线
	
	public NearByPlayer() {
		
	}
	
	public NearByPlayer(JSONObject obj) {
		// Keys are read in this order, and the first failure skips all later keys. For example, a
		// non-numeric gender keeps uid through avatar but leaves desc and online at their
		// defaults.
		try {
			if(obj.has("uid")){
				this.uid = obj.getString("uid");//用户标识
			}
			if(obj.has("nickname")){
				this.nickName = obj.getString("nickname");
			}
			if(obj.has("addr")){
				this.addr = obj.getString("addr");//用户地址
			}
			if(obj.has("gameinfo")){
				this.gameinfo = obj.getString("gameinfo");//游戏签名
			}
			if(obj.has("coordinate")){
				JSONArray arr=  obj.getJSONArray("coordinate");//用户点
				// The array is sized from the JSON length, but only slots 0 and 1 are filled. A
				// one-element array throws and skips the remaining keys, while a longer one keeps
				// trailing zeros.
				coordinate=new double[arr.length()];
				coordinate[0]=arr.getDouble(0);
				coordinate[1]=arr.getDouble(1);
			}
			if(obj.has("avatar")){
				this.avatar = obj.getString("avatar");//头像
			}
			if(obj.has("gender")){
				this.gender = obj.getInt("gender");//gender
			}
			if(obj.has("desc")){
				this.desc = obj.getString("desc");
			}
			if(obj.has("online")){
				this.online = obj.getInt("online");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public String getAddr() {
		return addr;
	}

	public String getAvatar() {
		return avatar;
	}

	public double[] getCoordinate() {
		// Returns the stored array itself, so a caller writing into it changes this player. It is
		// null when the JSON had no coordinate key.
		return coordinate;
	}

	public String getDesc() {
		return desc;
	}

	public String getGameinfo() {
		return gameinfo;
	}

	public int getGender() {
		return gender;
	}

	public String getNickName() {
		return nickName;
	}

	public int getOnline() {
		return online;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * 设置用户的地址
	 * @param addr
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 设置用户的坐标
	 * @param coordinate
	 */
	public void setCoordinate(double[] coordinate) {
		this.coordinate = coordinate;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * 游戏里面使用的简介
	 * @param gameinfo
	 */
	public void setGameinfo(String gameinfo) {
		this.gameinfo = gameinfo;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	

	public void setOnline(int online) {
		this.online = online;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
