/*
 * Posts requests to the SDK's game backend, one method per endpoint, each building a JSON body (or
 * sending none) and returning the response string from HttpClientUtil.postString. Exceptions are
 * caught and logged, so callers get the method's starting value instead: "" for addRechargeLog,
 * delPush, getCDKey, getLogInit, getPacksList and sendFCMMessage, and null for getMailList,
 * getRanksData, uploadRankScore and uploadUserRankData. The two push methods return "" without any
 * request when DataCenter.isFcm is false for the SDK context.
 */
package com.games.gp.sdks.account;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class PlanNet extends BaseNet {

	public String addRechargeLog(String token , String logData) {
		String result = "";
		try {
			JSONObject info = new JSONObject();
			info.put("token", token);
			// The log data is sent under the "score" key, not under a key of its own.
			info.put("score", logData);
			result = HttpClientUtil.postString("http://api.sdk.example/bigbear/addRechargeLog", info);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}	
	
	public String delPush(String id) {
		String result = "";
		// Push removal is skipped entirely when FCM is off for this app.
		if(!DataCenter.isFcm(AdSDKApi.GetContext()))
			return "";
		try {
			JSONObject info = new JSONObject();
			info.put("ids", id);
			result = HttpClientUtil.postString("http://api.sdk.example/push/rmFcm",
					info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getCDKey(String token , String cdkey) {
		String result = "";
		try {
			JSONObject info = new JSONObject();
			info.put("token", token);
			info.put("cdkey", cdkey);
			result = HttpClientUtil.postString("http://api.sdk.example/bigbear/getCDKey", info);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}		
	
	public String getLogInit() {
		String result = "";
		try {
			// Sends a null body, so the request carries no JSON fields.
			result = HttpClientUtil.postString("http://api.sdk.example/bigbear/getLogInit", null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}	
	
	public String getMailList(String token) {
		String result = null;
		try {
			JSONObject info = new JSONObject();
			info.put("token", token);
			result = HttpClientUtil.postString("http://api.sdk.example/game/getMailList", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getPacksList() {
		String result = "";
		try {
			result = HttpClientUtil.postString("http://api.sdk.example/bigbear/getPacksList", null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}		
	
	public String getRanksData() 
	{
		String result = null;
		try {
			result = HttpClientUtil.postString("http://api.sdk.example/ranks/getRanks",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String sendFCMMessage(String title, String content, Date sendTime) 
	{
		String result = "";
		if(!DataCenter.isFcm(AdSDKApi.GetContext()))
			return "";
		// Without a Firebase token there is no device to target, so it returns "" before building
		// any request.
		String token = FirebaseInstanceId.getInstance().getToken();
		if (TextUtils.isEmpty(token))
			return result;
		// The send time is formatted as "yyyy-MM-dd HH:mm:ss" in the Asia/Shanghai zone regardless
		// of the device zone; e.g. a Date at 00:00:00 UTC is sent as 08:00:00 of the same day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			JSONObject info = new JSONObject();
			info.put("token", token);
			info.put("title", title);
			info.put("content", content);
			info.put("send_time", sdf.format(sendTime));
			result = HttpClientUtil.postString("http://api.sdk.example/push/addFcm",
					info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String uploadRankScore(int score) 
	{
		String result = null;
		try {
			JSONObject info = new JSONObject();
			// Sent as a string, e.g. 150 becomes "150".
			info.put("score", score + "");
			
			result = HttpClientUtil.postString("http://api.sdk.example/ranks/setRanks",
					info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String uploadUserRankData() {
		String result = null;
		try {
			result = HttpClientUtil.postString("http://api.sdk.example/ranks/uploadUserInfo",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
