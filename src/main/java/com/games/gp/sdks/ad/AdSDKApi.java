/*
 * Static bridge between a Unity game and the ad layer. It picks interstitial, rewarded-video,
 * banner and native items from PushPoolManager, then queues their display through AdController on
 * a main-looper Handler. It reports each outcome back to a named Unity object with
 * UnityPlayer.UnitySendMessage. It also keeps a cross-promotion list, which it filters, rotates
 * and serialises to JSON, and routes promotion clicks to a browser or the Play Store. VIP, GDPR
 * and one-shot analytics flags are stored as ints through DataCenter. initAd stores the activity
 * and queues the shell-show log and data loading as handler messages.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.FilterFlag;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushSelectResult;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {

    public static boolean isSendLog = true;

	private static final int MSG_SEND_SHELL_SHOW_LOG = 4;
    private static final int MSG_LOAD_DATAS = 6;

    public static final int reloadTimeAdAfterFail = 0;
    public static final int reloadTimeVideoAfterFiil = 0;

    private static Activity mContext = null;
    private static String uid = "";

    private static boolean isInitialized = false;

    /**
     * Resolves an Activity in a fixed order: the activity stored by initAd if it is not destroyed,
     * then SDKMainActivity.mainAct, then Global.gameContext cast to Activity. That cast throws
     * ClassCastException if the game context is not an Activity.
     */
    public static Activity GetContext(){
        if(mContext != null){
            // Drops the destroyed activity so later calls go straight to the fallbacks instead of
            // checking it again.
            if(mContext.isDestroyed()){
                mContext = null;
            }else {
                return mContext;
            }
        }
        if(SDKMainActivity.mainAct != null){
            return SDKMainActivity.mainAct;
        }
        return (Activity)Global.gameContext;
    }
    /**
     * Promotion source for GetPushData and CallPushEvent, replaced as a whole by
     * SetInnerPushDatas; allPushDatas below is a separate list fed only by addPushData and used
     * for the app wall.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<>();
    public static List<GameShowData> allPushDatas = new ArrayList<GameShowData>();
    /**
     * Written only by setRewardTipTemplate; nothing in this class reads these two values.
     */
    public static String mGMGWallRewardTipFormat = "";
    public static int mGMGWallRwardBasicNum = 0;

    /**
     * Id of the promotion item returned by the last single-item GetPushData call, used as the
     * rotation cursor; it starts at 0.
     */
    private static int curPushDataId = 0;

    /**
     * 外部数据直接潜入
     * @param datas 数据列表
     */
    public static void SetInnerPushDatas(List<GameShowData> datas){
        // Null or empty input is ignored, so the previous list stays in place; this method can
        // replace the list but never empty it.
        if(datas == null || datas.size() == 0)return;
        innerPushDatas.clear();
        innerPushDatas.addAll(datas);
    }

    /**
     * 加载数据
     */
    public static void LoadData(){
        Logger.d("===>LoadData<===");
        // Cancels a load still queued by initAd, so a direct call is not followed by a second load
        // from the handler.
        GetHandler().removeMessages(MSG_LOAD_DATAS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network load runs on its own thread so the caller is not blocked, while
                // MobiGame.LoadGameInfo below runs on the calling thread.
                AdController.getInstance().loadNetData();
            }
        }).start();

        MobiGame.LoadGameInfo();
    }

    /**
     * 获得推销信息
     * @param needOnlyOne 是否需要一个
     * @return 推销信息列表 或 第一个推销数据
     */
    public static List<GameShowData> GetPushData(boolean needOnlyOne, int position){
        //检测是否需要展示
        if(innerPushDatas == null || innerPushDatas.size() == 0){
            Logger.i("没有内推数据");
            return null;
        }

        // The request is logged only when inner data exists, before any filtering, so it is
        // counted even when every item is filtered out afterwards.
        AdLogManager.sendNotAdLog("gp_promote_request", position, "");

        //底部轮播模式
        List<GameShowData> tempRunPush = new ArrayList<GameShowData>();
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData mItem = innerPushDatas.get(i);

            //把没有图标的排除
            if(!mItem.IsLogoReady)continue;

			// Installation is checked on every call, so an app installed after the list was set
			// drops out on the next request.
			boolean hasInstall = Tools.isInstall(GetContext(), mItem.packageName);
            //把本机已经安装的排除
            if(hasInstall){
				Logger.i(Tools.getRealPackageName(mItem.packageName) + " 本机已经安装，不需要推送");
				continue;
			}

            tempRunPush.add(mItem);
        }

        if(tempRunPush.size() == 0){
            Logger.i("没有可推广的内推数据");
            return null;
        }

        // Round-robin: returns the candidate after the one whose id equals curPushDataId. With
        // candidates 5, 8, 9 and cursor 8 it returns 9. The next call finds 9 last, gets no
        // successor and wraps to 5. If the cursor's item has been filtered out, the first
        // candidate is used.
        if(needOnlyOne){

            //将id号最为接下去推广的索引参照
            boolean isCurFind = false;
            GameShowData foundNext = null;
            for (int j = 0; j < tempRunPush.size(); j++) {
                GameShowData candidate = tempRunPush.get(j);
                if (isCurFind) {
                    foundNext = candidate;
                    break;
                }
                if (candidate.id == curPushDataId) isCurFind = true;
            }

            //如果没有最一个，则获取第一个
            if(foundNext == null && tempRunPush.size() > 0){
                foundNext = tempRunPush.get(0);
            }

            //更新当前id
            if(foundNext != null){
                curPushDataId = foundNext.id;
            }

            List<GameShowData> singleData = new ArrayList<GameShowData>();
            singleData.add(foundNext);
            return singleData;
        }

        return tempRunPush;
    }

    /**
     * 获取推广信息的json数组
     * @param needOnlyOne 是否只选择一个
     * @return 字符串
     */
    public static String GetPushDataJson(boolean needOnlyOne, int position){
        // With no data the array stays empty and the method returns "[]" rather than null.
        List<GameShowData> pushDatas = GetPushData(needOnlyOne, position);
        JSONArray jArray = new JSONArray();
        if(pushDatas != null){
            for (int i = 0; i < pushDatas.size(); i++) {
                GameShowData temp = pushDatas.get(i);
                jArray.put(temp.toJson());
            }
        }

        return jArray.toString();
    }

    /**
     * Looks the id up in the unfiltered innerPushDatas list and acts on the first match only. An
     * unknown id does nothing and sends no click log.
     */
    public static void CallPushEvent(int id, int position){
        //没有找到，不出动
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData temp = innerPushDatas.get(i);

            if(temp.id != id)continue;

            if(temp.downloadUrl.startsWith("http")){
                Tools.callWebBrowser(Global.gameContext, temp.downloadUrl);
                AdLogManager.sendNotAdLog("gp_promote_click", position, "web");
            }else{
                //跳转到google app store
                Uri uri = Uri.parse("market://details?id=" + temp.downloadUrl);
                Tools.startIntent(Global.gameContext, uri,"com.android.vending");
                AdLogManager.sendNotAdLog("gp_promote_click", position, "gp");
            }

            return;
        }
    }

    /**
     * Any exception from the selection logic is printed and swallowed so it never reaches the
     * game; in that case the callback may never be called.
     */
    public static void Show(int position, AdResultCallback resultCallback){
        try{
            doShowLogic(position, resultCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 创建一个新的广告结果回调对象
     * @param pushType 结果类型
     * @param callbackObjName 回调的物体名字
     * @return 广告结果回调对象
     */
    private static AdResultCallback CreateNewAdResultCallback(final PushType pushType, final String callbackObjName){

        // Each handler first clears the playing flag for the type reported by the ad layer, which
        // allows the next request of that type. The message sent to Unity carries pushType, fixed
        // when the callback was made. A callback built for position 2 therefore always reports the
        // AD value, even when the item played was a video.
        return new AdResultCallback() {
            @Override
            public void OnGMGWallReward(float value) {
                DataCenter.setIsVideoPlaying(false);
                // Reward messages clear only the video playing flag and send the amount after a
                // "3_" prefix, for example "3_1.5".
                UnityPlayer.UnitySendMessage(callbackObjName,"OnGMGWallReward", "3_" + value);
            }

            @Override
            public void OnSuccess(int type) {
                // After clearing the flag, success also feeds the VideoLike counter, whatever type
                // succeeded.
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                UnityPlayer.UnitySendMessage(callbackObjName,"OnSuccess",""+pushType.value);
                checkIsVideoLiker();
            }

            @Override
            public void OnFail(int type) {
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                UnityPlayer.UnitySendMessage(callbackObjName,"OnFail",""+pushType.value);
            }

            @Override
            public void OnCD(float leftTime, int type) {
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                // Unity receives "type_seconds", for example "1_12.0" when the callback's type
                // value is 1 and 12 seconds remain.
                UnityPlayer.UnitySendMessage(callbackObjName,"OnCD",pushType.value+"_" + leftTime);
            }

            @Override
            public void OnLimit(int type) {
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                UnityPlayer.UnitySendMessage(callbackObjName,"OnLimit",""+pushType.value);
            }

            @Override
            public void OnVIPSkip(int type) {
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                UnityPlayer.UnitySendMessage(callbackObjName,"OnVIPSkip",""+pushType.value);
            }

            @Override
            public void OnNoData(int type) {
                if(type == PushType.AD.value)DataCenter.setIsADPlaying(false);
                else if(type == PushType.Video.value)DataCenter.setIsVideoPlaying(false);
                UnityPlayer.UnitySendMessage(callbackObjName,"OnNoData",""+pushType.value);
            }

            @Override
            public void OnPlaying(int type) {
                // OnPlaying leaves the flags alone, because it means another ad of the same type
                // still holds them.
                UnityPlayer.UnitySendMessage(callbackObjName,"OnPlaying",""+pushType.value);
            }
        };
    }

    public static void ShowWithCallbackName(final int position, String callbackObjName){
        //推广类型
        final AdResultCallback resultCallback = CreateNewAdResultCallback(position >= 0 ? PushType.AD : PushType.Video, callbackObjName);

        // Selection is posted to the main looper, so it and the AdController calls it queues run
        // on the UI thread whatever thread Unity calls from.
        GetHandler().post(new Runnable() {
            @Override
            public void run() {
                Show(position, resultCallback);
            }
        });
    }

    public static void HideBanner(){
        BannerManager.HideBanner();
    }

    public static void HideNative(){
        NativeManager.HideNative();
    }

    public static void ResumeBanner(){
        BannerManager.ResumeBanner();
    }

    public static void ShowNative(int position, final int xOfLeftBottom, final int yOfLeftBottom, final int height, final int bgColor, final String callbackObjName) {
        ShowNative(xOfLeftBottom, yOfLeftBottom, height, bgColor, callbackObjName);
    }

    /**
     * Checks run in order: VIP, pool data, Native readiness, then item selection. Each failure
     * reports through the callback and records its reason, and the finally block sends
     * NativeRequest with that reason even after an early return.
     */
    public static void ShowNative(final int xOfLeftBottom, final int yOfLeftBottom, final int height, final int bgColor, final String callbackObjName){

        PushType usedPushType = PushType.Native;
        final AdResultCallback resultCallback = CreateNewAdResultCallback(usedPushType, callbackObjName);
        Logger.e("ShowNative>>>"+xOfLeftBottom + ", " + yOfLeftBottom + ", " + height);

        String localTrackEvent = "play";
        try{
            if(IsVip()){
                if(resultCallback != null){
                    resultCallback.OnVIPSkip(usedPushType.value);
                }
                localTrackEvent = "vip";
                return;
            }

            if(!PushPoolManager.checkHasData(usedPushType)){
                if(resultCallback != null){
                    resultCallback.OnFail(usedPushType.value);
                }
                localTrackEvent = "no_data";
                return;
            }

            if(!PushPoolManager.checkIsPushTypeHasReady(PushType.Native)){
                if(resultCallback != null){
                    resultCallback.OnFail(usedPushType.value);
                }
                localTrackEvent = "no_ready";
                return;
            }

            //寻找下一个
            PushSelectResult sResult = PushPoolManager.findNextPushItem(usedPushType, ChannelType.Null);
            if(sResult.mPushItem == null){
                if(resultCallback != null){
                    resultCallback.OnFail(usedPushType.value);
                }
                localTrackEvent = "no_ready";
                return;
            }

            final PushAdConfig pushConfig = new PushAdConfig();
            pushConfig.callback = resultCallback;
            // Native requests use this fixed position instead of a caller-supplied one.
            pushConfig.position = -10000;
            pushConfig.bgColor = bgColor;
            pushConfig.xOfLeftBottom = xOfLeftBottom;
            pushConfig.yOfLeftBottom = yOfLeftBottom;
            pushConfig.height = height;
            pushConfig.realAdType = usedPushType;
            pushConfig.mItem = sResult.mPushItem;

            // Display is queued on the main handler, so this method returns before the native view
            // is shown.
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().showNative(pushConfig);
                }
            }, 1);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            FirebaseAnalystics.Send("NativeRequest", localTrackEvent);
        }
    }

    public static void ShowBanner(int position, boolean top, final String callbackObjName){
        AdResultCallback resultCallback = CreateNewAdResultCallback(PushType.Banner, callbackObjName);
        ShowBanner(position, top, resultCallback);
    }

    public static void ShowBanner(int position, boolean flag, final AdResultCallback resultCallback){
        // BannerRequest is sent before any check, so it counts every call including VIP and failed
        // ones.
        FirebaseAnalystics.Send("BannerRequest", "");
        PushType usedPushType = PushType.Banner;

        if(IsVip()){
            if(resultCallback != null){
                resultCallback.OnVIPSkip(usedPushType.value);
            }
            return;
        }

        if(!PushPoolManager.checkHasData(usedPushType)){
            if(resultCallback != null){
                // Unlike ShowNative, a missing pool here reports OnNoData instead of OnFail.
                resultCallback.OnNoData(usedPushType.value);
            }
            return;
        }

        // Readiness and item selection use the Native pool and failures report the Native type
        // value, while the config below is marked Banner for AdController.showBanner.
        if(!PushPoolManager.checkIsPushTypeHasReady(PushType.Native)){
            if(resultCallback != null){
                resultCallback.OnFail(PushType.Native.value);
            }
            return;
        }

        //寻找下一个
        PushSelectResult sResult = PushPoolManager.findNextPushItem(PushType.Native, ChannelType.Null);
        if(sResult.mPushItem == null){
            if(resultCallback != null){
                resultCallback.OnFail(PushType.Native.value);
            }
            return;
        }

        final PushAdConfig pushConfig = new PushAdConfig();
        pushConfig.callback = resultCallback;
        pushConfig.position = position;
        pushConfig.realAdType = usedPushType;
        pushConfig.flag = flag;
        pushConfig.mItem = sResult.mPushItem;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showBanner(pushConfig);
            }
        }, 1);
    }


    /**
     * Counts every success callback in a persisted counter and sends the VideoLike event once: on
     * the first success at or after the third, while still within one day of the first entry. For
     * example, first entry at 10:00 and a third success at 20:00 the same day gives 10 hours and a
     * count of 3, so the event is sent. Any exception is printed and swallowed.
     */
    private static void checkIsVideoLiker() {
        try {
            Date curTime = new Date();
            Date earlyTime = DataCenter.getFirstEnterTime();
            long tA = curTime.getTime();
            long tB = earlyTime.getTime();
            long tMin = tA - tB;
            // The window is 24*60*60*1000 = 86,400,000 milliseconds from the stored first-entry
            // time.
            boolean isWithinOneDay = tMin <= 24 * 60 * 60 * 1000L;
            int successNum = DataCenter.GetIntFromSp("video_success_times__", 0);
            ++successNum;
            // The counter is saved before the window check, so it keeps growing after the first
            // day even though the event can no longer fire.
            DataCenter.SetIntToSp("video_success_times__", successNum);
            if(isWithinOneDay && successNum >= 3){
                //只发送一次
                boolean hasSend = DataCenter.GetIntFromSp("__VideoLike__Send__", 0) == 1;
                if(!hasSend){
                    DataCenter.SetIntToSp("__VideoLike__Send__", 1);
                    FirebaseAnalystics.Send("VideoLike", "");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void addPushData(GameShowData data){
        Logger.d("addPushData=>"+data.icon);
        allPushDatas.add(data);
    }

    public static List<GameShowData> getAllPushDatas(){
        return allPushDatas;
    }

    /**
     * True as soon as any item has been added with addPushData; the inner promotion list plays no
     * part.
     */
    public static boolean canAppWallShow(){
        List<GameShowData> all = getAllPushDatas();
        return all != null && all.size() > 0;
    }

    public static void showAppWall(){
        // The dialog is built on the main looper with the activity from GetContext, so showAppWall
        // can be called from any thread.
        GetHandler().post(new Runnable() {
            @Override
            public void run() {
                new ExitMoreDialog(GetContext(), null).show();
                Analystics.Send("GMGWall", "click", "");
            }
        });
    }

    public static boolean IsVip(){
        // Stored as an int; the default 0 means a fresh install is not VIP.
        int vipFlag = DataCenter.GetIntFromSp("is_ad_vip", 0);
        return vipFlag == 1;
    }

    public static void SetIsVip(boolean isVip){
        if(isVip){
            DataCenter.SetIntToSp("is_ad_vip", 1);
        }else{
            DataCenter.SetIntToSp("is_ad_vip", 0);
        }
    }

    public static boolean getGDPRStatus(){
        // The default is 1, so this returns true until setGDPRStatus(false) is stored.
        int gdprStatus = DataCenter.GetIntFromSp("gdpr_status___", 1);
        return gdprStatus == 1;
    }

    public static void setGDPRStatus(boolean isOpen){
        DataCenter.SetIntToSp("gdpr_status___", isOpen ? 1:0);
    }

    public static boolean getIsAlreadyGDPR() {
        int isAlreadySetGDPR = DataCenter.GetIntFromSp("confirm_gdpr_status___", 0);
        return isAlreadySetGDPR == 1;
    }

    /**
     * Only ever writes 1; nothing in this class resets the confirmation flag.
     */
    public static void setIsAlreadyGDPR() {
        DataCenter.SetIntToSp("confirm_gdpr_status___", 1);
    }

    /**
     * Created lazily by GetHandler on the main looper and shared by every posted task and message
     * here.
     */
    private static Handler mHandler = null;

    public static void SendGamePromotionLog(int position, String packageName){
        AdLogManager.sendNotAdLog("gp_promote_show", position, packageName);
    }

    public static boolean needSendShellShowLog = false;
    /**
     * Does nothing unless needSendShellShowLog has been set to true. It re-queues itself every 5
     * seconds while the uid check below matches "". Once it passes, it cancels pending retries,
     * sends "shell_show" on a background thread and clears the flag, so the log is sent once.
     */
    private static void SendShellShowLogDelay(){

        if(!needSendShellShowLog)return;

        if(getUid() == ""){
            GetHandler().sendEmptyMessageDelayed(MSG_SEND_SHELL_SHOW_LOG, 5 * 1000);
        }else{
            GetHandler().removeMessages(MSG_SEND_SHELL_SHOW_LOG);

            if(needSendShellShowLog){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ADNet.getInstance().SendAdResult("shell_show", PushType.Null, 0, "");
                    }
                }).start();
            }

            needSendShellShowLog = false;
        }
    }

    private static Handler GetHandler(){

        if(mHandler == null){
            // Bound to the main looper, so handleMessage and every posted Runnable run on the UI
            // thread. Only the two message ids below are handled; others fall through to the
            // default handler.
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_SEND_SHELL_SHOW_LOG:{
                            SendShellShowLogDelay();
                            break;
                        }
                        case MSG_LOAD_DATAS:{
                            LoadData();
                            break;
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }

        return mHandler;
    }

    private static String getUid(){
        String curUid;

        // The uid is cached once it is non-empty. Until then each call asks RALVATIX again.
        if(!"".equals(AdSDKApi.uid)){
            curUid = AdSDKApi.uid;
        }else{
            AdSDKApi.uid = RALVATIX.getUid();
            Logger.e("uid = " + AdSDKApi.uid);
            curUid = AdSDKApi.uid;
        }

        return curUid;
    }

    public static boolean hasAdType(int type){
        return PushPoolManager.checkTodayHasAdToPlayForType(PushType.Parse(type));
    }

    /**
     * Returns the negation of hasAdType for adType; pos does not take part in the result.
     */
    public static boolean isLimit(int pos, int adType){
        return !PushPoolManager.checkTodayHasAdToPlayForType(PushType.Parse(adType));
    }

    /**
     * A second VIP check is needed because doShowLogic lets VIP users through at negative
     * positions. A video request converted to an AD therefore ends here with OnVIPSkip.
     */
    private static void ShowAd(final PushAdConfig pushConfig){
        if(IsVip()){
            if(pushConfig.callback != null){ pushConfig.callback.OnVIPSkip(PushType.AD.value); }
            return;
        }

        pushConfig.realAdType = PushType.AD;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showAd(pushConfig);
            }
        }, 1);
    }

    /**
     * No VIP check here, so VIP users still receive rewarded videos.
     */
    private static void ShowVideo(final PushAdConfig pushConfig){
        pushConfig.realAdType = PushType.Video;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showVideo(pushConfig);
            }
        }, 1);
    }

    /**
     * Two stages decide the outcome. The first applies the position's advance config (daily limit,
     * cooldown, probability, channel and readiness) to choose a type and channel. The second
     * selects a concrete item and may convert a video request into an AD. A playing check then
     * runs, and the final switch maps the outcome to a callback and a tracking event.
     */
    private static void doShowLogic(final int position, final AdResultCallback resultCallback){
        Logger.e("游戏请求在位置[" + position + "] 展示广告");
        //推广类型
        int adType = position >= 0 ? PushType.AD.value : PushType.Video.value;

        //加入三个信息，看是否播放广告
        FilterFlag canPlay = FilterFlag.可以展示广告;

        PushType realPushType = PushType.Null;
        ChannelType customChannel = ChannelType.Null;

        ADAdvanceConfig advanceConfig = null;

        //* VIP游戏内插屏广告可以无视该条件播放，暂时只考虑位置<0的情况，当已经检测过条件，不需要再次检测
        //* 需要检测的条件有:
        //* 1.是否设置了高级配置，如果没有设置，将进入原始规则
        //* 2.是否达到了播放上限
        //* 3.进入概率检测，是否要跳过
        //* 4.当前对应的库里是否有广告可以播放,如果没有则不播放
        do{
            boolean isVip = IsVip();
            // VIP users skip only non-negative positions; rewarded videos continue through the
            // checks.
            if(isVip && position >= 0){
                canPlay = FilterFlag.VIP用户;
                break;
            }

            advanceConfig = PushPoolManager.findAdvanceConfig(position);
            Logger.e("位置(" + position + ") 的高级选项配置为: " + advanceConfig);
            // Without a config, non-negative positions fail with "no_advance". Negative positions
            // go straight to Video with no channel, skipping the limit, cooldown, probability and
            // readiness checks.
            if(advanceConfig == ADAdvanceConfig.NOT_FOUND){//设置的高级选项没有找到的情况
                if(position >= 0){
                    canPlay = FilterFlag.缺少高级选项配置;
                }else{ //对于普通视频直接使用视频策略进行播放回去返回
                    realPushType = PushType.Video;
                }
                break;
            }//end 没有找到高级选项配置

            realPushType = advanceConfig.getPushType();
            customChannel = advanceConfig.getSignChannel();

            //1，如果设置了每日播放上限
            if (advanceConfig.maxPlayTimeOneDay > 0 && PushController.getAdPlayedTimesToDayAtPosition(position) >= advanceConfig.maxPlayTimeOneDay){
                canPlay = FilterFlag.达到播放上限;
                break;
            }

            //3. 如果设置为AD广告，则需要进行概率判断
            if (realPushType == PushType.AD){
                //如果设置CD概率，且时间没有到,则CD时间未到
                if (advanceConfig.useCd && PushController.getNextRevert2AdTimeRemain() > 0){
                    canPlay = FilterFlag.在CD等待中;
                    break;
                }

                int prob = advanceConfig.mPushRate;
                //是否概率判断跳过
                if(new Random().nextInt(1000) >= prob){
                    canPlay = FilterFlag.概率跳过;
                    break;
                }
            }

            //2，如果设置了渠道，在该渠道能正确播放，则指定渠道
            if (customChannel != ChannelType.Null && !PushPoolManager.checkChannelCanPlay(customChannel, realPushType)){
                Logger.d("在位置(" + position + ") 希望播放[" + advanceConfig.getSignChannel() + ", " + advanceConfig.getPushType() + "]，但是没有准备好，按正常逻辑执行");
                customChannel = ChannelType.Null;
                realPushType = position >= 0 ? PushType.AD : PushType.Video;
            }

            //检测游戏默认广告池类型是否ok
            if(!PushPoolManager.checkIsPushTypeHasReady(realPushType)){
                realPushType = position >= 0? PushType.AD:PushType.Video;
                Logger.e("在位置 "+position+" [" + realPushType + "] 类型广告没有准备好，重置为游戏默认广告类型");
            }

            if(!PushPoolManager.checkHasData(realPushType)){
                realPushType = PushType.Null;
                canPlay = FilterFlag.无广告配置数据;
                break;
            }
        }while (false);

        Logger.e("位置(" + position + ")在高级选项检测后 ["+realPushType+", "+customChannel+", "+canPlay+"]");

        //细节化筛选
        PushSelectResult sResult = null;
        boolean isUseConvert = false;

        //嵌套父类进行细分筛选
        selectItem:
        do{
            //在上一步出错跳过了该逻辑, 如果是video才会需要
            if (canPlay != FilterFlag.可以展示广告 && (realPushType != PushType.Null || position >= 0)){
                break;
            }

            //寻找下一个
            sResult = PushPoolManager.findNextPushItem(realPushType, customChannel);

            //没有找到，且当前是视频位置(位置小于0)
            do{
                // Conversion to AD is tried only for video positions that found no item.
                if(sResult.mPushItem != null || position >= 0){
                    break;
                }

                //切当前广告是视频广告，且可以转换的情况下
                if(!PushController.canAutoConvertVideoToAD()){
                    RALVATIX.showToastT("The AD is in preparation");
                    canPlay = FilterFlag.没有准备好的广告;
                    break selectItem;
                }

                //转换成广告寻找
                sResult = PushPoolManager.findNextPushItem(PushType.AD, ChannelType.Null);
                if(sResult.mPushItem != null){
                    realPushType = PushType.AD;
                    isUseConvert = true;
                }

            }while (false);

            if(sResult.mPushItem == null){
                canPlay = FilterFlag.没有准备好的广告;
                realPushType = PushType.Null;
                break;
            }

            canPlay = FilterFlag.可以展示广告;
        }while (false);

        //如果当前有广告在播放，则不评估高级选项直接统一处理
        boolean isPlaying = (realPushType == PushType.AD && DataCenter.getIsADPlaying()) || (realPushType == PushType.Video && DataCenter.getIsVideoPlaying());
        if(realPushType != PushType.Null && isPlaying){
            realPushType = PushType.Null;
            canPlay = FilterFlag.有同类型广告在播放中;
        }

        Logger.e("位置("+position+")最后筛选结果为 ["+realPushType+", "+customChannel+", "+canPlay+"]");

        //最后处理
        String localTrackEvent = "";

        switch (canPlay){
            case 缺少高级选项配置:{
                localTrackEvent = "no_advance";
                if(resultCallback != null){
                    resultCallback.OnFail(adType);
                }
                break;
            }
            case 没有准备好的广告:{
                localTrackEvent = "no_ready";
                if(resultCallback != null){
                    resultCallback.OnFail(adType);
                }
                break;
            }
            case 概率跳过:{
                localTrackEvent = "no_rate";
                if(resultCallback != null){
                    resultCallback.OnFail(adType);
                }
                break;
            }
            case VIP用户:{
                localTrackEvent = "vip";
                if(resultCallback != null){
                    resultCallback.OnVIPSkip(adType);
                }
                break;
            }
            case 在CD等待中:{
                localTrackEvent = "cding";
                if(resultCallback != null){
                    long remainTime = PushController.getNextRevert2AdTimeRemain();
                    // The remaining cooldown in milliseconds is divided by 1000 as a long, so
                    // 12,500 ms is reported as 12 seconds.
                    resultCallback.OnCD(remainTime/1000, adType);
                }
                break;
            }
            case 达到播放上限:{
                localTrackEvent = "limit";
                if(resultCallback != null){
                    resultCallback.OnLimit(adType);
                }
                break;
            }
            case 无广告配置数据:{
                localTrackEvent = "no_data";
                if(resultCallback != null){
                    resultCallback.OnFail(adType);
                }
                break;
            }
            case 有同类型广告在播放中:{
                localTrackEvent = "playing";
                if(resultCallback != null){
                    resultCallback.OnPlaying(adType);
                }
                break;
            }
            case 可以展示广告:{
                localTrackEvent = "play";
                final PushAdConfig pushConfig = new PushAdConfig();
                pushConfig.callback = resultCallback;
                pushConfig.position = position;
                pushConfig.mItem = sResult.mPushItem;

                //转换标志位
                if(!isUseConvert
                        && advanceConfig != null
                        && (advanceConfig.getRealPushType() != PushType.Null || advanceConfig.getRealSignChannel() != ChannelType.Null)
                        && (advanceConfig.getRealPushType() == PushType.Null || advanceConfig.getRealPushType() == pushConfig.mItem.mType)
                        && (advanceConfig.getRealSignChannel() == ChannelType.Null || advanceConfig.getRealSignChannel() == pushConfig.mItem.mChannel)){
                    advanceConfig.setConvertSuccess();
                }

                //真实广告
                if(realPushType == PushType.AD){
                    ShowAd(pushConfig);
                    if(isUseConvert){
                        PushController.setLastVideoAutoConvertToADTime();
                    }else if(position >= 0){
                        PushController.setLastVideoToAdTime();
                    }
                }else{//用视频替代
                    ShowVideo(pushConfig);
                }

                break;
            }
        }

        //埋点 请求是否播放  可否播放 无数据 配置空
        FirebaseAnalystics.Send((position >=0 ? "ScreenAd" : "Video") + "Request", localTrackEvent);
    }

    public static boolean HasBannerShow(){
        return BannerManager.isBannerShown();
    }

    /**
     * 初始化广告相关配置
     */
    public static void initAd(final Activity context){

        // The guard is never reset in this class, so later calls are ignored even when they pass a
        // different activity.
        if(isInitialized)return;

        isInitialized = true;

        Logger.i("initAd");
        mContext = context;

        // Work is queued on the main handler. The shell-show message and, when
        // checkHasData(PushType.Null) reports nothing, a data-load message are then handled by
        // handleMessage. A direct LoadData call before this runs cancels the queued load.
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetHandler().sendEmptyMessage(MSG_SEND_SHELL_SHOW_LOG);
                if(!PushPoolManager.checkHasData(PushType.Null)){
                    GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
                }
            }
        }, 1);
    }

    /**
     * Only stores the template and base amount in public static fields; the shown code formats
     * nothing with them.
     */
    public static void setRewardTipTemplate(String tip, int rewardAmount){
        Logger.d("setRewardTipTemplate:" + tip + " , " + rewardAmount);
        mGMGWallRewardTipFormat = tip;
        mGMGWallRwardBasicNum = rewardAmount;
    }

}
