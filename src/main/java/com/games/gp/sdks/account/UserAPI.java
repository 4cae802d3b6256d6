/*
 * Static entry points for account actions: each call wraps a new UserBiz on the given Context and
 * returns its result, while getCurrent() reads the logged-in account from Global.curAccount.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class UserAPI {
	public static User getCurrent() {
		return Global.curAccount;
	}
	
	public static Protocol<User> quickReg(Context context) {
		UserBiz biz = new UserBiz(context);
		return biz.quickReg();
	}

	public static Protocol<User> login(Context context, String username, String password, boolean isRememberPwd, boolean isAutoLogin) {
		UserBiz biz = new UserBiz(context);
		return biz.login(username, password, isAutoLogin, isRememberPwd);
	}
	
	public static User getLastLoginRecord(Context context) {
		UserBiz biz = new UserBiz(context);
		return biz.getLastLoginRecord();
	}
}
