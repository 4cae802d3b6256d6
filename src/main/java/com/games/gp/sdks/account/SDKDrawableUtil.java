/*
 * Loads images by asset path through JarResLoader and caches them per path behind weak references,
 * so a cached image is reloaded once the garbage collector has cleared it. Plain images are cached
 * as Bitmaps and wrapped in a new BitmapDrawable on each call, while nine-patch images are cached
 * as the Drawable itself. Every BitmapDrawable handed out gets a target density where 160 dpi is
 * swapped for 120.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {
	/**
	 * Lazy singleton; the Context from the first getInstance call is kept for all later loads, and
	 * later contexts are ignored.
	 */
	private static SDKDrawableUtil instance = null;
	private Context mContext = null;

	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	private static  int getCurrentDensity(Context context){
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
	}
	
	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}
	
	private static int getTargetDensity(Context context){
		int currentDensity = getCurrentDensity(context);
		switch (currentDensity) {
		// Only 160 dpi changes, to 120; e.g. a 320 dpi screen keeps 320.
		case DisplayMetrics.DENSITY_DEFAULT:
			currentDensity = DisplayMetrics.DENSITY_LOW;
			break;
		default:
			break;
		}
		return currentDensity;
	}

	public void fit(BitmapDrawable bd){
		bd.setTargetDensity(getTargetDensity(mContext));
	}
	
	/***
	 * 得到拉伸指定比例的Bitmap
	 */
	public Bitmap getBitmap(Bitmap bitmap, float scale){
		Bitmap destBitmap = null;
		if(bitmap != null){
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			destBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return destBitmap;
	}

	/***
	 * 得到Drawable对象
	 */
	public Drawable getDrawable(String path){
		WeakReference<Bitmap> bitmapRef;
		// A missing entry or a cleared reference both trigger a reload; if the loader returns
		// null, a reference to null is stored and the next call tries again.
		if (drawables.get(path) == null || drawables.get(path).get() == null) {
			Bitmap bitmap = JarResLoader.getBitmap(mContext, path);
			bitmapRef = new WeakReference<Bitmap>(bitmap);
			drawables.put(path, bitmapRef);
		} else {
			bitmapRef = drawables.get(path);
		}
		Bitmap temp = bitmapRef.get();
		BitmapDrawable result = null;
		if (temp == null) {
			result = null;
		} else {
			// Each call gets a fresh drawable sharing the cached bitmap, so bounds set by one
			// caller do not leak to others.
			result = new BitmapDrawable(temp);
			result.setTargetDensity(getTargetDensity(mContext));
			
		}
		return result;
	}

	/***
	 * 得到Drawable对象
	 */
	public Drawable getDrawable(String path,float s){
		WeakReference<Bitmap> bitmapRef;
		if (drawables.get(path) == null || drawables.get(path).get() == null) {
			Bitmap bitmap = JarResLoader.getBitmap(mContext, path);
			bitmapRef = new WeakReference<Bitmap>(bitmap);
			drawables.put(path, bitmapRef);
		} else {
			bitmapRef = drawables.get(path);
		}
		Bitmap temp = bitmapRef.get();
		
		BitmapDrawable result = null;
		if (temp == null) {
			result = null;
		} else {
			Matrix matrix = new Matrix();
			matrix.postScale(s,s);
			// The scaled copy is made on every call and not cached; scale 0.5 turns a 200x100
			// bitmap into 100x50.
			Bitmap bitmap =	Bitmap.createBitmap(temp, 0, 0,temp.getWidth(), temp.getHeight(), matrix, true);
			result = new BitmapDrawable(bitmap);
			result.setTargetDensity(getTargetDensity(mContext));
		}
		return result;
	}

	/***
	 * 得到9PatchDrawable对象
	 */
	public Drawable getNineDrawable(String path){
		WeakReference<Drawable> drawable;
		if (draws.get(path) == null || draws.get(path).get() == null) {
			Bitmap bitmap = JarResLoader.getBitmap(mContext, path);
			byte[] chunk = bitmap.getNinePatchChunk();
			NinePatchDrawable npd = new NinePatchDrawable(bitmap, chunk,
					new Rect(), null);
			drawable = new WeakReference<Drawable>(npd);
			draws.put(path, drawable);
		} else {
			drawable = draws.get(path);
		}
		// Unlike getDrawable, every caller gets the same cached Drawable object while it is still
		// reachable.
		return drawable.get();
	}
}
