package com.games.gp.sdks.account;

/**
 * Callbacks from the SDK into the game, and the data the game supplies on request.
 */
public interface SDKCallbackInf {
	void UseUIMode(int uiType);

	/**
	 * Same signatures as SDKGetterInf's three methods, so one class can serve both interfaces with
	 * a single set.
	 */
	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();

	void commonMethod(String method, String param);

	String getUserData();

	void giveUserReward(String rewardsJson);

	void jumpPage(String type);

	void onGotCDKey(String json);

	void onGotPackListData(String json);

	void onMailCountChanged(int count);

	void reduceUserItems(String itemsJson);
}
