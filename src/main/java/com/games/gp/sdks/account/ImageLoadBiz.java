/*
 * Reads, writes and removes three string records through RecordUtil. The ad picture resource and
 * the show_ad record share a store named "adpic_" plus the flag, and the web page record lives in
 * "webpage_" plus the flag, so each flag value keeps its own separate copies.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class ImageLoadBiz {
	/**
	 * Read once per instance from URLConfig.getFlag(), so an existing instance does not see a
	 * later change of the flag.
	 */
	String type = URLConfig.getFlag();

	public String readAdRecord(Context context) {
		return RecordUtil.readRecord(context, "adpic_" + type, "ad_pic_resource");
	}

	public String readShowAdRecord(Context context) {
		return RecordUtil.readRecord(context, "adpic_" + type, "show_ad");
	}

	public String readWebPageRecord(Context context) {
		return RecordUtil.readRecord(context, "webpage_" + type, "web_page");
	}

	public void removeShowAdRecord(Context context) {
		RecordUtil.removeRecord(context, "adpic_" + type, "show_ad");
	}

	public void removeWebPageRecord(Context context) {
		RecordUtil.removeRecord(context, "webpage_" + type, "web_page");
	}

	public void writeAdRecord(Context context, String data) {
		RecordUtil.writeRecord(context, "adpic_" + type, "ad_pic_resource", data);
	}

	public void writeShowAdRecord(Context context, String data) {
		RecordUtil.writeRecord(context, "adpic_" + type, "show_ad", data);
	}

	public void writeWebPageRecord(Context context, String data) {
		RecordUtil.writeRecord(context, "webpage_" + type, "web_page", data);
	}
}
