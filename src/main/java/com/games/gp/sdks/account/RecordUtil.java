/*
 * Stores named records as key-value pairs in two places at once: the app's SharedPreferences of
 * that name and a properties file name + ".rd" under a record directory. Every write and removal
 * goes to both stores, preferences first, while reads try the file first and fall back to the
 * preferences only when the file gives nothing usable. Each file operation reopens the file, and
 * each change rewrites the whole file. File errors are logged and turned into null, -1 or a no-op
 * rather than thrown.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class RecordUtil {
	/***
	 * 清除属性文件
	 */
	private static void clearProperties(Context context, String name){
		// Deleting the file alone is enough, because getRecordFile creates a new empty one on the
		// next access.
		try {
			File file = getRecordFile(context, name);
			file.delete();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/***
	 * 清除记录
	 */
	public static void clearRecord(Context context, String name){
		// Both stores are wiped so that neither can serve old values through the read fallback.
		clearSharedPreferences(context, name);
		clearProperties(context, name);
	}
	
	private static void clearSharedPreferences(Context context,String name) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.clear();
		// commit writes synchronously, so the change is on disk when this returns.
		editor.commit();
	}
	
	/***
	 * 得到一个属性文件
	 */
	private static Properties getPropertiesFromFile(File file){
		try {
			// Returns null when the file is null or missing, or when opening or parsing fails; a
			// caller that then uses the null throws, and its own catch turns that into its
			// fallback value.
			if(file != null && file.exists()){
			    FileInputStream fileInputStream = new FileInputStream(file);
			    Properties propertys = new Properties();
			    propertys.load(fileInputStream);
			    fileInputStream.close();
			    return propertys;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	private static File getRecordFile(Context context, String name) {
		File file = null;
		try {
			String path = Sysgetter.getPath(Constants.getRecordPath());
			// The name is appended to path with no separator, so for name "acc" the file is path +
			// "acc.rd"; the path must already end with a separator.
			String filePath = path + name + ".rd";
			
			File fileDir = new File(path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			file = new File(filePath);
			// A missing file is created empty, so even a read leaves an empty record file behind,
			// and the callers' exists() checks pass unless creation failed.
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// null means the file store is unavailable; callers then skip it or reach their
			// fallback value.
			file = null;
		}
		return file;
	}
	
	/***
	 * 读取所有的属性
	 */
	private static HashMap<String, String> readAllProperties(Context context, String name){
		try {
			File configFile = getRecordFile(context, name);
			Properties properties = getPropertiesFromFile(configFile);
			
			Set<Entry<Object, Object>> set = properties.entrySet();
            Iterator<Entry<Object, Object>> it = set.iterator();
            // An empty file yields null rather than an empty map, which sends readAllRecord to the
            // preferences.
            if(it.hasNext()){
            	HashMap<String, String> map = new HashMap<String, String>();
            	while (it.hasNext()) {  
                    Map.Entry<Object, Object> entry = it.next();  
                    // Properties loaded from a file hold only strings, so these casts hold.
                    map.put((String)entry.getKey(), (String)entry.getValue());
            	}
            	return map;
            }
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}
	
	/***
	 * 读取所有的记录
	 */
	public static HashMap<String, String> readAllRecord(Context context, String name){
		HashMap<String, String> map = readAllProperties(context, name);
		// The file wins only when it has at least one entry; otherwise the preferences map is
		// returned, which may itself be empty.
		if(map != null && map.size() > 0){
			return map;
		}
		return readAllSharedPreferences(context, name);
	}
	
	private static HashMap<String, String> readAllSharedPreferences(Context context,String name) {
		HashMap<String, String> params = null;
		try {
			SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			// getAll may hold longs from writeRecord(long); they are turned into decimal text, as
			// in the properties file.
			params = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return params;
	}

	/***
	 * 读取一个long型纪录
	 */
	public static long readLong(Context context, String name, String key){
		long value = readPropertiesLong(context, name, key);
		// -1 doubles as the not-found marker: a missing or unparsable key in the file, and also a
		// stored -1, falls through to the preferences, whose default is -1 too.
		if(value == -1){
			value = readSharedPreferencesLong(context, name, key);
		}
		return value;
	}

	/***
	 * 读取一个属性纪录
	 */
	private static String readProperties(Context context, String name, String key){
		try {
			File configFile = getRecordFile(context, name);
			if (configFile != null && configFile.exists()) {
				Properties properties = getPropertiesFromFile(configFile);
				return properties.getProperty(key);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}
	
	/***
	 * 读取一个属性纪录
	 */
	private static long readPropertiesLong(Context context, String name, String key){
		try {
			File configFile = getRecordFile(context, name);
			if (configFile != null && configFile.exists()) {
				Properties properties = getPropertiesFromFile(configFile);
				// A missing key gives getProperty null, and Long.valueOf(null) throws
				// NumberFormatException, caught below to return -1; text such as "12x" does the
				// same.
				return Long.valueOf(properties.getProperty(key));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return -1;
	}

	/***
	 * 读取一个记录
	 */
	public static String readRecord(Context context, String name, String key){
		String value = readProperties(context, name, key);
		// A value of length zero counts as missing, so such a record is then read from the
		// preferences instead.
		if(value == null || value.equals("")){
			value = readSharedPreferences(context, name, key);
		}
		return value;
	}

	private static String readSharedPreferences(Context context,String name,String key) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}
	
	private static long readSharedPreferencesLong(Context context,String name,String key) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.getLong(key, -1);
	}
	
	/***
	 * 删除属性
	 */
	private static void removeProperties(Context context, String name, String key){
		try {
			File configFile = getRecordFile(context, name);
			if (configFile != null && configFile.exists()) {
				Properties properties = getPropertiesFromFile(configFile);
				// Removal rewrites the whole file from the loaded copy; if loading failed, the
				// null copy throws here and the file is left unchanged.
				properties.remove(key);
				savePropertiesToFile(properties,configFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/***
	 * 删除记录
	 */
	public static void removeRecord(Context context, String name, String key){
		// Removing from both stores keeps the read fallback from bringing the key back.
		removeSharedPreferences(context, name, key);
		removeProperties(context, name, key);
	}
	
	private static void removeSharedPreferences(Context context,String name,String key) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/***
	 * 把属性保存到文件
	 */
	private static void savePropertiesToFile(Properties properties, File file){
		try {
			FileOutputStream out = new FileOutputStream(file);
			// store replaces the file's whole contents with the given properties, so callers must
			// pass the full loaded set, not only the changed key.
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/***
	 * 写属性纪录
	 */
	private static void writeProperties(Context context, String name, String key, long value){
		try {
			File configFile = getRecordFile(context, name);
			if (configFile != null && configFile.exists()) {
				Properties properties = getPropertiesFromFile(configFile);
				// The long is kept as decimal text, e.g. 42 becomes "42", which readPropertiesLong
				// parses back with Long.valueOf.
				properties.setProperty(key, String.valueOf(value));
				savePropertiesToFile(properties,configFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static void writeProperties(Context context, String name, String key, String value){
		try {
			File configFile = getRecordFile(context, name);
			if (configFile != null && configFile.exists()) {
				Properties properties = getPropertiesFromFile(configFile);
				properties.setProperty(key, value);
				savePropertiesToFile(properties,configFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

	}
	
	/***
	 * 写纪录
	 */
	public static void writeRecord(Context context, String name, String key, long value){
		writeSharedPreferences(context, name, key, value);
		// The preferences keep the long as a long while the file keeps its text, so each read path
		// gets the type it expects.
		writeProperties(context, name, key, value);
	}

	/***
	 * 写纪录
	 */
	public static void writeRecord(Context context, String name, String key, String value){
		writeSharedPreferences(context, name, key, value);
		writeProperties(context, name, key, value);
	}

	private static void writeSharedPreferences(Context context,String name,String key,long value) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	private static void writeSharedPreferences(Context context,String name, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
