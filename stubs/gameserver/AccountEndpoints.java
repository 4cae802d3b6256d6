/* Stand-in for the game's server: the account endpoints (registration, login, user update, start-up parameters, packs, logs, push token and scheduled pushes, CD keys, log switches, the rank boards and the PvP rank calls). */
package gameserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static gameserver.GameServer.param;
import static gameserver.GameServer.status;

public class AccountEndpoints {
	/** Sections of game/getAllParam; tests may set them. The release is offered to clients of a lower versionCode. */
	public static String download = "";
	public static int isUpdate = 0;
	private static int releaseVersion = 0;
	public static JSONArray adList = new JSONArray();
	public static JSONArray recharge = new JSONArray();
	public static JSONArray mails = new JSONArray();
	public static JSONArray logSwitches = new JSONArray();
	public static int otherParam = 0;

	/** The reply of bigbear/getPacksList; tests may set them. */
	public static JSONArray packs = new JSONArray();
	public static int uiType = 1;
	public static int disableAdLog = 0;

	/** What the SDK sent: the log batches of bigbear/addRechargeLog and the FCM tokens with their time zones. */
	public static final List<String> rechargeLogs = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, String> fcmTokens = new ConcurrentHashMap<String, String>();

	/** The CD keys the server has issued: code -> the reward (JSON text). An account may use a code once. */
	public static final Map<String, String> cdKeys = new ConcurrentHashMap<String, String>();
	private static final Set<String> usedCdKeys = Collections.synchronizedSet(new HashSet<String>());

	/** The scheduled pushes of push/addFcm by id, until push/rmFcm removes them. */
	public static final Map<Integer, JSONObject> pushes = new ConcurrentHashMap<Integer, JSONObject>();
	private static int lastPushId = 0;

	/** The rank boards ("ranks/<key>", "pvp/<key>"): uid -> {uid, score, other_score, data}. */
	private static final Map<String, Map<String, JSONObject>> boards = new ConcurrentHashMap<String, Map<String, JSONObject>>();
	/** The names the players showed in the ranks (ranks/uploadUserInfo) and their PvP archives, by uid. */
	private static final Map<String, String> rankNames = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> archives = new ConcurrentHashMap<String, String>();

	public static class Account {
		public int uid;
		public String username, password, nickname = "", phone = "", token = "";
		public long regTime, expiredTime;
	}

	/** The accounts by username. */
	public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static int lastUid = 100000;
	private static final Random random = new Random();
	private static final long TOKEN_SECONDS = 30L * 24 * 3600;

