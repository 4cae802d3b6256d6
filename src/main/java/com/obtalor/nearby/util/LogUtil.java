/*
 * Gates Android logging on a marker file. The first getInstance call checks whether a fixed file
 * exists, on external storage when an SD card is reported or else under the app's data directory,
 * and sets Global.isShowLog if it does. dLog, eLog and iLog forward to android.util.Log only while
 * that flag is true.
 */
package com.obtalor.nearby.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.Sysgetter;
import com.obtalor.nearby.Global;

import java.io.File;

/**                                       
 * @Description: 日志打印工具类
 */
public class LogUtil {
	/**
	 * The constructor runs only on the first getInstance call, so the file check happens once per
	 * process.
	 */
	private static LogUtil instance=null;

	public static LogUtil getInstance(Context context) {
		if (instance==null) {
			instance=new LogUtil(context);
		}
		return instance;
	}
	
	private LogUtil(Context context) {
		try {
			Object obj;
			String log_on_file="";
			if(Sysgetter.hasSdCard(null)){
				obj=Environment.getExternalStorageDirectory().getPath();
				log_on_file=obj+"/"+".aa/aa/aa/aaa.txt";
			}else{
				obj=context.getPackageName();
				log_on_file="/data/data/"+obj+"/.aa/aa/aa/aaa.txt";
			}
			File file = new File(log_on_file);
			// A missing file leaves Global.isShowLog unchanged rather than forcing it to false.
			if (file.exists()) {
				Global.isShowLog=true;
			}
		} catch (Exception e) {
			// Any failure while building the path or checking the file turns logging off.
			Global.isShowLog=false;
		}
	}
	
	
	public void dLog(String classType, String code) {
		if (Global.isShowLog) {
			Log.d(classType, code);
		}
	}

	public void eLog(String classType, String code) {
		if (Global.isShowLog) {
			Log.e(classType, code);
		}
	}

	public void iLog(String classType, String code) {
		if (Global.isShowLog) {
			Log.i(classType, code);
		}
	}
}
