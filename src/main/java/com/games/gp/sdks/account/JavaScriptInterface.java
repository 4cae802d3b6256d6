/*
 * Exposes methods that page script in an LTWebView calls to act on the app, and turns each call
 * into a Message for one lazily built Handler on the main looper. Account, toast, dialog and page
 * actions therefore run on the UI thread, not on the bridge thread the WebView calls from. Most
 * methods only log, put their argument in msg.obj and post an integer code. handleMessage switches
 * on that code and casts msg.obj back to the type its sender stored. Handled codes lead to UserBiz
 * updates for Global.curAccount, SDKCallbacks calls, or calls back into the owning LTWebView.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.io.File;

public class JavaScriptInterface {
	private Context mContext;
	private Handler mHandler = null;
	private WebView mWebView;
	/**
	 * Owning view, reached from the CLOSE_PAGE and RE_LOAD cases.
	 */
	private LTWebView ltWebView = null;
	private String methodName = "";
	private String methodValue = "";
	private String shareContent;
	private String shareReward;
	private String shareUrl;

	private String type;
	private String url;
	private String pkgname;

	private int shareType;
	private boolean isShareFriend;

	public JavaScriptInterface(Context ctx, LTWebView ltWebView) {
		mContext = ctx;
		this.ltWebView = ltWebView;
		// The LTWebView must already have built its WebView, which LTWebView.init does before
		// creating this object.
		mWebView = ltWebView.getWebView();
	}

	/**
	 * Built on first use and bound to Looper.getMainLooper(), so posts from any thread are handled
	 * on the main thread in the order they were sent.
	 */
	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case CLOSE_PAGE: {
						if (ltWebView != null) {
							// Forwards to the owning view, which calls its onPageClose listener if
							// one was given.
							ltWebView.onPageClose();
						}
						break;
					}
					case MODIFY_USERNAME: {
						String username = (String) msg.obj;
						UserBiz userBiz = new UserBiz(mContext);
						// Nothing changes when no account is current; otherwise the current
						// username is passed along with the new value.
						User curAccount = Global.curAccount;
						if (curAccount != null) {
							userBiz.updateUsername(username, curAccount.username);
						}
					}
						break;
					case MODIFY_PASSWORD: {
						String password = (String) msg.obj;
						UserBiz userBiz = new UserBiz(mContext);
						User curAccount = Global.curAccount;
						if (curAccount != null) {
							userBiz.updatePassword(password, curAccount.username);
						}
					}
						break;
					// Requires mContext to be an Activity; the cast fails for any other Context.
					case BACK_TO_HOME: {
						((Activity) mContext).finish();
					}
						break;
					case HELLO_WORLD: {
						Toast.makeText(mContext, "hello", Toast.LENGTH_SHORT).show();
					}
						break;
					case SHOW_MSG: {
						String msgStr = (String) msg.obj;
						SDKGameboxToast.getInstance(mContext).show(msgStr);
					}
						break;
					case SHOW_DIALOG: {
						String msgStr = (String) msg.obj;
						RALVATIX.showDialog(msgStr);
					}
						break;
					case UPDATE_NICKNAME: {
						final String nickname = (String) msg.obj;
						UserBiz userBiz = new UserBiz(mContext);

						User curAccount = Global.curAccount;
						if (curAccount != null) {
							userBiz.updateNickname(nickname, curAccount.username, curAccount.password);
						}
						// The server update runs on a new thread, using the token from
						// RALVATIX.getToken() and Global.gameContext, so the main thread does not
						// wait on it; the local update above runs first.
						new Thread() {
							public void run() {
								String token = RALVATIX.getToken();
								UserBiz userBiz = new UserBiz(Global.gameContext);
								userBiz.updateUser(nickname, "", token);
							}
						}.start();

					}
						break;

					case ONEDIT_USER_INFO_SUCCESS: {
					}
						break;
					case CALL_BACK: {
						// msg.obj is the two-element array built by callback(): method name first,
						// then value.
						String[] call = (String[]) msg.obj;
						SDKCallbacks.commonMethod(call[0], call[1]);
						break;
					}
					case SHOW_ERROR_PAGE: {
						// Replaces the current page with error/error.html from error.zip in the
						// same WebView.
						Tools.openWebPage(mContext, mWebView, "error.zip", "error/error.html", false);
						break;
					}
					case GIVE_USER_REWARD: {
						String itemInfos = (String) msg.obj;
						SDKCallbacks.giveUserReward(itemInfos);
						break;
					}

					case REDUCE_USER_ITEMS: {
						String itemInfos = (String) msg.obj;
						SDKCallbacks.reduceUserItems(itemInfos);
						break;
					}

					case OPEN_QQT: {
						// showMsg posts a SHOW_MSG message in turn, so the toast appears on a
						// later pass of the main looper.
						showMsg("该功能已关闭");
						break;
					}
					case MY_GOODS: {
						SDKCallbacks.synchronizeDataToServer();
						break;
					}

					case RE_LOAD: {
						ltWebView.reloadFailedUrl();
						break;
					}
					case UPDATE_SEX:{
						// msg.obj is the Integer autoboxed by updateSex(int). It is written with
						// commit(), which saves synchronously on the main thread, and the case
						// then falls through into default.
						int sex = (Integer)msg.obj;
						SharedPreferences sp = mContext.getSharedPreferences(
								"user_sex_file", Context.MODE_PRIVATE);// 保存用户性别
						SharedPreferences.Editor edit = sp.edit();
						edit.putInt("user_sex", sex);
						edit.commit();
					}
					default:
						break;
					}
				};
			};
		}
		return mHandler;
	}

	/**
	 * Message codes shared by the bridge methods and handleMessage; each must stay unique, because
	 * the switch chooses the action by code alone.
	 */
	private static final int CLOSE_PAGE = 1;
	private static final int ONEDIT_USER_INFO_SUCCESS = 5;
	private static final int MODIFY_USERNAME = 4;
	private static final int MODIFY_PASSWORD = 3;

	private static final int BACK_TO_HOME = 6;
	private static final int HELLO_WORLD = 7;
	private static final int UPDATE_NICKNAME = 9;
	private static final int SHOW_DIALOG = 10;
	private static final int CALL_BACK = 28;
	private static final int SHOW_ERROR_PAGE = 27;
	private static final int GIVE_USER_REWARD = 16;
	private static final int REDUCE_USER_ITEMS = 17;
	private static final int MY_GOODS = 18;
	private static final int OPEN_QQT = 19;
	private static final int RE_LOAD = 26;
	private static final int UPDATE_SEX = 32;

	private static final int SHOW_MSG = 8;
	private static final int SHARE_SUCCESS = 13;
	private static final int SHARE_FAILED = 14;
	private static final int SHARE_WX = 31;

	private static final int START_CHALLENGE = 20;
	private static final int START_CHARGE = 21;
	private static final int START_NORMAL_LEVEL = 22;
	private static final int START_PROMOT_ACTIVITY = 23;
	private static final int IS_INSTALL = 30;

	private static final int ADD_MONEY = 15;
	private static final int ADD_ITEM = 24;
	private static final int ADD_DIDMOND = 25;

	/**
	 * Opens a picker for any image type. The result returns to the Activity's onActivityResult
	 * with requestCode, so mContext must be an Activity.
	 */
	@JavascriptInterface
	private void selectAvatar(int requestCode) {
		Logger.i("selectAvatar");
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
	    ((Activity)mContext).startActivityForResult(intent,requestCode); 

	}
	
	@JavascriptInterface
	public void startPromotActivity(String str) {
		Logger.i("startPromotActivity " + str);
		// A null argument is replaced by an empty string before posting, as in the other start and
		// add methods below.
		if (str == null) {
			str = "";
		}
		Message msg = new Message();
		msg.obj = str;
		msg.what = START_PROMOT_ACTIVITY;
		getHandler().sendMessage(msg);

	}

	public void startNormalLevel(String str) {
		Logger.i("startNormalLevel " + str);
		if (str == null) {
			str = "";
		}
		Message msg = new Message();
		msg.obj = str;
		msg.what = START_NORMAL_LEVEL;
		getHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void shareFailed() {
		Logger.i("shareFailed");
		getHandler().sendEmptyMessage(SHARE_FAILED);
	}

	@JavascriptInterface
	public void startChallenge(String str) {
		Logger.i("startChallenge " + str);
		if (str == null) {
			str = "";
		}
		Message msg = new Message();
		msg.obj = str;
		msg.what = START_CHALLENGE;
		getHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void startCharge(String str) {
		Logger.i("startCharge " + str);
		if (str == null) {
			str = "";
		}
		Message msg = new Message();
		msg.obj = str;
		msg.what = START_CHARGE;
		getHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void addMoney(String s) {
		Logger.i("addMoney " + s);
		Message msg = new Message();
		msg.what = ADD_MONEY;
		msg.obj = s;
		getHandler().sendMessage(msg);
	}

	public void AddDidmond(String s) {
		Logger.i("AddDidmond " + s);
		if (s == null) {
			s = "";
		}
		Message msg = new Message();
		msg.obj = s;
		msg.what = ADD_DIDMOND;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void addItem(String str) {
		Logger.i("addItem " + str);
		if (str == null) {
			str = "";
		}
		Message msg = new Message();
		msg.obj = str;
		msg.what = ADD_ITEM;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void shareSuccess() {
		Logger.i("shareSuccess");
		getHandler().sendEmptyMessage(SHARE_SUCCESS);
	}

	/**
	 * close() and closePage() both post CLOSE_PAGE, which ends in the LTWebView listener's
	 * onClose().
	 */
	@JavascriptInterface
	public void close() {
		Logger.i("close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void closePage() {
		Logger.i("close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void modifyUsername(String value) {
		Logger.i("modifyUsername " + value);
		Message msg = new Message();
		msg.what = MODIFY_USERNAME;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void modifyPassword(String value) {
		Logger.i("modifyPassword " + value);
		Message msg = new Message();
		msg.what = MODIFY_PASSWORD;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	/** 显示提示信息 */
	@JavascriptInterface
	public void showMsg(String value) {
		Logger.i("showMsg " + value);
		Message msg = new Message();
		msg.what = SHOW_MSG;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	/**
	 * Answers directly on the calling thread. Returns "1" when Tools.isInstall reports the
	 * package, and "0" otherwise, including when it throws.
	 */
	@JavascriptInterface
	public String isInstall(String packageName) {
		Logger.i("isInstall");
		try {
			return Tools.isInstall(mContext, packageName) ? "1" : "0";
		} catch (Exception e) {

		}
		return "0";
	}

	/** 弹出Dialog界面 */
	@JavascriptInterface
	public void showDialog(String value) {
		Logger.i("showDialog " + value);
		Message msg = new Message();
		msg.what = SHOW_DIALOG;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	/** finish该activity */
	@JavascriptInterface
	public void backToHome() {
		Logger.i("backToHome");
		getHandler().sendEmptyMessage(BACK_TO_HOME);
	}

	/** 测试是否能够链接JS */
	@JavascriptInterface
	public void helloWorld() {
		Logger.i("helloWorld");
		getHandler().sendEmptyMessage(HELLO_WORLD);
	}

	/** 提示该功能已关闭 */
	@JavascriptInterface
	public void openQQT() {
		Logger.i("openQQT");
		getHandler().sendEmptyMessage(OPEN_QQT);
	}

	/** 修改用户昵称 */
	@JavascriptInterface
	public void updateNickname(String value) {
		Logger.i("updateNickname " + value);

		Message msg = new Message();
		msg.what = UPDATE_NICKNAME;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void updateSex(int value) {
		Logger.i("updateSex " + value);

		Message msg = new Message();
		msg.what = UPDATE_SEX;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}
	
	/** 刷新失败链接 */
	@JavascriptInterface
	public void reload() {
		// RE_LOAD leads to LTWebView.reloadFailedUrl(), which rebuilds the last failed URL.
		Logger.i("reload");
		getHandler().sendEmptyMessage(RE_LOAD);
	}

	/** 用户信息修改成功 */
	@JavascriptInterface
	public void onEditUserInfoSuccess(String value) {
		Logger.i("onEditUserInfoSuccess " + value);
		Message msg = new Message();
		msg.what = ONEDIT_USER_INFO_SUCCESS;
		msg.obj = value;
		getHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void updateAvatar(File file) {
		Logger.i("updateAvatar");
	}

	/**
	 * The share settings are kept in fields instead of the message, so SHARE_WX carries no payload
	 * and a later call overwrites an earlier call's values. The URL passes through
	 * UrlUtils.formatUrl first.
	 */
	@JavascriptInterface
	public void shareWx(boolean shareFriend, int shareType, String shareContent, String shareUrl, String shareReward) {
		Logger.i("shareWx");
		this.isShareFriend = shareFriend;
		this.shareType = shareType;
		this.shareContent = shareContent;
		this.shareReward = shareReward;
		this.shareUrl = UrlUtils.getInstance(mContext).formatUrl(shareUrl);
		Message msg = new Message();
		msg.what = SHARE_WX;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void callback(String method, String value) {
		Logger.i("callback");
		// A null value becomes an empty string; method is passed as given.
		if (value == null) {
			value = "";
		}
		// 回调在主线程中执行
		Message msg = new Message();
		msg.what = CALL_BACK;
		msg.obj = new String[] { method, value };
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void showErrorPage() {
		Logger.i("showErrorPage");
		getHandler().sendEmptyMessage(SHOW_ERROR_PAGE);
	}

	/**
	 * The item string is handed unchanged to SDKCallbacks.giveUserReward on the main thread.
	 */
	@JavascriptInterface
	public void giveUserReward(String value) {
		Logger.i("giveUserReward " + value);
		Message msg = new Message();
		msg.what = GIVE_USER_REWARD;
		msg.obj = value;
		getHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void reduceUserItems(String value) {
		Logger.i("reduceUserItems " + value);
		Message msg = new Message();
		msg.what = REDUCE_USER_ITEMS;
		msg.obj = value;
		getHandler().sendMessage(msg);
	}

	/**
	 * Leads to SDKCallbacks.synchronizeDataToServer() on the main thread.
	 */
	@JavascriptInterface
	public void myGoods() {
		Logger.i("myGoods");
		getHandler().sendEmptyMessage(MY_GOODS);
	}

}
