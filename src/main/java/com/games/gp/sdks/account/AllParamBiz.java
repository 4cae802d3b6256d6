/*
 * Fetches the server's combined parameter response for a user and hands each section to its own
 * handler: version update, ad list, recharge list, mail list, log settings and a full-page flag.
 * getAllParam runs the handlers in that order only when the response status is 1. Each handler
 * reads its key from the same data object and catches its own parse errors, so a malformed section
 * does not stop the later ones. Results land in SharedPreferences, in static fields of Constants
 * and Global, or in other singletons.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllParamBiz {
	private static AllParamBiz instance = null;
	private Context context = null;

	private AllParamBiz(Context context){
		this.context = context;
	}
	
	private void checkVersion(JSONObject dataObj){
		try {
			// An update starts only when a non-empty download value is present; is_update defaults
			// to 0 when absent, and the update runs against Global.gameContext rather than the
			// stored context.
			if(dataObj.has("checkVersion")){
				JSONObject obj = dataObj.getJSONObject("checkVersion");
				if(obj != null){
					String url = "";
					int isUpdate = 0;
					if(obj.has("download")){
						url = obj.getString("download");
					}
					
					if(obj.has("is_update")){
						isUpdate = obj.getInt("is_update");
					}
					
					if(!"".equals(url)){
						GameUpdateUtil.getInstance(Global.gameContext).updateGame(url, isUpdate);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearRechargeList() {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
		// 重置广告列表数据
		Editor editor = mSharedPreferences.edit();
		editor.putString("activity_ad", "");
		editor.commit();
	}
	
	private void getAdList(JSONObject dataObj){
		try {
			// A missing key leaves the stored ads untouched, while an empty array or a parse error
			// clears init_ad.
			if(dataObj.has("getAdList")){
				JSONArray adArrary = dataObj.getJSONArray("getAdList");
				if(adArrary != null && adArrary.length() > 0){
					GameAdBiz.getInstance(context).loadNetData(adArrary);
				}else{
					SharedPreferences mSharedPreferences = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
					Editor mEditor = mSharedPreferences.edit();
					mEditor.putString("init_ad", "");
					mEditor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferences mSharedPreferences = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("init_ad", "");
			mEditor.commit();
		}
	}
	
	/**
	 * The first caller's context is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static AllParamBiz getInstance(Context context){
		if(instance == null){
			instance = new AllParamBiz(context);
		}
		
		return instance;
	}
	
	private void  getLogInit(JSONObject dataObj){
		try {
			if(dataObj.has("getLogInit")){
				// The value is read as a string and re-parsed as an array, e.g. "[3,5]" gives
				// arrLogInit {3,5} and logInitJson {"status":1,"data":[3,5]}. An empty string
				// yields status 0 with an empty data array and leaves arrLogInit as it was.
				String strData = dataObj.getString("getLogInit");
				if(strData != null && !"".equals(strData)){
					JSONObject obj = new JSONObject();
					obj.put("status", 1);
					JSONArray logsArray = new JSONArray(strData);
					obj.put("data", logsArray);
					if(logsArray != null && logsArray.length() > 0){
						Constants.arrLogInit = new int[logsArray.length()];
						for(int i=0;i<logsArray.length();i++){
							Constants.arrLogInit[i] = logsArray.getInt(i);
						}
					}
					Constants.logInitJson = obj.toString();
				}else{
					JSONObject obj = new JSONObject();
					JSONArray arry = new JSONArray();
					obj.put("status", 0);
					obj.put("data", arry);
					Constants.logInitJson = obj.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getMailList(JSONObject dataObj){
		try {
			if(dataObj.has("getMailList")){
				JSONArray mailArray = dataObj.getJSONArray("getMailList");
				MailBiz.getInstance().getMailList(mailArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getOtherParams(JSONObject dataObj) {
		if (dataObj.has("otherParam")) {
			try {
				// Only the value 1 turns the full-page flag on; any other integer turns it off.
				Global.isShowFullPage = dataObj.getInt("otherParam") == 1 ? true : false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores a non-empty getRecharge array as its JSON text; a missing key, an empty array or an
	 * error falls through to clearing the stored list.
	 */
	private void getRechargeList(JSONObject dataObj){
		SharedPreferences mSharedPreferences = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
		try {
			if(dataObj.has("getRecharge")){
				JSONArray adArray = dataObj.getJSONArray("getRecharge");
				if(adArray != null && adArray.length() > 0){
					Editor mEditor = mSharedPreferences.edit();
					mEditor.putString("activity_ad", adArray.toString());
					//保存数据
					mEditor.commit();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		clearRechargeList();
	}
	
	public void getAllParam(String appuid){
		try {
			String result = new AllParamNet().getAllParam(appuid);
			JSONObject json = new JSONObject(result);
			// Any other status, an unparsable result or an exception skips every handler and only
			// clears the recharge list; the other stored values keep their previous contents.
			if(json.has("status") && json.getInt("status") == 1){
				JSONObject dataObj = json.getJSONObject("data");
				checkVersion(dataObj);
				getAdList(dataObj);
				getRechargeList(dataObj);
				getMailList(dataObj);
				getLogInit(dataObj);
				getOtherParams(dataObj);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		clearRechargeList();
	}
}
