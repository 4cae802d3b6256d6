package com.games.gp.sdks.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases a player owns, by SKU, as read by IabHelper.queryInventory.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** Null when the player does not own the SKU. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
