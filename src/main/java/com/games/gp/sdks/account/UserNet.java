/*
 * Sends account requests (login, quick registration, profile update, push token upload) as JSON
 * posts and turns account responses into User objects. login and quickReg gather parameters, such
 * as login counters kept in the package's SharedPreferences, device details and an attribution id
 * read from a content provider, then hand them to postAccount. postAccount posts them, parses the
 * protocol head and, only when its status is positive, fills the body through
 * parseAccountFromJson, which also writes registration and login times into Global. Failures are
 * caught and logged, so callers get null, a Protocol without a body, false or an empty string
 * instead of an exception.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户账号相关业务网络接口
 * 
 * 账号注册、登录等
 */
public class UserNet extends BaseNet {
	/**
	 * 返回两个日期之间的天数
	 */
	public static int differentDays(Date date1, Date date2) {
		// Both calendars use the device's default time zone. Across years, the full lengths of the
		// years from year1 up to year2 are added to the day-of-year difference: 30 Dec 2023 (day
		// 364) to 2 Jan 2024 (day 2) gives 365 + (2 - 364) = 3.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) {
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				// Leap year rule: divisible by 4 but not by 100, or divisible by 400, so 2000 adds
				// 366 and 1900 adds 365.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
					timeDistance += 366;
				} else {
					timeDistance += 365;
				}
			}

			return timeDistance + (day2 - day1);
		} else {
			return day2 - day1;
		}
	}
	/**
	 * Starts null. postAccount returns it when its request or parsing fails, and quickReg replaces
	 * it with an empty Protocol after an exception, so later failed posts return that empty
	 * object.
	 */
	private Protocol<User> protocol = null;

	/**
	 * Keys read from account responses. Some constant names do not match their key strings, e.g.
	 * PARAM_PROVINCE reads "city" and PARAM_JOY_COIN reads "coin".
	 */
	private static final String PARAM_ID = "id";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_CHANNEL = "channel";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_JOY_COIN = "coin";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_PROVINCE = "city";
	private static final String LOGIN_TIME = "time";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
	private static final String LOGIN_TYPE = "loginType";
	private static final String REG_TIME = "regTime";
	private static final String PARAM_HAS_SELECT_INFOS = "ziliao";

	/**
	 * Every call has side effects. It always increments the stored total login count, and it
	 * increments the distinct-day count only on the first call of a calendar day. It should
	 * therefore run once per login request.
	 */
	private int getLoginDays(Context activity) {
        int loginDays = 0;
		try {
	        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	        loginDays = sharedPreferences.getInt("loginDays_sdk_", 0);
	        int loginTimes = sharedPreferences.getInt("loginTimes_sdk_", 0);
	        loginTimes++;

	        Date currentDate = new Date();
	        // Built from Date's year-since-1900 and zero-based month, so 5 March 2024 becomes
	        // "124_2_5". The key is only compared for equality, so the offsets do not matter.
	        String today = currentDate.getYear() + "_" + currentDate.getMonth() + "_" + currentDate.getDate();
	        String lastLogin = sharedPreferences.getString("last_login_day_", "");

            SharedPreferences.Editor editor = sharedPreferences.edit();
	        // A repeat call on the same day leaves loginDays unchanged, while loginTimes still
	        // grows, because nothing here resets it per day.
	        if (!today.equals(lastLogin)) {
	            editor.putString("last_login_day_", today);
	            loginDays++;
	            editor.putInt("loginDays_sdk_", loginDays);
	        }

	        editor.putInt("loginTimes_sdk_", loginTimes);
	        // commit writes synchronously, so the updated counters are stored before login puts
	        // them into the request.
	        editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception occurs after the read, the value read from storage is returned without
		// the increment. If the read itself fails, 0 is returned.
		return loginDays;
	}

	/**
	 * Read-only: it does not increment. A missing key yields 0. The initial 1 is kept only if
	 * getting the preferences throws.
	 */
	private int getLoginTimesToday(Context activity) {
        int loginTimes = 1;
		try {
	        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	        loginTimes = sharedPreferences.getInt("loginTimes_sdk_", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginTimes;
	}


    /**
     * Each value is put in its own try block, so one failure drops only that key. For example, a
     * missing telephony service or an operator string shorter than three characters loses mcc but
     * keeps the earlier keys.
     */
    private JSONObject getRegExtraParams() {
    	JSONObject params = new JSONObject();
    	try {
			params.put("ATTRIBUTION_ID", getFbId(AdSDKApi.GetContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			// Stores the display scale factor as text, e.g. "2.0", not a dpi count.
			params.put("densityDpi", Sysgetter.getDisplayMetrics().density+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			params.put("BuildManufacturee", Build.MANUFACTURER);
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			params.put("buildVersionnRelease", Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			params.put("locale", Locale.getDefault().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			params.put("buildId", Build.ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
        	TelephonyManager tm=((TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE));
        	params.put("networkOperatorName",tm.getNetworkOperatorName());
            // The first three characters of the network operator code form the mobile country
            // code.
            params.put("mcc", tm.getNetworkOperator().substring(0,3));
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return params;
    }

	/**
	 * Copies each recognised key that is present into a new User, and absent keys keep User's
	 * defaults. A type error outside the two inner try blocks discards the whole result and
	 * returns null. Errors inside the "ziliao" and "appList" blocks keep the account with whatever
	 * entries were already added.
	 */
	private User parseAccountFromJson(JSONObject json) {
		User account = null;
		try {
			account = new User();
			// "id" takes precedence over "uid" when both are present.
			if (json.has(PARAM_ID)) {
				account.uid = json.getInt(PARAM_ID);
			} else if (json.has(PARAM_UID)) {
				account.uid = json.getInt(PARAM_UID);
			}
			if (json.has(PARAM_USERNAME)) {
				account.username = json.getString(PARAM_USERNAME);
			}
			if (json.has(PARAM_NICKNAME)) {
				account.nickname = json.getString(PARAM_NICKNAME);
			}
			if (json.has(PARAM_USER_TYPE)) {
				account.userType = json.getInt(PARAM_USER_TYPE);
			}
			if (json.has(PARAM_AVATAR)) {
				account.avatar = json.getString(PARAM_AVATAR);
			}
			if (json.has(PARAM_JOY_COIN)) {
				account.joyCoin = json.getLong(PARAM_JOY_COIN);
			}
			if (json.has(PARAM_SYSTEM_AVATAR)) {
				account.systemAvatar = json.getInt(PARAM_SYSTEM_AVATAR);
			}
			if (json.has(PARAM_GENDER)) {
				account.gender = json.getInt(PARAM_GENDER);
			}
			if (json.has(PARAM_TYPE)) {
				account.type = json.getInt(PARAM_TYPE);
			}
			if (json.has(PARAM_PASSWORD)) {
				account.password = json.getString(PARAM_PASSWORD);
			}
			if (json.has(PARAM_EMAIL)) {
				account.email = json.getString(PARAM_EMAIL);
			}
			if (json.has(PARAM_HAS_SELECT_INFOS)) {
				// The list is created whenever the key exists, so an empty or unreadable array
				// still leaves an empty list rather than null.
				account.hasSelectInfos = new ArrayList<>();
				try {
				    JSONArray ziliao = json.getJSONArray(PARAM_HAS_SELECT_INFOS);
				    if (ziliao != null && ziliao.length() > 0) {
	                    for (int i = 0; i < ziliao.length(); i++) {
	                        String name = ziliao.getString(i);
	                        // An entry named "username" also sets isUpdateUsername.
	                        if (name.equals("username")) {
	                            account.isUpdateUsername = true;
	                        }
	                        account.hasSelectInfos.add(name);
	                    }
				    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
			}
			// A Token exists only when "token" is present, and "expired_time" is read only in that
			// case.
			if (json.has(PARAM_TOKEN)) {
				account.token = new Token();
				account.token.value = json.getString(PARAM_TOKEN);
				if (json.has(PARAM_EXPIRED_TIME)) {
					account.token.expiredTime = json.getLong(PARAM_EXPIRED_TIME);
				}
			}
			if (json.has("online")) {
				// Any non-zero integer counts as online.
				account.isOnline = json.getInt("online") != 0;
			}
			if (json.has(PARAM_GAMEBOX_ONLINE)) {
				account.isGameboxOnline = json.getInt(PARAM_GAMEBOX_ONLINE) != 0;
			}

                        if (json.has("appname")) {
                            account.appName = json.getString("appname");
                        }
                         // Expects an object whose keys are integer strings, e.g. {"12":"Name"}
                         // becomes playedAppNames.put(12, "Name"). A non-numeric key throws inside
                         // the inner try, which stops the loop but keeps entries already added.
                         if (json.has("appList")) {
                             account.playedAppNames = new SparseArray<>();

                            JSONObject appList = null;
                            try {
                                 appList = json.getJSONObject("appList");
                                 Iterator<String> appKeys = appList.keys();
                                 while (appKeys.hasNext()) {
                                     String key = appKeys.next();
                                     Object value = appList.get(key);
                                     account.playedAppNames.put(Integer.parseInt(key), value.toString());
                                 }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                     }

                     if (json.has("score")) {
                         account.score = json.getInt("score");
                     }

                    if (json.has("autograph")) {
                         account.signature = json.getString("autograph");
                     }

            if (json.has(PARAM_PROVINCE)) {
				account.province = json.getInt(PARAM_PROVINCE);
			}

            if (json.has(REG_TIME)) {
            	account.regTime = json.getLong(REG_TIME);
            	// Global's registration and login times are overwritten by every parsed response
            	// that carries them, so they reflect the most recent one.
            	Global.regTime = json.getLong(REG_TIME);
			}
            if (json.has(LOGIN_TIME)) {
            	account.loginTime = json.getLong(LOGIN_TIME);
            	Global.curTime = account.loginTime;
			}

		} catch (Exception e) {
			Logger.printStackTrace(e);
			account = null;
		}
		return account;
	}

	/**
	 * Any exception, such as a network error or a non-JSON reply, falls through to returning the
	 * protocol field. When the head is null or its status is 0 or below, the Protocol is returned
	 * without a body.
	 */
	private Protocol<User> postAccount(String url, JSONObject params) {
		Protocol<User> protocol;
		try {
			String result = HttpClientUtil.postString(url, params);
			JSONObject json = new JSONObject(result);
			Logger.d("login - result "+json.toString());
			if (json != null) {
				protocol = new Protocol<User>();
				protocol.head = parseProtocolHead(json);
				if (protocol.head != null&&protocol.head.status>0) {
					protocol.body = parseAccountFromJson(json);
				}
				return protocol;
			}
		} catch(Exception e) {
			Logger.printStackTrace(e);
		}
		return this.protocol;
	}


        /**
         * Reads the "aid" column from the first row of an external content provider. Returns ""
         * when there is no resolver, the query returns no cursor, the cursor is empty or an
         * exception occurs.
         */
        public String getFbId(Context context) {

            String fb="";
        try {
                String URL = "content://com.facebook.katana.provider.AttributionIdProvider";
                String _ID = "aid";
                String[] selectColumns = {_ID};
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    return fb;
                }
                Uri uri = Uri.parse(URL);
                Cursor cursor = contentResolver.query(uri, selectColumns, null, null, null);
                if (cursor == null) {
                    return fb;
                }
                if (!cursor.moveToFirst()) {
                    return fb;
                }
                fb = cursor.getString(cursor.getColumnIndex(_ID));
                Logger.e("fbId=="+fb);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return fb;

        }

	/**
	 * The password is sent as the result of Tools.MD5, never as plain text. Any exception before
	 * or during the post yields null. The "fcm" flag has its own try block, so a failure there
	 * only leaves that key out.
	 */
	public Protocol<User> login(String username, String password, Token token) {

		Protocol<User> protocol;
		try {
		Activity activity =AdSDKApi.GetContext();
			String url = "http://api.accounts.example/user/login";
			JSONObject params = new JSONObject();

			params.put("username", username);
			params.put("loginType", String.valueOf(Global.loginType));
			params.put("password", Tools.MD5(password));
			// The count is read before getLoginDays increments it, so the value sent excludes this
			// login: a stored 4 is sent as "4" and then becomes 5.
			params.put("times", ""+getLoginTimesToday(activity));
			params.put("loginDays", ""+getLoginDays(activity));
			params.put("fbId", getFbId(activity));
			try {
				params.put("fcm",  (DataCenter.isFcm(activity)?"1":"0"));
			}catch (Exception e){

			}

			if (token != null) {
				params.put("token", token.value);
			}
			params.put("channel", String.valueOf(1));

			protocol = postAccount(url, params);
		} catch(Exception e) {
			Logger.printStackTrace(e);
			protocol = null;
		}
		return protocol;
	}


	/**
	 * Returns true only when the reply's "status" is exactly 1. A missing status defaults to 0,
	 * and both that and any exception give false. The timezone sent is the device default zone id,
	 * e.g. "Asia/Shanghai".
	 */
	public boolean onFCMTokenRefresh(String token) {
		boolean flag = true;
		TimeZone tz = TimeZone.getDefault();
		try {
			JSONObject params = new JSONObject();

			params.put("token",token);
			params.put("timezone",tz.getID()+"");
			String url = "http://api.accounts.example/push/fcmUploadToken";
			String result = HttpClientUtil.postString(url, params);
			JSONObject rs = new JSONObject(result);
			int itemResult = rs.optInt("status", 0);
			if(itemResult != 1){
				flag = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

    /**
     * postAccount already catches its own failures, so this catch covers only the rest of the
     * method. After an exception it both returns and stores a new empty Protocol.
     */
    public Protocol<User> quickReg() {
		Protocol<User> protocol = this.protocol;
		try {
			String url = "http://api.accounts.example/user/quickReg";
			JSONObject params = getRegExtraParams();

			protocol = postAccount(url, params);
		} catch(Exception e) {
			Logger.printStackTrace(e);

			this.protocol = new Protocol<User>();
			protocol = this.protocol;
		}

		return protocol;
	}
          //  更新用户信息

          public String updateUser(String  nickname,String phone,String token) {
              // Returns the raw response text without parsing it, or "" if building the request or
              // posting fails. The caller must interpret the result.
              String url = "http://api.accounts.example/user/updateUser";
              JSONObject params = null;
              String result="";
          try {

                    params = new JSONObject();
                    params.put("nickname", nickname);
                    params.put("phone", phone);
                    params.put("token", token);
                    result = HttpClientUtil.postString(url, params);


          } catch (Exception e) {
              e.printStackTrace();
              }

         return result;

         }

    }