	static void register() {
		GameServer.on("/user/quickReg", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				Account a = new Account();
				synchronized (AccountEndpoints.class) {
					a.uid = ++lastUid;
					a.nickname = "Guest" + a.uid;
					do {
						a.username = "u" + randomText(9);
					} while (accounts.containsKey(a.username));
				}
				a.password = randomText(10);
				a.regTime = now();
				accounts.put(a.username, a);
				return account(a).put("password", a.password).toString();
			}
		});
		GameServer.on("/user/login", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				Account a = accounts.get(param(r, "username"));
				if (a == null) {
					return status(-1, "account does not exist").toString();
				}
				if (!md5(a.password).equals(param(r, "password"))) {
					return status(0, "wrong password").toString();
				}
				a.token = randomText(32);
				a.expiredTime = now() + TOKEN_SECONDS;
				return account(a).toString();
			}
		});
		GameServer.on("/user/updateUser", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				Account a = byToken(param(r, "token"));
				if (a == null) {
					return status(0, "invalid token").toString();
				}
				a.nickname = param(r, "nickname");
				a.phone = param(r, "phone");
				return status(1, "ok").put("nickname", a.nickname).toString();
			}
		});
		GameServer.on("/push/fcmUploadToken", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				String token = param(r, "token");
				if ("".equals(token)) {
					return status(0, "no token").toString();
				}
				fcmTokens.put(token, param(r, "timezone"));
				return status(1, "ok").toString();
			}
		});
		GameServer.on("/game/getAllParam", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				if (byToken(param(r, "token")) == null) {
					return status(0, "invalid token").toString();
				}
				JSONObject data = new JSONObject();
				String offered = Integer.parseInt(param(r, "versionCode")) < releaseVersion ? download : "";
				data.put("checkVersion", new JSONObject().put("download", offered).put("is_update", isUpdate));
				data.put("getAdList", adList);
				data.put("getRecharge", recharge);
				data.put("getMailList", mails);
				data.put("getLogInit", logSwitches);
				data.put("otherParam", otherParam);
				return status(1, "ok").put("data", data).toString();
			}
		});
		GameServer.on("/game/getMailList", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				if (byToken(param(r, "token")) == null) {
					return status(0, "invalid token").toString();
				}
				return status(1, "ok").put("data", mails).toString();
			}
		});
		GameServer.on("/bigbear/getPacksList", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return status(1, "ok").put("uitype", uiType).put("disableAdLog", disableAdLog).put("data", packs).toString();
			}
		});
		GameServer.on("/bigbear/addRechargeLog", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				String log = param(r, "score");
				if ("".equals(log)) {
					return status(0, "no log").toString();
				}
				rechargeLogs.add(log);
				return status(1, "ok").toString();
			}
		});
		registerFeatures();
	}

	/** A new game version on the server: getAllParam offers it and its download answers the package. */
	public static void release(String apkName, final byte[] apk, int version, int forced) {
		GameServer.onFile("/download/" + apkName, new GameServer.FileEndpoint() {
			@Override
			public byte[] answer(GameServer.Request r) {
				return apk;
			}
		});
		download = "http://assets.example/download/" + apkName;
		releaseVersion = version;
		isUpdate = forced;
	}

	/** CD keys, log switches, scheduled pushes, the rank boards and the PvP calls. */
	private static void registerFeatures() {
		GameServer.on("/bigbear/getCDKey", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				Account a = byToken(param(r, "token"));
				if (a == null) {
					return status(0, "invalid token").toString();
				}
				String reward = cdKeys.get(param(r, "cdkey"));
				if (reward == null) {
					return status(-1, "no such cdkey").toString();
				}
				if (!usedCdKeys.add(a.uid + "/" + param(r, "cdkey"))) {
					return status(-2, "cdkey already used").toString();
				}
				return status(1, "ok").put("data", new JSONTokener(reward).nextValue()).toString();
			}
		});
		GameServer.on("/bigbear/getLogInit", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return status(1, "ok").put("data", logSwitches).toString();
			}
		});
		GameServer.on("/push/addFcm", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				if ("".equals(param(r, "token"))) {
					return status(0, "no token").toString();
				}
				int id;
				synchronized (AccountEndpoints.class) {
					id = ++lastPushId;
				}
				pushes.put(id, new JSONObject().put("id", id).put("token", param(r, "token")).put("title", param(r, "title"))
						.put("content", param(r, "content")).put("send_time", param(r, "send_time")));
				return status(1, "ok").put("id", id).toString();
			}
		});
		GameServer.on("/push/rmFcm", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				int removed = 0;
				for (String id : param(r, "ids").split(",")) {
					if (id.trim().matches("\\d+") && pushes.remove(Integer.valueOf(id.trim())) != null) {
						removed++;
					}
				}
				return status(removed > 0 ? 1 : 0, removed > 0 ? "ok" : "no such push").put("removed", removed).toString();
			}
		});
		GameServer.on("/ranks/setRanks", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return setScore("ranks/" + param(r, "rank_key"), r, true);
			}
		});
		GameServer.on("/ranks/getRanks", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				List<JSONObject> list = ranked("ranks/" + param(r, "rank_key"));
				int count = "".equals(param(r, "count")) ? list.size() : Integer.parseInt(param(r, "count"));
				return status(1, "ok").put("data", slice(list, 0, count)).toString();
			}
		});
		GameServer.on("/ranks/uploadUserInfo", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				for (Account a : accounts.values()) {
					if (String.valueOf(a.uid).equals(param(r, "guid"))) {
						rankNames.put(param(r, "guid"), a.nickname);
						return status(1, "ok").put("nickname", a.nickname).toString();
					}
				}
				return status(0, "no such user").toString();
			}
		});
		GameServer.on("/commonpvp/setRank", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				return setScore("pvp/" + param(r, "rank_key"), r, false);
			}
		});
		GameServer.on("/commonpvp/getRank", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				List<JSONObject> list = ranked("pvp/" + param(r, "rank_key"));
				int start = Integer.parseInt(param(r, "start"));
				JSONObject reply = status(1, "ok").put("data", slice(list, start, start + Integer.parseInt(param(r, "count"))));
				if ("1".equals(param(r, "mine"))) {
					reply.put("mine", find(list, param(r, "guid")));
				}
				return reply.toString();
			}
		});
		GameServer.on("/commonpvp/getRival", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				JSONObject rival = find(ranked("pvp/" + param(r, "rank_key")), param(r, "rival_uid"));
				if (rival == null) {
					return status(0, "no such rival").toString();
				}
				String archive = archives.get(param(r, "rival_uid"));
				return status(1, "ok").put("data", rival.put("archive", archive == null ? "" : archive)).toString();
			}
		});
		GameServer.on("/commonpvp/setArchive", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				if ("".equals(param(r, "guid"))) {
					return status(0, "no user").toString();
				}
				archives.put(param(r, "guid"), param(r, "archive"));
				return status(1, "ok").toString();
			}
		});
		GameServer.on("/commonpvp/getArchive", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				String archive = archives.get(param(r, "guid"));
				return archive == null ? status(0, "no archive").toString() : status(1, "ok").put("archive", archive).toString();
			}
		});
		GameServer.on("/commonpvp/getNearUsers", new GameServer.Endpoint() {
			@Override
			public String answer(GameServer.Request r) throws Exception {
				final double score = Double.parseDouble(param(r, "score"));
				List<JSONObject> list = ranked("pvp/" + param(r, "rank_key"));
				list.remove(find(list, param(r, "guid")));
				Collections.sort(list, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(Math.abs(a.optDouble("score") - score), Math.abs(b.optDouble("score") - score));
					}
				});
				return status(1, "ok").put("data", slice(list, 0, 10)).toString();
			}
		});
	}

	/** Keeps the sender's score on the board: the best one, or (best false) the latest. */
	private static String setScore(String board, GameServer.Request r, boolean best) throws Exception {
		String uid = param(r, "guid");
		if ("".equals(uid)) {
			return status(0, "no user").toString();
		}
		double score = Double.parseDouble(param(r, "score"));
		Map<String, JSONObject> entries = boards.get(board);
		if (entries == null) {
			boards.put(board, entries = new ConcurrentHashMap<String, JSONObject>());
		}
		JSONObject old = entries.get(uid);
		if (!best || old == null || score > old.getDouble("score")) {
			entries.put(uid, new JSONObject().put("uid", uid).put("score", score)
					.put("other_score", param(r, "other_score")).put("data", param(r, "data")));
		}
		return status(1, "ok").put("rank", find(ranked(board), uid).getInt("rank")).toString();
	}

	/** The board's entries, highest score first, each with its rank and the player's shown name. */
	private static List<JSONObject> ranked(String board) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Map<String, JSONObject> entries = boards.get(board);
		if (entries != null) {
			for (JSONObject e : entries.values()) {
				String name = rankNames.get(e.getString("uid"));
				list.add(new JSONObject(e.toString()).put("nickname", name == null ? "" : name));
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(b.optDouble("score"), a.optDouble("score"));
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("rank", i + 1);
		}
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String uid) {
		for (JSONObject e : list) {
			if (e.optString("uid").equals(uid)) {
				return e;
			}
		}
		return null;
	}

	private static JSONArray slice(List<JSONObject> list, int from, int to) {
		JSONArray array = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(to, list.size()); i++) {
			array.put(list.get(i));
		}
		return array;
	}

	/** The account fields UserNet reads; the token only once a login issued one. */
	private static JSONObject account(Account a) throws JSONException {
		JSONObject json = status(1, "ok");
		json.put("uid", a.uid);
		json.put("username", a.username);
		json.put("nickname", a.nickname);
		json.put("regTime", a.regTime);
		json.put("time", now());
		if (!"".equals(a.token)) {
			json.put("token", a.token);
			json.put("expired_time", a.expiredTime);
		}
		return json;
	}

	private static Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (!"".equals(token) && token.equals(a.token)) {
				return a;
			}
		}
		return null;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String randomText(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
