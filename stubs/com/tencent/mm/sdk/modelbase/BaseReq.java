/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), for running this SDK without the WeChat app. */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
	public String transaction;
}
