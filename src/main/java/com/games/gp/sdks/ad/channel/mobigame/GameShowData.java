package com.games.gp.sdks.ad.channel.mobigame;

import android.graphics.Bitmap;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

/**
 * One promoted game (cross promotion and app wall). Parse returns null unless the package name and
 * the download link are present; it fetches the icon into the cache and sets IsLogoReady.
 */
public class GameShowData {
	public int id;
	public String packageName = "";
	public String downloadUrl = "";	//http link or package name on Google Play
	public String icon = "";
	public String title = "";
	public String description = "";
	/**
	 * Stays 0 when reward_mul is missing.
	 */
	public float rewardMul = 0;
	public boolean IsLogoReady = false;

	public static GameShowData Parse(JSONObject obj) {
		GameShowData data = new GameShowData();
		try {
			data.id = JsonUtils.GetInt(obj, "id", 0);
			data.packageName = JsonUtils.GetString(obj, "url_scheme", "");
			data.downloadUrl = JsonUtils.GetString(obj, "issue_link", "");
			data.icon = JsonUtils.GetString(obj, "icon", "");
			data.title = JsonUtils.GetString(obj, "title", "");
			data.description = JsonUtils.GetString(obj, "description", "");
			data.rewardMul = JsonUtils.GetFloat(obj, "reward_mul", 0);

			// Missing keys come back as "", so a game without a package name or download link is
			// dropped.
			if ("".equals(data.packageName) || "".equals(data.downloadUrl)) {
				return null;
			}

			// Without an icon, or when getPic returns null, IsLogoReady stays false but the game
			// is still returned.
			if (!"".equals(data.icon)) {
				Bitmap bm = new ImageDownloader(Global.gameContext).getPic(data.icon);
				data.IsLogoReady = bm != null;
			}
		} catch (Exception e) {
			// Any exception discards the object rather than returning it half filled.
			data = null;
			Logger.printStackTrace(e);
		}
		return data;
	}

	/**
	 * Writes the same keys Parse reads, so Parse(toJson()) rebuilds the game. IsLogoReady is not
	 * stored and is worked out again.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("url_scheme", packageName);
			obj.put("issue_link", downloadUrl);
			obj.put("icon", icon);
			obj.put("title", title);
			obj.put("description", description);
			obj.put("reward_mul", rewardMul);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return obj;
	}
}
