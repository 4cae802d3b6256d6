/*
 * Holds the SDK's persisted and in-memory settings: a SharedPreferences file named ad_info_file
 * for counters and timestamps, a map of key/value pairs read from the cha.chg asset, and two
 * static flags for whether an ad or a video is playing. The preference handle is opened lazily by
 * getAdSpf from AdSDKApi.GetContext(), or earlier by InitSp with a caller's context, and is then
 * shared by every getter and setter. The game-count and first-enter helpers build on the int and
 * string accessors, and config lookups go through loadCha, which fills the cache only while it is
 * empty. The int accessors and config lookups catch failures and fall back to the given default,
 * while the string preference accessors let exceptions propagate.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DataCenter
{
    private static boolean isVideoPlaying = false;
    private static boolean isAdPlaying = false;
	/**
	 * Cached preference handle; once set by InitSp or getAdSpf it is reused by every accessor for
	 * the life of the process.
	 */
	private static android.content.SharedPreferences adSpf = null;
	/**
	 * Trimmed key/value pairs from the cha.chg asset; an empty map is treated as not yet loaded,
	 * so loadCha tries again on the next lookup.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();

    public static int GetIntFromSp(String key, int defaultValue)
    {
        int result = defaultValue;

        try
        {
			adSpf = getAdSpf();
			if (adSpf != null) {
				result = adSpf.getInt(key, defaultValue);
			}
        }
        catch (Exception localException)
        {

        }
        return result;
    }

	public static String GetStringFromConfig(String key, String defaultValue) {
       String result = defaultValue;

        try
        {
            DataCenter.loadCha();

            // A key that is absent keeps defaultValue; a key that is present returns its trimmed
            // value, which may be the empty string.
            if (DataCenter.cache.containsKey(key)) {
                result = DataCenter.cache.get(key);
            }

            Logger.d(key + " >>>> " + result);
        }
        catch (Exception ex)
        {
            Logger.printStackTrace(ex);
        }

        return result;
    }

    public static String GetStringFromSp(String key, String defaultValue)
    {
        String result = defaultValue;

		adSpf = getAdSpf();

		if (adSpf != null) {
			result = adSpf.getString(key, defaultValue);
		}

        return result;
    }

	public static void InitSp(Context context)
	{
        // Only the first call takes effect; later calls with another context keep the existing
        // handle.
        if (DataCenter.adSpf == null) {
			adSpf = context.getSharedPreferences("ad_info_file", android.content.Context.MODE_PRIVATE);
		}
	}

    public static void SetIntToSp(String key, int value)
    {
        try
        {
			adSpf = getAdSpf();
			if (adSpf != null) {
				android.content.SharedPreferences.Editor localEditor = adSpf.edit();
				localEditor.putInt(key, value);
				// commit writes synchronously, so the value is stored before the method returns.
				localEditor.commit();
			}
        }
        catch (Exception localException)
        {

        }
    }

    public static void SetStringToSp(String key, String value)
    {
        adSpf = getAdSpf();
        if (adSpf != null) {
            android.content.SharedPreferences.Editor localEditor = adSpf.edit();
            localEditor.putString(key, value);
            localEditor.commit();
        }
    }

    /**
     * Increments the stored game count: from an unset key the first call stores 1 and the second
     * stores 2.
     */
    public static void addGameTimes()
    {
        int i = DataCenter.GetIntFromSp("__sdk_game_times__key__", 0);
        DataCenter.SetIntToSp("__sdk_game_times__key__", i + 1);
    }

	private static SharedPreferences getAdSpf() {
		if (adSpf == null) {
			adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file", android.content.Context.MODE_PRIVATE);
		}
		return adSpf;
	}

    public static Date getFirstEnterTime()
    {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result;

        try
        {
            // When no first-enter time is stored, the default is the current time already
            // formatted, so the parse yields now, to the second.
            String time = DataCenter.GetStringFromSp("__sdk_first_enter_game_time__", sd.format(new Date()));
            result = sd.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // A stored string that cannot be parsed also falls back to the current time.
            result = new Date();
        }

        return result;
    }

    public static boolean getIsADPlaying() {
        return isAdPlaying;
    }

    public static boolean getIsVideoPlaying() {
        return isVideoPlaying;
    }

    public static boolean hasGPPay()
    {
        String gpAppid = DataCenter.GetStringFromConfig("googlePayId", "");

        return !TextUtils.isEmpty(gpAppid);
    }

    public static boolean hasMiPay()
    {
        boolean result = false;
        try
        {
            // Probes for an optional payment class by name; if it is not on the classpath, this
            // returns false before reading any config.
            Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
        }
        catch (Exception ex)
        {
            return result;
        }

        String miAppId = DataCenter.GetStringFromConfig("miPayAppId", "");
        String miAppKey = DataCenter.GetStringFromConfig("miAppKey", "");

        // Both the app id and the key must be non-empty; one of them alone gives false.
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey))
        {
            result = true;
        }

        return result;
    }

    public static boolean isFcm(Context context)
    {
        boolean flag = false;

        try
        {
            // A non-empty project_id resource value gives true; any Exception or Error while
            // reading it leaves flag false.
            if (!"".equals(Utils.getString(context, "project_id", "")))
            {
                flag = true;
            }
        }
        catch (Exception ex)
        {
            Logger.e("isFcm>> Excep");
        }
        catch (Error ex2)
        {
            Logger.e("isFcm>> Error");
        }

        return flag;
    }

    public static boolean isFirstGame()
    {
        int i = DataCenter.GetIntFromSp("__sdk_game_times__key__", 0);
        // True while the counter is 0 or 1, so the game still counts as first after addGameTimes
        // has run once.
        return i <= 1;
    }

    public static void loadCha()
    {
        // Loads only while the cache is empty; if the asset yields no properties, every later
        // lookup reads it again.
        if (DataCenter.cache.size() <= 0) {
            InputStream is = null;
            try {
                Properties p = new Properties();

                is = AdSDKApi.GetContext().getAssets().open("cha.chg");

                String str = FileUtil.read(is);

                // Drops the first five characters of the asset text before FileUtil.readEncrypt;
                // text shorter than five characters throws here, the outer catch handles it and
                // the cache stays empty.
                str = str.substring(5);

                //解密
                str = FileUtil.readEncrypt(str, -65537);

                InputStream ins = new ByteArrayInputStream(str.getBytes("UTF-8"));
                // Parsed as Java properties text from the UTF-8 bytes; each name and value is
                // trimmed when cached, so a line "a = b " gives key "a" with value "b".
                p.load(ins);
                ins.close();

                Enumeration<?> enu = p.propertyNames();
                if ((enu != null) && (enu.hasMoreElements())) {
                    while (enu.hasMoreElements()) {
                        try {
                            String keyStr = enu.nextElement().toString();
                            String valueStr = p.getProperty(keyStr, "");

                            DataCenter.cache.put(keyStr.trim(), valueStr.trim());
                        } catch (Exception ex) {
                            Logger.printStackTrace(ex);
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the adDefaultConfig asset the same way as loadCha but returns the resulting text
     * instead of parsing it; any failure returns "".
     */
    public static String loadDefaultAdConfig() {
        String s = "";

        InputStream inputStream = null;
        try {
            inputStream = AdSDKApi.GetContext().getAssets().open("adDefaultConfig");
            String str = FileUtil.read(inputStream);

            str = str.substring(5);

            //解密
            str = FileUtil.readEncrypt(str, -65537);

            s = str;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return s;
    }

    public static void setFirstEnter()
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());

        DataCenter.SetStringToSp("__sdk_first_enter_game_time__", time);
    }

    public static void setIsADPlaying(boolean isPlaying)
    {
        isAdPlaying = isPlaying;
    }

    public static void setIsVideoPlaying(boolean isPlaying)
    {
        isVideoPlaying = isPlaying;
    }
}
