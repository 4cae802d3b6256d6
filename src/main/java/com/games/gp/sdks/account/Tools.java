/*
 * Static helpers for hashing a string, opening URLs, apps and store links through intents, showing
 * a web page in a dialog or from an unzipped local copy, and posting a system notification. Most
 * take a Context from the caller. The dialog path reads Global.gameContext instead, and the
 * notification path reads AdSDKApi.GetContext().
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Tools {


    /**
     * Returns the lower-case hex MD5 of key, 32 characters long, or "" if the algorithm is
     * unavailable. Each char is cast to a byte, keeping only its low 8 bits, so the hash matches
     * the string's bytes only for characters up to U+00FF.
     */
    public static String MD5(String key) {
        MessageDigest mdInst = null;
        try {
            mdInst = MessageDigest.getInstance("MD5");
        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }
        char[] ch = key.toCharArray();
        byte[] bs = new byte[ch.length];
        for (int i = 0; i < ch.length; i++) {
            bs[i] = (byte) ch[i];
        }

        byte[] md = mdInst.digest(bs);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            // Java bytes are signed: adding 256 maps -1 to 255, and values below 16 get a leading
            // zero, so byte -1 gives "ff" and byte 5 gives "05".
            int tmp = md[i];
            if (tmp < 0)
                tmp += 256;
            if (tmp < 16)
                sb.append("0");
            sb.append(Integer.toHexString(tmp));
        }
        return sb.toString();
    }

    public static void callWebBrowser(Context context, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse(url));
        if (url.toLowerCase().startsWith("market://") && isInstall(context, "com.android.vending")) {
            it.setPackage("com.android.vending");
        }
        context.startActivity(it);
    }

    /**
     * get real package name
     */
    public static String getRealPackageName(String packageP) {
        // Cuts everything from the first '&', so "com.a.b&ref=x" becomes "com.a.b".
        if (packageP.contains("&")) {
            return packageP.substring(0, packageP.indexOf("&"));
        }
        return packageP;
    }

    /**
     * 使用PackageManager查看某一个app是否已经安装了
     */
    public static boolean isInstall(Context context, String packageName) {
        boolean install = true;
        try {
            packageName = getRealPackageName(packageName);
            // getPackageInfo throws for an unknown package, and the catch turns that into false.
            if (context.getPackageManager().getPackageInfo(packageName, 0) == null) {
                install = false;
            } else {
                install = true;
            }
        } catch (Exception e) {
            install = false;
        }
        return install;
    }

    public static void openApp(String packageName, Context context) {


        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives null, and then nothing is started.
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    public static void openApp(String packageName, Context context, Bundle extra) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.putExtras(extra);
            context.startActivity(launchIntent);
        }

    }

    private static void openUrlWithDialog(final String url, HashMap<String, String> hashMap, Bundle extraBundle, final boolean isNeedExitButton) {
        final Context context = Global.gameContext;
        Intent intent = new Intent();
        // Only pairs with a non-null key and value are copied, into two parallel lists at equal
        // indexes; the extras are added only when at least one pair survives.
        if (null != hashMap && !hashMap.isEmpty()) {
            ArrayList<String> key = new ArrayList<String>();
            ArrayList<String> value = new ArrayList<String>();

            Set<String> hashMapKeySet = hashMap.keySet();
            Iterator<String> keyIterator = hashMapKeySet.iterator();
            if (keyIterator != null) {
                while (keyIterator.hasNext()) {
                    try {
                        String strKey = keyIterator.next();
                        String strValue = hashMap.get(strKey);
                        if (strKey != null && strValue != null) {
                            key.add(strKey);
                            value.add(strValue);
                        }
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
            if (key.size() > 0 && value.size() > 0) {
                intent.putStringArrayListExtra("param_key", key);
                intent.putStringArrayListExtra("param_values", value);
            }

        }

        intent.putExtra("home_page_url", url);
        if (extraBundle != null) {
            intent.putExtras(extraBundle);
        }
        // The dialog is shown only when the game context is an Activity, on that Activity's UI
        // thread; otherwise the call does nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewBrowserDialog mWebDialog = new NewBrowserDialog(context, intent, isNeedExitButton);
                    mWebDialog.show();
                }
            });
        }
    }

    public static void openWebPage(Context context, WebView webView, String webUrl, String pageName, boolean isDown) {
        String filePath = WebPageDownLoader.getWebPagePath(context) + pageName;
        File pageFile = new File(filePath);
        try {
            MD5Util.getFileMD5String(pageFile);

        } catch (IOException e) {
            Logger.printStackTrace(e);
        }


        // The archive at webUrl is unpacked into the web page directory when the page file is
        // absent or isDown asks for a fresh copy, after the stored web page record is removed.
        if (!pageFile.exists() || isDown) {
            new ImageLoadBiz().removeWebPageRecord(context);
            FileUtil.unZip(context, webUrl, WebPageDownLoader.getWebPagePath(context));
            Logger.d("unpkg " + webUrl);
        }
        webView.loadUrl("file:///" + filePath);
    }


    public static void sendNotification(String msg, String title, Map<String, String> extras) {
        Context mContext = AdSDKApi.GetContext();
        if (mContext != null) {
            // The clock value serves as the PendingIntent request code so each notification gets
            // its own PendingIntent; the cast keeps only the low 32 bits of the milliseconds.
            final int NOTIFY_ID = (int) System.currentTimeMillis();
            Intent intent = new Intent(mContext, NotifactionReceiver.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (extras != null) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    intent.putExtra(key, extras.get(key));
                }
            }
            // FLAG_ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE is required for
            // PendingIntents on newer Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFY_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification;
            // From Android 8.0 notifications need a channel; calling createNotificationChannel
            // again with the same id does not make a second channel.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("google_fcm", "google_fcm", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                // The small icon is the drawable resource named "icon", looked up by name through
                // Utils.getId.
                Notification.Builder noBuilder = new Notification.Builder(mContext, "google_fcm").
                        setContentTitle(title).setContentText(msg).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent).setSmallIcon(Utils.getId(mContext, "icon", "drawable"));
                notification = noBuilder.build();
            } else {
                NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(mContext).
                        setSmallIcon(Utils.getId(mContext, "icon", "drawable")).
                        setContentTitle(title).
                        setContentText(msg).setAutoCancel(true).setSound(defaultSoundUri).
                        setContentIntent(pendingIntent);
                notification = noBuilder.build();
            }
            // The notify id is read from the clock again, so calls made at different milliseconds
            // add separate notifications instead of replacing earlier ones.
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }
    }


    /**
     * @param paramters 附带参数
     */
    public static void showWebViewByDialog(String url, HashMap<String, String> paramters, Bundle... bundles) {
        Bundle mBundle = null;
        // Only the first Bundle is used and any others are ignored; false means the dialog gets no
        // exit button.
        if (bundles != null && bundles.length > 0) {
            mBundle = bundles[0];
        }
        openUrlWithDialog(url, paramters, mBundle, false);

    }


    public static void startIntent(Context context, Uri uri, String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty packageName leaves the intent unpinned so the system picks the handler; a
            // null one throws inside the try and is printed.
            if(!packageName.equals("")) {
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
        }catch (Exception e){
          e.printStackTrace();
        }
    }

}
