/*
 * Static bridge between Unity and the PayBase back ends. InitPay registers back ends by type key
 * ("gp" always, "mi" when DataCenter reports it). Each entry point parses JSON strings into
 * BuyInfo and picks a back end by the "type" field. It then attaches a PayCallback that reports to
 * the named Unity object through UnitySendMessage on its OnSuccess or OnFail method. Buy and
 * upgrade callbacks also flush the pay log. Until InitPay runs, every request fails with "no pay
 * type".
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {
	/**
	 * Filled only by InitPay; the keys are the "type" values that parse reads, defaulting to "gp".
	 */
	private static HashMap<String, PayBase> payLogics = new HashMap<String, PayBase>();
	private static String[] mAllNormalProducts = null;
	private static String[] mAllMonthProducts = null;

	public static void Buy(final String info, final String callbackName) {
		Buy(info, false, callbackName);
	}

	public static void Buy(final String info, boolean isMonth,
			final String callbackName) {
		// OnFail sends a JSON object {"goodsId": code, "msg": msg} to Unity. OnSuccess passes the
		// back end's string through unchanged.
		PayCallback cb = new PayCallback() {

			@Override
			public void OnFail(String code, String msg) {
				Logger.d("Buy OnFail " + code + "__" + msg);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", code);
					json.put("msg", msg);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail",
						json.toString());
				PayLogManager.flush();
			}

			@Override
			public void OnSuccess(String info) {
				Logger.d("Buy OnSuccess " + info);
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", info);
				PayLogManager.flush();
			}
		};
		// parse returns null on bad JSON, and getPayLogic returns null for a type InitPay did not
		// register; both answer OnFail.
		BuyInfo product = parse(info);
		if (product == null || getPayLogic(product.payType) == null) {
			// Example: {"code":"c1","type":"mi"} with no MiPay registered leads to OnFail("c1",
			// "no pay type").
			cb.OnFail(product == null ? "" : product.chargeId, product == null ? "no data" : "no pay type");
			return;
		}
		product.isMonth = isMonth;
		product.callback = cb;
		PayBase base = getPayLogic(product.payType);
		base.Buy(product);

	}

	/**
	 * Bad JSON leaves the list empty, which ends in OnFail "no data".
	 */
	public static void CheckMonthValidate(String json, final String callbackName) {
		List<BuyInfo> lst = new ArrayList<BuyInfo>();
		BuyInfo info = parse(json);
		if (info != null) {
			info.isMonth = true;
			lst.add(info);
		}
		CheckMonthsValidate(lst, callbackName);

	}

	/**
	 * The first entry's payType picks the back end for the whole list. This OnFail sends Unity an
	 * empty string and does not flush the pay log.
	 */
	private static void CheckMonthsValidate(List<BuyInfo> lst,
			final String callbackName) {
		Logger.e("CheckMonthValidate");
		PayCallback cb = new PayCallback() {

			@Override
			public void OnFail(String code, String msg) {
				Logger.d("CheckMonthValidate OnFail " + code + "__" + msg);
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", "");
			}

			@Override
			public void OnSuccess(String info) {
				Logger.d("CheckMonthValidate OnSuccess " + info);
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", info);
			}
		};
		if (lst == null || lst.size() == 0) {
			cb.OnFail("", "no data");
			return;
		}
		PayBase base = getPayLogic(lst.get(0).payType);
		if (base == null) {
			cb.OnFail("", "no pay type");
			return;
		}
		base.CheckMulMonthValidate(lst, cb);
	}

	/**
	 * A failure partway through keeps the entries already parsed. For example, [{"code":"a"}, 5]
	 * throws at index 1, so the check runs on "a" alone.
	 */
	public static void CheckMulMonthValidate(String json,
			final String callbackName) {
		List<BuyInfo> lst = new ArrayList<BuyInfo>();

		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				BuyInfo info = parse(array.getJSONObject(i).toString());
				if (info != null) {
					info.isMonth = true;
					lst.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CheckMonthsValidate(lst, callbackName);
	}

	/**
	 * Always routes to the "gp" back end, and returns false if InitPay has not run.
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.d("onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		PayBase logic = getPayLogic("gp");
		if (null != logic) {
			return logic.onHandleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	/**
	 * dealInit is called directly here, not through the InitPay message path.
	 */
	public static void InitPay(Activity activity) {
		PayBase logic = new GooglePay();
		logic.dealInit(activity);
		payLogics.put("gp", logic);
		if (DataCenter.hasMiPay()) {
			PayBase logic2 = new MiPay();
			logic2.dealInit(activity);
			payLogics.put("mi", logic2);
		}
	}

	static String[] getAllMonthProducts() {
		return mAllMonthProducts;
	}

	static String[] getAllNormalProducts() {
		return mAllNormalProducts;
	}

	private static PayBase getPayLogic(String type) {
		PayBase result = null;
		if (payLogics.containsKey(type)) {
			result = payLogics.get(type);
		}
		return result;
	}

	/**
	 * Missing fields take defaults: "{}" gives payType "gp", empty code, name and price, and
	 * chargeIndex -1. Input that fails to parse returns null.
	 */
	private static BuyInfo parse(String info) {
		BuyInfo product = null;
		try {
			JSONObject json = new JSONObject(info);
			product = new BuyInfo();
			product.payType = json.optString("type", "gp");
			product.chargeId = json.optString("code", "");
			product.chargeName = json.optString("name", "");
			product.chargePrice = json.optString("price", "");
			product.chargeIndex = json.optInt("cId", -1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return product;
	}

	public static void setProducts(String[] all, String[] month) {
		mAllNormalProducts = all;
		mAllMonthProducts = month;
		Logger.e("mAllNormalProducts setProducts "
				+ (mAllNormalProducts == null));
		Logger.e("mAllMonthProducts setProducts " + (mAllMonthProducts == null));
		if (mAllNormalProducts != null) {
			Logger.e(Arrays.deepToString(mAllNormalProducts));
		}
		if (mAllMonthProducts != null) {
			Logger.e(Arrays.deepToString(mAllMonthProducts));
		}
	}

	/**
	 * Both sides are marked as monthly, and newInfo's type picks the back end.
	 */
	public static void upgradeMonthCharge(String oldInfo, String newInfo,
			final String callbackName) {

		PayCallback cb = new PayCallback() {

			@Override
			public void OnFail(String goodsId, String msg) {
				Logger.d("UpGrade OnFail " + goodsId+"__"+msg);
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", goodsId);
					json.put("msg", msg);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail",
						json.toString());
				PayLogManager.flush();
			}

			@Override
			public void OnSuccess(String goodsId) {
				Logger.d("UpGrade OnSuccess " + goodsId);
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", goodsId);
				PayLogManager.flush();
			}
		};
		BuyInfo oldbuy = parse(oldInfo);
		BuyInfo newBuy = parse(newInfo);
		if (oldbuy == null || newBuy == null || getPayLogic(newBuy.payType) == null) {
			// Example: an unparsable oldInfo with newInfo {"code":"m2"} gives OnFail("m2", "no
			// data").
			cb.OnFail(newBuy == null ? "" : newBuy.chargeId, newBuy == null || oldbuy == null ? "no data" : "no pay type");
			return;
		}
		oldbuy.isMonth = true;
		newBuy.isMonth = true;
		PayBase base = getPayLogic(newBuy.payType);
		base.upgradeMonthCharge(oldbuy, newBuy, cb);

	}

}
