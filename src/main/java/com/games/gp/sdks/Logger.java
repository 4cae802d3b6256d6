/*
 * Routes tagged log output to Support under the tag "Unity": d, i, v and w all go to
 * Support.printI, and e goes to Support.printE. The openLog flag, false at start, gates println
 * and the extra Log.d output in printStackTrace. It is switched on by initLog when a marker file
 * exists at the path from Sysgetter.getPath, or by openLogging.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Logger {

    private static boolean openLog = false;

    private static final String TAG = "Unity";

    public static void d ( String s){
        Support.printI(TAG, s);
    }

    public static void e ( String s){
        Support.printE(TAG, s);
    }

    public static void i ( String s){
        Support.printI(TAG, s);
    }

    public static void v ( String s){
        Support.printI(TAG, s);
    }

    public static void w ( String s){
        Support.printI(TAG, s);
    }

    /**
     * Only turns logging on when the file exists; if the path lookup throws, logging is forced
     * off.
     */
    public static void initLog(Context context) {
        try {
            String path = Sysgetter.getPath(".aa/aa/aa/aaa.txt");
            File file = new File(path);
            if (file.exists()) {
                openLog = true; //存在日志开关文件时打开日志
            }
        }catch (Exception e )
        {
            openLog = false;
        }
    }

    public static void openLogging() {
        openLog = true;
    }

    public static void printStackTrace(Exception e)
    {
        if (e == null || e.getStackTrace() == null)
        {
            return;
        }
        // With logging on and an exception that has no message, this returns before printing
        // anything, so e.printStackTrace is skipped as well.
        if (openLog) {
            if (e.getMessage() == null )
            {
                return;
            }
            android.util.Log.d(TAG, e.getMessage());
            android.util.Log.d(TAG, e.getStackTrace().toString());
        }
        e.printStackTrace();
    }

    public static void println( String s) {
        if (openLog) {
            System.out.println(s);
        }
    }
}
