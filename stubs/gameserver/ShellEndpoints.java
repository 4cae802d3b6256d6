/* Stand-in for the game server's launch-shell API (apporder/gmgADIssue2) and the promo images it names. */
package gameserver;

import org.json.JSONObject;

/**
 * Answers each app's shell config: the publisher's other games as big and small promo images (sized
 * for the screen the request names), and serves those images.
 */
public class ShellEndpoints {

	/** The publisher's games the shell promotes; the asking app is left out. */
	private static final String[] GAMES = {"com.obtalor.xiongdakuaipao", "com.obtalor.tankwar", "com.obtalor.fishing",
			"com.obtalor.racing"};

	private static int failNext = 0;

	/** For tests: the next n requests get an empty reply, as a failed fetch. */
	public static synchronized void failNext(int n) {
		failNext = n;
	}

	public static void register() {
		GameServer.on("/apporder/gmgADIssue2", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return shellConfig(r);
			}
		});
	}

	private static synchronized String shellConfig(GameServer.Request r) throws Exception {
		if (failNext > 0) {
			failNext--;
			return "";
		}
		if (!"7".equals(r.params.get("adversion"))) {
			return new JSONObject().put("status", 0).put("msg", "unsupported adversion").toString();
		}
		boolean landscape = "1".equals(r.params.get("screen"));
		JSONObject big = new JSONObject();
		JSONObject small = new JSONObject();
		for (String game : GAMES) {
			if (game.equals(r.params.get("package_name"))) {
				continue;
			}
			big.put(game, UiEndpoints.image("big_" + game, landscape ? 320 : 180, landscape ? 180 : 320));
			small.put(game, UiEndpoints.image("small_" + game, 96, 96));
		}
		JSONObject data = new JSONObject().put("show_type", 1).put("cd", 15).put("show_times", 3)
				.put("big_images", big).put("small_images", small);
		return new JSONObject().put("status", 1).put("data", data).toString();
	}
}
