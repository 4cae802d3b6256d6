/*
 * Forwards analytics events to Google Analytics and, for charge and stream events, to
 * FirebaseAnalystics. Send and SendCampaignLog build a hit map and post it as a MSG_SEND_LOG
 * message through HandlerAble.SendMessage. OnHandlerMessage then hands the map to DoSend, which
 * initializes the tracker when needed and sends the hit. The GoogleAnalytics instance and tracker
 * are static, are created by Init, and exist only when the app defines a global_tracker XML
 * resource.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class Analystics extends HandlerAble {

	private static GoogleAnalytics Analytics;
	private static Tracker tracker;
	/**
	 * The single instance whose handler receives the queued log messages.
	 */
	private static Analystics Instance = new Analystics();

	private Analystics() {
	}

	private void DoSend(Map<String, String> paramMap) {
		// Nothing is sent when RALVATIX.getAppId() is 5000.
		if (RALVATIX.getAppId() != 5000) {
			if (tracker == null)
				Analystics.Init(AdSDKApi.GetContext());
			if (tracker != null)
				tracker.send(paramMap);
			return;
		}
	}

	public static void Init(Activity context) {
		// Does its work once; a missing resource (id 0) leaves Analytics null, so the next call
		// tries again.
		if (Analytics == null) {
			int trackerId = Utils.getId(context, "global_tracker", "xml");

			Logger.e("trakerId= " + trackerId);

			if (trackerId > 0) {
				Analytics = GoogleAnalytics.getInstance(context);
				tracker = Analytics.newTracker(trackerId);

				tracker.enableExceptionReporting(true);
				tracker.enableAdvertisingIdCollection(true);
			}
		}
	}

	public static void Send(String category, String action, String label) {
		Logger.d("Analys:" + category + " , " + action + " , " + label);

		Map<String, String> map = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build();

		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = map;
		Instance.SendMessage(msg);
	}

	public static void SendCampaignLog(String params) {
		Map<String, String> map = new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(params).build();

		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = map;
		Instance.SendMessage(msg);
	}

	public static void StartActivity(Activity activity) {
		// Activity reporting is skipped until Init has created the GoogleAnalytics instance and it
		// reports itself initialized.
		if ((Analytics != null) && (Analytics.isInitialized())) {
			Analytics.reportActivityStart(activity);
		}
	}

	public static void StopActivity(Activity activity) {
		if ((Analytics != null) && (Analytics.isInitialized())) {
			Analytics.reportActivityStop(activity);
		}
	}

	public static void sendCallCharge(String id, String params) {

		FirebaseAnalystics.sendCallCharge(id, params);
	}

	public static void sendChargeSuccess(String id, String params) {
		FirebaseAnalystics.sendChargeSuccess(id, params);

	}

	public static void sendStreamEvent(String category, String action, int flag) {
		// With flag 1 the event is sent only while DataCenter.isFirstGame() holds; any other flag
		// always sends it.
		if (flag != 1 || DataCenter.isFirstGame())
			FirebaseAnalystics.Send(category, action);
	}

	public static void sendViewCharges(String id, String params) {
		FirebaseAnalystics.sendViewCharges(id, params);

	}

	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_LOG:
			// The cast is unchecked; within this class only Send and SendCampaignLog post this
			// message, each with a String map.
			Map<String, String> map = (Map<String, String>) msg.obj;
			DoSend(map);
			break;
		}
	}

	private static final int MSG_SEND_LOG = 1;
}
