package com.games.gp.sdks.account;

/**
 * Data the game supplies to the SDK on request.
 */
public interface SDKGetterInf {
	/**
	 * The same three methods appear in SDKCallbackInf.
	 */
	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	String getUserData();
}
