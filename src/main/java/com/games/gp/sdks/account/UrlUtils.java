/*
 * Builds query strings for server requests from device, app, locale, signing and login details. A
 * lazily created singleton keeps the first Context it is given. formatUrl() always appends the
 * full parameter set, while getUrlConfig() adds only the parameters it does not already find in
 * the URL. When no user is logged in, formatUrl() falls back to the last stored login token and
 * starts a quick login in the background.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {

    /**
     * Set once by getInstance with no locking; the first Context passed is kept for the life of
     * the process and later ones are ignored.
     */
    private static UrlUtils instance = null;

    private Context context = null;

    private UrlUtils(Context context) {
        this.context = context;
    }

    private String addParam(String url, String name, String value) {
        // A separator is added only when the URL does not already end with one: "a?" plus uid=5
        // gives "a?uid=5", and "a?x=1" gives "a?x=1&uid=5". Values are appended as given.
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        url += name + "=" + value;
        return url;
    }

    public static UrlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UrlUtils(context);
        }
        return instance;
    }


    private String getSinging() {
        return getSingInfo(context);
    }

    public String formatUrl(String url) {


        // Guarantees a '?', so the first addParam call writes "?uuid=" without a leading '&'.
        if (!url.contains("?")) {
            url += "?";
        }
        url = addParam(url, "uuid", Utils.getUuid());
        url = addParam(url, "uid", RALVATIX.getUid());
        url = addParam(url, "app_id", String.valueOf(RALVATIX.getAppId()));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(context));
        url = addParam(url, "version", Utils.getVersion(context));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
        url = addParam(url, "regTime", Global.regTime + "");
        url = addParam(url, "singing", getSinging());
        User curUser = UserAPI.getCurrent();

        String strToken = "";
        // The token comes from the current user, else from the last stored login, else is "".
        if (curUser != null) {
            strToken = curUser.token.value;
        } else {
            User lastUser = UserAPI.getLastLoginRecord(context);
            strToken = lastUser == null ? "" : lastUser.token.value;

            // no user logged in yet: log in in the background
            new Thread() {
                @Override
                public void run() {
                    RALVATIX.fastLogin();
                }
            }.start();
        }


        url = addParam(url, "token", strToken);
        return url;
    }

    public String getSingInfo(Context context) {
        String s = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is used.
            Signature sign = packageInfo.signatures[0];
            s = parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    public String getUrlConfig(String url) {
        if (!url.contains("?")) {
            url += "?";
        }
        // Presence checks are plain substring tests, so "token" appearing anywhere in the URL,
        // even in the path, stops the token from being added; '&' is always put first, so "a"
        // becomes "a?&uid=...".
        if (!url.contains("?uid=") && !url.contains("&uid=")) {
            url += "&uid=" + RALVATIX.getUid();
        }
        if (!url.contains("channel_id")) {
            url += "&channel_id=" + RALVATIX.getChannelId();
        }

        if (!url.contains("app_id")) {
            url += "&app_id=" + String.valueOf(RALVATIX.getAppId());
        }
        if (!url.contains("token")) {
            url += "&token=" + RALVATIX.getToken();
        }
        if (!url.contains("uuid")) {
            url += "&uuid=" + Utils.getUuid();
        }
        return url;
    }


    public String parseSignature(byte[] signature) {
        String signNumber = "";
        try {

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));

            // The result is the certificate serial number in decimal, or "" if parsing fails.
            signNumber = cert.getSerialNumber().toString();

            System.out.println("signNumber:" + signNumber);

        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return signNumber;
    }
}
