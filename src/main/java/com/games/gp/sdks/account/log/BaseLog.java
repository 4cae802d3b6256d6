/*
 * Mutable holder for one analytics event: a flat set of protected fields covering every event kind
 * (run stats, purchases, charges, page moves), most with a plain setter. LogBiz keeps one instance
 * per log type and fills it field by field between initLog and sendLog. Fields never set keep the
 * Java defaults, 0 or null. sendLog(String) is the hook invoked on send, and log routes text to
 * Logger.i.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;

public abstract class BaseLog implements LogParam{

    /**
     * logid has no setter here, so it stays 0 unless a subclass assigns it.
     */
    protected int logid;
	protected int coinCollection;
	protected int diamondNum;
	protected int distance;
	protected int gameStar;
	protected int gameTime;
	protected int score;
	protected int deadRoadName;//死亡路段
	protected int revieveCount;//复活次数
	protected String items;
	protected String itemCosts;
	protected int result;//游戏结果：成功 失败 异常
	protected String param;
	protected String param2;
	protected float money;// 金钱
	protected int path;// 行为路径


	/**
	 * Fields from here to petId are filled by the consume and charge setters in LogBiz. maxLevel
	 * and heroId are used by both, each on its own record.
	 */
	protected int cardNum;
	protected int maxLevel;// 消费人物最大等级
	protected String heroId;
	protected int itemId;
	protected int level;//当前等级
	protected int chargeId;//充值id
	protected String petId;

	/**
	 * from, to, remark and type are written by LogBiz's page setters.
	 */
	protected String from;
	protected String to;
	protected String remark;


	protected int type;

	protected int id;
	protected int page;
	protected int gamemode;

	public BaseLog(){
	}

	/**
	 * Helper for subclasses to write a line at Logger's info level.
	 */
	protected void log(String log) {
		Logger.i(log);
	}

	/**
	 * Called by LogBiz.sendLog with the callback name, or with an empty string from the
	 * one-argument overload. The body here is empty, so a record that does not override it sends
	 * nothing.
	 */
	public void sendLog(String callbackName){

	}

	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

	public void setChargeId(int chargeId) {
		this.chargeId = chargeId;
	}

	public void setCoinCollection(int coinCollection) {
		this.coinCollection = coinCollection;
	}

	public void setDeadRoadName(int deadRoadName) {
		this.deadRoadName = deadRoadName;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGameStar(int gameStar) {
		this.gameStar = gameStar;
	}

	public void setGameTime(int gameTime) {
		this.gameTime = gameTime;
	}

	public void setGamemode(int gamemode) {
		this.gamemode = gamemode;
	}

	public void setHeroId(String heroId) {
		this.heroId = heroId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemCosts(String itemCosts) {
		this.itemCosts = itemCosts;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setPage(int page) {
		this.page = page;
	}


	public void setParam(String param) {
		this.param = param;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setPath(int path) {
		this.path = path;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRevieveCount(int revieveCount) {
		this.revieveCount = revieveCount;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(int type) {
		this.type = type;
	}
}
