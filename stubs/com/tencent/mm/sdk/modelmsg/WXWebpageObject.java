/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), for running this SDK without the WeChat app. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
