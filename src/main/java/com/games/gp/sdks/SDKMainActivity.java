/*
 * Unity player activity that starts the SDK modules when created and dispatches activity and
 * permission results. onCreate stores the instance in mainAct, may ask for permissions, starts
 * Firebase when DataCenter.isFcm is true, registers a home-key watcher, updates play counters and
 * registers the share result listener. onActivityResult gives each result to every registered
 * OnResultListener first, then routes code 7901 to Payment and other codes to the superclass.
 * onResume shows an ad after a return from the home key.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.PayLogManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SDKMainActivity extends UnityPlayerActivity {

	/**
	 * Set by the home-press callback and cleared on every onResume, so an ad is shown at most once
	 * per home-key return.
	 */
	private boolean isBackForHome = false;
	public static SDKMainActivity mainAct = null;
	/**
	 * When true at onResume, a "JoinFBGrop" event is sent and the flag is reset, so each setting
	 * yields one event.
	 */
	public static boolean isJumpToFBGroup = false;

	private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<>();

	/**
	 * A home press both flushes LogCache and marks isBackForHome; a long press only flushes.
	 */
	private void DoInit() {
		Global.gameContext = this;
		Log.e("Unity", "DoInit");
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				isBackForHome = true;
				LogCache.flush();
			}

			@Override
			public void onHomeLongPressed() {
				LogCache.flush();
			}
		});

		mHomeWatcher.startWatch();
	}


	public SDKMainActivity() {
	}

//============================application lifecycle====================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainAct = this;
		// When the meta-data flag is true, the SDK asks for permissions itself. With a null grant,
		// an immediate result gives no callback; dialog answers arrive at
		// onRequestPermissionsResult.
		if(Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false))
		{
			Log.e("Unity", "check permission by sdk");
			PermissionUtils.requestMultiPermissions(this,null);
		}
		else{
			Log.e("Unity", "check permission by unity");
		}
		// Catching Error as well as Exception keeps a Firebase failure from stopping the rest of
		// onCreate.
		try {
		if(DataCenter.isFcm(this))
		{
			Log.e("Unity", "FCM Token:" + FirebaseInstanceId.getInstance().getToken());
			FirebaseRemoteConfigManager.initModule();
		}
		} catch (final Exception e) {
			if (e != null)
				e.printStackTrace();
		} catch (final Error e) {
			if (e != null)
				e.printStackTrace();
		}
		DoInit();
		DataCenter.addGameTimes();
		DataCenter.setFirstEnter();
		
		if (DataCenter.isFirstGame()) {
			if(Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana"))
			{
				FirebaseAnalystics.Send("fb_IsInstall","");
			}
		}
		ExitPushManager.getInstance().Initialize(this);
		PayLogManager.sendCache();
		// Only a non-null listener is registered. It is added directly, without the duplicate
		// check in addActivityResultListener.
		OnResultListener listener = FacebookShareManager.Init(this);
		if(listener != null)
		{
			mActivityResultCallbacks.add(listener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Analystics.StopActivity(this);
	}

	public void addActivityResultListener(OnResultListener  listener)
	{
		Logger.e("addActivityResultListener  >>"+listener);
		// Duplicates are ignored, so each listener is called once per result.
		if(!mActivityResultCallbacks.contains(listener))
		{
			Logger.e("addActivityResultListener success");
			mActivityResultCallbacks.add(listener);
		}
	}

	public void removeActivityResultListener(OnResultListener listener)
	{
		Logger.e("removeActivityResultListener  >>"+listener);
		mActivityResultCallbacks.remove(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every listener gets OnResult(true, data) for every result, whatever the request code,
		// before the code-based routing below.
		if(mActivityResultCallbacks != null &&  mActivityResultCallbacks.size() > 0)
		{
			ActivityResultData  aData = new ActivityResultData();
			aData.requestCode = requestCode;
			aData.resultCode = resultCode;
			aData.intent = data;
			for(int i = 0; i < mActivityResultCallbacks.size(); i++)
			{
				OnResultListener listener = mActivityResultCallbacks.get(i);
				if(listener != null)
				{
					listener.OnResult(true,aData);
				}
			}
		}
		// The Facebook CallbackManager runs for code 7901 only when Payment reports the result as
		// handled and the Facebook SDK is initialized; Exceptions and Errors there are swallowed.
		// The superclass is not called for 7901.
		if(requestCode == 7901) {

			if (Payment.HandleActivityResult(requestCode, resultCode, data)) {
				try {
					if (FacebookSdk.isInitialized()) {
						CallbackManager callbackManager = CallbackManager.Factory.create();
						callbackManager.onActivityResult(requestCode, resultCode, data);
					}
				} catch (Exception e) {

				} catch (Error e) {
				}
			}
		}else

		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The callback here only logs the code it receives.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionUtils.PermissionGrant() {
			@Override
			public void onPermissionGranted(int requestCode) {
				Logger.e("onPermissionGranted " + requestCode);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The ad is shown only after a home-key return and while no video or ad view is showing.
		if ( isBackForHome && ! BaseChannel.hasVideoOrAdViewShowing ) {
			AdSDKApi.Show(0, null);
		}

		if (isJumpToFBGroup){
			FirebaseAnalystics.Send("JoinFBGrop","Back");
		}

		// Both flags are reset on every resume, whether or not they were acted on.
		isJumpToFBGroup = false;

		isBackForHome = false;
	}


}
