/*
 * Gives one lazily created PlaneBiz that forwards each network call to a single lazily created
 * PlanNet. It also classifies the current launch by comparing the app id, version code and channel
 * id stored in the private "login_type_file" preferences with the running app, and stores the
 * current values whenever they differ.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Date;

public class PlaneBiz {
    
    /**
     * Created on first use by getNet and reused for every call afterwards.
     */
    public PlanNet mPlaneNet = null;
    
    private PlaneBiz() {}
        
    private static PlaneBiz _instance = null;
    
    // 正常登陆
    private static final int NORMAL_LOGIN_TYPE = 0;
    // 新版本登陆（同一渠道不同包版本）
    private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
    // 新渠道登陆
    private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
    // 第一次登陆游戏
    private static final int FIRST_LOGIN_TYPE = 3;
    
    public static PlaneBiz getInstance() {
        return _instance == null ? (_instance = new PlaneBiz()) : _instance;
    }
    
    private PlanNet getNet() {
        if (mPlaneNet == null) {
            mPlaneNet = new PlanNet();
        }
        return mPlaneNet;
    }
    
    
    public String addRechargeLog(String token , String logData) {
    	return getNet().addRechargeLog(token, logData);
    }
    
    public String delPush(String id) {
    	return getNet().delPush(id);
    }
    
    public String getCDKey(String token , String cdkey) {
    	return getNet().getCDKey(token, cdkey);
    }
    
    public String getLogInit() {
    	return getNet().getLogInit();
    }
    
    /**
     * Returns 3 when nothing usable is stored or the app id differs, 0 when channel and version
     * code both match, 1 for the same channel with a new version code (e.g. stored 10, current
     * 11), and 2 for a different channel. Any non-zero result overwrites the stored values, so an
     * immediate second call returns 0. If an exception occurs before classification, 0 is
     * returned.
     */
    public int getLoginType(){
        int resultType = 0;
        try {
            Context context = AdSDKApi.GetContext();
            SharedPreferences saveFile = context.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
            int appId = saveFile.getInt("login_appid_key", 0);
            int versionCode = saveFile.getInt("login_versioncode_key", 0);
            String channel = saveFile.getString("login_channelid_key", "");
            
            //当前的版本
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int currentVersionCode = info.versionCode;
            String channelId = Utils.getChannelId(context);
            
            // 第一次登陆
            if (appId == 0 || "".equals(channel) || versionCode == 0) {
                resultType = FIRST_LOGIN_TYPE;
            } else if (appId != RALVATIX.getAppId()) {//appid不一样
                resultType = FIRST_LOGIN_TYPE;
            } else {
                if (channelId.equals(channel)) {
                    if (currentVersionCode == versionCode) {
                        resultType = NORMAL_LOGIN_TYPE;
                    } else {
                        resultType = SAME_CHANNELID_UPDATE_TYPE;
                    }
                } else {
                    resultType = DIFFERENT_CHANNELID_UPDATE_TYPE;
                }
            }
            
            if (resultType != NORMAL_LOGIN_TYPE) {
                writeSharedPreferences(saveFile, RALVATIX.getAppId(), currentVersionCode, channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultType;
    }
    
    /**
     * commit writes synchronously, so the next getLoginType call already reads the new values.
     */
    private void writeSharedPreferences(SharedPreferences sf, int appId, int versionCode, String channelId) {
        SharedPreferences.Editor editor =  sf.edit();
        editor.putInt("login_appid_key", appId);
        editor.putInt("login_versioncode_key", versionCode);
        editor.putString("login_channelid_key", channelId);
        editor.commit();
    }
    
    public String getMailList(String token) {
        return getNet().getMailList(token);
    }
    
    public String getPacksList() {
    	return getNet().getPacksList();
    }
    
    public String getRanksData()
    {
    	return getNet().getRanksData();
    }
    
    public String sendFCMMessage(String title, String content, Date sendTime)
    {
    	return getNet().sendFCMMessage(title, content, sendTime);
    }
    
    public String uploadRankScore(int score)
    {
    	return getNet().uploadRankScore(score);
    }
    
    public String uploadUserRankData()
    {
    	return getNet().uploadUserRankData();
    }
}
