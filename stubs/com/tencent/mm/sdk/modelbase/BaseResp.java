/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), for running this SDK without the WeChat app. */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
