/*
 * Connects a Unity game's Android activity to account, ad, payment, analytics, social-sharing,
 * push, mail and ranking services through static calls. initAPI runs first. It stores the activity
 * and the game callback in the shared Global and SDKCallbacks state, logs in and fetches server
 * parameters on a background thread, then starts ads, payment and analytics. Dialogs and toasts go
 * through a Handler on each activity's main looper, chosen by message code. Network calls run on
 * new threads and return raw result strings through UnityPlayer.UnitySendMessage, usually to an
 * "OnResult" method, or through SDKCallbacks. Most methods read Global.gameContext, so they expect
 * initAPI to have set it.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.GMGUncaughtExceptionHandler;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * All members are static, so the fields below are shared by every caller and thread in the
 * process.
 */
public class RALVATIX {
	
	
	/**
	 * Holds the orientation flag passed to the most recent initAPI call.
	 */
	public static boolean staIshorizontal = false;
	
	/**
	 * Message code for getHandler's toast case; the text must travel in msg.obj, because the
	 * handler calls toString on it.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	
	/**
	 * Message codes that getHandler's switch uses to choose which dialog or ad to show on the main
	 * thread.
	 */
	private static final int MSG_SHOW_INIT_AD = 8;
	private static final int MSG_SHOW_FULL_PAGE = 31;
	private static final int MSG_CREATE_SHORT_CUT = 32;
	private static final int MSG_SHOW_MAIL = 12;
	private static final int MSG_SHOW_EXIT = 11;

	private static boolean isInitalized = false;
	/**
	 * getAdPage sets this before it queues anything, so later calls skip its body.
	 */
	private static boolean hasRequestedAdPage = false;

	/**
	 * Listener stored by showExitGame before it posts MSG_SHOW_EXIT.
	 */
	private static OnExitGameListener mListener = null;

	/**
	 * True while fastLogin is attempting a login. It is volatile because fastLogin clears it
	 * outside the class lock while other threads read it inside the lock.
	 */
	private static volatile boolean isLoging = false;

	/**
	 * Counts fastLogin attempts made while the network was up; fastLogin uses it to refuse further
	 * attempts.
	 */
	private static int tryLoginTimes = 0;

	/**
	 * Filled lazily by gethelpstr from the helpabout asset; an empty value means the asset has not
	 * been parsed yet.
	 */
	private static String helpstr = "";

	/**
	 * Filled lazily by getaboutstr in the same way as helpstr.
	 */
	private static String aboutstr = "";

	/**
	 * 初始化api，请在游戏Activity的onCreate函数中调用
	 * 
	 * @param gameContext
	 *            游戏的Activity
	 * @param isHorizontal
	 *            是否横屏
	 * @param mInf
	 *            回调接口
	 */
	public static void initAPI(Activity gameContext, boolean isHorizontal,
			SDKCallbackInf mInf) {
		Log.e("Unity", "initAPI " + isHorizontal);
			staIshorizontal = isHorizontal;
		// 初始化Log
		Logger.initLog(gameContext);
		// The callback is stored before any thread starts, so the login thread and the
		// SDKCallbacks helpers can already reach the game.
		SDKCallbacks.mInf = mInf;
		// 获取基本信息
		if (Global.gameContext == null) {
			// Only the first activity is kept. A later initAPI call with another activity leaves
			// Global.gameContext unchanged, though getHandler below still builds a handler for the
			// new activity.
			Global.gameContext = gameContext;
		}
		// Called for its side effect of caching Global.appId.
		getAppId();

		// -1 means the login type is not loaded yet, so PlaneBiz is asked only once.
		if (Global.loginType == -1) {
			Global.loginType = PlaneBiz.getInstance().getLoginType();
		}
		// 初始化Handler
		getHandler(gameContext);

		// 获取token
		new Thread() {
			public void run() {

				// Logs in first so that getToken below can return a token. If the login is refused
				// or fails, getToken returns an empty string and starts another fastLogin thread.
				RALVATIX.fastLogin();

				// 获取所有数据
				AllParamBiz.getInstance(Global.gameContext).getAllParam(
						RALVATIX.getToken());

				// Runs only on the first call, guarded by hasRequestedAdPage, once getAllParam has
				// filled the ad list and the full-page flag. The init ad is queued only when the
				// network is up.
				getAdPage();
			}
		}.start();

		// 初始化广告
		AdSDKApi.initAd(gameContext);
		// 初始化支付
		Payment.InitPay(gameContext);

		// 初始化统计
		Analystics.Init(gameContext);
		Analystics.StartActivity(gameContext);
		FirebaseAnalystics.Init(gameContext);
		// Replaces the default uncaught-exception handler for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(new GMGUncaughtExceptionHandler());

		// Runs on its own thread; the pack list reaches the game through
		// SDKCallbacks.onGotPackListData.
		getPacksList();

		// Sent to the handler for Global.gameContext, which may be a different activity from the
		// one passed in.
		RALVATIX.getHandler((Activity) Global.gameContext).sendEmptyMessage(
				MSG_CREATE_SHORT_CUT);

	}

