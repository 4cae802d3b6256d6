/* Stand-in for the game server's house-ad, cross-promotion and exit-promo API (apporder/gmgadissue, getGmginfo, gmgADIssue3) and for the images and videos that data names. */
package gameserver;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The publisher's games, promoted to each other: house image and video ads, the promo list (icons)
 * and the exit-screen images, sized for the screen the request names; the asking app is left out.
 * Serves every file it names, unless a test took it off the server.
 */
public class HouseEndpoints {

	/** Package, title, description, reward multiplier; the id is the place in this list, from 1. */
	private static final String[][] GAMES = {
			{"com.obtalor.xiongdakuaipao", "Bear Run", "Run, jump and dodge.", "1"},
			{"com.obtalor.tankwar", "Tank War", "Command your tanks.", "2"},
			{"com.obtalor.fishing", "Fishing Star", "Catch the big one.", "1.5"},
			{"com.obtalor.racing", "Street Racing", "Race through the city.", "3"},
	};
	/** The files each game has: the kind and the size of a landscape one (portrait is turned). */
	private static final Object[][] KINDS = {{"ad", 480, 270}, {"end", 480, 270}, {"exit", 400, 250}, {"icon", 96, 96},
			{"video", 0, 0}};

	private static boolean withdrawn = false;
	private static final Set<String> dropped = new HashSet<String>();
	private static final Set<String> spoilt = new HashSet<String>();

	/** For tests: the server has no promotions at all. */
	public static synchronized void withdrawAll() {
		withdrawn = true;
	}

	/** For tests: these files of a game (kinds "ad", "end", "exit", "icon", "video") are gone from the server. */
	public static synchronized void dropFiles(String pkg, String... kinds) {
		for (String kind : kinds) {
			dropped.add(pkg + "-" + kind);
		}
	}

	/** For tests: these files of a game come down damaged (bytes that are no image). */
	public static synchronized void spoilFiles(String pkg, String... kinds) {
		for (String kind : kinds) {
			spoilt.add(pkg + "-" + kind);
		}
	}

	public static void register() {
		GameServer.on("/apporder/gmgadissue", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return houseAds(r);
			}
		});
		GameServer.on("/apporder/getGmginfo", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return promoGames(r);
			}
		});
		GameServer.on("/apporder/gmgADIssue3", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return exitPromos(r);
			}
		});
		for (String[] game : GAMES) {
			for (Object[] kind : KINDS) {
				for (String screen : new String[]{"1", "2"}) {
					serve(game[0], (String) kind[0], screen, (Integer) kind[1], (Integer) kind[2]);
				}
			}
		}
	}

	/** {"data":[{remark, image, banner, video_link, issue_link, ad_type 0 (image) | 1 (video), url_scheme}]} */
	private static synchronized String houseAds(GameServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (String[] game : games(r)) {
			String screen = screen(r);
			data.put(new JSONObject().put("remark", game[1]).put("image", url(game[0], "ad", screen))
					.put("banner", url(game[0], "ad", screen)).put("video_link", "").put("issue_link", game[0])
					.put("ad_type", 0).put("url_scheme", game[0]));
			data.put(new JSONObject().put("remark", game[1]).put("image", url(game[0], "end", screen))
					.put("banner", "").put("video_link", url(game[0], "video", screen)).put("issue_link", game[0])
					.put("ad_type", 1).put("url_scheme", game[0]));
		}
		return new JSONObject().put("status", 1).put("data", data).toString();
	}

	/** {"data":[{id, url_scheme, issue_link, icon, title, description, reward_mul}]} */
	private static synchronized String promoGames(GameServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (String[] game : games(r)) {
			data.put(new JSONObject().put("id", id(game)).put("url_scheme", game[0]).put("issue_link", game[0])
					.put("icon", url(game[0], "icon", "1")).put("title", game[1]).put("description", game[2])
					.put("reward_mul", Double.parseDouble(game[3])));
		}
		return new JSONObject().put("status", 1).put("data", data).toString();
	}

	/** {"data":{"images":{"<id>":{image, issue_link}},"mores":[]}} */
	private static synchronized String exitPromos(GameServer.Request r) throws Exception {
		JSONObject images = new JSONObject();
		for (String[] game : games(r)) {
			images.put(String.valueOf(id(game)), new JSONObject().put("image", url(game[0], "exit", screen(r)))
					.put("issue_link", game[0]));
		}
		JSONObject data = new JSONObject().put("images", images).put("mores", new JSONArray());
		return new JSONObject().put("status", 1).put("data", data).toString();
	}

	/** The games promoted to the asking app. */
	private static String[][] games(GameServer.Request r) {
		if (withdrawn || !"7".equals(r.params.get("adversion"))) {
			return new String[0][];
		}
		String[][] list = new String[GAMES.length][];
		int n = 0;
		for (String[] game : GAMES) {
			if (!game[0].equals(r.params.get("package_name"))) {
				list[n++] = game;
			}
		}
		String[][] out = new String[n][];
		System.arraycopy(list, 0, out, 0, n);
		return out;
	}

	private static int id(String[] game) {
		for (int i = 0; i < GAMES.length; i++) {
			if (GAMES[i] == game) {
				return i + 1;
			}
		}
		return 0;
	}

	private static String screen(GameServer.Request r) {
		return "1".equals(r.params.get("screen")) ? "1" : "2";
	}

	/** The file's name is unique per game, kind and screen (the SDK caches by the last path segment). */
	private static String path(String pkg, String kind, String screen) {
		return "/house/" + pkg + "-" + kind + "-" + ("1".equals(screen) ? "l" : "p") + ("video".equals(kind) ? ".mp4" : ".png");
	}

	private static String url(String pkg, String kind, String screen) {
		return "http://assets.example" + path(pkg, kind, screen);
	}

	/** Images: a solid PNG in the game's colour, its size by kind and screen; videos: an MP4 header box. */
	private static void serve(final String pkg, final String kind, final String screen, final int w, final int h) {
		GameServer.onFile(path(pkg, kind, screen), new GameServer.FileEndpoint() {
			@Override
			public byte[] answer(GameServer.Request r) throws Exception {
				synchronized (HouseEndpoints.class) {
					if (dropped.contains(pkg + "-" + kind)) {
						throw new FileNotFoundException(r.path);
					}
					if (spoilt.contains(pkg + "-" + kind)) {
						return ("damaged " + r.path).getBytes("UTF-8");
					}
				}
				if ("video".equals(kind)) {
					return ("\0\0\0\u0018ftypisom\0\0\u0002\0isomiso2" + pkg).getBytes("ISO-8859-1");
				}
				boolean landscape = "1".equals(screen);
				return GameServer.solidPng(landscape ? w : h, landscape ? h : w, pkg.hashCode() & 0xffffff);
			}
		});
	}
}
