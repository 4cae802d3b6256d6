/*
 * Builds the request for the combined parameter call: a token plus two counters derived from
 * Global.curTime and Global.regTime, both in seconds. The request is posted as JSON and the raw
 * response text is returned. The date formatter works on calendar days in the device's default
 * time zone.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.games.gp.sdks.ad.AdSDKApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AllParamNet extends BaseNet{
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Counts calls per calendar day in SharedPreferences. The first call on a new day stores that
	 * day and returns 1, and each later call on the same day returns one more, so every
	 * getAllParam call advances the count.
	 */
	private int getDayCount(){
		Context context = AdSDKApi.GetContext();
		SharedPreferences preference = context.getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
		String strCurTime = sdf.format(new Date(Global.curTime * 1000L));
		String strLoginTime = preference.getString("login_time", "");
		boolean isSameDay = "".equals(strLoginTime) ? false : (strCurTime.equals(strLoginTime) ? true : false);
		int dayCount = 1;
		Editor editor = preference.edit();
		if(isSameDay){
			dayCount = preference.getInt("day_count", 0) + 1;
			editor.putInt("day_count", dayCount);
		}else{
			editor.putInt("day_count", 1);
			editor.putString("login_time", strCurTime);
		}
		editor.commit();
		return dayCount;
	}
	
	private int getRegCount(){
		long days = 0;
		String strRegTime = sdf.format(new Date(Global.regTime * 1000L));
		String strCurTime = sdf.format(new Date(Global.curTime * 1000L));
		try {
			// Both dates are reformatted to day strings first so times of day drop out; a parse
			// failure leaves days at 0.
			days = Math.round((sdf.parse(strCurTime).getTime() - sdf.parse(strRegTime).getTime()) / (24 * 3600 * 1000.0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Buckets the day difference: 0 or less gives 0, 1 to 3 give themselves, 4 to 7 give 4,
		// and more than 7 gives 5; e.g. registering 10 days ago gives 5.
		int regCount = 0;
		if(days <= 0){
			regCount = 0;
		}else if(days == 1){
			regCount = 1;
		}else if(days == 2){
			regCount = 2;
		}else if(days == 3){
			regCount = 3;
		}else if(days > 3 && days <= 7){
			regCount = 4;
		}else {
			regCount = 5;
		}
		return regCount;
	}
	
	public String getAllParam(String token){
		// Any failure, including one inside the counters, returns an empty string.
		String result="";
		try {
			JSONObject json = new JSONObject();
			json.put("token", token);
			json.put("day_count", String.valueOf(getDayCount()));
			int regCount = getRegCount();
			json.put("reg_count", String.valueOf(regCount));
			String url = "https://api.sdk-backend.example/game/getAllParam";
			result = HttpClientUtil.postString(url, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}