	/**
	 * Adapts a Unity setup to SDKCallbackInf. Data queries are delegated to getter. Events become
	 * UnitySendMessage calls to the Unity object named infImplName, with the interface method's
	 * name as the Unity method.
	 */
	public static void initAPI(Activity gameContext, boolean isHorizontal,
			final SDKGetterInf getter, final String infImplName) {
		initAPI(gameContext, isHorizontal, new SDKCallbackInf() {

			@Override
			public void UseUIMode(int uiType) {
				// An empty or null object name turns every event callback into a no-op.
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName, "UseUIMode", ""
							+ uiType);
				}
			}

			@Override
			public ActivityData GetActivityNeedData() {
				// A null getter yields null here, but empty strings from the JSON and user-data
				// queries.
				return getter == null ? null : getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				return getter == null ? "" : getter.GetActivityNeedDataJson();
			}

			@Override
			public void commonMethod(String method, String param) {
				if (!TextUtils.isEmpty(infImplName)) {
					// Both strings are packed into one JSON argument because UnitySendMessage
					// carries a single string. For example, method "open" and param "3" are sent
					// as {"method":"open","param":"3"}. A put failure is swallowed, and whatever
					// was added is still sent.
					JSONObject js = new JSONObject();
					try {
						js.put("method", method);
						js.put("param", param);
					} catch (Exception e) {

					}
					UnityPlayer.UnitySendMessage(infImplName, "commonMethod",
							js.toString());
				}
			}

			@Override
			public String getUserData() {
				return getter == null ? "" : getter.getUserData();
			}

			@Override
			public void giveUserReward(String rewardsJson) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName, "giveUserReward",
							rewardsJson);
				}
			}

			@Override
			public void jumpPage(String type) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName, "jumpPage", type);
				}
			}

			@Override
			public void onGotCDKey(String msg) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", msg);
				}
			}

			@Override
			public void onGotPackListData(String data) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName,
							"onGotPackListData", data);
				}
			}

			@Override
			public void onMailCountChanged(int count) {
				if (!TextUtils.isEmpty(infImplName)) {
					// The count is converted to a decimal string, e.g. 5 becomes "5".
					UnityPlayer.UnitySendMessage(infImplName,
							"onMailCountChanged", count + "");
				}
			}

			@Override
			public void reduceUserItems(String itemsJson) {
				if (!TextUtils.isEmpty(infImplName)) {
					UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems",
							itemsJson);
				}
			}
		});
	}

	public static void jumpToFBPage(String url) {

		// URLs containing "/groups/" also set SDKMainActivity.isJumpToFBGroup and log a "Jump"
		// event before the page opens. url must be non-null because contains is called on it.
		if (url.contains("/groups/")) {
			SDKMainActivity.isJumpToFBGroup = true;
			FirebaseAnalystics.Send("JoinFBGrop", "Jump");
		}

		FacebookShareManager.jumpToFBPage(url);

	}

	public static void sendJoinGroupPageShow() {
		// Pairs with the "Jump" event in jumpToFBPage, so shows and jumps can be compared.
		FirebaseAnalystics.Send("JoinFBGrop", "Show");
	}

	/**
	 * 是否安装了facebook app
	 * 
	 * @return
	 */
	public static boolean isInstallFB() {
		// Uses the ad SDK's context rather than Global.gameContext to check whether the package id
		// given here is installed.
		return Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}

	/**
	 * Private cache of one main-looper Handler per Activity, filled lazily by getHandler.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	/**
	 * Returns the cached Handler for this activity, or builds one bound to its main looper, so
	 * messages sent from background threads run on the UI thread. Whichever activity the handler
	 * was built for, it always shows dialogs and toasts on Global.gameContext.
	 */
	public static Handler getHandler(Activity context) {
		Handler handler = handlers.get(context);
		if (handler == null) {
			handler = new Handler(context.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {

					// Queued by getAdPage when Global.isShowFullPage is set.
					case MSG_SHOW_FULL_PAGE:
						FullDialog fullDialog = new FullDialog(
								Global.gameContext);
						fullDialog.show();

						break;

					case MSG_SHOW_INIT_AD:
						GameAdBiz.getInstance(Global.gameContext).showInitAd();

						break;

					case MSG_SHOW_TOAST:
						// msg.obj must be non-null; showToastT puts the text there.
						Toast.makeText(Global.gameContext, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;

					case MSG_SHOW_MAIL:
						// Queued by showMailDialog after it stores the close listener in
						// SDKCallbacks.
						new MailDialog(Global.gameContext).show();
						break;

					}
				}

			};
			handlers.put(context, handler);
		}
		return handler;
	}

	private static boolean checkIsInit() {
		// Treats a set Global.gameContext as the sign that initAPI has run.
		return Global.gameContext != null;
	}

	public static void delPush(final String ids, final String callObjectName) {
		// Passes ids to PlaneBiz.delPush on a new thread and sends the returned string unchanged
		// to callObjectName's OnResult when a name is given. The catch covers only code on the
		// calling thread, not failures inside run.
		try {
			Logger.i("delPushAtTime : ids[" + ids + ", callObjectName"
					+ callObjectName + "]");
			new Thread(new Runnable() {

				@Override
				public void run() {
					String retStr = PlaneBiz.getInstance().delPush(ids);
					Logger.i("delPushAtTime result:" + retStr);
					if (!TextUtils.isEmpty(callObjectName)) {
						UnityPlayer.UnitySendMessage(callObjectName,
								"OnResult", retStr);
					}
				}

			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时发送推送，时间格式 yyyy-MM-dd HH:mm:ss
	 */
	public static void sendPushAtTime(final String title,
			final String content, String time, final String callObjectName) {
		try {
			Logger.i("sendPushAtTime : title[" + title + "] content["
					+ content + "]at " + time);
			// Parsing happens on the caller's thread before the worker starts. SimpleDateFormat
			// reads the time in the device's default time zone. A string that doesn't match the
			// pattern throws ParseException, which the catch logs, and then neither the push nor
			// OnResult is sent.
			final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(time);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String retStr = PlaneBiz.getInstance().sendFCMMessage(
							title, content, date);
					Logger.i("sendPushAtTime result:" + retStr);
					if (!TextUtils.isEmpty(callObjectName)) {
						UnityPlayer.UnitySendMessage(callObjectName,
								"OnResult", retStr);
					}
				}

			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendUrlLog(String url, int code) {
		// Reports a URL and status code only when online and only for URLs without "addIosLog".
		// For example, code 500 from a URL containing "addIosLog" is never sent.
		if (Sysgetter.isNetWorking() && !url.contains("addIosLog")) {
			Analystics.Send("UrlCheck", url, "" + code);
		}
	}

	public static boolean getRemoteBooleanParam(String key, boolean defValue) {
		// Thin wrapper; the handling of missing keys and defValue is left to
		// FirebaseRemoteConfigManager, as with the three getters below.
		return FirebaseRemoteConfigManager.getBoolean(key, defValue);
	}

	public static double getRemoteDoubleParam(String key, double defValue) {
		return FirebaseRemoteConfigManager.getDouble(key, defValue);
	}

	public static long getRemoteLongParam(String key, long defValue) {
		return FirebaseRemoteConfigManager.getLong(key, defValue);
	}

	public static String getRemoteStringParam(String key, String defValue) {
		return FirebaseRemoteConfigManager.getString(key, defValue);
	}

	public static void loginFBWithCallback(final String objectname) {
		FacebookShareManager.Login(new _Callback() {

			@Override
			public void OnResult(Object obj) {
				// The cast assumes the result is an FBUser or null. Success sends the user's
				// toString to Unity and logs fb_login with "1"; null sends an empty string and
				// logs "0".
				FacebookShareManager.FBUser data = (FacebookShareManager.FBUser) obj;
				if (data != null) {

					UnityPlayer.UnitySendMessage(objectname, "OnResult",
							data.toString());

					AdLogManager.sendNotAdLog("fb_login", 1, "1");

				} else {

					UnityPlayer.UnitySendMessage(objectname, "OnResult", "");
					AdLogManager.sendNotAdLog("fb_login", 1, "0");

				}
			}

		});
	}

	public static void sendGameRequest(final String objectname, String message) {
		// Maps the outcome to "1" for success or "0" for failure in objectname's OnResult.
		FacebookShareManager.sendGameRequest(message, new OnShareResult() {

			@Override
			public void OnFailed(Object obj) {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
			}

			@Override
			public void OnSuccess(Object obj) {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
			}

		});
	}

	public static void sendImageMessageToFB(String imgPath) {
		FacebookShareManager.SendMessage(imgPath);
	}

	/**
	 * @category fb分享
	 * */
	public static void shareFBWithCallback(final String objectname,
			final boolean useSlient, String imgPath) {

		// Both outcomes report to Unity, to AdLogManager (second argument 1 for silent, 0
		// otherwise) and to Firebase. Failure logs obj.toString(), so the failure object must be
		// non-null.
		OnShareResult shareFb = new OnShareResult() {

			@Override
			public void OnSuccess(Object obj) {

				UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
				AdLogManager.sendNotAdLog("fb_share", useSlient ? 1 : 0, "1");

				FirebaseAnalystics.Send("fb_share", "success");

			}

			@Override
			public void OnFailed(Object obj) {

				UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
				AdLogManager.sendNotAdLog("fb_share", useSlient ? 1 : 0, "0");

				FirebaseAnalystics.Send("fb_share", obj.toString());

			}

		};
		// The silent and normal paths both end in FacebookShareManager.share, with imgPath passed
		// as its text argument.
		if (useSlient) {
			ShareFBSlient(shareFb, imgPath);
		} else {
			shareFB(shareFb, imgPath);
		}

	}

	public static void shareTwitterWithCallback(String data,
			final String objectname, String imgpath) {
	}

	public static void shareFB(final OnShareResult result, String text) {
		FacebookShareManager.share(text, result);
	}

	/**
	 * Saves the new nickname only when the server reply has an integer "status" above 0. The
	 * record updated is Global.curAccount, or the last saved login record when none is current.
	 * For example, {"status":1} saves the name and {"status":0} changes nothing; malformed JSON is
	 * logged and ignored.
	 */
	private static void synLocalNickname(String retJson, String nickname) {
		try {
			JSONObject retObj = new JSONObject(retJson);
			if (retObj.has("status")) {
				int status = retObj.getInt("status");
				if (status > 0) {
					User lrecord = Global.curAccount;
					if (lrecord == null) {
						lrecord = new UserBiz(Global.gameContext)
								.getLastLoginRecord();
					}
					if (lrecord != null) {
						lrecord.nickname = nickname;
						UserBiz biz = new UserBiz(Global.gameContext);
						biz.saveLoginRecord(lrecord);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void updateUserInfo(final String phone,
			final String nickname, final String callback) {
		Logger.i("updateUserInfo");
		new Thread() {
			// Runs on a worker thread. getToken may return an empty token and start another login
			// when no user is current. The local record is synced before the raw reply goes to the
			// SDKLinkUI method named by callback.
			public void run() {
				String token = RALVATIX.getToken();
				UserBiz uBiz = new UserBiz(Global.gameContext);
				String resultStr = uBiz.updateUser(nickname, phone, token);
				synLocalNickname(resultStr, nickname);
				UnityPlayer.UnitySendMessage("SDKLinkUI", callback, resultStr);
			};
		}.start();
	}

	public static void getFBFriends(String imgpath) {

		FacebookShareManager.GetFirends(imgpath);
	}

	public static void uploadScoreToFBWithCallback(final String data, int score) {
		// data is used as the Unity object name that receives "1" or "0".
		FacebookShareManager.uploadScore(score, new OnShareResult() {

			@Override
			public void OnFailed(Object obj) {
				UnityPlayer.UnitySendMessage(data, "OnResult", "0");
			}

			@Override
			public void OnSuccess(Object obj) {
				UnityPlayer.UnitySendMessage(data, "OnResult", "1");
			}

		});
	}

	public static void getFacebookFriendsScoreWithCallback(String data) {
		FacebookShareManager.GetFriendsScore(data);
	}

	public static void shareTwitter(final OnShareResult result, String text, String content){
	}
	
    @SuppressWarnings("deprecation")
	public static void addMemListener(){
    	Logger.e("addMemListener");
    	
    	BufferedReader listenReader = null;
    	FileReader rListenStream = null;
    	
    	String pkname = AdSDKApi.GetContext().getPackageName();//自己包名
    	
    	File listenerFile = null;
    	
    	ArrayList<String> listenerLines = new ArrayList<String>();
    	boolean isListed = false;
    	
    	
    	//-----读取已存内容
    	try{
    		PackageManager pm = AdSDKApi.GetContext().getPackageManager();   
    		// The label is the app's display name from its application info.
    		String listener_name = pm.getApplicationInfo(pkname, 0).loadLabel(pm).toString();
    		
    		String rootpath = Sysgetter.getSDCardPathOnly(".joym/");

    		File rootDir = new File(rootpath);
    		
    		if(!rootDir.exists()){
    			rootDir.mkdirs();
    		}

    		String listenerPath = rootpath + "listeners.txt";
    		
    		listenerFile = new File(listenerPath);
    		
    		if(!listenerFile.exists()){
    			listenerFile.createNewFile();
    		}else{
    			
    			rListenStream = new FileReader(listenerFile);
    			
    			listenReader = new BufferedReader(rListenStream);
    			
    			String newline;
    			
    			while ((newline = listenReader.readLine()) != null) {
    				
    				// Matches by substring, and each matching line needs at least three "|"
    				// fields. For example, "Game|com.x|123" with pid 456 becomes "Game|com.x|456".
    				if(newline.contains(pkname)){
    					isListed = true;
    					String[] splits = newline.split("\\|");
    					splits[2] = android.os.Process.myPid()+"";
    					newline = TextUtils.join("|", splits);
    				}
    				listenerLines.add(newline);
				}
    			
    		}

    		// Appended only when no existing line matched, so repeated calls update the existing
    		// entry instead of adding new ones.
    		if(!isListed)
    			listenerLines.add(listener_name+"|"+pkname+"|"+android.os.Process.myPid());
    		
    		
    	}catch(Exception e){
    		// A read failure is only logged; the write phase still runs with whatever lines were
    		// collected.
    		Logger.e("addMemListener Exception:"+e.getMessage());
    		e.printStackTrace();
    	}finally{
    		//关闭流
    		try {
    			if(listenReader != null)
    				listenReader.close();
    			if(rListenStream != null)
    				rListenStream.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
        //-----写回全部内容
    	
    	FileWriter wrlistStream = null;
    	BufferedWriter wrlBufferedWriter = null;
        
        try{
        	// false truncates the file, so the rebuilt list replaces the old content. If
        	// listenerFile is still null because the read phase failed early, this constructor
        	// throws and the error is logged.
        	wrlistStream = new FileWriter(listenerFile,false);
        	wrlBufferedWriter = new BufferedWriter(wrlistStream);

        	for (int j = 0; j < listenerLines.size(); j++) {
        		wrlBufferedWriter.write(listenerLines.get(j));
        		wrlBufferedWriter.newLine();
			}
        	
        	wrlBufferedWriter.flush();
        }catch(Exception e){
    		Logger.e("addMemListener Exception:"+e.getMessage());
    		e.printStackTrace();
    	}finally{
    		//关闭流
    		try {
    			if(wrlBufferedWriter != null)
    				wrlBufferedWriter.close();
    			if(wrlistStream != null)
    				wrlistStream.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
	
	

	public static void ShareFBSlient(final OnShareResult result, String text) {
		// Same call as shareFB; the two share paths differ only in how shareFBWithCallback logs
		// them.
		FacebookShareManager.share(text, result);
	}

	/**
	 * 验证登录
	 * 
	 * @return
	 */
	public static Protocol<User> fastLogin() {
		synchronized (RALVATIX.class) {
		// Returns null without trying while another login is in progress, or when three attempts
		// have already been counted and the network is up. The counter grows only when the network
		// is up at attempt time. For example, three online attempts bring it to 3, so a fourth
		// online call returns null.
		if (Sysgetter.isNetWorking() && tryLoginTimes >= 3
				|| tryLoginTimes > 3 || isLoging) {
			return null;
		}

		// Set under the class lock so that only one thread at a time gets past the check above.
		isLoging = true;
		}

		Protocol<User> user = null;

		if (checkIsInit()) {

			if (Sysgetter.isNetWorking()) {
				tryLoginTimes++;
			}

			UserBiz biz = new UserBiz(Global.gameContext);
			// Runs outside the lock; the result stays null when Global.gameContext is unset.
			user = biz.fastLogin();
		}
		// isLoging is reset whether or not the context is set, so a later call can log in.
		isLoging = false;
		return user;

	}

	/**
	 * 退出游戏（显示退出推广应用入口，外界不应该直接调用）
	 */
	private static void showExitGame(OnExitGameListener mListener) {
		Logger.i("showExitGame");
		// The listener is stored in the static field before the message is posted to
		// Global.gameContext's handler.
		RALVATIX.mListener = mListener;
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	/**
	 * 请求广告页面
	 */
	public static void getAdPage() {
		if (!hasRequestedAdPage) {

			// Set before the network check, so a device that is offline here does not get the init
			// ad from a later call.
			hasRequestedAdPage = true;
			Logger.i("getAdPage()");

			if (Sysgetter.isNetWorking()) {

				RALVATIX.getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_INIT_AD);
			} else {
				Logger.i("GameAd no net");
			}
			// Depends only on Global.isShowFullPage, not on the network state.
			if (Global.isShowFullPage) {
				RALVATIX.getHandler((Activity) Global.gameContext).sendEmptyMessage(
						MSG_SHOW_FULL_PAGE);
			}
		}

	}

	/**
	 * 显示通用dialog
	 * 
	 * @param str
	 */
	public static void showDialog(final String str) {
		((Activity) Global.gameContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// runOnUiThread runs this immediately when already on the UI thread, and otherwise
				// posts it.
				ShowInfoDialog infoDialog = new ShowInfoDialog(Global.gameContext,
						str);
				infoDialog.show();
			}
		});
	}
	
	/**
	 * 简单文字的toast
	 * @param str
	 */
	public static void showToastT(String str){

		Logger.i("showToastT "+str);
		// Sent through the handler; str must be non-null because the handler calls toString on
		// msg.obj.
		Message msg = new Message();
		msg.obj = str;
		msg.what = MSG_SHOW_TOAST;

		RALVATIX.getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	/**
	 * 显示没有读过的邮件
	 */
	public static void showMailDialog(MailCloseListener mListener) {

		// Stored globally before the dialog is queued, so a second call replaces the first
		// listener.
		SDKCallbacks.mMailListener = mListener;

		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;

		RALVATIX.getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	/**
	 * 显示投诉框
	 */
	public static void showActivityDialog() {
		// Counts every call in shared preferences, e.g. 2 becomes 3, then opens the dialog on the
		// ad SDK's activity rather than Global.gameContext.
		int time = DataCenter.GetIntFromSp("_complaint_times", 0);
		FirebaseAnalystics.Send("GP_COMMONT_Complaint", "");
		DataCenter.SetIntToSp("_complaint_times", time + 1);

		AdSDKApi.GetContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new ComplaintDialog(AdSDKApi.GetContext()).show();
			}

		});
	}

	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return MailBiz.getInstance().getNeverReadMailNum();
	}
	/**
	 * 跳转到google play
	 */
	public static void jumpToGP() {

		// Uses the same shared-preference counter pattern as showActivityDialog, under its own
		// key.
		int time = DataCenter.GetIntFromSp("_goto_gp_times", 0);
		FirebaseAnalystics.Send("GP_COMMNOT_JumpGp", "");
		DataCenter.SetIntToSp("_goto_gp_times", time + 1);

		Uri uri = Uri.parse("market://details?id="
				+ AdSDKApi.GetContext().getPackageName());
		Tools.startIntent(AdSDKApi.GetContext(), uri, "com.android.vending");
	}

	/**
	 * 显示退出框
	 */
	public static void exitGame() {

		// Cached logs are flushed first, before any notification or UI work.
		LogCache.flush();

		// 测试服，显示pushNotification
		if (Utils.isTester()) {

			if (RALVATIX.getAppId() == 5000) {

				Tools.sendNotification("欢迎下次继续游戏", "点击进入游戏继续您的旅程！", null);
			}

		}

		// 试图显示推送图片
		Handler handler = RALVATIX.getHandler((Activity) Global.gameContext);

		// Posted so that ExitPushManager runs on the main looper after any messages already queued
		// there.
		handler.post(new Runnable() {

			@Override
			public void run() {

				ExitPushManager.getInstance().exitGame();

			}

		});

	}

	public static int getAppId() {
		try {
			// Parses once while Global.appId is negative. A non-numeric id makes Integer.valueOf
			// throw; the error is logged, the negative value is returned, and the next call
			// retries.
			if (Global.appId < 0)
				Global.appId = Integer.valueOf(Utils
						.getAppId(AdSDKApi.GetContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Global.appId;
	}

	public static String getChannelId() {
		Logger.i("getChannelId()");

		return Utils.getChannelId(Global.gameContext);
	}

	/**
	 * 获取logInit数据，已过期
	 * 
	 * @return logInitJson
	 */
	@Deprecated
	public static String getLogInit() {
		String logInitStr;

		// Uses the cached Constants.logInitJson unless it is empty, and only then asks PlaneBiz.
		if (!"".equals(Constants.logInitJson)) {
			logInitStr = Constants.logInitJson;
		} else {
			logInitStr = PlaneBiz.getInstance().getLogInit();
		}
		return logInitStr;
	}

	/**
	 * 获取help中文本字段
	 * @return
	 */
	public static String gethelpstr() {
	
		// Parses the asset on first use. The help text runs from after "help=" up to the first
		// "about". For example, "help=Tap.about=Ver 1.end" gives "Tap.".
		if (TextUtils.isEmpty(helpstr)) {
			int helpStart = RALVATIX.gethelpabout().indexOf("help=");
			int helpEnd = RALVATIX.gethelpabout().indexOf("about");
			helpstr = RALVATIX.gethelpabout().substring(
							helpStart + "help=".length(),
							helpEnd);
		}
		return helpstr;
	}

	/**
	 * 获取about中文本字段
	 * @return
	 */
	public static String getaboutstr() {

		// Same scheme: the text runs from after "about=" up to the first "end", so the example
		// above gives "Ver 1.".
		if (TextUtils.isEmpty(aboutstr)) {
			int aboutStart = RALVATIX.gethelpabout().indexOf("about=");
			int aboutEnd = RALVATIX.gethelpabout().indexOf("end");
			aboutstr = RALVATIX.gethelpabout().substring(
							aboutStart + "about=".length(),
							aboutEnd);
		}
		return aboutstr;
	}
	
	/**
	 * 获取帮助/关于文件 helpabout
	 * @return
	 */
	private static String gethelpabout() {
		String res = null;
		try {
			InputStream in = AdSDKApi.GetContext().getAssets().open("helpabout");
			// available() is taken as the asset's full size, and a single read fills the buffer.
			// Any error leaves the result null.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	/**
	 * 获取当前用户的nickname
	 * 
	 * @return
	 */
	public static String getNickName() {
		Logger.i("getNickNameT()");
		String result = "";

		User curUser = Global.curAccount;
		// Falls back to the last saved login record. String.valueOf turns a null nickname into the
		// text "null".
		if (curUser == null) {
			curUser = new UserBiz(Global.gameContext).getLastLoginRecord();
		}
		if (curUser != null) {
			result = String.valueOf(curUser.nickname);
		}

		return result;
	}

	/**
	 * 获取当前用户的uid
	 * 
	 * @return
	 */
	public static String getUid() {
		String result = "";
		try {
			User curUser = Global.curAccount;
			// Same fallback as getNickName; any exception is logged and an empty string is
			// returned.
			if (curUser == null) {
				curUser = new UserBiz(Global.gameContext).getLastLoginRecord();
			}
			if (curUser != null) {
				result = String.valueOf(curUser.uid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取当前用户的token
	 * 
	 * @return
	 */
	public static String getToken() {
		String result = "";
		// Returns the current user's token value or an empty string. With no current user it also
		// starts fastLogin on a new thread without waiting, so the token may only appear on a
		// later call.
		User curEntity = UserAPI.getCurrent();

		if (curEntity != null) {
			result = curEntity.token.value;
		} else {
			new Thread() {
				public void run() {
					RALVATIX.fastLogin();
				}
			}.start();
		}
		return result;

	}
	/**
	 * 获取cdkey
	 * @param reqInfo
	 */
	public static void getCDKey(final String reqInfo) {

		Logger.i("getCDKeyT cdkey=" + reqInfo);

		new Thread() {
			public void run() {
				String retStr = "";

				// Read on the worker thread; an empty token is passed to PlaneBiz as is.
				String token = getToken();

				PlaneBiz biz = PlaneBiz.getInstance();
				retStr = biz.getCDKey(token, reqInfo);

				// The reply reaches the game through SDKCallbacks, not through a named Unity
				// object.
				SDKCallbacks.onGotCDKey(retStr);

			};
		}.start();
	}
	
	public static void getCDKeyWithCallback(final String reqInfo,
			final String callbackObjectName) {
		Logger.i("getCDKeyWithCallback cdkey=" + reqInfo);

		new Thread() {
			public void run() {
				String retStr = "";

				String token = getToken();

				PlaneBiz biz = PlaneBiz.getInstance();
				retStr = biz.getCDKey(token, reqInfo);
				// Sends the raw reply to the caller-named object instead of SDKCallbacks.
				UnityPlayer.UnitySendMessage(callbackObjectName, "OnResult",
						retStr);
			};
		}.start();
	}
	

	/**
	 * 获取图包列表并回调给游戏
	 */

	private static void getPacksList() {
		Logger.i("getPacksList");
		new Thread() {
			public void run() {

				// Called only from initAPI; the raw JSON is forwarded without parsing.
				String packJson = PlaneBiz.getInstance().getPacksList();

				SDKCallbacks.onGotPackListData(packJson);

			};
		}.start();

	}

	/**
	 * 显示排行
	 */
	public static void getRanksDataT(final String unityFuncName) {
		Logger.i("getRanksDataT:" + unityFuncName);

		new Thread() {
			public void run() {

				String retStr = PlaneBiz.getInstance().getRanksData();
				Logger.i("getRanksDataT result:" + retStr);

				// Results go to the fixed SDKLinkUI object; unityFuncName only picks the Unity
				// method, as in the two upload methods below.
				UnityPlayer.UnitySendMessage("SDKLinkUI", unityFuncName, retStr);

			};
		}.start();
	}

	/**
	 * 上传排行
	 * 
	 * @param score
	 * @param unityFuncName
	 */
	public static void uploadRankScoreT(final int score, final String unityFuncName) {
		Logger.i("uploadRankScoreT:" + score + " , " + unityFuncName);

		new Thread() {
			public void run() {

				PlaneBiz biz = PlaneBiz.getInstance();

				// The score is sent as given; the server reply is logged and forwarded unchanged.
				String retStr = biz.uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + retStr);
				UnityPlayer.UnitySendMessage("SDKLinkUI", unityFuncName, retStr);
			};
		}.start();
	}
	
	/**
	 * 上传排行
	 */
	public static void uploadUserRankDataT(final String unityFuncName) {
		
		Logger.i("uploadUserRankDataT:" + unityFuncName);
						
		new Thread() {
			public void run() {

				PlaneBiz biz = PlaneBiz.getInstance();

				// Takes no data argument, so PlaneBiz supplies what it uploads.
				String retStr = biz.uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + retStr);
				UnityPlayer.UnitySendMessage("SDKLinkUI", unityFuncName, retStr);
			};
		}.start();
	}

}
