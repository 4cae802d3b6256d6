/*
 * Loads images packaged as class-path resources, found through this class's own class loader
 * rather than through Android resources. getBitmapDrawable builds on getBitmap, which chooses a
 * localized name and calls _getBitmap, which opens the stream with getInputStream and decodes it.
 * Each method catches its exceptions, logs them and returns null instead.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.InputStream;
import java.util.Locale;

public class JarResLoader {
    /**
     * Returns null when the resource is missing or decoding fails; the stream is closed here after
     * a successful decode.
     */
    private final static Bitmap _getBitmap(Context ctx, String resName) {
        Bitmap bmp = null;
        try {
            InputStream stream = getInputStream(ctx, resName);
            if (stream == null) {
                return null;
            }
            bmp = BitmapFactory.decodeStream(stream);
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            bmp = null;
        }
        return bmp;
    }

    /**
     * Outside a Chinese locale it first tries the name with "_en" inserted before the extension,
     * then falls back to the plain name. For example, "img/logo.png" becomes "img" + "/logo" +
     * "_en" + ".png" = "img/logo_en.png". The name needs a slash, and its first dot must come
     * after the last slash; otherwise substring throws and the catch returns null without trying
     * the plain name.
     */
    public final static Bitmap getBitmap(Context ctx, String resName) {
        Bitmap bmp = null;
        try {
            String language = Locale.getDefault().getLanguage();
            if (!language.toLowerCase().equals("zh")) {
                int lastIndex = resName.lastIndexOf("/");
                int endIndex = resName.indexOf(".");
                String value = resName.substring(0, lastIndex) + resName.substring(lastIndex, endIndex) + "_en"
                        + resName.substring(endIndex);
                bmp = _getBitmap(ctx, value);
                if (bmp != null) {
                    return bmp;
                }
            }
            bmp = _getBitmap(ctx, resName);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            bmp = null;
        }
        return bmp;
    }

    /**
     * The drawable is scaled to the density reported by Sysgetter.getDisplayMetrics().
     */
    public final static BitmapDrawable getBitmapDrawable(Context ctx, String resName) {
        BitmapDrawable drawable = null;
        try {
            Bitmap bitmap = getBitmap(ctx, resName);
            drawable = new BitmapDrawable(bitmap);
            drawable.setTargetDensity(Sysgetter.getDisplayMetrics());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            drawable = null;
        }
        return drawable;
    }

    /**
     * Returns null when no resource has that name; the caller must close the stream it receives.
     */
    public final static InputStream getInputStream(Context ctx, String resName) {
        InputStream inputStream = null;
        try {
            ClassLoader cl = JarResLoader.class.getClassLoader();
            inputStream = cl.getResourceAsStream(resName);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return inputStream;
    }
}
