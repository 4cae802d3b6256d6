/*
 * Starts a WeChat share when another part of the game launches this activity, and reports the
 * share result back to the game. onCreate builds the WeChat API and calls shareWx. shareWx reads
 * the share type from the intent, starts a worker thread that builds the share through WXUtil, and
 * finishes the activity without waiting for that thread. WeChat's reply comes back through onResp.
 * It sends "1" or "0" to the game callback, and on success it grants rewards at most once per
 * calendar day for each share type. Static fields and Global hold the state these steps share: the
 * cached share list, the current share type, and the share flags.
 */
package com.obtalor.xiongdakuaipao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.model.ShareApp;
import com.obtalor.wxsdk.net.ShareAppNet;
import com.obtalor.wxsdk.util.WXUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * bitmap and appName are filled lazily by getAppInfo and reused by later shares in the same
	 * activity instance.
	 */
	private Bitmap bitmap = null;
	private String appName = "";
	
	/**
	 * Reloads only when either value is missing. The icon comes from the package's own launcher
	 * icon if it is a BitmapDrawable. Otherwise it tries drawables named app_icon, icon and
	 * ic_launcher, in that order. An exception is logged and leaves whatever was already set.
	 */
	private void getAppInfo(){
		if (bitmap == null || "".equals(appName)){
			try {
				PackageManager packageManager = this.getApplicationContext().getPackageManager();
				appName =  (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0));
				
				Drawable drawable = packageManager.getApplicationInfo(getPackageName(), 0).loadIcon(packageManager);
				bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
				if (bitmap == null){
					int resId = getResources().getIdentifier("app_icon", "drawable", getPackageName());  
					bitmap = BitmapFactory.decodeResource(getResources(), resId);  
					if (bitmap == null){
						resId = getResources().getIdentifier("icon", "drawable", getPackageName());  
						bitmap = BitmapFactory.decodeResource(getResources(), resId);  
					}		
					if (bitmap == null){
						resId = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());  
						bitmap = BitmapFactory.decodeResource(getResources(), resId);  
					}
				}
			} catch (Exception e){
			    e.printStackTrace();
			}
		}
	}
	
	/**
	 * Delegates to ShareAppNet. shareWx calls it only from its worker threads, never on the UI
	 * thread.
	 */
	private ArrayList<ShareApp> getShareContent(){
		ShareAppNet asNet = new ShareAppNet();
		return asNet.getShareAppContent(this);
	}
	
	/**
	 * shareList is static, so once one share loads it, later instances reuse it without fetching
	 * again. curShareType is written by shareWx and read by onResp to choose the reward
	 * preferences.
	 */
	public static ArrayList<ShareApp> shareList = null;
	public static int curShareType  = -1;
	/**
	 * Share type codes carried in the SHARE_TYPE extra. For types 1, 2 and 5, the code's decimal
	 * text is matched against ShareApp.title, so type 2 selects the entry whose title is "2".
	 */
	public static final int SHARE_ADD_FRIEND_TYPE			= 1;
	public static final int SHARE_QR_CODE_TYPE				= 2;
	public static final int SHARE_WEB_PAGE_TYPE				= 5;

	public static final int SHARE_SDK_H5_WEP_PAGE_TYPE		= 6;
	public static final int SHARE_SDK_H5_IMG_TYPE			= 7;
	public static final int SHARE_SDK_AD_WEP_PAGE_TYPE		= 8;
	public static final int SHARE_SDK_AD_IMG_TYPE			= 9;
	public static final int SHARE_SDK_ACTIVITY_WEP_PAGE_TYPE= 10;
	public static final int SHARE_SDK_ACTIVITY_IMG_TYPE		= 11;
	
	public static final int SHARE_IMG_LOCAL_TYPE			= 4;
	public static final int SHARE_IMG_URL_TYPE				= 3;

	/**
	 * Intent extra keys that the launching code must use.
	 */
	public static final String SHARE_TYPE 		= "share_type";
	public static final String SHARE_TITLE 		= "share_title";
	public static final String SHARE_URL 		= "share_url";
	public static final String SHARE_CONTENT 	= "share_content";
	public static final String SHARE_SCORE 		= "share_score";
	
	public static final int SHARE_GAME			= 0;
	public static final int SHARE_PIC			= 1;
	public static final int SHARE_WEB_PAGE		= 0;
	
	/**
	 * Global.isShare makes this method a no-op while it is set, and nothing in this class clears
	 * it. Every known type starts a thread and then calls finish at once. An unknown type does
	 * neither, so the activity stays open until onResp closes it.
	 */
	private void shareWx(){
		if (Global.isShare == true) return;
		Global.isShare = true;
		final Intent intent = getIntent();
		
		int shareType = intent.getIntExtra(SHARE_TYPE, -1);
		curShareType = shareType;
		switch(shareType){
			case SHARE_GAME:
				new Thread(){
					@Override
					public void run() {
						// The first share of the session loads the list on the worker thread.
						// Later shares reuse it.
						if (shareList == null) shareList = getShareContent();
						if (shareList != null && shareList.size() > 0){
							ShareApp app = shareList.get(0);
							if (app == null || app.title == null) return;
							Global.shareApp = app;
							// The first list entry decides Global.isShareFriend, which is then
							// passed as the last argument of shareWebPage. A shareType of 0 gives
							// false, and any other value gives true.
							if (Global.shareApp.shareType == 0) Global.isShareFriend = false;
							else 								Global.isShareFriend = true;
							
							final int score = intent.getIntExtra(SHARE_SCORE, -1); 
							// "#" in the content is the placeholder for the score
							String content = Global.shareApp.content;
							if (content.contains("#")){
								String [] strs = content.split("#", -1);
								content = strs[0]+score+strs[1];
							} 
							
							try{
								// Without an icon URL, the launcher bitmap from getAppInfo is
								// shared. Otherwise the icon string is passed to a different
								// shareWebPage overload.
								if (app.icon == null || "".equals(app.icon)){
									getAppInfo();
									WXUtil wxUtil = new WXUtil(api);
									wxUtil.shareWebPage(app.url, bitmap, Global.shareApp.title, content, Global.isShareFriend);	//分享游戏网络连接
								} else {
									WXUtil wxUtil = new WXUtil(api);
									wxUtil.shareWebPage(app.url, app.icon, Global.shareApp.title, content, Global.isShareFriend);	//分享游戏网络连接
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}.start();
				finish(); 
				break;
				
			case SHARE_ADD_FRIEND_TYPE:
			case SHARE_QR_CODE_TYPE:
			case SHARE_WEB_PAGE_TYPE:
				final int type2 = shareType;
				new Thread(){
					@Override
					public void run() {
						if (shareList == null) shareList = getShareContent();
						if (shareList != null){
							// Takes the first entry whose title matches the type. The break runs
							// only after a share call returns, so an exception moves the search on
							// to the next matching entry.
							for (int i = 0; i < shareList.size(); i++){
								ShareApp app = shareList.get(i);
								if (app == null || app.title == null) continue;
								if (!(""+type2).equals(app.title)) continue;
								Global.shareApp = app;
								final String shareReq = intent.getStringExtra(SHARE_CONTENT); 
								try{
									if (app.icon == null || "".equals(app.icon)){
										getAppInfo();
										WXUtil wxUtil = new WXUtil(api);
										// These types use the app label as the title, and the
										// entry's content followed by the caller's SHARE_CONTENT
										// text as the description.
										wxUtil.shareWebPage(app.url, bitmap, appName, app.content + shareReq, Global.isShareFriend);			
									} else {
										WXUtil wxUtil = new WXUtil(api);
										wxUtil.shareWebPage(app.url, app.icon, appName, app.content + shareReq, Global.isShareFriend);			
									}
									break;
								} catch (Exception e){
									e.printStackTrace();
								}
							}
						}
						
					}
				}.start();
				// Whatever the worker thread does, the activity is closed here right after the
				// thread starts. The thread keeps its own references to intent and api.
				finish(); // 打开页面另起线程处理，交给微信原生处理
				break;
				
			case SHARE_IMG_LOCAL_TYPE:
				new Thread(){
					@Override
					public void run() {
						String url = intent.getStringExtra(SHARE_CONTENT); 
						WXUtil wx = new WXUtil(api);
						wx.shareLocalImg(WXEntryActivity.this, url, Global.isShareFriend);
					}
				}.start();
				finish(); // 打开页面另起线程处理，交给微信原生处理
				break;
			case SHARE_IMG_URL_TYPE:
				new Thread(){
					@Override
					public void run() {
						String url = intent.getStringExtra(SHARE_CONTENT); 
						// SHARE_CONTENT holds a path relative to the game's asset folder, which is
						// chosen by Global.gameId.
						url = "http://assets.example/" + Global.gameId + "/" + url;
						
						WXUtil wx = new WXUtil(api);
						wx.shareImgUrl(WXEntryActivity.this, url, Global.isShareFriend);
					}
				}.start();
				finish(); // 打开页面另起线程处理，交给微信原生处理
				break;
			case SHARE_SDK_H5_IMG_TYPE:
			case SHARE_SDK_AD_IMG_TYPE:
			case SHARE_SDK_ACTIVITY_IMG_TYPE:
				new Thread(){
					@Override
					public void run() {
						// The SDK image types pass a full URL in SHARE_URL instead of a relative
						// path.
						String url = intent.getStringExtra(SHARE_URL); 
						WXUtil wx = new WXUtil(api);
						wx.shareImgUrl(WXEntryActivity.this, url, Global.isShareFriend);
					}
				}.start();
				finish(); // 打开页面另起线程处理，交给微信原生处理
				break;
				
			case SHARE_SDK_H5_WEP_PAGE_TYPE:
			case SHARE_SDK_AD_WEP_PAGE_TYPE:
			case SHARE_SDK_ACTIVITY_WEP_PAGE_TYPE:
				new Thread(){
					@Override
					public void run() {
						
						final String shareReq 	= intent.getStringExtra(SHARE_CONTENT);
						final String title 	= intent.getStringExtra(SHARE_TITLE); 
						final String url 		= intent.getStringExtra(SHARE_URL);
						
						try{
							getAppInfo();
							WXUtil wxUtil = new WXUtil(api);
							// An empty or absent title falls back to the app label from
							// getAppInfo.
							if (title == null || "".equals(title)){
								wxUtil.shareWebPage(url, bitmap, appName, shareReq, Global.isShareFriend);		
							} else {
								wxUtil.shareWebPage(url, bitmap, title, shareReq, Global.isShareFriend);	//分享游戏网络连接
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();
				finish(); // 打开页面另起线程处理，交给微信原生处理
				break;
				
		}
		
	}
	
	/**
	 * Returns null when the package is not installed, because NameNotFoundException is only
	 * logged.
	 */
	public Drawable getAppIcon(String packName) {
		PackageManager pm = this.getPackageManager();
		Drawable d = null;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packName, 0);
			d = ai.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The window flags are set before any content view, and requestWindowFeature must come
    	// before content is added.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	// 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Global.appId, true);
        // handleIntent routes a WeChat callback intent to onReq or onResp. The share itself starts
        // only after the API is registered.
        api.handleIntent(getIntent(), this);
        api.registerApp(Global.appId);
        
        try{
             // Any exception thrown while setting up the share closes the activity instead of
             // leaving a blank screen.
             shareWx();
        } catch (Exception e){
           finish();
           e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. shareWx is not run again here,
        // so a reused instance only handles results.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
        String result = "";
        
        // Success reports "1" to Global.callbackName. Cancel, denial and every other code report
        // "0". Each case skips the callback when the name is empty.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = "分享成功";
            try{
            	if (!"".equals(Global.callbackName)){
            		NearByAPI.sendMessageToUnity(Global.callbackName, "1"); // callbackName sendMessageToUnity方法的调用 (作用：分享是否成功)
            	}
        		// 使用SharedPreferences记录分享的游戏，以ID为标识符
    			String BATTLE_REWARD_KEY = "share_reward" + curShareType;
    			// Both the preference file and the key include curShareType. For type 5, these are
    			// "share_reward5" and "today_reward5", so each type earns its reward separately.
    			String DATE_KEY = "today_reward" + curShareType;
    			SharedPreferences sp = getSharedPreferences(BATTLE_REWARD_KEY, MODE_PRIVATE);
    			String curDate = sp.getString(DATE_KEY, "");	// 尝试获取数据
    			{
    				long ts = System.currentTimeMillis();
    			    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    				final String date = formatter.format(new Date(ts));
    				// The stored date is compared with today's date in the device's default time
    				// zone. Only the first success of a day for that type writes the date and
    				// sends the rewards.
    				if (!curDate.equals(date)){
    					SharedPreferences.Editor editor = sp.edit();
						editor.putString(DATE_KEY, date);
						// The date is committed synchronously before any reward is sent.
						editor.commit();
						// The global reward and the per-app reward are independent, so one success
						// can send both.
						if (!"".equals(Global.shareReward)){
							NearByAPI.sendMessageToUnity("giveUserReward", Global.shareReward);
						}
						
						if (Global.shareApp != null && Global.shareApp.reward != null && !"".equals(Global.shareApp.reward)){
    						NearByAPI.sendMessageToUnity("giveUserReward", Global.shareApp.reward);
    					}
    				}
    			}
            	
			} catch (Exception e){
				e.printStackTrace();
			}
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = "分享取消";
            if (!"".equals(Global.callbackName))
        		NearByAPI.sendMessageToUnity(Global.callbackName, "0"); 
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:	// 发送被拒绝
            result = "发送被拒绝";
            if (!"".equals(Global.callbackName))
        		NearByAPI.sendMessageToUnity(Global.callbackName, "0"); 
            break;
        default:
            result = "发送返回";
            if (!"".equals(Global.callbackName))
        		NearByAPI.sendMessageToUnity(Global.callbackName, "0"); 
            break;
        }
        // The toast shows the result text, then the activity closes whatever the outcome.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
	}
	
}
