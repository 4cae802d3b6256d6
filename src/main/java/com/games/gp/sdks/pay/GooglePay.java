/*
 * Runs in-app purchases through IabHelper for PayBase. dealInit reads the googlePayId config
 * value, creates the helper and starts setup. After setup, a worker thread queries both product
 * lists, and an async inventory query consumes any owned non-subscription item left unconsumed,
 * reporting it to Unity and PayLogManager. dealBuy routes subscriptions to DoBuyMonth and one-time
 * items to DoBuy, which consumes before calling back. Every method works through the shared
 * mHelper field, which stays null when the ID is empty or setup throws; onHandleActivityResult
 * must be forwarded so the helper can finish a launched flow.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabHelper.OnConsumeFinishedListener;
import com.games.gp.sdks.pay.util.IabHelper.OnIabPurchaseFinishedListener;
import com.games.gp.sdks.pay.util.IabHelper.OnIabSetupFinishedListener;
import com.games.gp.sdks.pay.util.IabHelper.QueryInventoryFinishedListener;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class GooglePay extends PayBase {
	/**
	 * Activity kept from dealInit and passed to every launched purchase flow.
	 */
	private Activity mAct = null;
	/**
	 * Stays null until dealInit creates it, and is reset to null if startSetup throws; dealBuy and
	 * doCheckMulMonthValidate treat null as failed initialization.
	 */
	private IabHelper mHelper = null;

	@Override
	protected void dealInit(Activity activity) {
		Logger.e("GooglePay dealInit");
		mAct = activity;
		String googlePayId = DataCenter.GetStringFromConfig("googlePayId", "");
		// An empty googlePayId leaves mHelper null, so later purchases fail immediately in
		// dealBuy.
		if("".equals(googlePayId)) {
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
		}else {
			Logger.d("Creating IAB helper.");
			mHelper = new IabHelper(mAct, googlePayId);
			if(mHelper!=null){
				mHelper.enableDebugLogging(true);
				Logger.d("Starting setup.");
				try{
					mHelper.startSetup(new OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							Logger.d("Setup finished. isSuccess=" + result.isSuccess() + ", msg=" + result.getMessage());
							// Runs after every setup outcome, success or failure, querying normal
							// and monthly SKUs off the calling thread; queryInventory returns its
							// result directly, which is discarded here, and exceptions are only
							// printed.
							new Thread(new Runnable(){
								public void run(){
									try{
										String[] allGoods = Payment.getAllNormalProducts();
										String[] allMonthGoods = Payment.getAllMonthProducts();
										ArrayList<String> skuNormalDetails = new ArrayList<String>();
										ArrayList<String> skuMonthDetails = new ArrayList<String>();
										// Null product arrays give empty lists rather than
										// skipping the query.
										if(allGoods != null){
											for(int i = 0; i < allGoods.length; i ++){
												skuNormalDetails.add(allGoods[i]);
											}
										}
										if(allMonthGoods != null){
											for(int i = 0; i < allMonthGoods.length; i ++){
												skuMonthDetails.add(allMonthGoods[i]);
											}
										}
										mHelper.queryInventory(true, skuNormalDetails, skuMonthDetails);
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}).start();
							try{
								// Only a successful setup starts the missed-order scan handled by
								// mGotInventoryListener.
								if (result.isSuccess() && mHelper != null) {
									Logger.d("Setup successful. Querying inventory.");
									// Check missorder
									mHelper.queryInventoryAsync(mGotInventoryListener);
								}
							}catch(Exception e1){
								e1.printStackTrace();
							}
						}
					});
				}catch(Exception e) {
					mHelper = null;
					Logger.printStackTrace(e);
				}
			}
		}
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			try {
				Logger.d("Query inventory finished.");
				if (mHelper == null) return;
				if (result.isFailure()) {
		            Logger.e("Query Fail>>>"+result.getMessage());
					return;
				}
				Logger.d("Query inventory was successful.");
				String[] allGoods = Payment.getAllNormalProducts();
				// With no configured normal products there is nothing to reconcile.
				if(allGoods==null||allGoods.length==0){return;}
				Logger.d("Query allGoods>>>"+allGoods.length);
				for(int i=0;i<allGoods.length;i++){
					// Entries are trimmed, so " x" and "x" look up the same SKU, and blank entries
					// are skipped.
					final String goods = allGoods[i].trim();
					
					Logger.d(i+" >>> "+goods);
					if("".equals(goods.trim())){continue;}
					Purchase purchase = inventory.getPurchase(goods);
					Logger.d(goods+" >>> "+purchase);
					if(purchase!=null){
						// Subscriptions are left alone; an owned non-subscription item here was
						// bought but never consumed, so it is consumed now.
						if ("subs".equals(purchase.getItemType())) {
						} else {
							Logger.e("Check MissOrder>>>"+goods+" , "+purchase.getItemType());
							// try to consume the failed item
							try{
								// goods is final so the consume callback can report which
								// configured SKU was recovered.
								mHelper.consumeAsync(inventory.getPurchase(goods), new OnConsumeFinishedListener() {
									@Override
									public void onConsumeFinished(
											Purchase pu,
											IabResult res) {
										// A failed or null consume result is only logged, with
										// code "0"; Unity is not told, and the item remains
										// unconsumed.
										if(res==null||!res.isSuccess()){
											try{
											   JSONObject errObj = new JSONObject();
											   errObj.put("code", "0");
											   errObj.put("result", res==null?"nil":res.getMessage());
											   errObj.put("payInfo", pu==null?"nil":pu.getOriginalJson());
											   errObj.put("missOrderId", goods);
											   PayLogManager.flush(errObj);
											}catch(Exception e){
												e.printStackTrace();
											}
										}else{
											dealMissOrder(goods,res.getMessage(),pu==null?"nil":pu.getOriginalJson());
										}
									}
							    });
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}catch(Exception e){
				Logger.e("onQueryInventoryFinished Error>>>>"+e.getMessage());
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Tells the Unity object SDKLinkUI, through GMGMissionOrders, which SKU was recovered, then
	 * logs the same fields as the failure path but with code "1".
	 */
	private void dealMissOrder(final String id, String result, String payInfo){
		try{
			UnityPlayer.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", id);
			JSONObject errObj = new JSONObject();
			errObj.put("code", "1");
			errObj.put("result", result);
			errObj.put("payInfo", payInfo);
			errObj.put("missOrderId", id);
			PayLogManager.flush(errObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Launches a one-time purchase with a fresh random UUID as payload, which startPay records
	 * with the SKU. After a successful purchase the item is consumed, and OnSuccess fires only
	 * once the consume succeeds; a failed consume reaches the caller as OnFail. The reported SKU
	 * is info.getSku() when a Purchase exists, else data.chargeId.
	 */
	private void DoBuy(final BuyInfo data){
		try{
		  String  beStr = UUID.randomUUID().toString();
		  PayLogManager.startPay(data.chargeId, beStr);
		  mHelper.launchPurchaseFlow(mAct, data.chargeId, 7901,
				new OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						if (result != null) {
							Logger.d("onIabPurchaseFinished:"+result.isSuccess());
						} else {
							Logger.d("onIabPurchaseFinished result null");
						}
						try{
							PayLogManager.onPayResult(result==null?"null" : result.getMessage());
							PayLogManager.onPayInfo(info==null?"null":info.getOriginalJson());
							// Without a callback the result is only logged: the purchase is
							// neither consumed nor reported.
							if (data.callback == null) {
								PayLogManager.onCallbackNull();
								return;
							}
							if(result.isSuccess()){
								PayLogManager.onBuySuccess();
								mHelper.consumeAsync(info, new OnConsumeFinishedListener() {
									@Override
									public void onConsumeFinished(Purchase purchase,
											IabResult result) {
										try{
											if (result != null) {
												Logger.e("onConsumeFinished>>>"+result.isSuccess());
											}
											PayLogManager.onConsumeResult(result==null?"null":result.getMessage());
											PayLogManager.onConsumeInfo(purchase==null?"null":purchase.getOriginalJson());
											if (result!=null&&result.isSuccess()) {
												Logger.e("consume " + data.chargeId + " finished after buy success");
												PayLogManager.onConsumeSuccess();
												try{
													// Exceptions from OnSuccess are caught here, so they
													// are not logged as a consume error.
													data.callback.OnSuccess(info == null ? data.chargeId : info.getSku());
												}catch(Exception e){
													e.printStackTrace();
												}
											} else {
												PayLogManager.onConsumeFail();
												Logger.e("consume " + data.chargeId + " finished after buy fail");
												data.callback.OnFail(info == null ? data.chargeId : info.getSku(), result.getMessage());
											}
										}catch(Exception e){
											PayLogManager.onConsumeError(e==null?"nil" : e.getMessage());
										}
									}
								});
							}else{
								PayLogManager.onBuyFail();
								data.callback.OnFail(info == null ? data.chargeId : info.getSku(), result.getMessage());
							}
						}catch(Exception e1){
							e1.printStackTrace();
							PayLogManager.onBuyError(e1==null?"ex null" : e1.getMessage());
						}
						
					}
				}, beStr);
		}catch(Exception e) {
			// Any exception while starting the flow is logged and turned into OnFail for the
			// requested SKU.
			PayLogManager.onError(e==null?"nil" : e.getMessage());
			if (data.callback != null) {
				data.callback.OnFail(data!=null?data.chargeId:"", "调用计费发生异常");
			}
		}
	}
	
	/**
	 * Subscription counterpart of DoBuy: startPay gets an empty payload, there is no consume step,
	 * and the callback fires straight from the purchase result.
	 */
	private void DoBuyMonth(final BuyInfo data){
		Logger.d("Buy:" + data.chargeId);
		try {
			PayLogManager.startPay(data.chargeId, "");
			mHelper.launchSubscriptionPurchaseFlow(mAct, data.chargeId,
					7901, new OnIabPurchaseFinishedListener() {
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result != null) {
								Logger.d("onIabPurchaseFinished:"+result.isSuccess());
							} else {
								Logger.d("onIabPurchaseFinished result null");
							}
							PayLogManager.onPayResult(result==null?"null" : result.getMessage());
							PayLogManager.onPayInfo(info==null?"null":info.getOriginalJson());
							if (data.callback == null) {
								PayLogManager.onCallbackNull();
								return;
							}
							if(result.isSuccess()){
								PayLogManager.onBuySuccess();
								data.callback.OnSuccess(info == null ? data.chargeId : info.getSku());
							}else{
								PayLogManager.onBuyFail();
								data.callback.OnFail(info == null ? data.chargeId : info.getSku(), result.getMessage());
							}
						}
					});
    	}catch(Exception e) {
    		PayLogManager.onError(e==null?"nil" : e.getMessage());
			if (data.callback != null) {
				data.callback.OnFail(data!=null?data.chargeId:"", "调用计费发生异常");
			}
    	}
	}
	
	/**
	 * A null mHelper fails the request at once; otherwise isMonth chooses the subscription or the
	 * one-time flow.
	 */
	protected void dealBuy(final BuyInfo data) {
		if (mHelper == null) {
			Logger.i("计费模块初始化失败");
			if (data.callback != null) {
				data.callback.OnFail(data.chargeId, "初始化失败");
			}
		}else if (data.isMonth){
			DoBuyMonth(data);
		}else{
			DoBuy(data);
		}
	}
	
	
	/**
	 * Queries the subscription SKUs of infos on a worker thread, so the callback runs there. It
	 * reports through OnSuccess the chargeIndex of each entry whose purchase state is 0, joined
	 * with "|". For example, chargeIndex 2, 5 and 7 with only 2 and 7 in state 0 yields "2|7", and
	 * none valid yields "". A null inventory gives OnFail with "-1", and an exception gives OnFail
	 * with a message.
	 */
	@Override
	protected void doCheckMulMonthValidate(final List<BuyInfo> infos, final PayCallback callback) {
		for(int i=0;i<infos.size();i++){
			Logger.e("doCheckMonthValidate "+infos.get(i).chargeId);
		}
		
		if (mHelper == null) {
			Logger.i("计费模块初始化失败");
			callback.OnFail("", "初始化失败");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ids = "";
					List<String> skuDetails = new ArrayList<String>();
					List<Integer> validList = new ArrayList<Integer>();
				try{
					for(int i=0;i<infos.size();i++){
						skuDetails.add(infos.get(i).chargeId);
					}
					// Passes null as the normal list and the charge IDs as the monthly list,
					// matching the argument order used at setup.
					Inventory inventory = mHelper.queryInventory(true, null, skuDetails);
					if(inventory==null){
						Logger.e("inventory null");
						callback.OnFail("", -1+"");
						return;
					}
					for(int i=0;i<infos.size();i++){
						final BuyInfo data = infos.get(i);
						Purchase purchase = inventory.getPurchase(data.chargeId);
						
						// A missing purchase keeps -1, so only a found purchase in state 0 counts
						// as valid.
						int state = -1;
						if(purchase!=null){
						   state = purchase.getPurchaseState();
						}else{
							Logger.e(data.chargeId+" purchase null");
						}
						Logger.e(data.chargeId+" checkMonthValidate state : "+state);
						if(state==0){
							validList.add(data.chargeIndex);
						}
					}
				}catch(Exception ex){
					callback.OnFail("", "调用计费发生异常");
					ex.printStackTrace();
					return;
				}
					// Report the valid subscriptions found, joined with "|"
					for(int i=0;i<validList.size();i++){
						// The last index gets no trailing separator, so [2, 7] becomes "2|" then
						// "2|7".
						if(i==validList.size()-1){
							ids += validList.get(i);
						}else{
							ids += validList.get(i)+"|";
						}
					}
					callback.OnSuccess(ids);
			}
		}).start();
	}

	/**
	 * Replaces the subscription info.chargeId with newData.chargeId through a "subs" purchase flow
	 * that carries the old SKU list, with RALVATIX.getUid() as payload. Inside the listener, info
	 * names the Purchase and shadows the BuyInfo parameter. The callback may be null, and errors
	 * thrown while launching become OnFail.
	 */
	@Override
	protected void doUpgradeMonthCharge(BuyInfo info, final BuyInfo newData, final PayCallback callback) {
		List<String> oldSkus = new ArrayList<String>();
		try {
			PayLogManager.startPay(newData.chargeId, "");
			oldSkus.add(info.chargeId);
			mHelper.launchPurchaseFlow(mAct, newData.chargeId, "subs", oldSkus,
					7901, new OnIabPurchaseFinishedListener() {
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result != null) {
								Logger.d("onIabPurchaseFinished:"+result.isSuccess() + " >> " + result.toString());
							} else {
								Logger.d("onIabPurchaseFinished result null");
							}
							if (info != null) {
								Logger.d("onIabPurchaseFinished:" + info.toString());
							} else {
								Logger.d("onIabPurchaseFinished result null");
							}

							PayLogManager.onPayResult(result == null ? "null" : result.getMessage());
							PayLogManager.onPayInfo(info == null ? "null" : info.getOriginalJson());

							if (result.isSuccess()) {
								PayLogManager.onBuySuccess();
								if (callback != null) {
									callback.OnSuccess(info == null ? newData.chargeId : info.getSku());
								}
							} else {
								PayLogManager.onBuyFail();
								if (callback != null) {
									callback.OnFail(info == null ? newData.chargeId : info.getSku(), result.getMessage());
								}
							}
						}
					}, RALVATIX.getUid());

		} catch (Exception e) {
			PayLogManager.onError(e==null?"nil" : e.getMessage());
			if (callback != null) {
				callback.OnFail(newData !=null ? newData.chargeId:"", "调用升级包月计费发生异常");
			}
		}
	}

	@Override
	public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data){
		Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		boolean isOrder = false;
		  try{
			  if (mHelper != null) isOrder = mHelper.handleActivityResult(requestCode, resultCode, data);
		  }catch(Exception e){
		  }
		  return isOrder;
	}
}
