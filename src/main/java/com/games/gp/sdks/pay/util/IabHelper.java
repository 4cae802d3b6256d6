package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.games.gp.sdks.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper over Google Play's in-app billing service (API version 3, and 5 for replacing a
 * subscription). It binds to the Play Store's billing service, starts Play's purchase screen for
 * the caller's activity and reads the answer in handleActivityResult, reads and consumes owned
 * items, and accepts a purchase only when its signature verifies with the app's public licence
 * key. Listeners of the *Async calls and of the purchase flow are called on the main thread.
 */
public class IabHelper {
	/**
	 * Codes Play returns. The IABHELPER_ codes below are negative so they cannot be mistaken for
	 * these.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// Errors found by this helper rather than reported by Play.
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1007;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	// Keys of the bundles and intents the billing service hands back.
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * mContext holds the application context, so the binding and the service calls do not keep an
	 * activity alive.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * True only after Play confirmed in-app billing v3. Every call checks it together with
	 * mService.
	 */
	private boolean mSetupDone = false;
	private IInAppBillingService mService;

	// The purchase flow waiting for its activity result.
	private int mRequestCode;
	/**
	 * Only one purchase flow can wait at a time; launching another overwrites these three fields.
	 */
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * base64PublicKey is the app's licence key from the Play console (X.509, base64); every
	 * purchase's signature is checked against it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the Play Store's billing service and checks that it supports in-app billing v3.
	 * The listener hears the outcome once, on the main thread.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Throws only after a successful setup; a failed setup may be started again.
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Calls after a disconnect fail with IABHELPER_NOT_SET_UP, because they check
				// mService as well as mSetupDone.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// ServiceConnection callbacks arrive on the main thread, so the listener is called
				// there.
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				if (mService == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device.");
				} else {
					try {
						// Only in-app support is checked; subscription support is not asked for.
						int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
						if (response == BILLING_RESPONSE_RESULT_OK) {
							mSetupDone = true;
							result = new IabResult(response, "Setup successful.");
						} else {
							result = new IabResult(response, "Error checking for billing v3 support.");
						}
					} catch (Exception e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"RemoteException while setting up in-app billing.");
					}
				}
				logDebug(result.toString());
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Without a package the intent is implicit, which bindService rejects from Android 5 on.
		// The package also means only the Play Store can answer.
		serviceIntent.setPackage("com.android.vending");
		boolean bound = false;
		try {
			bound = mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			logError("bindService refused: " + e.getMessage());
		}
		// A failed bind is reported synchronously, on the caller's thread, before startSetup
		// returns.
		if (!bound && listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, requestCode, listener, "");
	}

	/**
	 * Opens Play's purchase screen for sku on act with requestCode; the answer comes back to
	 * act.onActivityResult, which must hand it to handleActivityResult. With oldSkus (a
	 * subscription upgrade) Play replaces those subscriptions by the new one.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
			int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		if (!mSetupDone || mService == null) {
			result = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		} else {
			try {
				logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
				Bundle buyIntentBundle;
				// A plain purchase uses API 3; replacing subscriptions needs API 5.
				if (oldSkus == null || oldSkus.isEmpty()) {
					buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
				} else {
					buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku,
							itemType, extraData);
				}
				int response = getResponseCode(buyIntentBundle);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(response, "Unable to buy item, error response " + response);
				} else {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					// Saved just before Play's screen opens, so handleActivityResult can match the
					// answer to this flow.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					mPurchasingItemType = itemType;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					// The listener hears the outcome later, from handleActivityResult.
					return;
				}
			} catch (SendIntentException e) {
				// Cleared so a stray activity result cannot reach this listener after the failure
				// was reported.
				mPurchaseListener = null;
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			} catch (Exception e) {
				mPurchaseListener = null;
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			}
		}
		logError("In-app billing error: " + result);
		// Errors before Play's screen opens are reported synchronously on the caller's thread.
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	/**
	 * Hands Play's answer to the waiting purchase flow. Returns false when the result is not for
	 * it (another request code, or no flow waiting).
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes so the activity can handle its own results.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a result is delivered once and a repeated one
		// returns false.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Cancel is checked first because a canceled flow may carry no data.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// An answer without RESPONSE_CODE counts as a bad response.
			int responseCode = data.getIntExtra(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (responseCode != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(responseCode, "Problem purchasing item.");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			} else {
				try {
					// Built before verifying, so a failed check can name the SKU. The listener
					// then gets this purchase with a failure result, so callers must check the
					// result, not the purchase.
					purchase = new Purchase(mPurchasingItemType, purchaseData);
					if (verifyPurchase(purchaseData, dataSignature)) {
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
					} else {
						result = new IabResult(IABHELPER_VERIFICATION_FAILED,
								"Signature verification failed for sku " + purchase.getSku());
					}
				} catch (Exception e) {
					// purchase stays null when the purchase data cannot be parsed.
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result + ", purchase: " + purchase);
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * Reads what the player owns, in-app items and subscriptions, keeping only purchases whose
	 * signature verifies. Blocking: call it off the main thread. Returns null on failure.
	 * querySkuDetails and the SKU lists would ask Play for product details, which no caller reads,
	 * so only the owned purchases are read.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
		Inventory inv = new Inventory();
		IabResult result = queryPurchases(inv);
		if (result.isFailure()) {
			logError("queryInventory: " + result);
			// Returns null on any failure, including before setup, never a partial inventory.
			return null;
		}
		return inv;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Each call starts its own thread; concurrent calls are not ordered.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryPurchases(inv);
				mMainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							// A failed query passes null instead of the partly filled inventory.
							listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes an owned in-app item so that it can be bought again; subscriptions cannot be
	 * consumed.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				mMainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onConsumeFinished(purchase, result);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		if (!mSetupDone || mService == null) {
			return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		}
		// Subscriptions and null are refused before anything is sent to Play.
		if (purchase == null || !ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Only an owned in-app item can be consumed.");
		}
		String token = purchase.getToken();
		if ("".equals(token)) {
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "PurchaseInfo is missing token for sku: "
					+ purchase.getSku());
		}
		try {
			logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
			int response = mService.consumePurchase(3, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error consuming sku " + purchase.getSku());
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
		} catch (Exception e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: "
					+ purchase);
		}
	}

	private IabResult queryPurchases(Inventory inv) {
		if (!mSetupDone || mService == null) {
			return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		}
		try {
			// Both item types must succeed; a failure in either ends the whole refresh.
			String[] types = { ITEM_TYPE_INAPP, ITEM_TYPE_SUBS };
			for (String itemType : types) {
				String continueToken = null;
				// Play returns owned items in pages; an empty or missing continuation token ends
				// the loop.
				do {
					Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
					int response = getResponseCode(ownedItems);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						return new IabResult(response, "Error refreshing inventory (querying owned " + itemType + ")");
					}
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
					ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
					// Entry i of the signatures belongs to entry i of the data, so unequal lengths
					// make the bundle unusable.
					if (purchaseDataList == null || signatureList == null
							|| purchaseDataList.size() != signatureList.size()) {
						return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() is incomplete.");
					}
					for (int i = 0; i < purchaseDataList.size(); i++) {
						String purchaseData = purchaseDataList.get(i);
						// An unverified purchase is left out and logged; the refresh still
						// succeeds.
						if (verifyPurchase(purchaseData, signatureList.get(i))) {
							Purchase purchase = new Purchase(itemType, purchaseData);
							logDebug("Owned: " + purchase);
							inv.addPurchase(purchase);
						} else {
							logError("Purchase signature verification FAILED, not counted as owned: " + purchaseData);
						}
					}
					continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
				} while (continueToken != null && continueToken.length() > 0);
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (Exception e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
		}
	}

	/**
	 * A null bundle or a missing code counts as IABHELPER_BAD_RESPONSE.
	 */
	private static int getResponseCode(Bundle b) {
		return b == null ? IABHELPER_BAD_RESPONSE : b.getInt(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
	}

	/**
	 * True only when signature (base64) is a SHA1withRSA signature of signedData made with the
	 * private half of the app's licence key.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// Decoded on every call. A malformed key makes every verification fail, so no purchase
			// is accepted.
			byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON string as received; any
			// change to it fails the check.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logError("Signature check failed: " + e);
			// Any exception, including bad base64 in the signature, counts as not verified.
			return false;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Logger.d("IabHelper: " + msg);
		}
	}

	private void logError(String msg) {
		Logger.e("IabHelper error: " + msg);
	}
}
