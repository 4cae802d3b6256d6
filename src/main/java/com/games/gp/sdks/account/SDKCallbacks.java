/*
 * Relays SDK events to the one SDKCallbackInf registered in mInf; while mInf is null, every event
 * is dropped silently.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONObject;

public class SDKCallbacks {
	public static MailCloseListener mMailListener;
	public static SDKCallbackInf mInf;

	public static void commonMethod(String type, String json){
		if(mInf != null){
			mInf.commonMethod(type, json);
		}
	}

	public static void giveUserReward(String rewards){
		if(mInf != null){
			mInf.giveUserReward(rewards);
		}
	}

	public static void jumpPage(String url){
		if(mInf != null){
			mInf.jumpPage(url);
		}
	}

	public static void onGotCDKey(String json) {
		if(mInf != null){
			mInf.onGotCDKey(json);
		}
	}

	/**
	 * Reads uitype (default 1) and disableAdLog, where 1 turns ad logging off and any other number
	 * turns it on; e.g. {"uitype":2,"disableAdLog":1} gives UseUIMode(2) and isSendLog false.
	 */
	public static void onGotPackListData(String packlist){
		int uiType = 1;
		try {
			JSONObject jo = new JSONObject(packlist);
			if (jo.has("uitype")) {
				uiType = jo.getInt("uitype");
			}
			if (jo.has("disableAdLog")) {
				int isDisableLog = jo.getInt("disableAdLog");
				AdSDKApi.isSendLog = (isDisableLog == 1 ? false : true);
			}
		} catch (Exception e) {
		}finally{
			// finally makes UseUIMode run even on unparsable JSON, with 1 or whatever uitype was
			// read, always before onGotPackListData.
			Logger.d("uiType:" + uiType);
			if (mInf != null) {
				mInf.UseUIMode(uiType);
			}
		}
		if(mInf != null){
			mInf.onGotPackListData(packlist);
		}
	}
	
	public static void OnMailCountChanged(){
		if(mInf != null){
			// Passes the current unread mail count from MailBiz.
			mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
		}
	}
	
	public static void reduceUserItems(String data){
		if(mInf != null){
			mInf.reduceUserItems(data);
		}
	}
	
	public static void synchronizeDataToServer(){
		if(mInf != null){
			mInf.getUserData();
		}
	}
}
