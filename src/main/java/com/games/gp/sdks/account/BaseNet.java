/*
 * Abstract base for request classes: it gives subclasses an empty parameter list to fill and turns
 * a reply's status and msg fields into a ProtocolHead.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求基类。 1.提供公共参数的设置
 * 
 */
public abstract class BaseNet {
	//status提示信息
	private final static String PARAM_STATUS = "status" ;
	private final static String PARAM_MSG = "msg" ;

	/**
	 * 获取基本参数
	 * 
	 * @return
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		// A new list per call, so callers add their own pairs without sharing state.
		ArrayList<BasicNameValuePair> basePairs = new ArrayList<BasicNameValuePair>();
		return basePairs;
	}
	
	/**
	 * 解析错误信息头
	 * @param json
	 */
	protected ProtocolHead parseProtocolHead(JSONObject json) {
		// Absent keys keep the ProtocolHead defaults; a null json or a non-integer status throws,
		// which is caught and makes the result null.
		ProtocolHead protocolHead = null;
		try {
			protocolHead = new ProtocolHead();
			if (json.has(PARAM_STATUS)) {
				protocolHead.status = json.getInt(PARAM_STATUS);
			}
			if (json.has(PARAM_MSG)) {
				protocolHead.msg = json.getString(PARAM_MSG);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocolHead = null;
		}
		return protocolHead;
	}
}
