/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), for running this SDK without the WeChat app. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	/** Shares a message; scene tells chat from Moments. */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
