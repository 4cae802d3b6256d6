/*
 * A static bridge that runs nearby-player, friend, invite, avatar and QR-code requests and
 * delivers each result to the Unity object "SDKLinkUI" as a string, through sendMessageToUnity. An
 * initAPI overload has to run first, because every other method reads Global.gameContext and the
 * appId, channelId and gameInfo values it stores in MapConstants. Most calls start a new thread,
 * call NearByPlayerNet or NearByPlayerBiz, and send back either the JSON text or "" when there is
 * no result. showNearByPlayer goes through a main-looper Handler instead: the first time it
 * fetches a location via initData, and after that it reuses the location cached in
 * MapConstants.selfParams. The shared state is MapConstants.selfParams and allParams plus the
 * paging fields below.
 */
package com.obtalor.nearby.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.games.gp.sdks.account.RALVATIX;
import com.obtalor.nearby.Global;
import com.obtalor.nearby.MapConstants;
import com.obtalor.nearby.biz.NearByPlayerBiz;
import com.obtalor.nearby.listener.LocationListener;
import com.obtalor.nearby.net.NearByPlayerNet;
import com.obtalor.nearby.util.JSONUtil;
import com.obtalor.nearby.util.LocationUtil;
import com.obtalor.nearby.util.LogUtil;
import com.unity3d.player.UnityPlayer;
import com.zxing.BitmapUtil;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class NearByAPI {
	/**
	 * Holds one Handler per Context. getHandler creates each one lazily, and nothing in this class
	 * removes an entry, so later calls with the same context reuse the same Handler.
	 */
	private static final HashMap<Context, Handler> handlers = new HashMap<Context, Handler>();
	/**
	 * The same code is used as the Handler message "what" and as the request code given to
	 * LocationUtil.getLocationInfo.
	 */
	private static final int LOAD_LOCATION = 1;
	/**
	 * showNearByPlayer writes these paging values and the Handler reads them later on the main
	 * thread. If a second call arrives before the first message is handled, the handler uses the
	 * newer values.
	 */
	private static String curStartIndex; // 从第几个开始
	private static String curLimit; // 显示多少个玩家

	/**
	 * 添加好友
	 * 
	 * @param friendUid
	 *            是对方的唯一用户身份标识
	 * @param callbackName
	 *            是回调函数(json串)
	 */
	public static void addFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"addFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		try {
			// The request runs on its own thread so the caller is not blocked by the network call.
			// The surrounding try only covers creating and starting the thread, not what run()
			// throws.
			new Thread() {
				public void run() {
					JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
							.addFriend(MapConstants.appId + "", NearByAPI.getUid(), friendUid);
					// A null callbackName makes the request fire-and-forget. A null response is
					// sent to Unity as an empty string, so the callback always receives a string.
					if (callbackName != null) {
						if (json == null) {
							NearByAPI.sendMessageToUnity(callbackName, "");
						} else {
							NearByAPI.sendMessageToUnity(callbackName, json.toString());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解除好友关系
	 * 
	 * @param friendUid
	 *            是对方的唯一用户身份标识
	 * @param callbackName
	 *            是回调函数(json串)
	 */
	public static void dropFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"dropFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		try {
			new Thread() {
				public void run() {
					JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
							.dropFriend(MapConstants.appId + "", NearByAPI.getUid(), friendUid);
					if (callbackName != null) {
						if (json == null) {
							NearByAPI.sendMessageToUnity(callbackName, "");
						} else {
							NearByAPI.sendMessageToUnity(callbackName, json.toString());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找自己的好友
	 * 
	 * @param friendUid
	 *            是对方的唯一用户身份标识
	 * @param callbackName
	 *            是回调函数(json串)
	 */
	public static void findFriend(final String friendUid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"findFriend  friendUid=" + friendUid + "  callbackName=" + callbackName);
		try {
			new Thread() {
				public void run() {
					JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
							.findFriend(MapConstants.appId + "", NearByAPI.getUid(), friendUid);
					if (callbackName != null) {
						if (json == null) {
							NearByAPI.sendMessageToUnity(callbackName, "");
						} else {
							NearByAPI.sendMessageToUnity(callbackName, json.toString());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getAppId() {
		return RALVATIX.getAppId();
	}

	private static String getChannelId() {
		return RALVATIX.getChannelId();
	}

	/**
	 * Binds the Handler to the context's main looper, so handleMessage, and through it initData
	 * and getNearByPlayer, start on the main thread.
	 */
	private static Handler getHandler(Context context) {
		Handler handler = handlers.get(context);
		if (handler == null) {
			handler = new Handler(context.getMainLooper()) {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case LOAD_LOCATION:
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "LOAD_LOCATION");
						String callbackName = (String) msg.obj;
						// The first request, with no cached location, goes through initData to
						// fill all of allParams. Later requests only patch slot 0 (start index)
						// and slot 9 (limit); the location, uid, appId and gameInfo slots keep
						// their first values. Example: showNearByPlayer("0","20",cb) and then
						// ("20","20",cb) sets allParams[0]="20" and allParams[9]="20" and reuses
						// the earlier coordinates.
						if (MapConstants.selfParams == null) {
							LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
									"MapConstants.selfParams == null");
							initData(Global.gameContext, curStartIndex, curLimit, callbackName);
						} else {
							LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
									"MapConstants.selfParams != null");
							MapConstants.allParams[0] = curStartIndex;
							MapConstants.allParams[9] = curLimit;
							getNearByPlayer(callbackName);
						}
						break;
					default:
						break;
					}
				}
			};
			handlers.put(context, handler);
		}
		return handler;
	}

	/**
	 * 获取可以邀请的好友红点数量
	 * 
	 * @param callbackName
	 *            回调函数的方法名
	 */
	public static void getInviteFriendAmount(final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "getInviteFriendAmount callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// The biz layer returns a ready string, which is passed to Unity unchanged,
					// with no JSON conversion or empty-string substitution.
					String string = NearByPlayerBiz.getInstance(Global.gameContext)
							.getInviteFriendAmount(NearByAPI.getUid());
					if (callbackName != null) {
						NearByAPI.sendMessageToUnity(callbackName, string);
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only called once MapConstants.selfParams has been set, either from the Handler branch or
	 * from initData. It sends the prepared allParams array to the server in one request.
	 */
	private static void getNearByPlayer(final String callbackName) {
		try {
			// Without both latitude and longitude, no request is made and the callback gets ""
			// straight away.
			if (MapConstants.selfParams[0] != null && MapConstants.selfParams[1] != null) {
				new Thread() {
					public void run() {
						JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
								.getNearByPlayer(MapConstants.allParams);
						Log.i("NearByAPI", "latitude=" + MapConstants.selfParams[0] + ", longitude="
								+ MapConstants.selfParams[1]);
						// JSONUtil receives longitude (selfParams[1]) before latitude
						// (selfParams[0]). Double.parseDouble needs both entries to be numeric
						// strings.
						JSONObject result = JSONUtil.getInstance().getJSONObject(json,
								Double.parseDouble(MapConstants.selfParams[1]),
								Double.parseDouble(MapConstants.selfParams[0]));
						if (callbackName != null) {
							if (result == null) {
								NearByAPI.sendMessageToUnity(callbackName, "");
							} else {
								NearByAPI.sendMessageToUnity(callbackName, result.toString());
							}
						}
					};
				}.start();
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取二维码文件路径
	 * 
	 * @param uid
	 *            用户身份唯一标识
	 * @param isNeedLogo
	 *            是否需要中心logo
	 * @param callbackName
	 *            回调函数的方法名，回传二维码文件路径
	 */
	public static void getQrCodeFilePath(final String uid, final boolean isNeedLogo, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "openQrCodePage ------> " + "(uid=" + uid + ") "
				+ "(isNeedLogo=" + isNeedLogo + ") " + "(callbackName=" + callbackName + ")");
		// There is no null check on callbackName here; sendMessageToUnity itself returns early for
		// a null or empty name.
		new Thread() {
			public void run() {
				String qrCodeFilePath = BitmapUtil.createQRImage(Global.gameContext, uid, isNeedLogo);
				NearByAPI.sendMessageToUnity(callbackName, qrCodeFilePath);
			}

		}.start();
	}

	/**
	 * 获取摇一摇玩家列表
	 * 
	 * @param callbackName
	 *            回调函数的方法名
	 */
	public static void getShakePlayerList(final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "getShakePlayerList callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// Unlike the friend calls, this request is keyed only by the current uid, with
					// no appId.
					JSONObject json = NearByPlayerNet.getInstance(Global.gameContext).getIPUser(NearByAPI.getUid());
					if (callbackName != null) {
						if (json == null) {
							NearByAPI.sendMessageToUnity(callbackName, "");
						} else {
							NearByAPI.sendMessageToUnity(callbackName, json.toString());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户唯一id
	 */
	public static String getUid() {
		return RALVATIX.getUid();
	}

	/**
	 * 获取Gps状态
	 */
	public static boolean gpsStatus() {
		// Checks only the GPS provider, so a device with only network location enabled returns
		// false.
		LocationManager locationManager = (LocationManager) Global.gameContext
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 判断是否有定位权限
	 */
	public static boolean hasLocationPermission() {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "hasLocationPermission");
		int accessFineLocation = Global.gameContext
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		int accessCoarseLocation = Global.gameContext
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Both fine and coarse location must be granted; having only one of them returns false.
		boolean granted = false;
		if (accessFineLocation == PackageManager.PERMISSION_GRANTED
				&& accessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
			granted = true;
		} else {
			granted = false;
		}
		return granted;
	}

	/**
	 * 初始化api
	 * 
	 * @param gameInfo
	 *            游戏信息
	 */
	public static void initAPI(Activity context, int position, int channelIdType, String gameInfo,
			String unityPlayerActivityName) {
		// Does the same work as the two-argument overload, storing the context and the ids read
		// from RALVATIX for every later call.
		Global.gameContext = context;
		MapConstants.gameInfo = gameInfo;
		MapConstants.channelId = getChannelId();
		MapConstants.appId = getAppId();
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "initAPI  context:" + Global.gameContext);
	}

	/**
	 * 初始化api
	 * 
	 * @param gameInfo
	 *            游戏信息
	 */
	public static void initAPI(final Activity context, final String gameInfo) {
		// Stores the Activity in Global.gameContext, which the Handler, LocationUtil, LogUtil and
		// the network singletons all use, so this must run before any other method here.
		Global.gameContext = context;
		MapConstants.gameInfo = gameInfo;
		MapConstants.channelId = getChannelId();
		MapConstants.appId = getAppId();
		LogUtil.getInstance(context).iLog("NearByAPI",
				"initAPI  context:" + Global.gameContext + "  gameInfo = " + gameInfo);
	}

	private static void initData(final Context context, final String startIndex, final String limit,
			final String callbackName) {
		// Asks LocationUtil for a location and continues in onBack. Both branches fill allParams
		// the same way before calling getNearByPlayer.
		LocationUtil.getInstance(context).getLocationInfo(LOAD_LOCATION, new LocationListener() {

			@Override
			public void onBack(String[] params) {
				// The listener gives the location as an array. Entries 0 and 1 are latitude and
				// longitude (see the log in getNearByPlayer), and entries 2 and 3 go
				// into allParams slots 6 and 7.
				if (params != null) {
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params != null");
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]=" + params[0]);
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params[0]=" + params[1]);
					// Caching the location here makes later showNearByPlayer calls skip initData
					// and reuse these coordinates.
					MapConstants.selfParams = params;
					// allParams layout: 0 start index, 1 appId, 2 channelId, 3 uid, 4 and 5
					// latitude and longitude, 6 and 7 further location fields, 8 gameInfo, 9
					// limit. appId and channelId are turned into strings by appending "".
					MapConstants.allParams[0] = startIndex;
					MapConstants.allParams[1] = MapConstants.appId + "";
					MapConstants.allParams[2] = MapConstants.channelId + "";
					MapConstants.allParams[3] = NearByAPI.getUid();
					MapConstants.allParams[4] = params[0];
					MapConstants.allParams[5] = params[1];
					MapConstants.allParams[6] = params[2];
					MapConstants.allParams[7] = params[3];
					MapConstants.allParams[8] = MapConstants.gameInfo;
					MapConstants.allParams[9] = limit;
					getNearByPlayer(callbackName);
				} else {
					LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "params == null");
					// When the listener returns nothing, LocationUtil.getLocation() is tried as a
					// second source before the request is given up.
					MapConstants.selfParams = LocationUtil.getInstance(context).getLocation();
					if (MapConstants.selfParams != null) {
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams != null");
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
								"params[0]=" + MapConstants.selfParams[0]);
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
								"params[0]=" + MapConstants.selfParams[1]);
						MapConstants.allParams[0] = startIndex;
						MapConstants.allParams[1] = MapConstants.appId + "";
						MapConstants.allParams[2] = MapConstants.channelId + "";
						MapConstants.allParams[3] = NearByAPI.getUid();
						MapConstants.allParams[4] = MapConstants.selfParams[0];
						MapConstants.allParams[5] = MapConstants.selfParams[1];
						MapConstants.allParams[6] = MapConstants.selfParams[2];
						MapConstants.allParams[7] = MapConstants.selfParams[3];
						MapConstants.allParams[8] = MapConstants.gameInfo;
						MapConstants.allParams[9] = limit;
						getNearByPlayer(callbackName);
					} else {
						// When neither source gives a location, the caller gets an empty string, as
						// in getNearByPlayer.
						LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "MapConstants.selfParams == null");
						if (callbackName != null) {
							sendMessageToUnity(callbackName, "");
						}
					}
				}
			}
		});
	}

	/**
	 * Logs under the tag "Unity" instead of "NearByAPI", so the Unity message traffic can be
	 * filtered separately.
	 */
	private static void log(final String s) {
		LogUtil.getInstance(Global.gameContext).iLog("Unity", s);
	}

	/**
	 * 打开扫描二维码界面
	 * 
	 * @param cameraCallbackName
	 *            扫描结果的回调函数名
	 */
	public static void openQrCodePage(String cameraCallbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "openQrCodePage ------> callbackName=" + cameraCallbackName);
		// The scan callback name is kept in Global.cameraCallbackName rather than put in the
		// Intent, which carries no extras. A later call replaces the stored name.
		Global.cameraCallbackName = cameraCallbackName;
		// Started from Global.gameContext, the Activity given to initAPI.
		Global.gameContext.startActivity(new Intent(Global.gameContext, CaptureActivity.class));
	}

	/**
	 * Every result in this class passes through here. The Unity object name is fixed as
	 * "SDKLinkUI", and callbackName picks the method on it.
	 */
	public static void sendMessageToUnity(String callbackName, final String msg) {
		try {
			// A null or empty name is logged and dropped, so callers may pass null without
			// checking.
			if (callbackName == null || "".equals(callbackName)) {
				log("callbackName is null");
				return;
			}
			log("send msg to " + callbackName + " and message is " + msg);
			UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, msg);
			log("send finish ");
		} catch (Exception e) {
			log("send error " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 设置被邀请人的uid
	 * 
	 * @param fuid
	 *            被邀请人的uid
	 * @param callbackName
	 *            回调函数的方法名
	 */
	public static void setInviteFriendUid(final String fuid, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"setInviteFriendUid  fuid=" + fuid + "  callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// Like getInviteFriendAmount, the biz string is forwarded as is.
					String string = NearByPlayerBiz.getInstance(Global.gameContext)
							.setInviteFriendUid(NearByAPI.getUid(), fuid);
					if (callbackName != null) {
						NearByAPI.sendMessageToUnity(callbackName, string);
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示好友
	 * 
	 * @param callbackName
	 *            是回调函数
	 */
	public static void showFriendPlayer(final String callbackName) {
		try {
			LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
					"showFriendPlayer  callbackName=" + callbackName);
			// This check also guards against selfParams being null. The friend list therefore
			// needs a location cached by an earlier showNearByPlayer, and otherwise returns "".
			if (MapConstants.selfParams != null && MapConstants.selfParams[0] != null && MapConstants.selfParams[1] != null) {
				new Thread() {
					public void run() {
						JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
								.getFriendPlayer(MapConstants.appId + "", NearByAPI.getUid());
						// Friend results are processed with the cached coordinates, longitude
						// first, just as in getNearByPlayer.
						JSONObject result = JSONUtil.getInstance().getJSONObject(json,
								Double.parseDouble(MapConstants.selfParams[1]),
								Double.parseDouble(MapConstants.selfParams[0]));
						if (callbackName != null) {
							if (result == null) {
								NearByAPI.sendMessageToUnity(callbackName, "");
							} else {
								NearByAPI.sendMessageToUnity(callbackName, result.toString());
							}
						}
					}
				}.start();
			} else {
				if (callbackName != null) {
					sendMessageToUnity(callbackName, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示附近的玩家
	 * 
	 * @param startIndex
	 *            从第几个开始
	 * @param limit
	 *            显示多少个玩家
	 * @param callbackName
	 *            回调函数的方法名
	 */
	public static void showNearByPlayer(String startIndex, String limit, String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI", "showNearByPlayer  callbackName:" + callbackName);
		curStartIndex = startIndex;
		curLimit = limit;
		// Stores the paging values and posts a LOAD_LOCATION message carrying the callback name.
		// The actual work happens later on the main-looper Handler, so this method returns before
		// any location or network call.
		Message message = new Message();
		message.what = LOAD_LOCATION;
		message.obj = callbackName;
		getHandler(Global.gameContext).sendMessage(message);
	}

	/**
	 * 修改用户头像信息
	 * 
	 * @param imgPath
	 *            图片路径
	 * @param callbackName
	 *            是回调函数
	 */
	public static void updateAvatar(final String imgPath, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"updateAvatar  imgPath=" + imgPath + "callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// An empty or null path sends "" without touching curPlayer.
					// sendMessageToUnity ignores the message if callbackName is null.
					if (imgPath == null || "".equals(imgPath)) {
						NearByAPI.sendMessageToUnity(callbackName, "");
						return;
					}
					// The local player's avatar path is updated before the file is checked or
					// uploaded, so it changes even when the upload then sends "".
					MapConstants.curPlayer.setAvatar(imgPath);
					File file = new File(imgPath);
					// With a null callbackName nothing is uploaded, although curPlayer has already
					// been updated above.
					if (callbackName != null) {
						if (file.exists()) {
							JSONObject json = NearByPlayerBiz.getInstance(Global.gameContext)
									.updateAvatar(NearByAPI.getUid(), file);
							if (json == null) {
								NearByAPI.sendMessageToUnity(callbackName, "");
							} else {
								NearByAPI.sendMessageToUnity(callbackName, json.toString());
							}
						} else {
							NearByAPI.sendMessageToUnity(callbackName, "");
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户附加内容的接口
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @param callbackName
	 *            回调函数的函数名
	 */
	public static void updateUserKeyValue(final String key, final String value, final String callbackName) {
		LogUtil.getInstance(Global.gameContext).iLog("NearByAPI",
				"updateUserKeyValue  key=" + key + "  value=" + value + "callbackName = " + callbackName);
		try {
			new Thread() {
				public void run() {
					// appId is passed here without the + "" string conversion used by the other
					// network calls.
					JSONObject json = NearByPlayerNet.getInstance(Global.gameContext)
							.updateUserKeyValue(NearByAPI.getUid(), MapConstants.appId, key, value);
					if (callbackName != null) {
						if (json == null) {
							NearByAPI.sendMessageToUnity(callbackName, "");
						} else {
							NearByAPI.sendMessageToUnity(callbackName, json.toString());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
