/*
 * Launch activity that either shows the shell screen or enters the game straight away. onCreate
 * finishes at once when AdSDKApi already has a context. Otherwise it posts MSG_ENTER_GAME right
 * away if the shell has been shown show_times times, if isShow is not 1, or if
 * ShellManager.checkShellData fails; in the remaining case it counts the showing and installs the
 * ShellAdapter view. While the activity is resumed, an automatic entry is scheduled after
 * autoCloseTime seconds. The static instance lets exit() and the handler reach the live activity.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import unnamed.banner_2;

public class ShellMainActivity extends Activity {
	/**
	 * Set in onCreate unless the activity finishes early, and never cleared here.
	 */
	public static ShellMainActivity instance = null;
	public ShellAdapter adapter = null;

	private static final int MSG_ENTER_GAME = 0x01;
	/**
	 * Only written to the log.
	 */
	private boolean isDestroy = false;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_ENTER_GAME:
					Logger.i("isDestroy?" + isDestroy);
					Logger.i("instance?" + instance);
					if (instance != null) {
						ShellManager.entryGame(instance);
					}
					break;
			}
		}
	};

	/**
	 * Cancels a pending automatic entry before finishing, so the handler does not enter the game
	 * again after exit.
	 */
	public static void exit() {
		if(instance != null) {
			instance.mHandler.removeMessages(MSG_ENTER_GAME);
			instance.finish();
		}
	}
	
	/**
	 * Looks up the advertising id on a worker thread, since the lookup can block, and stores it
	 * under "__AdvertisingId__"; on any failure the stack trace is printed and nothing is stored.
	 */
	private void getAdvertisingId() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
					String aaid = adInfo.getId();
					DataCenter.SetStringToSp("__AdvertisingId__",aaid);
					Logger.d("AAID:" + aaid);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		banner_2.showBanner(this);
		super.onCreate(savedInstanceState);

		Logger.e("ShellMainActivity onCreate");
		Utils.sendParamToGame(this,getIntent().getExtras());
		
		// When AdSDKApi already has a context, the activity finishes without any of the setup
		// below.
		if(AdSDKApi.GetContext() != null){
			finish();
		}else{
			try {
				if(!FacebookSdk.isInitialized()) {
					FacebookSdk.sdkInitialize(this, 1, new FacebookSdk.InitializeCallback() {

						@Override
						public void onInitialized() {
							Log.e("Unity", "facebook onInitialized");
						}
					});
				}

			} catch(Exception e) {
			}
			
			Analystics.Init(this);
	
			DisplayMetrics dm = getResources().getDisplayMetrics();
			RALVATIX.staIshorizontal = dm.widthPixels > dm.heightPixels;
	
			//全屏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
			Global.gameContext = this;
			Logger.initLog(this);
	
			Logger.i("onCreate");
			instance = this;
	
			DataCenter.InitSp(this);
			Logger.initLog(this);

			getAdvertisingId();
	
			// The defaults let the shell show at most 999 times. For example, with show_times 3
			// the first three launches show it and the fourth goes straight into the game.
			int isAllowShowShell = DataCenter.GetIntFromSp("isShow", 1);
			int showTimes = DataCenter.GetIntFromSp("already_show_times_shell", 0);
			if(showTimes >= DataCenter.GetIntFromSp("show_times",999)) {
				mHandler.sendEmptyMessage(MSG_ENTER_GAME);
			} else {
				Logger.i("isAllowShowShell:" + isAllowShowShell);
				boolean checkShell = ShellManager.checkShellData(this);
				if (isAllowShowShell == 1 && checkShell) {
					Logger.i("begin shell");
					// The count is saved before the view is built, so it rises even if the player
					// leaves at once.
					showTimes += 1;
					DataCenter.SetIntToSp("already_show_times_shell",showTimes);
					AdSDKApi.needSendShellShowLog = true;
					adapter = new ShellAdapter();
					setContentView(adapter.initView(ShellMainActivity.this));
					AdSDKApi.LoadData();
				} else {
					mHandler.sendEmptyMessage(MSG_ENTER_GAME);
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		Logger.i("onDestroy");
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never just closes the shell; it enters the game, the same as the close button,
			// and consumes the key.
			ShellManager.entryGame(instance);
			return true;
		}else{

			return super.onKeyDown(keyCode, event);
		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing cancels the auto-close and the carousel. onResume re-arms both with the full delay.
		mHandler.removeMessages(MSG_ENTER_GAME);
		if (adapter != null) {
			adapter.OnPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// autoCloseTime is in seconds; the default 99999 gives 99,999,000 ms, about 27.8 hours.
		int time = DataCenter.GetIntFromSp("autoCloseTime", 99999);
		long delay = time * 1000;
		mHandler.sendEmptyMessageDelayed(MSG_ENTER_GAME, delay);
		if (adapter != null) {
			adapter.OnResume();
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Start and stop are paired with onStop, so analytics sees each visible period of the
	    // activity.
	    Analystics.StartActivity(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    Analystics.StopActivity(this);
	}

}
