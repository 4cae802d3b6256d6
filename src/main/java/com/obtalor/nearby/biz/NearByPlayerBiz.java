/*
 * Turns server replies about other players into NearByPlayer lists, and passes friend, invite,
 * profile and avatar requests through to NearByPlayerNet unchanged. The list methods read the
 * reply's status and data fields and build one NearByPlayer per entry. Entries with no uid are
 * dropped, and the entry whose uid matches NearByAPI.getUid() goes into the shared
 * MapConstants.curPlayer instead of the list. Exceptions are printed and swallowed, so callers get
 * null, an empty list or the raw network result, never an error.
 */
package com.obtalor.nearby.biz;

import android.content.Context;

import com.obtalor.nearby.MapConstants;
import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.nearby.models.NearByPlayer;
import com.obtalor.nearby.net.NearByPlayerNet;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByPlayerBiz {
	
	private static NearByPlayerBiz instance = null;
	
	private Context context = null;
	
	private NearByPlayerBiz(Context context){
		this.context = context;
	}
	
	/**
	 * The instance is created on the first call only, so the context passed then is kept for the
	 * process and later arguments have no effect.
	 */
	public static NearByPlayerBiz getInstance(Context context){
		if(instance == null){
			instance = new NearByPlayerBiz(context);
		}
		return instance;
	}
	
	// 更新附近区域玩家
	public ArrayList<NearByPlayer> getNearByPlayer(String[] str){
		
		// Stays null unless the reply has status 1 and a non-empty data array, so callers must
		// check for null. The list can also come back empty when the only entry was the caller's
		// own.
		ArrayList<NearByPlayer> players = null;
		try {
			// The array goes to NearByPlayerNet.getNearByPlayer, which reads indices 0 to 9. A
			// shorter array fails there, so this method returns null.
			JSONObject retObj = NearByPlayerNet.getInstance(context).getNearByPlayer(str);
			
			if(retObj != null && retObj.has("status")){
				int status = retObj.getInt("status");

				if(status == 1 && retObj.has("data")){
					JSONArray friendArr = retObj.getJSONArray("data");
					if(friendArr != null && friendArr.length() > 0){
						players = new ArrayList<NearByPlayer>(friendArr.length());
						for(int i=0;i<friendArr.length();i++){
							JSONObject friendObj = friendArr.getJSONObject(i);
							NearByPlayer player = new NearByPlayer(friendObj);
							
							if(player.getUid() != null && !"".equals(player.getUid())){
								// Example: three entries arrive and one uid equals
								// NearByAPI.getUid(). That one replaces MapConstants.curPlayer,
								// and the returned list holds two players.
								if(player.getUid().equals(NearByAPI.getUid())){// 是自己
									MapConstants.curPlayer = player;
								}else{
									players.add(player);
								}
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			// If an entry fails to parse, the loop stops and the players added so far are still
			// returned.
			e.printStackTrace();
		}
		return players;
	}
	
	/**
	 * 获取好友
	 * @param appId
	 * @param uid
	 * @return
	 */
	public ArrayList<NearByPlayer> getFriend(String appId, String uid) {
		// Uses the same parsing and self-detection as getNearByPlayer, applied to the friend-list
		// reply.
		ArrayList<NearByPlayer> players = null;
		try {
			JSONObject retObj = NearByPlayerNet.getInstance(context).getFriendPlayer(appId, uid);
			
			if(retObj != null && retObj.has("status")){
				int status = retObj.getInt("status");

				if(status == 1 && retObj.has("data")){
					JSONArray friendArr = retObj.getJSONArray("data");
					if(friendArr != null && friendArr.length() > 0){
						players = new ArrayList<NearByPlayer>(friendArr.length());
						for(int i=0;i<friendArr.length();i++){
							JSONObject friendObj = friendArr.getJSONObject(i);
							NearByPlayer player = new NearByPlayer(friendObj);
							
							if(player.getUid() != null && !"".equals(player.getUid())){
								if(player.getUid().equals(NearByAPI.getUid())){// 是自己
									MapConstants.curPlayer = player;
								}else{
									players.add(player);									
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return players;
	}
	
	/**
	 * 将好友加入到好友里
	 * @param appId
	 * @param uid
	 * @param friend_uid
	 * @return
	 */
	public JSONObject addFriend(String appId, String uid, String friend_uid) {
		return NearByPlayerNet.getInstance(context).addFriend(appId, uid, friend_uid);
	}
	
	/***
	 * 将好友在好友中删除
	 * @param appId
	 * @param uid
	 * @param friend_uid
	 * @return
	 */
	public JSONObject dropFriend(String appId, String uid, String friend_uid) {
		return NearByPlayerNet.getInstance(context).dropFriend(appId, uid, friend_uid);
	}
	
	public ArrayList<NearByPlayer> findFriend(String appId, String uid, String friend_uid){
		// Unlike the other list methods this starts empty rather than null, so a failed or
		// unsuccessful lookup gives an empty list.
		ArrayList<NearByPlayer> players = new ArrayList<NearByPlayer>();
		try{
			JSONObject retObj = NearByPlayerNet.getInstance(context).findFriend(appId, uid, friend_uid);
			
			if(retObj != null && retObj.has("status")){
				int status = retObj.getInt("status");

				if(status == 1 && retObj.has("data")){
					// Here data is a single object, not an array, so at most one player is
					// returned. Its uid is not compared with the caller's own.
					JSONObject data = retObj.getJSONObject("data");
					NearByPlayer player = new NearByPlayer(data);
					players.add(player);
				}

			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return players;
	}
	
	/****
	 * 设置邀请好友的ID
	 * @param uid
	 * @param fuid
	 * @return
	 */
	public String setInviteFriendUid(String uid, String fuid){
		// Returns the raw response body, or an empty string when the request failed.
		return NearByPlayerNet.getInstance(context).setInviteFriendUid(uid, fuid);
	}
	
	/***
	 * 改变用户参数
	 * @param uid
	 * @param appId
	 * @param keyFlag
	 * @param valueFlag
	 * @return
	 */
	public JSONObject updateUserKeyValue(String uid, int appId, String keyFlag, String valueFlag){
		return NearByPlayerNet.getInstance(context).updateUserKeyValue(uid, appId, keyFlag, valueFlag);
	}
	/*****
	 * 获得邀请好友的人数
	 * @param uid
	 * @return
	 */
	public String getInviteFriendAmount(String uid){
		return NearByPlayerNet.getInstance(context).getInviteFriendAmount(uid);
	}
	
	public JSONObject updateAvatar(String uid, File file){
		// Returns the server's parsed reply, or null when the upload fails.
		return NearByPlayerNet.getInstance(context).updateAvatar(uid, file);
	}
	
}
