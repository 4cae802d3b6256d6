/*
 * Base for the network classes: it gathers device, app and network details into name-value pairs
 * that each subclass request starts from. getBasicParams reads the telephony, window, connectivity
 * and package services of the stored context. It adds screen size, locale, network type, app and
 * channel ids from MapConstants, a derived device uuid, app version, the signing certificate
 * serial number and an operator code. The signature and network-type helpers are static, so they
 * also work without an instance.
 */
package com.obtalor.nearby.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.obtalor.nearby.MapConstants;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络访问基类
 *
 */
public abstract class BaseNet {

    /**
     * Every system service here is looked up through this context, so it must be non-null before
     * getBasicParams runs.
     */
    protected Context mContext;

    public BaseNet(Context context) {
        this.mContext = context;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static int getNetType(Context context) {
        // Returns -1 when there is no active network or it is unavailable, 1 for Wi-Fi, and 2 for
        // any other type.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return -1;
        } else {
            return networkinfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
    }

    //获取签名信息
    public static String getSingInfo(Context context) {
        String returnStr = "";
        try {
            // 通过应用的包名获得Signature[]
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is read. If the lookup throws, the method returns an empty
            // string.
            Signature sig = signatures[0];
            // 解析签名，这个方法在下面
            returnStr = parseSignature(sig.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Same lookup as getSingInfo, but uses the instance context. getBasicParams sends the result
     * under the key "singing".
     */
    private String getSinging() {
        String returnStr = "";
        try {
            // 通过应用的包名获得Signature[]
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            Signature sig = signatures[0];
            // 解析签名，这个方法在下面
            returnStr = parseSignature(sig.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    // 解析签名
    public static String parseSignature(byte[] signature) {
        String reuturtStr = "";
        try {
            // Parses the signature bytes as an X.509 certificate and returns its serial number in
            // decimal. A parse failure gives an empty string.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            String sigNumber = cert.getSerialNumber().toString();
            reuturtStr = sigNumber;
            System.out.println("signNumber:" + sigNumber);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return reuturtStr;
    }

    public static String mmid = null;
    /**
     * Returned by GetUuid whenever any of its lookups throws.
     */
    public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

    public String GetUuid() {
        String uuid = DEFAULT_UUID;

        try {
            final TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null", so the hashCode
            // calls below always have a string.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(
                    mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The uuid is deterministic: its high 64 bits are the ANDROID_ID hash, and its low 64
            // bits hold the device-id hash shifted up 32 bits, ORed with the SIM-serial hash. That
            // int hash is sign-extended, so a negative serial hash sets the whole upper half to
            // ones.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32)
                            | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            uuid = DEFAULT_UUID;
        }

        return uuid;
    }

    protected ArrayList<BasicNameValuePair> getBasicParams() {
        return getBasicParams(null);
    }

    /**
     * 基本参数
     *
     * @param operator 运营商
     * @return
     */
    protected ArrayList<BasicNameValuePair> getBasicParams(String operator) {
        Log.i("debug", "BaseNet  mContext:" + mContext);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A new list is built on each call, so subclasses can append request fields without
        // affecting other requests.
        ArrayList<BasicNameValuePair> baseParams = new ArrayList<BasicNameValuePair>();

        baseParams.add(new BasicNameValuePair("android_version", String.valueOf(Build.VERSION.RELEASE)));
        try {
            // Screen size is best effort: if this block throws, screen_width and screen_height are
            // left out and the remaining pairs are still added.
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            baseParams.add(new BasicNameValuePair("screen_width",
                    String.valueOf(metrics.widthPixels)));
            baseParams.add(new BasicNameValuePair("screen_height",
                    String.valueOf(metrics.heightPixels)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // has_google_market is 1 when Tools.isInstall reports the com.android.vending package as
        // present, otherwise 0.
        if (Tools.isInstall(mContext, "com.android.vending")) {
            baseParams.add(new BasicNameValuePair("has_google_market",
                    String.valueOf(1)));
        } else {
            baseParams.add(new BasicNameValuePair("has_google_market",
                    String.valueOf(0)));
        }
        baseParams.add(new BasicNameValuePair("operator", tm.getSimOperator()));
        baseParams.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
        baseParams.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
        // imsi and sdkVer are sent as the constant "1". The real subscriber id is used only to
        // derive opName.
        baseParams.add(new BasicNameValuePair("imsi", "1"));
        baseParams.add(new BasicNameValuePair("imei", tm.getDeviceId()));
        baseParams.add(new BasicNameValuePair("sdkVer", "1"));
        baseParams.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
        baseParams.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
        // NearByPlayerNet methods may append their own app_id and channel_id later, so a request
        // can carry two pairs with the same key.
        baseParams.add(new BasicNameValuePair("app_id", String.valueOf(MapConstants.appId)));
        baseParams.add(new BasicNameValuePair("channel_id", String.valueOf(MapConstants.channelId)));
        baseParams.add(new BasicNameValuePair("uuid", GetUuid()));
        baseParams.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
        baseParams.add(new BasicNameValuePair("mobile", Build.MODEL));
        baseParams.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
        baseParams.add(new BasicNameValuePair("singing", getSinging()));
        baseParams.add(new BasicNameValuePair("opName", getOpName()));
        return baseParams;
    }

    public String getOpName() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Classifies by the subscriber id prefix: the listed prefixes map to CM, CU or CT, any
        // other non-empty id falls back to CM, and null or empty gives NOSIM. For example, an id
        // starting 46001 returns CU.
        String imsi = tm.getSubscriberId();

        if (imsi != null && !"".equals(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return "CM";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return "CU";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                return "CT";
            } else {
                return "CM";
            }
        } else {
            return "NOSIM";
        }
    }

}
