/*
 * Sends each social request as an HTTP POST through HttpClientUtil, starting from BaseNet's device
 * parameters and appending the call's own fields. Most methods return the parsed JSON reply, two
 * return the raw body string, and updateAvatar uploads a file. Any exception is printed and turned
 * into null or an empty string. One shared instance is created on first use and keeps that first
 * context for every later request.
 */
package com.obtalor.nearby.net;

import android.content.Context;

import com.obtalor.nearby.util.HttpClientUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearByPlayerNet extends BaseNet{
	private static NearByPlayerNet instance = null;
	
	private NearByPlayerNet(Context context) {
		super(context);
	}
	/**
	 * 获取NearByPlayerNet对象
	 * @param context
	 * @return
	 */
	public static NearByPlayerNet getInstance(Context context){
		// Created once; later calls return the same object even if a different context is passed.
		if(instance == null){
			instance = new NearByPlayerNet(context);
		}
		return instance;
	}
	
	/**
	 * 获取好友
	 * @param appId
	 * @param uid
	 * @return
	 */
	public JSONObject getFriendPlayer(String appId, String uid) {
		JSONObject retObj = null;
		try {
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			// getBasicParams already holds an app_id from MapConstants, so this request carries
			// two app_id pairs, and the server decides which one counts.
			baseParams.add(new BasicNameValuePair("app_id", appId));
			baseParams.add(new BasicNameValuePair("uid", uid));
			
			retObj = HttpClientUtil.postJSON("http://social.example:8100/friend/getFriends", baseParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}
	
	/**
	 * 获取IP用户
	 * @param uid
	 * @return
	 */
	public JSONObject getIPUser(String uid) {
		JSONObject retObj = null;
		try {
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("uid", uid));
			// Returns the parsed reply, or null if building the parameters or the request throws.
			retObj = HttpClientUtil.postJSON("http://social.example:8100/friend/getIPUser", baseParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}
	
	
	/**
	 * 添加好友
	 * @param appId
	 * @param uid
	 * @param friend_uid
	 * @return
	 */
	public JSONObject addFriend(String appId, String uid, String friend_uid) {
		JSONObject retObj = null;
		try {
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("app_id", appId));
			baseParams.add(new BasicNameValuePair("uid", uid));
			baseParams.add(new BasicNameValuePair("friend_uid", friend_uid));
			
			// Returns the server's reply as is; NearByPlayerBiz passes it to its caller without
			// checking the status.
			retObj = HttpClientUtil.postJSON("http://social.example:8100/friend/addFriend", baseParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}
	
	/***
	 * 删除好友
	 * @param appId
	 * @param uid
	 * @param friend_uid
	 * @return
	 */
	public JSONObject dropFriend(String appId, String uid, String friend_uid) {
		JSONObject retObj = null;
		try {
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("app_id", appId));
			baseParams.add(new BasicNameValuePair("uid", uid));
			baseParams.add(new BasicNameValuePair("friend_uid", friend_uid));
			
			retObj = HttpClientUtil.postJSON("http://social.example:8100/friend/dropFriend", baseParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}

	public JSONObject getNearByPlayer(String[] data) {
		JSONObject retObj = null;
		try { // 0 start,1 app_id,2 channel_id,3 uid,4 la,5 lo,6 addr,7 city,8 gameinfo,9 limit
			
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			// The data array needs at least ten entries; a shorter one throws
			// ArrayIndexOutOfBoundsException, which is caught and yields null.
			baseParams.add(new BasicNameValuePair("start", data[0]));
			baseParams.add(new BasicNameValuePair("app_id", data[1]));
			// As with app_id above, these follow the MapConstants app_id and channel_id already in
			// the list, so each key appears twice.
			baseParams.add(new BasicNameValuePair("channel_id", data[2]));
			baseParams.add(new BasicNameValuePair("uid", data[3]));
			baseParams.add(new BasicNameValuePair("la", data[4]));
			baseParams.add(new BasicNameValuePair("lo", data[5]));
			baseParams.add(new BasicNameValuePair("addr", data[6]));
			baseParams.add(new BasicNameValuePair("city", data[7]));
			baseParams.add(new BasicNameValuePair("gameinfo", data[8]));
			baseParams.add(new BasicNameValuePair("limit", data[9]));
			
			retObj = HttpClientUtil.postJSON("http://social.example:8100/game/getLbsData", baseParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retObj;
	}
	
	public JSONObject findFriend(String appId, String uid, String friend_uid){
		JSONObject retObj = null;
		try{
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("app_id", appId));
			baseParams.add(new BasicNameValuePair("uid", uid));
			baseParams.add(new BasicNameValuePair("friend_uid", friend_uid));
			// Sends the same three fields as addFriend and dropFriend; NearByPlayerBiz reads the
			// reply's data as one object.
			retObj = HttpClientUtil.postJSON("http://social.example:8100/friend/findFriends", baseParams);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return retObj;
	}
	
	/********
	 * 设置好友的uid
	 * @param uid
	 * @param fuid
	 * @return
	 */
	public String setInviteFriendUid(String uid, String  fuid){
		String ret = "";
		try{
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("fuid", fuid));
			baseParams.add(new BasicNameValuePair("uid", uid));
			// Uses postString, so the body comes back unparsed. An empty string means the request
			// threw.
			ret = HttpClientUtil.postString("http://social.example:8100/friend/searchFriend", baseParams);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public JSONObject updateUserKeyValue(String uid, int appId, String keyFlag, String valueFlag ){
		JSONObject retObj = null;
		try{
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("uid", uid));
			// The int appId is sent as its decimal string, for example 42 becomes "42".
			baseParams.add(new BasicNameValuePair("app_id", String.valueOf(appId)));	 
			baseParams.add(new BasicNameValuePair("key", keyFlag));	 
			baseParams.add(new BasicNameValuePair("value", valueFlag));	 
			retObj = HttpClientUtil.postJSON("http://social.example:8100/game/updateUserKeyValue", baseParams);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return retObj;
	}
	/*****
	 * 获得邀请好友的信息和邀请的人数
	 * @param uid
	 * @return
	 */
	public String getInviteFriendAmount(String uid){
		String ret = "";
		try{
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("uid", uid));
			// Returns the raw body, which callers must parse themselves. An empty string means the
			// request threw.
			ret = HttpClientUtil.postString("http://social.example:8100/friend/getMyInvitF", baseParams);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	public JSONObject updateAvatar(String uid,File avatarImageFile) {
		JSONObject retObj = null;
		try {
			ArrayList<BasicNameValuePair> baseParams = getBasicParams();
			baseParams.add(new BasicNameValuePair("uid", uid));
			// Unlike the other calls, this sends the file to a separate upload endpoint through
			// HttpClientUtil.postImage, together with the device parameters and uid.
			retObj = HttpClientUtil.postImage("http://upload.example/loadImage.php", avatarImageFile, baseParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retObj;
	}
	
}
