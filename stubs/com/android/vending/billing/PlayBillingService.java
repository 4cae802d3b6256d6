/* Stand-in for the Play Store app's in-app billing service (the other end of IInAppBillingService,
 * bound with action com.android.vending.billing.InAppBillingService.BIND in package
 * com.android.vending), for running this SDK without Google Play.
 * It keeps the player's owned items, signs each purchase with its own RSA key (publicKey() is the
 * matching licence key an app must be configured with) and answers the purchase screen with
 * "cancelled", unless a test said the person pays for that SKU (setNextPurchase).
 * Under Robolectric a test binds it with
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent(PlayBillingService.ACTION_BIND).setPackage(PlayBillingService.PACKAGE),
 *       new ComponentName(PlayBillingService.PACKAGE, "PlayBillingService"), new PlayBillingService(app));
 * and ends an open purchase screen with finishPurchaseScreen(), handing the returned result to the
 * activity that started it (the request code is in shadowOf(activity).getLastIntentSenderRequest()). */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends IInAppBillingService.Stub {
	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	/** Action of the intent behind the purchase screen's PendingIntent. */
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int DEVELOPER_ERROR = 5;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	private static KeyPair sKeys;

	private final Context mContext;
	/** Owned items by purchase token. */
	private final Map<String, Owned> mOwned = new LinkedHashMap<String, Owned>();
	private String mNextPurchase;
	private Screen mScreen;
	private int mOrders;

	private static class Owned {
		String pkg, sku, type, json, signature;
	}

	/** The purchase screen now open. */
	private static class Screen {
		String pkg, sku, type, payload;
		List<String> oldSkus;
	}

	public PlayBillingService(Context context) {
		mContext = context;
	}

	/** Base64 X.509 form of the key purchases are signed with: the app's licence key. */
	public static synchronized String publicKey() {
		return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/** Test hook: at the next purchase screen for sku the person pays. */
	public synchronized void setNextPurchase(String sku) {
		mNextPurchase = sku;
	}

	/** Test hook: the player already owns sku (type "inapp" or "subs"), e.g. from an earlier run. */
	public synchronized void setOwned(String sku, String type) {
		own(mContext.getPackageName(), sku, type, "");
	}

	/**
	 * The open purchase screen closes: RESULT_OK with the signed purchase when the person was set
	 * to pay for its SKU, otherwise RESULT_CANCELED. Returns what the screen hands back to the
	 * activity that started it.
	 */
	public synchronized Instrumentation.ActivityResult finishPurchaseScreen() {
		if (mScreen == null) {
			throw new IllegalStateException("no purchase screen is open");
		}
		Screen s = mScreen;
		mScreen = null;
		Intent data = new Intent();
		if (s.sku.equals(mNextPurchase)) {
			mNextPurchase = null;
			if (s.oldSkus != null) {
				for (Iterator<Owned> it = mOwned.values().iterator(); it.hasNext();) {
					Owned o = it.next();
					if (o.pkg.equals(s.pkg) && s.oldSkus.contains(o.sku)) {
						it.remove();
					}
				}
			}
			Owned o = own(s.pkg, s.sku, s.type, s.payload);
			data.putExtra("RESPONSE_CODE", OK);
			data.putExtra("INAPP_PURCHASE_DATA", o.json);
			data.putExtra("INAPP_DATA_SIGNATURE", o.signature);
			return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
		}
		data.putExtra("RESPONSE_CODE", USER_CANCELED);
		return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && isType(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		if (apiVersion < 3) {
			return response(BILLING_UNAVAILABLE);
		}
		return openScreen(packageName, sku, type, developerPayload, null);
	}

	@Override
	public synchronized Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
			String newSku, String type, String developerPayload) {
		if (apiVersion < 5 || !"subs".equals(type)) {
			return response(DEVELOPER_ERROR);
		}
		for (String old : oldSkus) {
			if (find(packageName, old, "subs") == null) {
				return response(ITEM_NOT_OWNED);
			}
		}
		return openScreen(packageName, newSku, type, developerPayload, new ArrayList<String>(oldSkus));
	}

	/**
	 * continuationToken is ignored because every owned item comes back in one page. The Play
	 * service also returns INAPP_PURCHASE_ITEM_LIST, the SKUs, which this stub leaves out.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		if (apiVersion < 3 || !isType(type)) {
			return response(DEVELOPER_ERROR);
		}
		ArrayList<String> datas = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Owned o : mOwned.values()) {
			if (o.pkg.equals(packageName) && o.type.equals(type)) {
				datas.add(o.json);
				signatures.add(o.signature);
			}
		}
		Bundle b = response(OK);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		Owned o = mOwned.get(purchaseToken);
		if (o == null || !o.pkg.equals(packageName) || !"inapp".equals(o.type)) {
			return ITEM_NOT_OWNED;
		}
		mOwned.remove(purchaseToken);
		return OK;
	}

	private Bundle openScreen(String pkg, String sku, String type, String payload, List<String> oldSkus) {
		if (!isType(type) || sku == null || sku.length() == 0) {
			return response(DEVELOPER_ERROR);
		}
		if (find(pkg, sku, type) != null) {
			return response(ITEM_ALREADY_OWNED);
		}
		Screen s = new Screen();
		s.pkg = pkg;
		s.sku = sku;
		s.type = type;
		s.payload = payload == null ? "" : payload;
		s.oldSkus = oldSkus;
		// The screen's result is built only by finishPurchaseScreen; in the Play Store the
		// person's choice in the purchase activity produces it.
		mScreen = s;
		Intent screen = new Intent(ACTION_PURCHASE).setPackage(PACKAGE).putExtra("packageName", pkg)
				.putExtra("sku", sku).putExtra("type", type);
		Bundle b = response(OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return b;
	}

	private Owned own(String pkg, String sku, String type, String payload) {
		try {
			String token = UUID.randomUUID().toString();
			JSONObject p = new JSONObject();
			p.put("orderId", "GPA.STANDIN-" + (++mOrders));
			p.put("packageName", pkg);
			p.put("productId", sku);
			p.put("purchaseTime", System.currentTimeMillis());
			p.put("purchaseState", 0);
			p.put("developerPayload", payload);
			p.put("purchaseToken", token);
			Owned o = new Owned();
			o.pkg = pkg;
			o.sku = sku;
			o.type = type;
			o.json = p.toString();
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(keys().getPrivate());
			sig.update(o.json.getBytes("UTF-8"));
			o.signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
			mOwned.put(token, o);
			return o;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Owned find(String pkg, String sku, String type) {
		for (Owned o : mOwned.values()) {
			if (o.pkg.equals(pkg) && o.sku.equals(sku) && o.type.equals(type)) {
				return o;
			}
		}
		return null;
	}

	private static boolean isType(String type) {
		return "inapp".equals(type) || "subs".equals(type);
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	private static synchronized KeyPair keys() {
		if (sKeys == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(2048);
				sKeys = g.generateKeyPair();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sKeys;
	}
}
