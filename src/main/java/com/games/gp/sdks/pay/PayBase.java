/*
 * Gives each payment back end one set of entry points (init, buy, upgrade a monthly charge, check
 * monthly charges). Each public method puts its arguments into a Message and passes it to
 * SendMessage. The work happens when OnHandlerMessage receives that message and calls the abstract
 * hook for its code. Subclasses supply the hooks plus onHandleActivityResult.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;

import java.util.List;

public abstract class PayBase extends HandlerAble {
	/**
	 * OnHandlerMessage switches on these codes, so every MSG_ value must stay distinct.
	 */
	private static final int MSG_DO_INIT = 0x9001;
	private static final int MSG_DO_BUY = 0x9002;
	public static final int REQUEST_BUY = 7901;
	private static final int MSG_DO_CHECK_MULMONTH=0x9005;


	protected abstract void dealBuy(BuyInfo product);

	protected abstract void dealInit(Activity act);

	public void Buy(BuyInfo product) {
		Message msg = new Message();
		msg.what = MSG_DO_BUY;
		msg.obj = product;
		SendMessage(msg);
	}
	/**
	 * Message.obj holds only one object, so the list and the callback travel together in a
	 * CheckMulMonthInfo.
	 */
	public void CheckMulMonthValidate(List<BuyInfo> infos,PayCallback cb){
		Message msg=new Message();
		msg.what=MSG_DO_CHECK_MULMONTH;
		CheckMulMonthInfo info=new CheckMulMonthInfo();
		info.callback=cb;
		info.infos=infos;
		msg.obj=info;
		SendMessage(msg);
	}
	
	public void InitPay(Activity activity) {
		Message msg = new Message();
		msg.what = MSG_DO_INIT;
		msg.obj = activity;
		SendMessage(msg);
	}

	public abstract boolean onHandleActivityResult(int requestCode,
			int resultCode, Intent data);

	/**
	 * Each cast trusts that msg.obj has the type its sender attached for that code. A message with
	 * a known code but another obj type would throw ClassCastException. Unknown codes are ignored.
	 */
	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_DO_INIT:
			dealInit((Activity) msg.obj);
			break;
		case MSG_DO_BUY:
			dealBuy((BuyInfo) msg.obj);
			break;
		// The braces scope the local info, so the next case can declare its own info.
		case MSG_DO_UPGRADE_MONTH:
		{
			UpgardeInfo info=(UpgardeInfo)msg.obj;
			doUpgradeMonthCharge(info.oldInfo, info.newInfo, info.callback);
		}
		
			break;
			case MSG_DO_CHECK_MULMONTH:
				{
					CheckMulMonthInfo info=(CheckMulMonthInfo)msg.obj;
					doCheckMulMonthValidate(info.infos, info.callback);
				}
				
				break;
		default:
			break;
		}
	}

	static class CheckMulMonthInfo{
		public List<BuyInfo> infos;
		public PayCallback callback;
	}

	protected abstract void doCheckMulMonthValidate(List<BuyInfo> infos,PayCallback cb);
	
	public void upgradeMonthCharge(BuyInfo oldInfo, BuyInfo newInfo,
			PayCallback callback) {
		Message msg = new Message();
		msg.what = MSG_DO_UPGRADE_MONTH;
		UpgardeInfo info = new UpgardeInfo();
		info.newInfo = newInfo;
		info.oldInfo = oldInfo;
		info.callback = callback;
		msg.obj = info;
		SendMessage(msg);

	}

	protected abstract void doUpgradeMonthCharge(BuyInfo oldInfo,
			BuyInfo newInfo, PayCallback callback);

	/**
	 * This is declared after the switch that uses it, which is legal because it is a compile-time
	 * constant.
	 */
	private static final int MSG_DO_UPGRADE_MONTH = 0x9004;

	static class UpgardeInfo {
		public BuyInfo oldInfo;
		public BuyInfo newInfo;
		public PayCallback callback;
	}


}
