/*
 * Keeps the current event record for each log type and routes LogAPI calls to it. One lazily
 * created instance holds four BaseLog slots, all null until initLog fills one. Each setter writes
 * a single field of one slot, and sendLog hands that slot a callback name through its sendLog.
 * canSend is a static check of the per-type enable flags in Constants.arrLogInit, used by LogCache
 * before uploading.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.Constants;

public class LogBiz {
	private static LogBiz instance = null;

	private LogBiz() {
	}

	/**
	 * The flag for key k sits at index k - 1, so key 1 reads element 0. The result is true only
	 * when the array exists and that element is 1.
	 */
	public static boolean canSend(int key){
		if(Constants.arrLogInit!=null && Constants.arrLogInit[key - 1] == 1){
			return true;
		}
		return false;
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static LogBiz getInstance() {
		if (instance == null) {
			instance = new LogBiz();
		}
		return instance;
	}

	/**
	 * Slots start null, so the setters and sendLog for a type require an earlier initLog for that
	 * type.
	 */
	private BaseLog deathLog = null;
	private BaseLog chargeLog = null;
	private BaseLog consumeLog = null;

	private BaseLog pageLog = null;


	// log types: 1 death, 2 consume, 3 charge, 8 page
	public void initLog(int logType) {
		// Each call replaces the slot with a new object, which drops any values set before. Other
		// type numbers are ignored.
		switch (logType) {
		case 1:
			deathLog = new DeathLog();
			break;
		case 2:
			consumeLog = new ConsumeLog();
			break;
		case 3:
			chargeLog = new ChargeLog();
			break;

		case 8:
			pageLog = new PageLog();
			break;

		default:
			break;
		}
	}

	public void sendLog(int logType) {
		// Passes an empty string as the callback name.
		this.sendLog(logType, "");
	}

	public void sendLog(int logType, String callbackName) {
		// Types other than 1, 2, 3 and 8 do nothing. The slot is not cleared after sending, so its
		// fields remain until the next initLog.
		switch (logType) {
		case 1:
			deathLog.sendLog(callbackName);
			break;
		case 2:
			consumeLog.sendLog(callbackName);
			break;
		case 3:
			chargeLog.sendLog(callbackName);
			break;
		case 8:
			pageLog.sendLog(callbackName);
			break;
		default:
			break;
		}
	}

	public void setDeathCoinCollection(int coinCollection) {
			deathLog.setCoinCollection(coinCollection);
	}

	public void setDeathDiamondNum(int diamondNum) {
			deathLog.setDiamondNum(diamondNum);
	}

	public void setDeathDistance(int distance) {
			deathLog.setDistance(distance);
	}

	public void setDeathGameStar(int gameStar) {
			deathLog.setGameStar(gameStar);
	}

	public void setDeathGameTime(int gameTime) {
			deathLog.setGameTime(gameTime);
	}

	public void setDeadRoadName(int deadRoadName) {
			deathLog.setDeadRoadName(deadRoadName);
	}

	public void setDeathHeroId(String heroId) {
        deathLog.setHeroId(heroId);
	}


	public void setDeathItems(String items) {
			deathLog.setItems(items);
	}

	public void setDeathItemCosts(String itemCosts) {
			deathLog.setItemCosts(itemCosts);
	}

	public void setDeathResult(int result) {
			deathLog.setResult(result);
	}

	public void setDeathRevieveCount(int revieveCount) {
			deathLog.setRevieveCount(revieveCount);
	}

	public void setDeathScore(int score) {
			deathLog.setScore(score);
	}

    public void setDeathParam(String param) {
        deathLog.setParam(param);
    }

    public void setDeathParam2(String param2) {
        deathLog.setParam2(param2);
    }

    public void setDeathPath(int path) {
        deathLog.setPath(path);
    }

    public void setConsumeParam(String param) {
        consumeLog.setParam(param);
    }

    public void setConsumeParam2(String param2) {
        consumeLog.setParam2(param2);
    }

    public void setConsumePath(int path) {
        consumeLog.setPath(path);
    }

	public void setConsumeCardNum(int cardNum) {
			consumeLog.setCardNum(cardNum);
	}

	public void setConsumeDiamondNum(int diamondNum) {
			consumeLog.setDiamondNum(diamondNum);
	}

	public void setConsumeDistance(int distance) {
			consumeLog.setDistance(distance);
	}

	/**
	 * The consume and charge records are separate objects, so setConsumeHeroId and setChargeHeroId
	 * write different heroId fields.
	 */
	public void setConsumeHeroId(String heroId) {
			consumeLog.setHeroId(heroId);
	}

	public void setConsumeItemId(int itemId) {
			consumeLog.setItemId(itemId);
	}

	public void setConsumeMaxLevel(int maxLevel) {
			consumeLog.setMaxLevel(maxLevel);
	}

	// 玩家取商品
	public void setChargeId(int chargeId) {
        chargeLog.setChargeId(chargeId);
	}

	// 玩家取商品说扣除的金钱，你们自己算好
	public void setChargeMoney(float money) {
			chargeLog.setMoney(money);
	}

	public void setChargeLevel(int level) {
			chargeLog.setLevel(level);
	}

	public void setChargeHeroId(String heroId) {
			chargeLog.setHeroId(heroId);
	}

	public void setChargeMaxLevel(int maxLevel) {
			chargeLog.setMaxLevel(maxLevel);
	}

    public void setChargeParam(String param) {
        chargeLog.setParam(param);
    }

    public void setChargeParam2(String param2) {
        chargeLog.setParam2(param2);
    }

    public void setChargePath(int path) {
        chargeLog.setPath(path);
    }

    /**
     * The page setters write from, to, type, param, param2 and remark of the page record, which
     * initLog(8) creates.
     */
    public void setPageFrom(String from) {
        pageLog.setFrom(from);
    }

    public void setPageTo(String to) {
        pageLog.setTo(to);
    }
	public void setPageType(int type) {
		pageLog.setType(type);
	}

    public void setPageParam(String param) {
        pageLog.setParam(param);
    }

    public void setPageParam2(String param2) {
        pageLog.setParam2(param2);
    }

    public void setPageRemark(String remark) {
        pageLog.setRemark(remark);
    }

}
