/*
 * Keeps a local list of accounts on the device and runs login and quick registration. Each account
 * is stored as a JSON string in the record store "splr_" plus the URLConfig flag, keyed by
 * username. Its token is kept apart in "sptr_" plus the flag, also keyed by username, and the last
 * used username sits under key "spllu" in "spv_" plus the flag. Login and registration go through
 * UserNet, then write the returned user to all three stores and to Global.curAccount. Username,
 * password and nickname changes rewrite the entries under the new name in a fixed order.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.fcm.FCMTokenManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class UserBiz {
	private UserNet accountNet = null;
	private Context mContext = null;
	
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_JOY_COIN = "joycoin";
	private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private static final String REG_TIME = "regTime";
	
	private static UserBiz instance = null;
	
	/**
	 * A new instance is built only when there is none or its context is null; otherwise the
	 * context passed in is ignored and the earlier one stays in use.
	 */
	public static UserBiz getInstance(Context context){
		if(instance==null||instance.mContext==null)
			instance = new UserBiz(context);
		
		return instance;
	}
	public UserBiz(Context context){
		this.mContext = context;
		this.accountNet = new UserNet();
	}
	
	/**
	 * Avatar, nickname and email are written only when non-empty, and the password only when
	 * isRememberPwd is true, so a record saved without that flag holds no password. The token is
	 * never written here. Any JSON error returns null, and saveLoginRecord passes that null on to
	 * RecordUtil.
	 */
	private String convertToAccountJsonStr(User account){
		try
		{
			JSONObject jo = new JSONObject();
			jo.put(PARAM_UID, account.uid);
			jo.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
			jo.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
			jo.put(PARAM_JOY_COIN, account.joyCoin);
			
			if(account.avatar!=null&&!"".equals(account.avatar))
				jo.put(PARAM_AVATAR, account.avatar);
			
			jo.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
			
			if(account.nickname!=null&&!"".equals(account.nickname))
				jo.put(PARAM_NICKNAME, account.nickname);
			
			jo.put(PARAM_USERNAME, account.username);
			jo.put(PARAM_GENDER, account.gender);
			jo.put(PARAM_USER_TYPE, account.userType);
			
			if(account.email!=null&&!"".equals(account.email))
				jo.put(PARAM_EMAIL, account.email);
			
			if(account.isRememberPwd)
				jo.put(PARAM_PASSWORD, account.password);
			
			jo.put(REG_TIME, account.regTime);
			
			return jo.toString();
		}catch(Exception e)
		{
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * Fields whose key is missing keep the User defaults, except avatar, which becomes the empty
	 * string. The password is read only when is_remember_pwd, parsed earlier, is true, so that
	 * earlier line must stay before it. Any parse or type error returns null, and getLoginRecords
	 * skips such entries.
	 */
	private User convertToAccount(String str){
		try
		{
			JSONObject jo = new JSONObject(str);
			User account = new User();
			
			if(jo.has(PARAM_UID))
				account.uid = jo.getInt(PARAM_UID);
			
			if(jo.has(PARAM_IS_AUTO_LOGIN))
				account.isAutoLogin = jo.getBoolean(PARAM_IS_AUTO_LOGIN);
			
			if(jo.has(PARAM_IS_REMEMBER_PWD))
				account.isRememberPwd = jo.getBoolean(PARAM_IS_REMEMBER_PWD);
			
			if(jo.has(PARAM_JOY_COIN))
				account.joyCoin = jo.getLong(PARAM_JOY_COIN);
			
			if(jo.has(PARAM_AVATAR))
				account.avatar = jo.getString(PARAM_AVATAR);
			else
				account.avatar = "";
			
			if(jo.has(PARAM_SYSTEM_AVATAR))
				account.systemAvatar = jo.getInt(PARAM_SYSTEM_AVATAR);
			
			if(jo.has(PARAM_NICKNAME))
				account.nickname = jo.getString(PARAM_NICKNAME);
			
			if(jo.has(PARAM_USERNAME))
				account.username = jo.getString(PARAM_USERNAME);
			if(jo.has(PARAM_GENDER))
				account.gender = jo.getInt(PARAM_GENDER);
			if(jo.has(PARAM_USER_TYPE))
				account.userType = jo.getInt(PARAM_USER_TYPE);
			// the token is kept in its own store, keyed by username
			account.token = getToken(account.username);
			
			if(jo.has(PARAM_EMAIL))
				account.email = jo.getString(PARAM_EMAIL);
			
			if(account.isRememberPwd && jo.has(PARAM_PASSWORD))
				account.password = jo.getString(PARAM_PASSWORD);
			
			if(jo.has(REG_TIME))
				account.regTime = jo.getLong(REG_TIME);
			
			return account;
		}catch(Exception e)
		{
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * Returns null for a null token or on a JSON error.
	 */
	private String convertToString(Token token){
		try {
			if(token!=null)
			{
				JSONObject jo = new JSONObject();
				jo.put(PARAM_TOKEN, token.value);
				jo.put(PARAM_EXPIRED_TIME, token.expiredTime);
				return jo.toString();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * Null or empty input returns null rather than failing to parse, so a username with no saved
	 * token gets a null token. Missing keys leave the Token defaults.
	 */
	private Token convertToToken(String str){
		try
		{
			if(str==null||str.equals(""))
				return null;
			
			JSONObject jo = new JSONObject(str);
			
			if(jo==null)
				return null;
			
			Token token = new Token();
			
			if(jo.has(PARAM_TOKEN))
				token.value = jo.getString(PARAM_TOKEN);
			
			if(jo.has(PARAM_EXPIRED_TIME))
				token.expiredTime = jo.getLong(PARAM_EXPIRED_TIME);
			
			return token;
		}catch(Exception e)
		{
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * The store name carries the URLConfig flag, so each flag keeps its own last-login name.
	 */
	public String getLastLoginUsername(){
		String spvName = "spv_"+URLConfig.getFlag();
		return RecordUtil.readRecord(mContext, spvName, "spllu");
	}
	
	private void saveLastLoginUsername(String username){
		String spvName = "spv_"+URLConfig.getFlag();
		RecordUtil.writeRecord(mContext,spvName, "spllu", username);
	}
	
	/**
	 * After the key is removed, the last element of getLoginRecords, in User's natural sort order,
	 * becomes the new last-login name. The key stays empty only when no parsable records remain.
	 */
	public void deleteLastLoginUsername(){
		String spvName = "spv_"+URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, spvName, "spllu");
		
		//每次删除LastLoginUsername要做另一件事，把下一个点击item设置为LastLoginUsername
		ArrayList<User> arrayList = getLoginRecords();
		if(arrayList!=null&&arrayList.size()>0){
			User userRecord = arrayList.get(arrayList.size()-1);
			if(userRecord!=null){
				saveLastLoginUsername(userRecord.username);
			}
		}
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}
	
	/**
	 * Returns null for a null or empty name, when no records exist, or when none matches. Each
	 * call re-reads and re-parses the whole store.
	 */
	public User getLoginRecord(String username){
		if(username==null||username.equals(""))
			return null;
		
		ArrayList<User> arrayList = getLoginRecords();
		if(arrayList!=null&&arrayList.size()>0){
			for(User account:arrayList){
				if(account.username.equals(username))
					return account;
			}
		}
		return null;
	}
	
	/**
	 * Moves an account to a new key. The old token is read before its entry is deleted, then the
	 * last-login name, record and token are written back under targetUsername. A null
	 * targetUsername keeps the name, and a null targetPassword keeps the password. srcUsername
	 * must have a stored record. Example: renaming "a" to "b" reads a's token, deletes a's token
	 * and record, sets "spllu" to "b", saves the record under "b", then saves the old token under
	 * "b".
	 */
	private void changeLoginRecord(String srcUsername,String targetUsername,String targetPassword){
		User srcRecord = getLoginRecord(srcUsername);
		if(targetUsername==null)
			targetUsername = srcUsername;
		else
			srcRecord.username = targetUsername;
		
		if(targetPassword!=null)
			srcRecord.password = targetPassword;
		
		Token token = getToken(srcUsername);
		delToken(srcUsername);
		deleteLastLoginUsername();
		deleteLoginRecord(srcUsername);
		saveLastLoginUsername(targetUsername);
		saveLoginRecord(srcRecord);
		saveToken(targetUsername, token);
	}
	/**
	 * Same order as the three-argument form, but the caller supplies the whole updated User. A
	 * null user changes nothing.
	 */
	private void changeLoginRecord(String srcUsername,User user){
		if(user!=null){
			Token token = getToken(srcUsername);
			delToken(srcUsername);
			deleteLastLoginUsername();
			deleteLoginRecord(srcUsername);
			saveLastLoginUsername(user.username);
			saveLoginRecord(user);
			saveToken(user.username, token);
		}
	}
	
	/**
	 * The target name comes first and the source name second. Global.curAccount must be non-null.
	 */
	public void updateUsername(String targetUsername,String srcUsername){
		changeLoginRecord(srcUsername,targetUsername,null);
		Global.curAccount.username = targetUsername;
	}
	public void updatePassword(String password,String username){
		changeLoginRecord(username,null,password);
		Global.curAccount.password = password;
	}
	/**
	 * The nickname changes only when the stored record has no password or its password equals
	 * srcPassword; otherwise nothing is written. A stored record for username is required.
	 */
	public void updateNickname(String nickname,String username,String srcPassword){
		User srcAccount = getLoginRecord(username);
		if(srcAccount.password==null||srcAccount.password.equals(srcPassword)){
			srcAccount.nickname = nickname;
			changeLoginRecord(username, srcAccount);
			
			Global.curAccount.nickname = nickname;
		}
	}
	
	public User getLastLoginRecord(){
		String lastLoginUsername = getLastLoginUsername();
		return getLoginRecord(lastLoginUsername);
	}
	
	/**
	 * Returns null, not an empty list, when the store has no entries. If entries exist but none
	 * parses, it returns an empty list. The list is sorted by User's natural order, and
	 * deleteLastLoginUsername relies on that order to pick its last element.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<User> getLoginRecords(){
		ArrayList<User> arrayList = new ArrayList<User>();
		
		String splrName = "splr_"+URLConfig.getFlag();
		HashMap<String, String> splr = RecordUtil.readAllRecord(mContext, splrName);
		
		if(splr!=null&&splr.size()>0){
			Iterator ite = splr.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry entry = (Map.Entry)ite.next();
				User account = convertToAccount((String)entry.getValue());
				if(account!=null)
					arrayList.add(account);
			}
			Collections.sort(arrayList);
		}
		else{
			arrayList = null;
		}
		
		return arrayList;
	}
	
	/**
	 * Overwrites any record with the same username and also marks that user as the last login.
	 */
	public void saveLoginRecord(User account){
		if(account!=null){
			String splrName = "splr_"+URLConfig.getFlag();
			RecordUtil.writeRecord(mContext, splrName, account.username, convertToAccountJsonStr(account));
			saveLastLoginUsername(account.username);
		}
	}
	
	/**
	 * The last-login name is cleared only when it points to the removed user, and
	 * deleteLastLoginUsername then promotes another record.
	 */
	public void deleteLoginRecord(String username){
		String splrName = "splr_"+URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, splrName, username);
		
		String lastUserName = getLastLoginUsername();
		if(lastUserName != null && lastUserName.equals(username))
			deleteLastLoginUsername();
	}
	
	/**
	 * Removes every record and the last-login name but leaves all tokens in the "sptr_" store.
	 */
	public void clearAllLoginRecord(){
		String splrName = "splr_"+URLConfig.getFlag();
		RecordUtil.clearRecord(mContext, splrName);
		RecordUtil.removeRecord(mContext, "spv_"+URLConfig.getFlag(), "spllu");
	}
	
	public void saveToken(String username,Token token){
		String sptrName = "sptr_"+URLConfig.getFlag();
		RecordUtil.writeRecord(mContext, sptrName, username, convertToString(token));
	}
	
	public Token getToken(String username){
		String sptrName = "sptr_"+URLConfig.getFlag();
		return convertToToken(RecordUtil.readRecord(mContext, sptrName, username));
	}
	
	public void delToken(String username){
		String sptrName = "sptr_"+URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, sptrName, username);
	}
	
	/**
	 * With no last record from UserAPI it registers a new account; otherwise it logs in with the
	 * stored username and password. A failure is reported to NetChecker only while the network is
	 * up, so offline failures go unreported.
	 */
	public Protocol<User> fastLogin(){
		Protocol<User> protocol = new Protocol<User>();
		protocol.body = UserAPI.getLastLoginRecord(mContext);
		
		if(protocol.body==null){	
			Logger.d("fastLogin : reg");
			protocol = UserAPI.quickReg(mContext);
			
			if(protocol != null && protocol.body != null )
			{
				NetChecker.SendRegResult(true);
			}
			else
			{
				if(Sysgetter.isNetWorking())
				{
					NetChecker.SendRegResult(false);
				}
			}
		}else{ 
			
			// Set before login because login copies Global.regTime into the returned user, so the
			// stored registration time carries over.
			Global.regTime  = protocol.body.regTime;
			
			Logger.d("fastLogin : login use local uname : " + protocol.body.username);
			protocol = UserAPI.login(mContext, protocol.body.username, protocol.body.password,protocol.body.isRememberPwd,protocol.body.isAutoLogin);
			if(protocol != null && protocol.body != null)
			{
				NetChecker.SendLoginResult(true);
			}
			else
			{
				if(Sysgetter.isNetWorking())
				{
					NetChecker.SendLoginResult(false);
				}
			}
		}
		
		return protocol;
	}
	
	/**
	 * The saved token for this username is sent with the credentials. A null reply or any caught
	 * exception becomes an empty Protocol, so callers get a non-null result whose body is null on
	 * failure.
	 */
	public Protocol<User> login(String username,String password,boolean isAutoLogin,boolean isRememberPwd){
		Protocol<User> protocol;
		try {
			Token token = getToken(username);
			
			protocol = accountNet.login(username, password, token);
			if(protocol==null){
				Logger.d("login : " + username + " protocol null");
				protocol = new Protocol<User>();
			}else if(protocol.head!=null){
				// status -1: the account does not exist on the server
				if(protocol.head.status==-1){
					Logger.d("login : " + username + " not exist");
					deleteLoginRecord(username);
				}
			}
			
			// The server's user is overwritten with the password, flags and username the caller
			// passed, plus Global.regTime, before being stored. The saved record then matches the
			// caller's input, not the server's copy.
			if(protocol.body!=null){
				Token tokenNew = protocol.body.token;
				protocol.body.password = password;
				protocol.body.isAutoLogin = isAutoLogin;
				protocol.body.isRememberPwd = isRememberPwd;
				
				protocol.body.token = tokenNew;
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;
				
				saveToken(protocol.body.username, tokenNew);
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				Global.curAccount = protocol.body;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<User>();
		}
		
		try{
			// The FCM upload runs after every attempt while any account is current, even one from
			// an earlier login. Its errors are swallowed so they cannot change the returned
			// result.
			if(Global.curAccount != null && DataCenter.isFcm(mContext)){
				FCMTokenManager.doUploadToken(mContext, "");
			}
		}catch(Exception e){}
		
		return protocol;
	}
	
	public boolean onFCMTokenRefresh(String token){
		return accountNet.onFCMTokenRefresh(token);
	}
	
	/**
	 * The new account is saved and then logged in with auto-login and remember-password both on.
	 * On success the result is the login's Protocol, not the registration's.
	 */
	public Protocol<User> quickReg(){
		Protocol<User> protocol;
		try {
			protocol = accountNet.quickReg();
			if(protocol==null){
				protocol = new Protocol<User>();
			}
			if(protocol.body!=null){
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				protocol = login(protocol.body.username,protocol.body.password,true,true);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<User>();
		}
		
		return protocol;
	}
	
	/**
	 * Hands the values straight to UserNet and returns its string unchanged.
	 */
	public String updateUser(String nickname,String phone, String token){
		return accountNet.updateUser(nickname, phone, token);
	}
}
