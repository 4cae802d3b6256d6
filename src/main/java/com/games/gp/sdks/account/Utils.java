/*
 * Static helpers for the account code: resource and manifest metadata lookups, dp/px conversion,
 * version queries, small SharedPreferences stores, a button state background and cached identity
 * values. The game id and channel id come from an asset properties file loaded by getProperties
 * and are cached in static fields once non-empty. getGameId prefers a stored appId when the tester
 * marker file has content. getUuid builds a device id once, stores it in the package preferences
 * and in memory, and falls back to DEFAULT_UUID when it has no context or generation fails.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {
	/**
	 * Caches for the game id and channel id. An empty or null value means they are not loaded yet,
	 * so a missing property is retried on the next call.
	 */
	private static String gameid="";
	private static String chanid="";
	/**
	 * Returned when there is no context or generation fails. It is never stored in mUUID, so a
	 * later call tries again.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * In-memory copy of the stored or generated id. "" means it has not been resolved yet.
	 */
	private static String mUUID = "";
	
	
	public static void Alert(Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAppId(Context context) {
		String gameId=null;
		try {
            gameId= getGameId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return gameId;
    }

    public static String getChannelId(Context context) {
        return getChannelId(context, "unknown");
    }

    public static String getChannelId(Context context, String defChannel) {
        String channel = "";
        try {
            // If the properties cannot be loaded, getCid throws on the null result and this method
            // returns "" instead.
            channel = getCid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

	public static String getCid(Context ctx) {
		if(TextUtils.isEmpty(chanid)){
			// Throws when getProperties returns null. getProperty returns null for an absent key,
			// which keeps the cache empty.
			chanid = getProperties(ctx).getProperty("channelId");
		}
		return chanid;
    }
	
    public static Drawable getDrawable(Context context, String name,
                                       Drawable defDrawable) {
        // getIdentifier returns 0 when no resource has that name, and then the default is kept.
        int id = getId(context, name, "drawable");
        Drawable drawable = defDrawable;
        if (id != 0) {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }

    public static String getGameId(Context ctx) {
    	// When the marker file has content, the stored appId overrides the cache on every call. If
    	// it is empty, the properties value is used.
    	if(isTester()){
    		gameid = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("appId", "");
    		Log.e("Unity", "当前使用非打包appId:"+gameid);
    	}
    	if(TextUtils.isEmpty(gameid)){
    		gameid = getProperties(ctx).getProperty("gameId");
    	}
        return gameid;
    }

    public static int getId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType,
                context.getPackageName());
    }

    /**
     * Reads from its own "file_infos" preferences file, the same one saveInfo writes.
     */
    public static final String getInfo(Context context, String key, String defVal) {
        SharedPreferences sp = context.getSharedPreferences("file_infos",
                Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }

    public static String getLocalUrl(Context context, String url, String defUrl, boolean reDown) {
		String localUrl = WebPageDownLoader.getWebPagePath(context)+defUrl;

		File f = new File(localUrl);
		if (!f.exists() || reDown) {
			
			ImageLoadBiz imageLoadBiz = new ImageLoadBiz();
			imageLoadBiz.removeWebPageRecord(context);
			FileUtil.unZip(context, url, WebPageDownLoader.getWebPagePath(context));
		}
		localUrl = "file://" + localUrl;
		return localUrl;
    }

    /**
     * Returns "" when the key is absent or the lookup throws. Bundle.getString returns null when
     * the stored value is not a string.
     */
    public static String getMetaData(Context context, String paramName) {
		String data = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				Bundle metaData = applicationInfo.metaData;
				if (metaData != null) {
					if (metaData.containsKey(paramName)) {
						data = metaData.getString(paramName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return data;
    }

    /**
     * Only keys present in the bundle are added. An unknown package gives an empty map, but other
     * exceptions are not caught here.
     */
    public static HashMap<String, String> getMetaData(Context context, String packageName, ArrayList<String> keys) {
        Bundle bundle;
        HashMap<String, String> dataHashMap = new HashMap<String, String>();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            bundle = info.applicationInfo.metaData;
            if (bundle != null) {
                for (int i = 0, len = keys.size(); i < len; i++) {
                    String key = keys.get(i);
                    if (bundle.containsKey(key)) {
                        dataHashMap.put(key, bundle.getString(key));
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dataHashMap;
    }

    /**
     * Returns the caller's default when the key is absent or the lookup fails. Bundle.getBoolean
     * gives false for a non-boolean value.
     */
    public static boolean getMetaDataBool(Context context, String key, boolean response) {
        boolean value = response;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    if (metaData.containsKey(key)) {
                        value = metaData.getBoolean(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads the "cha.chg" asset, drops its first five characters, passes the rest through
     * FileUtil.readEncrypt and loads the result as properties. Any failure returns null, which
     * getCid and getGameId do not check, while getAppId and getChannelId catch the resulting
     * exception.
     */
    private static Properties getProperties(Context context) {
        Properties p = null;
        try {
            InputStream in = context.getAssets().open("cha.chg");
            p = new Properties();
            String cacheJson = FileUtil.read(in);
            cacheJson = cacheJson.substring(5);
            cacheJson = FileUtil.readEncrypt(cacheJson, -65537);
            InputStream is2;
            is2 = new ByteArrayInputStream(cacheJson.getBytes("UTF-8"));
            p.load(is2);
            is2.close();

        } catch (Exception e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }

    public static Drawable getStateDrawable(Drawable def, Drawable pressed, Drawable unFocusedWindow) {
        // A StateListDrawable uses the first entry that matches, so pressed-and-enabled must come
        // before plain enabled. The empty state set is last as the catch-all.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressed);
        sld.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, def);
        sld.addState(new int[]{android.R.attr.state_enabled}, def);
        sld.addState(new int[]{android.R.attr.state_focused}, def);
        // Reached only by views that are neither enabled nor focused while their window has focus.
        sld.addState(new int[]{android.R.attr.state_window_focused}, unFocusedWindow);
        sld.addState(new int[]{}, def);
        return sld;
    }

    public static String getString(Context context, String name, String defStr) {
        int id = getId(context, name, "string");
        String str = defStr;
        if (id != 0) {
            str = context.getResources().getString(id);
        }
        return str;
    }

    /**
     * Lookup order: the memory cache, then the package preferences, then generation. The value
     * written to the preferences makes later calls return the same id.
     */
    public static String getUuid(){
        if (!"".equals(mUUID)) {
            return mUUID;
        }
        Context context = AdSDKApi.GetContext();
        if (context == null) {
            return DEFAULT_UUID;
        }
        String uuid = "";
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String sdkUuid = sp.getString("_game_uuid___","");
        mUUID = sdkUuid;
        if (!"".equals(mUUID)) {
            return mUUID;
        }
        
        long type = RecordUtil.readLong(context, "spv_temp", "__type__");
        // Records a marker in "spv_temp" only if none is stored yet: 2 when there is no last login
        // record, otherwise 1.
        if (type <= 0) {
            if (UserAPI.getLastLoginRecord(AdSDKApi.GetContext()) == null && type != 1l) {
                RecordUtil.writeRecord(context, "spv_temp", "__type__", 2);
            } else {
                RecordUtil.writeRecord(context, "spv_temp", "__type__", 1);
            }
        }
        
        
        try {
            String temp = RecordUtil.readRecord(context, "spv_temp","abc_124");
            // The random part is 32 hex characters without dashes and is kept in "spv_temp" so
            // that regeneration reuses it.
            if (TextUtils.isEmpty(temp)) {
                temp = UUID.randomUUID().toString().replace("-","");
                RecordUtil.writeRecord(context, "spv_temp", "abc_124", temp);
            }
            String channelId = RALVATIX.getChannelId();

            // A missing ANDROID_ID concatenates to the text "null", so a hash is still computed.
            String androidId = "" + Settings.Secure.getString(
                    AdSDKApi.GetContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The most significant half comes from the Android id's hash, and the least
            // significant half combines the random value's hash shifted left by 32 with the
            // channel id's hash.
            uuid = new UUID(androidId.hashCode(),
                    ((long) temp.hashCode() << 32) | channelId.hashCode()).toString();
            sp.edit().putString("_game_uuid___",uuid).commit();
            mUUID = uuid;
            return mUUID;
        } catch (Exception e) {

        }
        // After an exception, DEFAULT_UUID is returned without being cached.
        return DEFAULT_UUID;
    }

	public static final String getVersion(Context context) {
        PackageManager mgr = context.getPackageManager();
        String version;
        try {
            PackageInfo info;
            info = mgr.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        	Logger.printStackTrace(e);
            version = "";
        }
        return version;
    }

	/**
	 * Returns -1 when the package lookup fails.
	 */
	public static final int getVersionCode(Context context) {
        PackageManager mgr = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo info;
            info = mgr.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        	Logger.printStackTrace(e);
            versionCode = -1;
        }
        return versionCode;
    }

	/**
	 * Returns -1 when pkg is not installed or the lookup fails.
	 */
	public static final int getVersionCode(Context context, String pkg) {
        PackageManager mgr = context.getPackageManager();
        int versionCode = -1;
        try {
        	PackageInfo info = mgr.getPackageInfo(pkg, 0);
        	versionCode = info.versionCode;
        } catch (Exception e) {
        	Logger.printStackTrace(e);
        }
        return versionCode;
	}

	/**
	 * 判断当前设备是否安装 GooglePlay
	 * 
	 * @return true:有 GooglePlay; false:无 GooglePlay
	 */
	public static boolean isInstallGooglePlay(Context context) {
		return Tools.isInstall(context, "com.android.vending");
	}

    /**
     * True only when the marker file exists with non-empty content, and any error gives false.
     * getGameId calls it each time, so creating or removing the file takes effect without a
     * restart.
     */
    public static boolean isTester() {
        boolean istest = false;
        try {
            File file = new File(Sysgetter.getPath(".aa/aa/aa/cc.txt"));
            if (!TextUtils.isEmpty(FileUtil.readFile(file)))
                istest = true;
        } catch (Exception e) {
        }
        return istest;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 28px at density 2.75 gives 10.18 + 0.5, so 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * commit writes synchronously, so getInfo sees the value immediately afterwards.
     */
    public static final void saveInfo(Context context, String key, String val) {
        SharedPreferences sp = context.getSharedPreferences("file_infos",
                Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(key, val);
    	editor.commit();
    }

    /**
     * The bundle's entries are only turned into JSON and logged here, and nothing is sent. A null
     * bundle does nothing.
     */
    public static void sendParamToGame(Context context, Bundle bundle) {

        if (bundle != null) {
            JSONObject intentParam = new JSONObject();
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    intentParam.put(key, bundle.getString(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.e("Send to Game:" + intentParam.toString());
        }
    }

    public static void setViewColorDrawable(View view, int color) {
        try {
            Drawable def = new ColorDrawable(color);
            // Pressed and window-focused states share this fixed opaque color, while every other
            // state uses the given color.
            int defT = Color.argb(255, 55, 120, 230);
            Drawable press = new ColorDrawable(defT);
            Drawable unFocusedWindow = new ColorDrawable(defT);
            Drawable bgDrawable = getStateDrawable(def, press, unFocusedWindow);
            view.setBackgroundDrawable(bgDrawable);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
