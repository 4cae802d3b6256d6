/*
 * Reads typed values from a JSONObject with a fallback: a null object, a missing key or a value
 * that cannot be converted returns the caller's default, and each conversion failure is logged
 * with its key.
 */
package com.games.gp.sdks.ad.util;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class JsonUtils
{
    public static float GetFloat(JSONObject json, String key, float defaultValue) {
        float f = defaultValue;

        if (json != null && json.has(key)) {
            try
            {
                Object o = json.get(key);
                if (o != null)
                {
                    String ss = o.toString();
                    // The value is converted through its string form, so both 1.5 and "1.5" yield
                    // 1.5f.
                    f = Float.parseFloat(ss);
                }
            }
            catch (Exception e)
            {
                Logger.e("JsonUtils GetFloat Exception >> " + key);
                e.printStackTrace();
            }
        }
        return f;
    }

    public static int GetInt(JSONObject json, String key, int defaultValue)
    {
        int i = defaultValue;

        if (json != null && json.has(key))
        {
            try
            {

                Object o = json.get(key);
                if (o != null)
                {
                    String ss = o.toString();
                    // Integer.parseInt runs on the string form, so 3 and "3" give 3, but 3.0 or
                    // "3.5" fail and keep the default.
                    i = Integer.parseInt(ss);
                }

            }
            catch (Exception e)
            {
                Logger.e("JsonUtils GetInt Exception >> " + key);
                e.printStackTrace();
            }
        }
        return i;
    }

    public static String GetString(JSONObject json, String key, String defaultValue)
    {
        String str = defaultValue;

        if ((json != null) && (json.has(key))) {
            try
            {
                Object o = json.get(key);
                if (o != null)
                {
                    // Any type is returned through toString, so a nested object comes back as its
                    // JSON text, and JSONObject.NULL gives "null".
                    str = o.toString();
                }
            }
            catch (Exception ex)
            {
                Logger.e("JsonUtils GetString Exception >> " + key);
                ex.printStackTrace();
            }
        }
        return str;
    }
}
