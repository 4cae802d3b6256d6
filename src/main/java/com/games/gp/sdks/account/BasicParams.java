/*
 * Builds the common JSON parameter object: screen size, locale, package and version data, network
 * type, app and user ids, channel and utm values, the advertising id and a signature serial
 * number. Every value is stored as a string, and each put sits in its own try, so one failing
 * source only drops its key while the rest are still filled. The signing certificate comes from
 * the package manager and is reduced to its serial number by parseSignature.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.DisplayMetrics;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import org.json.JSONObject;

public class BasicParams {
	/**
	 * Channel id cached across calls; an empty value makes the next call ask Utils again.
	 */
	private static String cid = "";

	/**
	 * 获取基本参数
	 * 
	 * @return
	 */
	public static JSONObject getBasicParams() {

		Context context = AdSDKApi.GetContext();
		JSONObject params = new JSONObject();
		// Fetched once per process unless Utils returned an empty string.
		if (cid == null || "".equals(cid)) {
			cid = Utils.getChannelId(context);
		}
		
		try {
			DisplayMetrics dm = Sysgetter.getDisplayMetrics();
			params.put("screen_width", String.valueOf(dm.widthPixels));
			params.put("screen_height", String.valueOf(dm.heightPixels));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			// Sent as the string "1" or "0" rather than a boolean.
			if (Utils.isInstallGooglePlay(context)) {
				params.put("has_google_market", String.valueOf(1));
			} else {
				params.put("has_google_market", String.valueOf(0));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("language", Locale.getDefault().getLanguage());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("country", Locale.getDefault().getCountry());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("sdkVer", "1");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("regTime", Global.regTime + "");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("package_name", context.getPackageName());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("net_type", String.valueOf(Sysgetter.getNetType()));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			// app_id and gameid below both come from the same RALVATIX.getAppId() call.
			params.put("app_id", String.valueOf(RALVATIX.getAppId()));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("version", Utils.getVersion(context));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("mobile", android.os.Build.MODEL);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("versionCode",
					String.valueOf(Utils.getVersionCode(context)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("singingPkg", getSinging());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("gameid", String.valueOf(RALVATIX.getAppId()));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("guid", RALVATIX.getUid());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			params.put("uuid", Utils.getUuid());
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		// These six puts share one try, so a failure skips the keys after it while earlier ones
		// stay.
		try {
			params.put("channel_id", cid);
			
			params.put("utm_source", Global.getChannelSource("utm_source"));
			params.put("utm_medium", Global.getChannelSource("utm_medium"));
			params.put("utm_term", Global.getChannelSource("utm_term"));
			params.put("utm_content", Global.getChannelSource("utm_content"));
			params.put("utm_campaign", Global.getChannelSource("utm_campaign"));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		try {
			// Falls back to an empty string when no advertising id is stored under that key.
			params.put("ifa", DataCenter.GetStringFromSp("__AdvertisingId__",""));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return params;
	}

	/**
	 * Returns the decimal serial number of the first signing certificate, or an empty string when
	 * the package info, the signature array or parsing fails.
	 */
	public static String getSingInfo(Context context) {
		// 通过包管理器获得指定包名包含签名的包信息
		String singInfo = "";
		try {
			PackageInfo pakageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// 通过返回的包信息获得签名数组
			Signature[] signatures = pakageInfo.signatures;
			singInfo = parseSignature(signatures[0].toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return singInfo;
	}

	private static String getSinging() {
		return getSingInfo(AdSDKApi.GetContext());
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns its serial number in decimal; a
	 * CertificateException yields an empty string, and the number is also printed to standard
	 * output.
	 */
	public static String parseSignature(byte[] signature) {

		String result = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");

			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));

			BigInteger signNumber = cert.getSerialNumber();

			result = signNumber.toString();
			System.out.println("signNumber:" + signNumber);

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return result;
	}
}
