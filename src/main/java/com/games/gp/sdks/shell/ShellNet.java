package com.games.gp.sdks.shell;

import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;

/**
 * The shell's config request, in ADNet's style: every request carries the same "adversion" value.
 */
public class ShellNet {

	private String adVersion = "7";

	/**
	 * Returns the raw response body, or "" when building or posting the request throws.
	 */
	public String LoadShellConfig() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("adversion", this.adVersion);

			String screen = RALVATIX.staIshorizontal ? "1" : "2";

			jsonObject.put("screen", screen);

			result = HttpClientUtil.postString(URLConfig.URL_SHELL_DATA, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
