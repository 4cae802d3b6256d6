/*
 * Runs PayBase purchases through the MiCommplatform SDK's overseas Xsolla payment. dealInit
 * initializes the SDK from the miPayAppId and miAppKey config values, skipping init when either is
 * empty. dealBuy rejects monthly items, logs in first when the SDK has no account, then posts
 * MSG_DO_PAY_LOGIC through SendMessage. OnHandlerMessage then runs payMi, which reports response
 * code 200 as OnSuccess and anything else as OnFail. Subscription checks and upgrades fail with
 * "no impl".
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnXsollaPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

import java.util.List;
import java.util.Random;

public class MiPay extends PayBase{
	
	/**
	 * Message code that OnHandlerMessage routes to dealBuyLogic.
	 */
	private final static int MSG_DO_PAY_LOGIC = 2439;
	
	/**
	 * Passes the BuyInfo fields to payMi, using AdSDKApi.GetContext() as the activity.
	 */
	private void dealBuyLogic(final BuyInfo data){
		payMi(AdSDKApi.GetContext(), data.chargeId, data.chargeName, data.chargePrice, data.callback);
	}
	
	private static final String allChar = "abcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * Builds len characters drawn from allChar's 36 lowercase letters and digits; payMi uses 11 of
	 * them as the CP order ID, with no check against earlier IDs.
	 */
	private static String getRandomString(int len){
	    Random random=new Random();
	    StringBuffer sb=new StringBuffer();
	    for(int i=0;i<len;i++){
	     int number=random.nextInt(allChar.length());
	     sb.append(allChar.charAt(number));
	    }
	    return sb.toString();
	}
	
	
	/**
	 * Registers the app ID and key through MiCommplatform.Init; dealInit calls it only when both
	 * are non-empty.
	 */
	static private void initMi(Context context,String appId, String appKey){
		MiAppInfo appInfo = new MiAppInfo();
		 
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		 
		MiCommplatform.Init(context, appInfo);
	}
	
	/**
	 * Requests one unit of ProductCode, with the price string as fee value and the company config
	 * value as CP user info. Callbacks receive ProductCode, not an SDK order ID.
	 */
	static private void payMi(Activity activity, String ProductCode, String displayName, String _price, PayCallback _listener)
	{
		MiXsollaBuyInfo xsollabuyinfo = new MiXsollaBuyInfo();
		xsollabuyinfo.setProductCode(ProductCode);
		xsollabuyinfo.setDisplayName(displayName);
		xsollabuyinfo.setFeeValue(_price);
		String cmp = DataCenter.GetStringFromConfig("company", "");
		xsollabuyinfo.setCpUserInfo(cmp);
		Logger.e("cmp = " + cmp);
		
		Logger.e("ProductCode = " + ProductCode);
		Logger.e("DisplayName = " + displayName);
		Logger.e("Price = " + _price);
		
		xsollabuyinfo.setQuantity("1");
		
		xsollabuyinfo.setCpOrderId(getRandomString(11));
		MiCommplatform.getInstance().miOverseasXsollaPay(activity, xsollabuyinfo, new OnXsollaPayProcessListener() {
		    @Override  
		    public void finishXsollaPayProcess(MiXsollaResponseInfo xsollaresponse) {
		    	// Only code 200 counts as success; for any other code the SDK message goes to
		    	// OnFail.
		    	if (200 == xsollaresponse.getCode()) {
		    		Log.e("Unity","成功");
		    		
		    		if(_listener != null){
		    			_listener.OnSuccess(ProductCode);
		    		}
		        }else{
		        	Log.e("Unity","失败："+xsollaresponse.getMsg());
		        	if(_listener != null){
		    			_listener.OnFail(ProductCode, xsollaresponse.getMsg());
		    		}
		        }
		    }
		});
	}
	
	@Override
	protected void OnHandlerMessage(Message msg){
		// The base class sees every message first, and codes other than MSG_DO_PAY_LOGIC are
		// ignored here.
		super.OnHandlerMessage(msg);
		switch(msg.what){
		case MSG_DO_PAY_LOGIC:
			 dealBuyLogic((BuyInfo)msg.obj);
			break;
		default:
		    break;
		}
	}

	@Override
	protected void dealBuy(final BuyInfo data) {
		if(data.isMonth){
			if(data.callback != null){
				data.callback.OnFail(data.chargeId, "no impl");
			}
		}else{
			// A null account means no login yet, so payment waits until the login callback reports
			// success.
			if(MiCommplatform.getInstance().getAccountInfo() == null){
				login(AdSDKApi.GetContext(), new OnResultListener() {
					
					@Override
					public void OnResult(boolean success, Object value) {
						if(success){
							Message msg = new Message();
							msg.what = MSG_DO_PAY_LOGIC;
							msg.obj = data;
							// Posting through SendMessage makes the purchase start from
							// OnHandlerMessage rather than directly inside the login callback.
							SendMessage(msg);
						}else if(data.callback != null){
							data.callback.OnFail(data.chargeId, "login fail");
						}
					}
				});
			}else{
				Message msg = new Message();
				msg.what = MSG_DO_PAY_LOGIC;
				msg.obj = data;
				SendMessage(msg);
			}
		}
	}

	@Override
	protected void dealInit(Activity activity) {
		Logger.e("MiPay dealInit");
		String miPayAppId = DataCenter.GetStringFromConfig("miPayAppId", "");
		String miAppKey = DataCenter.GetStringFromConfig("miAppKey", "");
		
		if(!TextUtils.isEmpty(miPayAppId) && !TextUtils.isEmpty(miAppKey)){
			initMi(activity, miPayAppId, miAppKey);
		}
	}

	@Override
	protected void doCheckMulMonthValidate(List<BuyInfo> chargeIdList,
			PayCallback callback) {
		if(callback != null){
			callback.OnFail("", "no impl");
		}
	}

	@Override
	protected void doUpgradeMonthCharge(BuyInfo info, BuyInfo newData,
			PayCallback callback) {
		if(callback != null){
			callback.OnFail(newData.chargeId, "no impl");
		}
	}

	
	
	/**
	 * Starts the SDK's overseas login and maps code 0 to OnResult(true, account); any other code
	 * maps to OnResult(false, ...).
	 */
	public void login(Activity _activity, final OnResultListener _listener)
	{
		OnLoginProcessListener listener = new OnLoginProcessListener() { 
		    public void finishLoginProcess(final int code, final MiAccountInfo arg1, final int arg2) { 
        		Log.e("Unity", "finishLoginProcess");
        		Log.e("Unity", "code = " + code);
        		Log.e("Unity", "accountType = " + arg2);
		        switch (code) { 
			        case 0: { 
	            		// uid and session are only logged; the listener receives the whole account
	            		// object.
	            		String uid = arg1.getUid();
	            		String session = arg1.getSessionId();
	            		
	            		Log.e("Unity", "uid= " + uid);
	            		Log.e("Unity", "session= " + session);
	            		
	            		if(_listener != null){
	            			_listener.OnResult(true, arg1);
	            		}
			        } 
			        break; 
			             
			        default: { 
			        	Log.e("Unity", "login fail");
			        	if(_listener != null){
	            			_listener.OnResult(false, arg1);
	            		}
			        }
		        }
		    } 
		 }; 
		MiCommplatform.getInstance().miOverseasLogin(_activity, listener, 0); 

	}

	@Override
	public boolean onHandleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// This channel handles no activity results, so it always returns false.
		return false;
	}

}
