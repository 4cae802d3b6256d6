package com.games.gp.sdks.pay;

/**
 * One product as Unity describes it in JSON (see Payment.parse), plus how to buy it and whom to
 * tell the result.
 */
public class BuyInfo {
	/** "gp" for Google Play, "mi" for Xiaomi. */
	public String payType;
	/** The store's product id (SKU). */
	public String chargeId;
	public String chargeName;
	/**
	 * Kept as plain strings; nothing here parses the price.
	 */
	public String chargePrice;
	/** The game's own index of the product, -1 when not given. */
	public int chargeIndex;
	/** True for a subscription. */
	public boolean isMonth;
	/**
	 * Hears this product's success or failure.
	 */
	public PayCallback callback;
}
