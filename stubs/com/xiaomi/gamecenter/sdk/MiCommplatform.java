/* Stand-in for Xiaomi's overseas game-center SDK entry point (MiCommplatform: init, account login,
 * Xsolla payment), for running this SDK without it. The login and pay screens answer "cancelled"
 * unless a test's own call said the person signs in (setNextLogin) or pays for that product
 * (setNextPayment); pay also needs a signed-in account. Listeners are called at once. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

public class MiCommplatform {
	public static final int LOGIN_OK = 0;
	public static final int PAY_OK = 200;
	public static final int CANCELLED = -1;
	public static final int NOT_READY = -2;

	private static MiCommplatform sInstance = new MiCommplatform(null);
	private static MiAccountInfo sNextLogin;
	private static String sNextPayment;

	private final MiAppInfo mAppInfo;
	private MiAccountInfo mAccount;

	private MiCommplatform(MiAppInfo appInfo) {
		mAppInfo = appInfo;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		sInstance = new MiCommplatform(appInfo);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	/** Test hook: at the next login screen the person signs in as uid. */
	public static synchronized void setNextLogin(String uid, String sessionId) {
		sNextLogin = new MiAccountInfo(uid, sessionId);
	}

	/** Test hook: at the next pay screen for productCode the person pays. */
	public static synchronized void setNextPayment(String productCode) {
		sNextPayment = productCode;
	}

	/** The signed-in account, null before a login succeeded. */
	public MiAccountInfo getAccountInfo() {
		return mAccount;
	}

	public void miOverseasLogin(Activity activity, OnLoginProcessListener listener, int accountType) {
		MiAccountInfo account;
		synchronized (MiCommplatform.class) {
			account = sNextLogin;
			sNextLogin = null;
		}
		if (mAppInfo == null) {
			listener.finishLoginProcess(NOT_READY, null, accountType);
		} else if (account == null) {
			listener.finishLoginProcess(CANCELLED, null, accountType);
		} else {
			mAccount = account;
			listener.finishLoginProcess(LOGIN_OK, account, accountType);
		}
	}

	public void miOverseasXsollaPay(Activity activity, MiXsollaBuyInfo buyInfo, OnXsollaPayProcessListener listener) {
		String paid;
		synchronized (MiCommplatform.class) {
			paid = sNextPayment;
			sNextPayment = null;
		}
		if (mAppInfo == null || mAccount == null) {
			listener.finishXsollaPayProcess(new MiXsollaResponseInfo(NOT_READY, "not logged in"));
		} else if (paid != null && paid.equals(buyInfo.getProductCode())) {
			listener.finishXsollaPayProcess(new MiXsollaResponseInfo(PAY_OK, "success"));
		} else {
			listener.finishXsollaPayProcess(new MiXsollaResponseInfo(CANCELLED, "cancelled"));
		}
	}
}
