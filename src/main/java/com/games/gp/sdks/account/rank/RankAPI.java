package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The shared rank boards (ranks/) and the PvP rank, rival and archive calls (commonpvp/). Each call
 * runs on a new thread and hands the server's answer to UnitySendMessage("SDKLinkUI",
 * unityFuncName, answer); the player is the one the request's basic parameters name.
 */
public class RankAPI {

	/**
	 * 获取排行
	 */
	public static void getRanksT(String rankKey, int count, String data, String unityFuncName) {
		postT("getRanksT", URLConfig.URL_COMMON_RANK_getRanks, unityFuncName,
				"rank_key", rankKey, "count", count, "data", data);
	}

	/**
	 * 上传排行分数
	 */
	public static void setRanksT(String rankKey, float score, float otherScore, String data, String unityFuncName) {
		postT("setRanksT", URLConfig.URL_COMMON_RANK_setRanks, unityFuncName,
				"rank_key", rankKey, "score", score, "other_score", otherScore, "data", data);
	}

	/**
	 * 获取档案评分排行，从start开始取count条，withMine时带上自己的名次
	 */
	public static void getPvpRankT(String rankKey, int start, int count, boolean withMine, String unityFuncName) {
		// withMine is sent as 1 or 0.
		postT("getPvpRankT", URLConfig.URL_COMMON_PVP_RANK_getRank, unityFuncName,
				"rank_key", rankKey, "start", start, "count", count, "mine", withMine ? 1 : 0);
	}

	/**
	 * 设置档案评分
	 */
	public static void setPvpRankT(String rankKey, float score, String unityFuncName) {
		postT("setPvpRankT", URLConfig.URL_COMMON_PVP_RANK_setRank, unityFuncName,
				"rank_key", rankKey, "score", score);
	}

	/**
	 * 获取对手（评分和档案）
	 */
	public static void getPvpRivalT(String rankKey, String rivalUid, String unityFuncName) {
		postT("getPvpRivalT", URLConfig.URL_COMMON_PVP_RANK_getPvpRival, unityFuncName,
				"rank_key", rankKey, "rival_uid", rivalUid);
	}

	/**
	 * 上传档案
	 */
	public static void setPvpArchiveT(String archive, String unityFuncName) {
		postT("setPvpArchiveT", URLConfig.URL_COMMON_PVP_RANK_setArchive, unityFuncName,
				"archive", archive);
	}

	/**
	 * 获取自己的档案
	 */
	public static void getPvpArchiveT(String unityFuncName) {
		// No pairs, so the request carries only the basic parameters that name the player.
		postT("getPvpArchiveT", URLConfig.URL_COMMON_PVP_RANK_getArchive, unityFuncName);
	}

	/**
	 * 获取评分邻近的用户
	 */
	public static void getPvpNearUsersT(String rankKey, float score, String unityFuncName) {
		postT("getPvpNearUsersT", URLConfig.URL_COMMON_PVP_RANK_getNearUsers, unityFuncName,
				"rank_key", rankKey, "score", score);
	}

	/** Posts the name/value pairs to url on a new thread and sends the answer to SDKLinkUI. */
	private static void postT(final String name, final String url, final String unityFuncName,
			final Object... pairs) {
		// Logged on the caller's thread before the request starts.
		Logger.i(name + ":" + unityFuncName);
		// Each call gets its own thread, so answers can reach the game in any order.
		new Thread() {
			public void run() {
				// Stays "" on any failure, so the game always gets exactly one answer per call,
				// empty on error.
				String retStr = "";
				try {
					JSONObject info = new JSONObject();
					// pairs alternates name and value. An odd count throws inside the try, and the
					// game then receives "".
					for (int i = 0; i < pairs.length; i += 2) {
						// Values keep their Java type in the JSON: int, float, String, or 0/1 for
						// a flag.
						info.put((String) pairs[i], pairs[i + 1]);
					}
					retStr = HttpClientUtil.postString(url, info);
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
				Logger.i(name + " result:" + retStr);
				// Called from the worker thread whether the request succeeded or failed.
				UnityPlayer.UnitySendMessage("SDKLinkUI", unityFuncName, retStr);
			};
		}.start();
	}
}
