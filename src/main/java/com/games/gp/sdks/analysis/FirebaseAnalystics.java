/*
 * Sends events to Firebase Analytics. Send and SendCampaignLog pack a category and fields into a
 * Bundle and queue it as MSG_SEND_LOG through HandlerAble.SendMessage. OnHandlerMessage passes the
 * Bundle to DoSend, which takes the category out as the event name and logs the remaining fields.
 * The three charge methods parse JSON item fields and log ecommerce events directly, without the
 * queue, using the static Analytics instance set by Init, and report the currency as USD.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAnalystics extends HandlerAble {

	private static FirebaseAnalytics Analytics;
	private static FirebaseAnalystics Instance = new FirebaseAnalystics();

	private FirebaseAnalystics() {
	}

	private void DoSend(Bundle b) {
		if (Analytics == null)
			FirebaseAnalystics.Init(AdSDKApi.GetContext());

		String category = b.getString("category");
		// The category is removed so it becomes the event name and is not also sent as a
		// parameter; for example Send("level", "win") logs event "level" with action "win".
		b.remove("category");

		Analytics.logEvent(category, b);
	}

	/**
	 * Ignores the Activity passed in and takes the context from AdSDKApi.GetContext(); only the
	 * first call creates the instance.
	 */
	public static void Init(Activity context) {
		if (Analytics == null)
			Analytics = FirebaseAnalytics.getInstance(AdSDKApi.GetContext());
	}

	public static void Send(String category, String label) {
		Logger.d("FireabaseAnalys:" + category + " , " + label);

		Bundle b = new Bundle();
		b.putString("category", category);
		b.putString("action", label);
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = b;

		Instance.SendMessage(msg);
	}

	public static void SendCampaignLog(String params) {
		Bundle b = new Bundle();
		b.putString("category", "campaign_details");
		b.putString("item_id", params);
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = b;
		Instance.SendMessage(msg);
	}

	public static void StartActivity(Activity activity) {

	}

	public static void StopActivity(Activity activity) {

	}

	public static void sendCallCharge(String id, String params) {
		try {
			JSONObject jobj = new JSONObject(params);
			Bundle item = new Bundle();
			// params must be a JSON object with id, name, price and index fields, numbers or
			// strings; {"price":"0.99","index":"2"} gives price 0.99 and quantity 2.
			item.putString("item_id", jobj.getString("id"));
			item.putString("item_name", jobj.getString("name"));
			item.putDouble("price", Double.parseDouble(jobj.getString("price")));
			item.putString("currency", "USD");
			item.putLong("quantity", Long.parseLong(jobj.getString("index")));

			Bundle b = new Bundle();
			b.putBundle("items", item);

			// Logged directly on the calling thread rather than through the queue; any exception,
			// including a missing field, ends the call without logging.
			Analytics.logEvent("add_to_cart", b);

		} catch (Exception e) {
		}
	}

	public static void sendChargeSuccess(String id, String params) {
		try {
			ArrayList<Parcelable> list = new ArrayList<Parcelable>();
			JSONObject jobj = new JSONObject(params);
			Bundle item = new Bundle();
			item.putString("item_id", jobj.getString("id"));
			item.putString("item_name", jobj.getString("name"));
			item.putDouble("price", Double.parseDouble(jobj.getString("price")));
			item.putString("currency", "USD");
			item.putLong("quantity", Long.parseLong(jobj.getString("index")));
			list.add(item);

			Bundle b = new Bundle();
			b.putParcelableArrayList("items", list);
			b.putString("affiliation", "Game");
			// The purchase value equals the single item's price regardless of quantity, so price
			// 0.99 with index 2 still reports a value of 0.99.
			b.putDouble("value", Double.parseDouble(jobj.getString("price")));
			b.putString("currency", "USD");
			Analytics.logEvent("ecommerce_purchase", b);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void sendViewCharges(String id, String params) {
		try {
			ArrayList<Parcelable> list = new ArrayList<Parcelable>();
			JSONArray arr = new JSONArray(params);

			// An empty array returns without logging.
			if (arr == null || arr.length() == 0)
				return;

			// One malformed element throws and aborts the whole event, so a partial list is never
			// logged.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jobj = arr.getJSONObject(i);
				Bundle item = new Bundle();
				item.putString("item_id", jobj.getString("id"));
				item.putString("item_name", jobj.getString("name"));
				item.putDouble("price", Double.parseDouble(jobj.getString("price")));
				item.putString("currency", "USD");
				item.putLong("quantity", Long.parseLong(jobj.getString("index")));
				list.add(item);
			}

			Bundle b = new Bundle();
			b.putParcelableArrayList("items", list);
			// The id argument becomes the item_list parameter; the other two charge methods do not
			// use id.
			b.putString("item_list", id);
			Analytics.logEvent("view_search_results", b);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_LOG:
			Bundle b = (Bundle) msg.obj;
			DoSend(b);
			break;
		}

	}

	private static final int MSG_SEND_LOG = 1;
}
