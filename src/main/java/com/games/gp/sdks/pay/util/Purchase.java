package com.games.gp.sdks.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the signed JSON plus the item type it was bought as.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSku;
	private final String mToken;
	private final int mPurchaseState;

	Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mPurchaseState = o.optInt("purchaseState");
	}

	/** IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS. */
	public String getItemType() {
		return mItemType;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	/** 0 = purchased, 1 = cancelled, 2 = refunded. */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
