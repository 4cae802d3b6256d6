/* Stand-in for the game's server: the account endpoints the SDK calls at start (registration, login, start-up parameters, packs, logs, push token, user update). */
package gameserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountEndpoints {
	/** Sections of game/getAllParam; tests may set them. */
	public static String download = "";
	public static int isUpdate = 0;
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
				data.put("checkVersion", new JSONObject().put("download", download).put("is_update", isUpdate));
				data.put("getAdList", adList);
				data.put("getRecharge", recharge);
				data.put("getMailList", mails);
				data.put("getLogInit", logSwitches);
				data.put("otherParam", otherParam);
				return status(1, "ok").put("data", data).toString();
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
	}

	private static JSONObject status(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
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

	private static String param(GameServer.Request r, String name) {
		String value = r.params.get(name);
		return value == null ? "" : value;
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
