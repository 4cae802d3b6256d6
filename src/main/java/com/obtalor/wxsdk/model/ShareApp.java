/*
 * Holds one share entry parsed from a JSON object: each field is copied only when its key is
 * present, and the url is also passed through UrlUtils formatting.
 */
package com.obtalor.wxsdk.model;

import android.content.Context;

import com.games.gp.sdks.account.UrlUtils;

import org.json.JSONObject;

public class ShareApp {
	public String title, url, content, icon, reward;
	public int type, shareType = 0;

	public ShareApp() {

	};

	public ShareApp(Context context, JSONObject obj) {
		try {
			if (obj.has("content")) {
				this.content = obj.getString("content");
			}

			if (obj.has("icon")) {
				this.icon = obj.getString("icon");
			}

			if (obj.has("url")) {
				this.url = obj.getString("url");
				this.url = UrlUtils.getInstance(context).formatUrl(this.url);
			}

			if (obj.has("title")) {
				this.title = obj.getString("title");
			}

			if (obj.has("type")) {
				this.type = obj.getInt("type");
			}

			if (obj.has("share_to")) {
				this.shareType = obj.getInt("share_to");
			}
			if (obj.has("reward")) {
				this.reward = obj.getString("reward");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
