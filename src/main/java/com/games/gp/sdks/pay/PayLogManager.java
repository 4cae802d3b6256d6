/*
 * Keeps a single in-progress payment log as a JSON object. startPay creates it, and each on* call
 * sets one field and writes the whole object to shared preferences under one key. flush posts it
 * on a background thread and clears it. sendCache resends a log left in preferences by an earlier
 * run, as long as that log reached a pay result. The on* calls take effect only between a
 * successful startPay and the next flush.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.util.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PayLogManager {

	/**
	 * Null until startPay runs while online, and again once flush() has sent it; while null every
	 * on* method does nothing.
	 */
	static JSONObject logJson = null;


	/**
	 * The key is overwritten with an empty string rather than removed; sendCache's isEmpty check
	 * treats that as no log.
	 */
	private static void clearCache() {
		try {
			String key = "pay_cache__";
			DataCenter.SetStringToSp(key, "");

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * While offline nothing is sent or cleared, so the cached copy stays for sendCache. While
	 * online, a null logJson still clears the cache.
	 */
	public static void flush() {
		if (Sysgetter.isNetWorking()) {
			flush(logJson);
			logJson = null;
			clearCache();
		}
	}

	/**
	 * Starts a new thread for each call. The thread adds send_time to the passed object itself,
	 * then posts a wrapper whose pay_data field holds the log as a string, not as a nested object.
	 * A failed post is only printed.
	 */
	public static void flush(final JSONObject json) {
		if (null != json) {
			Logger.e("SendPayLog>>>>" + json.toString());
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject jsonData = new JSONObject();
					try {
						// A failure here is swallowed so that the send still goes ahead without a
						// timestamp.
						json.put("send_time",
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(new Date()));
					} catch (Exception e) {
					}

					try {
						jsonData.put("pay_data", json.toString());

						String result = HttpClientUtil.postString(
								"http://api.paylog.example/log/sdkPaylog", jsonData);

						Logger.e("send pay log result >>>" + result);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Every on* method follows this pattern: set one key, replacing any earlier value, then save
	 * the full object.
	 */
	public static void onBuyError(String error) {
		try {
			if (null != logJson) {
				try {
					logJson.put("buyErr", error);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onBuyFail() {
		try {
			if (null != logJson) {
				try {
					// The code is stored as a string: "0" for fail here, "1" in onBuySuccess.
					logJson.put("buyCode", "0");
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onBuySuccess() {
		try {
			if (null != logJson) {
				try {
					logJson.put("buyCode", "1");
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCallbackNull() {
		try {
			if (null != logJson) {
				try {
					// This shares the "error" key with onError, so whichever of the two runs last
					// is the one kept.
					logJson.put("error", "cb null");
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConsumeError(String content) {
		try {
			if (null != logJson) {
				try {
					logJson.put("consumeErr", content);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConsumeFail() {
		try {
			if (null != logJson) {
				try {
					logJson.put("consumeCode", "0");
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConsumeInfo(String info) {
		try {
			if (null != logJson) {
				try {
					logJson.put("consumeInfo", info);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConsumeResult(String result) {
		try {
			if (null != logJson) {
				try {
					logJson.put("consumeRet", result);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onConsumeSuccess() {
		try {
			if (null != logJson) {
				try {
					logJson.put("consumeCode", "1");
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onError(String error) {
		try {
			if (null != logJson) {
				try {
					logJson.put("error", error);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPayInfo(String info) {
		try {
			if (null != logJson) {
				try {
					logJson.put("payInfo", info);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPayResult(String result) {
		try {
			if (null != logJson) {
				try {
					logJson.put("payRet", result);
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call writes the full JSON text, replacing the previous cached copy.
	 */
	private static void save() {
		try {
			if (null != logJson) {
				String key = "pay_cache__";
				DataCenter.SetStringToSp(key, logJson.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * The cache is cleared before parsing, so a corrupt cached string is dropped, not kept for a
	 * retry. A resent log carries flag "1".
	 */
	public static void sendCache() {
		try {
			String key = "pay_cache__";
			String log = DataCenter.GetStringFromSp(key, "");
			clearCache();
			if (!TextUtils.isEmpty(log)) {
				JSONObject json = new JSONObject(log);
				// only logs that reached a pay result are resent
				if (null != json && json.has("payRet")) {
					json.put("flag", "1");
					flush(json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When offline nothing changes: logJson keeps whatever it held, which is null after a
	 * completed online flush. When online, any unsent log is replaced, in memory and in the cache.
	 */
	public static void startPay(String chargeId, String uniqueId) {
		try {
			if (Sysgetter.isNetWorking()) {
				logJson = new JSONObject();
				try {
					logJson.put("chargeId", chargeId);
					logJson.put("uniqueId", uniqueId);
					logJson.put("create_time",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.format(new Date()));
				} catch (Exception e) {
				}
				save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
