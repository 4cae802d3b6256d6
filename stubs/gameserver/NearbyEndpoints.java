/* Stand-in for the nearby-players social server (social.example:8100: positions, friends, invitations, key values) and its avatar upload host (upload.example/loadImage.php). */
package gameserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static gameserver.GameServer.param;
import static gameserver.GameServer.status;

/**
 * Keeps every player it hears of (by uid): the last position sent, friends, who invited whom, key
 * values and uploaded avatars.
 */
public class NearbyEndpoints {
	public static class Player {
		public String uid, nickname = "", addr = "", city = "", gameinfo = "", avatar = "";
		/** null until the player sent a position. */
		public Double latitude, longitude;
		public String invitedBy = null;
		public final Set<String> friends = new HashSet<String>();
		public final Map<String, String> values = new LinkedHashMap<String, String>();
		public byte[] avatarImage;
	}

	private static final Map<String, Player> players = new LinkedHashMap<String, Player>();

	/** For tests: another player somewhere (the one device here is the only one that calls). */
	public static Player player(String uid, String nickname, double latitude, double longitude) {
		synchronized (players) {
			Player p = known(uid);
			p.nickname = nickname;
			p.latitude = latitude;
			p.longitude = longitude;
			return p;
		}
	}

	/** The player with this uid as the server knows it; null if it never heard of it. */
	public static Player get(String uid) {
		synchronized (players) {
			return players.get(uid);
		}
	}

	static void register() {
		GameServer.on("/game/getLbsData", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				me.latitude = Double.valueOf(param(r, "la"));
				me.longitude = Double.valueOf(param(r, "lo"));
				me.addr = param(r, "addr");
				me.city = param(r, "city");
				me.gameinfo = param(r, "gameinfo");
				final Player from = me;
				List<Player> near = new ArrayList<Player>();
				for (Player p : players.values()) {
					if (p != me && p.latitude != null) {
						near.add(p);
					}
				}
				Collections.sort(near, new Comparator<Player>() {
					public int compare(Player a, Player b) {
						return Double.compare(far(from, a), far(from, b));
					}
				});
				int start = Integer.parseInt(param(r, "start"));
				int limit = Integer.parseInt(param(r, "limit"));
				return list(near.subList(Math.min(start, near.size()), Math.min(start + limit, near.size())));
			}
		});
		GameServer.on("/friend/getFriends", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				List<Player> friends = new ArrayList<Player>();
				for (String uid : me.friends) {
					friends.add(players.get(uid));
				}
				return list(friends);
			}
		});
		GameServer.on("/friend/getIPUser", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				// every player here calls from this machine's address
				List<Player> same = new ArrayList<Player>(players.values());
				same.remove(me);
				return list(same);
			}
		});
		GameServer.on("/friend/addFriend", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				Player friend = players.get(param(r, "friend_uid"));
				if (friend == null || friend == me) {
					return status(0, "no such player").toString();
				}
				if (!me.friends.add(friend.uid)) {
					return status(0, "already friends").toString();
				}
				friend.friends.add(me.uid);
				return status(1, "ok").put("data", json(friend)).toString();
			}
		});
		GameServer.on("/friend/dropFriend", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				String uid = param(r, "friend_uid");
				if (!me.friends.remove(uid)) {
					return status(0, "not a friend").toString();
				}
				players.get(uid).friends.remove(me.uid);
				return status(1, "ok").toString();
			}
		});
		GameServer.on("/friend/findFriends", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				Player p = players.get(param(r, "friend_uid"));
				if (p == null) {
					return status(0, "no such player").toString();
				}
				return status(1, "ok").put("data", json(p).put("is_friend", me.friends.contains(p.uid) ? 1 : 0)).toString();
			}
		});
		GameServer.on("/friend/searchFriend", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				Player inviter = players.get(param(r, "fuid"));
				if (inviter == null || inviter == me) {
					return status(0, "no such player").toString();
				}
				if (me.invitedBy != null) {
					return status(0, "already invited by " + me.invitedBy).toString();
				}
				me.invitedBy = inviter.uid;
				return status(1, "ok").toString();
			}
		});
		GameServer.on("/friend/getMyInvitF", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				List<Player> invited = new ArrayList<Player>();
				for (Player p : players.values()) {
					if (me.uid.equals(p.invitedBy)) {
						invited.add(p);
					}
				}
				return new JSONObject(list(invited)).put("amount", invited.size()).toString();
			}
		});
		GameServer.on("/game/updateUserKeyValue", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				String key = param(r, "key");
				if ("".equals(key)) {
					return status(0, "no key").toString();
				}
				me.values.put(key, param(r, "value"));
				return status(1, "ok").put("data", new JSONObject(me.values)).toString();
			}
		});
		GameServer.on("/loadImage.php", new Handler() {
			String handle(Player me, GameServer.Request r) throws Exception {
				byte[] image = r.files.get("file");
				if (image == null || !isImage(image)) {
					return status(0, "not an image").toString();
				}
				me.avatarImage = image;
				me.avatar = "http://upload.example/avatar/" + me.uid + "_" + image.length + ".png";
				return status(1, "ok").put("url", me.avatar).toString();
			}
		});
	}

	/** An endpoint of a player: the one named by the request's uid. */
	private abstract static class Handler implements GameServer.Endpoint {
		abstract String handle(Player me, GameServer.Request r) throws Exception;

		public String answer(GameServer.Request r) throws Exception {
			String uid = param(r, "uid");
			if ("".equals(uid)) {
				return status(0, "no uid").toString();
			}
			synchronized (players) {
				return handle(known(uid), r);
			}
		}
	}

	private static Player known(String uid) {
		Player p = players.get(uid);
		if (p == null) {
			p = new Player();
			p.uid = uid;
			players.put(uid, p);
		}
		return p;
	}

	/** Orders by closeness; good enough for sorting, not a distance. */
	private static double far(Player a, Player b) {
		double dLat = a.latitude - b.latitude;
		double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(a.latitude));
		return dLat * dLat + dLng * dLng;
	}

	private static boolean isImage(byte[] b) {
		return b.length > 4 && ((b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
				|| (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) || (b[0] == 'B' && b[1] == 'M'));
	}

	private static String list(List<Player> list) throws JSONException {
		JSONArray data = new JSONArray();
		for (Player p : list) {
			data.put(json(p));
		}
		return status(1, "ok").put("data", data).toString();
	}

	/** A player as the SDK reads it; the coordinate is [longitude, latitude]. */
	private static JSONObject json(Player p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("uid", p.uid);
		o.put("nickname", p.nickname);
		o.put("addr", p.addr);
		o.put("gameinfo", p.gameinfo);
		if (p.latitude != null) {
			o.put("coordinate", new JSONArray().put(p.longitude).put(p.latitude));
		}
		o.put("avatar", p.avatar);
		o.put("gender", 1);
		o.put("desc", "");
		o.put("online", 1);
		return o;
	}
}
