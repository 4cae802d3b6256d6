package com.games.gp.sdks.pay;

/**
 * Result of a payment call.
 */
public interface PayCallback {
	/**
	 * goodsId names the product the failure belongs to.
	 */
	void OnFail(String goodsId, String msg);

	void OnSuccess(String info);
}
