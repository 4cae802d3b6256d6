/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), for running this SDK without the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in "WeChat app" takes every request and answers it the way WeChat does: it starts
 * <package>.wxapi.WXEntryActivity with the answer, which handleIntent hands to the handler. The
 * user "cancels" unless a test has called setNextResult.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	private static final List<BaseReq> sent = new ArrayList<BaseReq>();
	private static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests: the answer to the next request (e.g. BaseResp.ErrCode.ERR_OK); one use. */
	public static void setNextResult(int errCode) {
		nextErrCode = errCode;
	}

	/** For tests: every request sent so far. */
	public static List<BaseReq> sent() {
		synchronized (sent) {
			return new ArrayList<BaseReq>(sent);
		}
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			// Always true here, even without WeChat installed, where the real call returns false.
			public boolean sendReq(BaseReq req) {
				synchronized (sent) {
					sent.add(req);
				}
				int errCode = nextErrCode;
				nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA_ERR_CODE, errCode);
				context.getApplicationContext().startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
