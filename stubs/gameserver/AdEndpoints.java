/* Stand-in for the game server's ad config API (Adapi/getGpAdConfig), read by AdController, and its log API (apporder/addIosLog). */
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds each app's ad config from its package name: credentials and units for every channel the
 * SDK has, pop types, per-position rules and the interstitial CD.
 */
public class AdEndpoints {

	//channel name (ChannelType), the ad types it serves
	private static final String[][] CHANNELS = {
			{"admob", "ad", "video", "banner", "native"},
			{"facebook", "ad", "video", "banner", "native"},
			{"applovin", "ad", "video"},
			{"unity", "video"},
			{"ironsource", "ad", "video"},
			{"vungle", "ad", "video"},
			{"adcolony", "ad", "video"},
			{"mobvista", "ad", "video"},
			{"gmg", "ad", "video"},
	};

	//Unity Ads placements are named on Unity's dashboard; the game's rewarded one is "video"
	private static final String UNITY_PLACEMENT = "video";

	private static int failNext = 0;
	private static final Map<String, Integer> logCounts = new HashMap<String, Integer>();

	/** For tests: the next n requests get an empty reply, as a failed fetch. */
	public static synchronized void failNext(int n) {
		failNext = n;
	}

	public static void register() {
		GameServer.on("/Adapi/getGpAdConfig", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return adConfig(r);
			}
		});
		GameServer.on("/apporder/addIosLog", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return addLog(r);
			}
		});
	}

	/** Keeps a count of each user's log lines; the SDK ignores the reply. */
	private static synchronized String addLog(GameServer.Request r) throws Exception {
		String token = r.params.get("token");
		if (r.params.get("type") == null || r.params.get("result") == null) {
			return new JSONObject().put("status", 0).put("msg", "no type or result").toString();
		}
		Integer n = logCounts.get(token);
		n = n == null ? 1 : n + 1;
		logCounts.put(token, n);
		return new JSONObject().put("status", 1).put("count", n).toString();
	}

	private static synchronized String adConfig(GameServer.Request r) throws Exception {
		if (failNext > 0) {
			failNext--;
			return "";
		}
		if (!"7".equals(r.params.get("adversion"))) {
			return new JSONObject().put("status", 0).put("msg", "unsupported adversion").toString();
		}
		String pkg = r.params.get("package_name");
		if (pkg == null || pkg.isEmpty()) {
			return new JSONObject().put("status", 0).put("msg", "no package_name").toString();
		}

		JSONArray channels = new JSONArray();
		JSONArray items = new JSONArray();
		for (int i = 0; i < CHANNELS.length; i++) {
			String channel = CHANNELS[i][0];
			channels.put(new JSONObject()
					.put("channel", channel)
					.put("app_id", channel + "-" + pkg)
					.put("app_key", Integer.toHexString((channel + "/" + pkg).hashCode())));
			for (int t = 1; t < CHANNELS[i].length; t++) {
				String type = CHANNELS[i][t];
				boolean full = "ad".equals(type) || "video".equals(type);
				items.put(new JSONObject()
						.put("channel", channel)
						.put("ad_type", type)
						.put("unit_id", "unity".equals(channel) ? UNITY_PLACEMENT : pkg + "/" + channel + "/" + type)
						.put("priority", i + 1)
						.put("max_day", full ? 20 : 100)
						.put("max_loop", full ? 2 : 1));
			}
		}

		JSONObject pops = new JSONObject().put("ad", 0).put("video", 0).put("banner", 0).put("native", 0);

		//0: plain, 1: one play a day, 2: waits out the CD after an interstitial; 10+i / -(10+i): channel i only
		JSONArray advance = new JSONArray();
		advance.put(new JSONObject().put("position", 0).put("ad_type", "ad"));
		advance.put(new JSONObject().put("position", 1).put("ad_type", "ad").put("max_day", 1));
		advance.put(new JSONObject().put("position", 2).put("ad_type", "ad").put("use_cd", 1));
		advance.put(new JSONObject().put("position", -2).put("ad_type", "video").put("real_channel", "gmg").put("convert_times", 2));
		for (int i = 0; i < CHANNELS.length; i++) {
			for (int t = 1; t < CHANNELS[i].length; t++) {
				String type = CHANNELS[i][t];
				if ("ad".equals(type) || "video".equals(type)) {
					advance.put(new JSONObject()
							.put("position", "ad".equals(type) ? 10 + i : -10 - i)
							.put("ad_type", type)
							.put("channel", CHANNELS[i][0]));
				}
			}
		}

		JSONObject data = new JSONObject()
				.put("channels", channels)
				.put("items", items)
				.put("pop_type", pops)
				.put("advance", advance)
				.put("cd_time", 30000);
		return new JSONObject().put("status", 1).put("data", data).toString();
	}
}
