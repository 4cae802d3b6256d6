/*
 * Static entry points the game calls for event logging. Most methods forward straight to the
 * LogBiz singleton: initLogT creates a fresh record for a log type, the
 * setDeath/setConsume/setCharge/setPage setters fill fields of that type's record, and sendLog or
 * sendLogT dispatches it. The record for a type must be created with initLogT before its setters
 * or its send are used, since LogBiz starts with no records. sendPageLogT is separate: it skips
 * the records and uploads a ready-made data string on a background thread when the type is enabled
 * in Constants.arrLogInit.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.PlaneBiz;

public class LogAPI {

	/**
	 * 初始化打点
	 * 
	 * @param logType
	 *            打点类型
	 */
	public static void initLogT(int logType) {
		Logger.i("initLogT : logType = " + logType);
		LogBiz.getInstance().initLog(logType);
	}

	/**
	 * Same as sendLogT with an empty callback name. Any exception from dispatch, such as one for a
	 * type whose record was never created, is printed and swallowed, so the game keeps running.
	 */
	public static void sendLog(int logType) {
		Logger.i("sendLogT : logType = " + logType);
		try {
			LogBiz.getInstance().sendLog(logType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送打点
	 * 
	 * @param logType
	 *            打点类型
	 * @param callbackName
	 *            游戏回调
	 */
	public static void sendLogT(int logType, String callbackName) {
		Logger.i("sendLogT : logType = " + logType + "callback = "
				+ callbackName);
		try {
			LogBiz.getInstance().sendLog(logType, callbackName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The setters have no try/catch, so calling one before initLogT for its type lets the
	 * exception from LogBiz reach the caller.
	 */
	public static void setDeathCoinCollection(int coinCollection) {
		LogBiz.getInstance().setDeathCoinCollection(coinCollection);
	}

	public static void setDeathDiamondNum(int diamondNum) {
		LogBiz.getInstance().setDeathDiamondNum(diamondNum);
	}

	public static void setDeathDistance(int distance) {
		LogBiz.getInstance().setDeathDistance(distance);
	}

	public static void setDeathGameStar(int gameStar) {
		LogBiz.getInstance().setDeathGameStar(gameStar);
	}

	public static void setDeathGameTime(int gameTime) {
		LogBiz.getInstance().setDeathGameTime(gameTime);
	}

	/**
	 * Forwards to LogBiz.setDeadRoadName, which writes the deadRoadName field of the death record.
	 */
	public static void setDeathRoadName(int deadRoadName) {
		LogBiz.getInstance().setDeadRoadName(deadRoadName);
	}

	public static void setDeathHeroId(String heroId) {
		LogBiz.getInstance().setDeathHeroId(heroId);
	}

	public static void setDeathItems(String items) {
		LogBiz.getInstance().setDeathItems(items);
	}

	public static void setDeathItemCosts(String itemCosts) {
		LogBiz.getInstance().setDeathItemCosts(itemCosts);
	}

	public static void setDeathResult(int result) {
		LogBiz.getInstance().setDeathResult(result);
	}

	public static void setDeathRevieveCount(int revieveCount) {
		LogBiz.getInstance().setDeathRevieveCount(revieveCount);
	}

	public static void setDeathScore(int score) {
		LogBiz.getInstance().setDeathScore(score);
	}

    public static void setDeathParam(String param) {
        LogBiz.getInstance().setDeathParam(param);
    }

    public static void setDeathParam2(String param2) {
        LogBiz.getInstance().setDeathParam2(param2);
    }

    public static void setDeathPath(int path) {
        LogBiz.getInstance().setDeathPath(path);
    }

    public static void setConsumeParam(String param) {
        LogBiz.getInstance().setConsumeParam(param);
    }

    public static void setConsumeParam2(String param2) {
        LogBiz.getInstance().setConsumeParam2(param2);
    }

    public static void setConsumePath(int path) {
        LogBiz.getInstance().setConsumePath(path);
    }

	public static void setConsumeCardNum(int cardNum) {
		LogBiz.getInstance().setConsumeCardNum(cardNum);
	}

	public static void setConsumeDiamondNum(int diamondNum) {
		LogBiz.getInstance().setConsumeDiamondNum(diamondNum);
	}

	public static void setConsumeDistance(int distance) {
		LogBiz.getInstance().setConsumeDistance(distance);
	}

	public static void setConsumeHeroId(String heroId) {
		LogBiz.getInstance().setConsumeHeroId(heroId);
	}

	public static void setConsumeItemId(int itemId) {
		LogBiz.getInstance().setConsumeItemId(itemId);
	}

	public static void setConsumeMaxLevel(int maxLevel) {
		LogBiz.getInstance().setConsumeMaxLevel(maxLevel);
	}

    // 玩家取商品
    public static void setChargeId(int chargeId) {
        LogBiz.getInstance().setChargeId(chargeId);
    }

    // 玩家取商品说扣除的金钱，你们自己算好
    public static void setChargeMoney(float money) {
        LogBiz.getInstance().setChargeMoney(money);
    }

	public static void setChargeLevel(int level) {
		LogBiz.getInstance().setChargeLevel(level);
	}

	public static void setChargeHeroId(String heroId) {
		LogBiz.getInstance().setChargeHeroId(heroId);
	}
	public static void setChargeMaxLevel(int maxLevel) {
		LogBiz.getInstance().setChargeMaxLevel(maxLevel);
	}
    public static void setChargeParam(String param) {
        LogBiz.getInstance().setChargeParam(param);
    }

    public static void setChargeParam2(String param2) {
        LogBiz.getInstance().setChargeParam2(param2);
    }

    public static void setChargePath(int path) {
        LogBiz.getInstance().setChargePath(path);
    }

    // 新页面统计打点
    public static void setPageFrom(String from) {
        LogBiz.getInstance().setPageFrom(from);
    }

    public static void setPageTo(String to) {
        LogBiz.getInstance().setPageTo(to);
    }

	public static void setPageType(int type) {
		LogBiz.getInstance().setPageType(type);
	}

    public static void setPageParam(String param) {
        LogBiz.getInstance().setPageParam(param);
    }

    public static void setPageParam2(String param2) {
        LogBiz.getInstance().setPageParam2(param2);
    }

    public static void setPageRemark(String remark) {
        LogBiz.getInstance().setPageRemark(remark);
    }

    /**
     * key is the log type, checked in Constants.arrLogInit at index key - 1; for example, key 8
     * reads element 7. data is sent unchanged, and callback is only logged.
     */
    public static void sendPageLogT(final int key, final String data ,final String callback){
		Logger.i("sendLogT : logType = " + key + "  data= + " + data +  "  callback = " + callback);
		try {
			// Nothing is sent if the array is null or the flag is not 1. A key of 0 or one past
			// the array's end throws inside the try and is printed, so the call still returns
			// normally.
			if(Constants.arrLogInit!=null && Constants.arrLogInit[key - 1] == 1){
				// The upload runs on a new thread, so the caller does not wait for it. Its result
				// is not checked, and failures are only printed.
				new Thread(){
					public void run() {
						try {
								Logger.i("new page log ----> " + data );
								// The token is read inside the thread at upload time, not when the
								// method was called.
								String token = RALVATIX.getToken();
								PlaneBiz.getInstance().addRechargeLog(token, data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
