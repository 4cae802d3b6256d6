/*
 * Bridges a Unity game to the Facebook SDK for login, friend and profile lookups, photo or link
 * sharing, Messenger image sends, game requests and score upload and reading. Init must run first:
 * it stores the Activity that login and share dialogs use, and it returns a listener that the host
 * must feed with activity results. Each login, permission or share flow registers its callbacks on
 * a lazily created CallbackManager, and a game request registers on a fresh one. When the listener
 * gets an activity result, it passes it to those managers and clears them. Results go back through
 * _Callback or OnShareResult objects, or as strings through UnityPlayer.UnitySendMessage to a
 * named Unity object.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookShareManager {
    /**
     * Request code that MessengerUtils.shareToMessenger uses in SendMessage.
     */
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;
    /**
     * Request code that the ShareDialog in share registers its callback under.
     */
    private static final int SHARE_REQUEST_CODE             = 8901;
    /**
     * Holds the share callback built by the most recent share call.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;
    /**
     * Set by Init; login and share dialogs open on this Activity, so Init has to run before Login,
     * sendGameRequest or share.
     */
    private static Activity mActivity;
    /**
     * Cached profile of the logged-in user. It is filled by the first profile fetch that succeeds
     * and then returned without a new request. It stays null while fetches fail.
     */
    private static FBUser selfInfo;
    /**
     * Set to true when a login result reports publish_actions among the newly granted permissions.
     */
    private static boolean isGrantedFacebookPublishActions = false;
    /**
     * Shared CallbackManager for login, permission and share flows. It is created on demand by
     * getFbCallback and cleared after it handles one activity result.
     */
    private static CallbackManager mFbCB;
    /**
     * CallbackManager for the current game request dialog. It is null when no request is pending.
     */
    private static CallbackManager mGameRequest;

    public FacebookShareManager() {

    }

    /**
     * Fetches the friend list and sends it to the Unity object callbackName as a JSON array of
     * each friend's raw Graph object, or sends an empty string when the list could not be read.
     */
    public static void GetFirends(final String callbackName){
        TryGetFirends(new _Callback() {
            @Override
            public void OnResult(Object o) {
                // A null list means getFrientLogic got no response or no "data" array.
                ArrayList<FBUser> arrays = (ArrayList<FBUser>)o;
                if (arrays==null){
                    UnityPlayer.UnitySendMessage(callbackName, "OnResult", "");
                }else{
                    JSONArray array = new JSONArray();
                    for (int i=0; i<arrays.size();i++){
                        FBUser u= arrays.get(i);
                        array.put(u.rawData);
                    }
                    UnityPlayer.UnitySendMessage(callbackName, "OnResult", array.toString());
                }
            }
        });
    }

    /**
     * Stores the Activity before checking for the SDK, so mActivity is set even when null is
     * returned because the Facebook SDK class cannot be loaded.
     */
    public static OnResultListener Init(Activity avt) {
        mActivity = avt;
        try{
            Class.forName("com.facebook.FacebookSdk");
        }catch (Exception e){
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        return new OnResultListener(){
            @Override
            public void OnResult(boolean isSuccess, Object o) {
                if(o!=null && o instanceof ActivityResultData){
                    ActivityResultData ard = (ActivityResultData)o;
                    if (ard != null) {
                        // Passes the same activity result to both pending managers and then nulls
                        // them, so each manager handles one result. The next flow then gets a
                        // fresh manager from getFbCallback or sendGameRequest.
                        if (mGameRequest!=null){
                            mGameRequest.onActivityResult(ard.requestCode, ard.resultCode, ard.intent);
                            mGameRequest = null;
                        }
                        if(mFbCB != null) {
                            mFbCB.onActivityResult(ard.requestCode, ard.resultCode, ard.intent);
                            mFbCB = null;
                        }
                    }
                }
            }
        };
    }

    public static void Login(_Callback callback) {
        TryLogin(callback);
    }

    public static void SendMessage(String imagePath) {
        Uri imageUri = Uri.parse("file://"+imagePath);
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(imageUri, "image/*")
                        .setMetaData("{ \"image\" : \"tree\" }")
                        .build();

        boolean shouldFinish = false;
        if (shouldFinish) {
            MessengerUtils.finishShareToMessenger(AdSDKApi.GetContext(), shareToMessengerParams);
        }
        else {
            // Starts the Messenger share with REQUEST_CODE_SHARE_TO_MESSENGER, using the context
            // from AdSDKApi rather than mActivity.
            MessengerUtils.shareToMessenger(
                    AdSDKApi.GetContext(),
                    REQUEST_CODE_SHARE_TO_MESSENGER,
                    shareToMessengerParams);
        }
    }

    private static void TryGetFirends(final _Callback callback) {
        getFrientLogic(callback);
    }

    /**
     * Yields the user's FBUser to callback, or null on cancel, on error, or when the profile fetch
     * fails and nothing is cached.
     */
    private static void TryLogin(final _Callback callback) {
        // Uses the native Facebook app when its package is installed, and a web view otherwise.
        if (Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana")) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }

        // Only a missing or expired token starts the login UI. A valid token goes straight to the
        // cached or fetched profile.
        if (!getIsLoggedIn()) {
            LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Log.e("Unity", "login Cancel");
                    if(callback!=null) {
                        callback.OnResult(null);
                    }
                }

                @Override
                public void onError(final FacebookException e) {
                    Log.e("Unity", "login " + e.getMessage());
                    if(callback!=null) {
                        callback.OnResult(null);
                    }
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("Unity", "login onSuccess");
                    checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                    if (selfInfo == null) {
                        // After login the access token is current, so its user id is what the
                        // profile is fetched for.
                        getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {
                            @Override
                            public void OnResult(Object o) {
                                if(o!=null) {
                                    selfInfo = new FBUser();
                                    selfInfo.Init((JSONObject) o);
                                }
                                if(callback != null){
                                    callback.OnResult(selfInfo);
                                }
                            }
                        });
                    }else{
                        if(callback != null){
                            callback.OnResult(selfInfo);
                        }
                    }
                }
            });

            // Login asks only for public_profile. Further permissions go through
            // TryRequestReadPermissionActions.
            ArrayList<String> reads = new ArrayList<>();
            reads.add("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, reads);
        } else {
            // This branch repeats the profile fetch-and-cache step of onSuccess for a user who is
            // already logged in.
            if(selfInfo==null) {
                getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {
                    @Override
                    public void OnResult(Object o) {
                        if(o!=null) {
                            selfInfo = new FBUser();
                            selfInfo.Init((JSONObject) o);
                        }
                        if(callback != null){
                            callback.OnResult(selfInfo);
                        }
                    }
                });
            }else{
                if(callback != null){
                    callback.OnResult(selfInfo);
                }
            }
        }

    }

    /**
     * Asks only for permissions that the current token lacks. When none are missing, it reports
     * OnSuccess("") at once without showing any UI. Cancel and error both report OnFailed("").
     */
    private static void TryRequestReadPermissionActions(ArrayList<String> permissions, final OnShareResult callback) {
        Log.e("Unity", "TryRequestReadPermissionActions>>>>"+permissions.toString());
        // For example, with ["publish_actions"] and a token that holds only public_profile, reads
        // is ["publish_actions"] and the login flow starts.
        final ArrayList<String> reads = getUnAccessPermission(permissions);
        if (reads == null || reads.size() == 0) {
            if(callback != null){
                callback.OnSuccess("");
            }
            return;
        }

        // The callback is registered on the shared mFbCB, so the login result reaches it only if
        // the host forwards onActivityResult to the listener from Init.
        LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.e("Unity", "publish_actions Cancel");
                    if(callback != null){
                        callback.OnFailed("");
                    }
            }

            @Override
            public void onError(final FacebookException e) {
                e.printStackTrace();
                Log.e("Unity", "TryRequestReadPermissionActions Error " + e.getMessage());
                    if(callback != null){
                        callback.OnFailed("");
                    }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("Unity", "TryRequestReadPermissionActions onSuccess");
                checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                if(callback != null){
                    callback.OnSuccess("");
                }
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(mActivity, reads);
    }

    /**
     * Linear scan of the current token's permission set; returns false when there is no token or
     * the set is empty.
     */
    private static boolean checkHasPermissions(String permission){
        boolean has = false;
        AccessToken ac = AccessToken.getCurrentAccessToken();
        if(ac != null){
            Set<String> all = ac.getPermissions();
            if(all!=null && all.size()!=0){
                for(String s: all){
                    if(permission.equals(s)){
                        has = true;
                        break;
                    }
                }
            }
        }

        return has;
    }

    /**
     * Logs each granted permission, then raises the publish flag only if publish_actions is among
     * them. A null or empty set changes nothing.
     */
    private static void checkPublishPermissionGranted(Set<String> permissions) {
        if(permissions==null || permissions.size()==0){
            return;
        }
        for(String s : permissions){
            Logger.d(s);
        }
        if(permissions.contains("publish_actions")){
            isGrantedFacebookPublishActions = true;
        }
    }

    /**
     * Lazily creates the shared manager. Because Init's listener nulls it after each result, every
     * later flow gets a new one.
     */
    private static CallbackManager getFbCallback() {
        if (mFbCB == null) {
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Calls /me/friends asynchronously with the current token and reports an ArrayList of FBUser,
     * or null when there is no response or no "data" array.
     */
    private static void getFrientLogic(final _Callback callback) {
        Bundle params = new Bundle();
        params.putString(GraphRequest.FIELDS_PARAM, "uid, name, picture");
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response != null){
                    Logger.e("raw = "+response.getRawResponse());
                }
                ArrayList<FBUser> friend = null;
                if (response != null) {
                    JSONObject obj = response.getJSONObject();
                    JSONArray data = null;
                    if (obj != null) {
                        data = obj.optJSONArray("data");
                    }
                    if (data != null) {
                        friend = new ArrayList<FBUser>();
                        // An entry that fails to parse is still added as an FBUser with empty
                        // fields, so the list length always matches the "data" array.
                        for (int i = 0; i < data.length(); i++) {
                            FBUser u = new FBUser();
                            try {
                                u.Init(data.getJSONObject(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            friend.add(u);
                        }
                    }
                }
                callback.OnResult(friend);
            }
        };

        GraphRequest r = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/friends", requestCallback);
        r.setParameters(params);
        r.executeAsync();
    }

    /**
     * Logged in means there is a current token and it has not expired.
     */
    private static boolean getIsLoggedIn() {
        AccessToken ac = AccessToken.getCurrentAccessToken();
        return ac != null && !ac.isExpired();
    }

    /**
     * Never returns null; the result keeps the input order. An empty input gives an empty list.
     */
    private static ArrayList<String> getUnAccessPermission(ArrayList<String> permission) {
        ArrayList<String> unAccess = new ArrayList<>();
        for(int i = 0; i<permission.size(); i++){
            String per = permission.get(i);
            if(!checkHasPermissions(per)){
                unAccess.add(per);
            }
        }

        return unAccess;
    }

    /**
     * Completes with null when there is no response or the body lacks an "id" field, and otherwise
     * with the JSON object; callers only test for null.
     */
    private static void getUserInfoLogic(String id, final _Callback callback) {
        Bundle params = new Bundle();
        params.putString(GraphRequest.FIELDS_PARAM, "id,name,picture");
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(callback != null){
                    if(response == null){
                        callback.OnResult(null);
                    } else {
                        JSONObject data = response.getJSONObject();
                        Logger.e("getRawResponse=" + response.getRawResponse());
                        if (data != null && !data.has("id")) {
                            data = null;
                        }
                        callback.OnResult(data);
                    }
                }
            }
        };

        // Requests the graph node named by id with the id, name and picture fields, using the
        // current access token.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), id, params, HttpMethod.GET, requestCallback);
        request.executeAsync();
    }

    /**
     * Opens url in the Facebook app only when that app is installed; otherwise it does nothing.
     * Exceptions from startActivity, such as no matching activity, are caught and printed.
     */
    public static void jumpToFBPage(String url) {
        try {
            Activity ac = AdSDKApi.GetContext();
            if (Tools.isInstall(ac, "com.facebook.katana")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.facebook.katana");
                intent.setData(Uri.parse(url));
                ac.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parsed Graph user. rawData keeps the source object, which GetFirends sends to Unity
     * unchanged.
     */
    public static class FBUser {
        public String id;
        public String name;
        public String gender;
        public String locale;
        public String avatar;
        public JSONObject rawData;

        /**
         * Missing text fields become empty strings. avatar comes from picture.data.url and stays
         * null when that path is absent or not shaped as expected.
         */
        public void Init(JSONObject json) {
            rawData = json;
            id = json.optString("id", "");
            name = json.optString("name", "");
            gender = json.optString("gender", "");
            locale = json.optString("locale", "");
            if(json.has("picture")){
                try {
                    JSONObject jpic = json.getJSONObject("picture");
                    JSONObject jdata = jpic.getJSONObject("data");
                    avatar = jdata.getString("url");
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            JSONObject js = new JSONObject();
            try {
                js.put("id", id);
                js.put("name", name);
                js.put("gender", gender);
                js.put("locale", locale);
                js.put("icon", avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return js.toString();
        }
    }

    /**
     * Logs in if needed, then shows a game request dialog with message. On success it reports the
     * recipient count as an Integer (0 when the SDK gives no list), and it reports "cancel" or
     * "error" otherwise.
     */
    public static void sendGameRequest(String message,final OnShareResult callback) {
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object o) {
                // TryLogin reports null on cancel or error, so login state is checked again here;
                // if not logged in, the caller gets OnFailed("cancel").
                if (getIsLoggedIn()) {
                    // A fresh manager is stored before the dialog opens, so Init's listener can
                    // route the dialog's activity result to it. Each outcome clears it again.
                    mGameRequest = CallbackManager.Factory.create();
                    GameRequestDialog dialog = new GameRequestDialog(AdSDKApi.GetContext());
                    dialog.registerCallback(mGameRequest, new FacebookCallback<GameRequestDialog.Result>(){
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            mGameRequest = null;
                            Logger.e("sendGameRequest onSuccess");
                            String requestId = result.getRequestId();
                            Logger.e("sendGameRequest onSuccess requestId=" + requestId);
                            List<String> toList = result.getRequestRecipients();
                            if(toList!=null) {
                                for (int i = 0; i < toList.size(); i++) {
                                    Logger.e("sendGameRequest onSuccess recipients>>" + toList.get(i));
                                }
                            }
                            if(callback!=null){
                                callback.OnSuccess(toList != null ? toList.size() : 0);
                            }
                        }
                        @Override
                        public void onCancel() {
                            mGameRequest = null;
                            Logger.e("sendGameRequest onCancel");
                            if(callback!=null){
                                callback.OnFailed("cancel");
                            }
                        }
                        @Override
                        public void onError(FacebookException e) {
                            mGameRequest = null;
                            Logger.e("sendGameRequest onError:" + e.getMessage());
                            if(callback!=null){
                                callback.OnFailed("error");
                            }
                        }
                    });
                    dialog.show(new GameRequestContent.Builder().setMessage(message).build());
                } else if(callback!=null){
                    callback.OnFailed("cancel");
                }
            }
        });
    }

    /**
     * Reports OnFailed("fail") when the Facebook SDK class is missing or no content type can be
     * shown; otherwise the dialog's outcome comes through facebookCallback.
     */
    public static void share(String filePath, final OnShareResult callback) {
        try{
            Class.forName("com.facebook.FacebookSdk");
        }catch (Exception e){
            Logger.d("当前sdk不支持facebook分享");
            if(callback!=null){
                callback.OnFailed("fail");
            }
            return;
        }

        Logger.i("imagePath:" + filePath);
        try {
            // Initializes the SDK on first use with mActivity. Any exception here is ignored, and
            // sharing goes on.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        }catch(Exception e){
        }

        // The share callback is built for each call, so each caller gets its own answer.
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.e("Unity","onSuccess");
                    if(callback!=null){
                        callback.OnSuccess("");
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("Unity","onCancel");
                    if(callback!=null){
                        callback.OnFailed("cancel");
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e("Unity","onError " + e.getMessage());
                    if(callback != null){
                        callback.OnFailed("fail");
                    }
                }
            };

        ShareContent content = null;
        if(!TextUtils.isEmpty(filePath) && !"dynmic".equals(filePath)) {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if (!filePath.startsWith("file")) {
                    filePath = "file://" + filePath;
                }

                SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(filePath)).build();
                content = new SharePhotoContent.Builder().addPhoto(photo).build();
                Logger.d(filePath);
            }
        }
        else {
            // An empty path shares a store link for this package with a referrer query. The value
            // "dynmic" shares a link built from the app id and the current time, so each call
            // yields a different URL.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                if(TextUtils.isEmpty(filePath)) {
                    String u = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                    String ru = u + "&referrer=utm_source%3DFB";
                    content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(ru)).setQuote("Top 10 New Games,Free Download today!").build();
                }else{
                    String u = "http://api.share-service.example/Fbshare?app_id=" + RALVATIX.getAppId()+"&time="+System.currentTimeMillis();
                    content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(u)).build();
                }
            }
        }

        // content stays null when ShareDialog cannot show the chosen content type, and the caller
        // then gets OnFailed("fail").
        if(content !=null) {
            ShareDialog dialog = new ShareDialog(mActivity);
            // Registers on the shared mFbCB under SHARE_REQUEST_CODE, so the result arrives only
            // through Init's listener.
            dialog.registerCallback(getFbCallback(),facebookCallback, SHARE_REQUEST_CODE);
            dialog.show(content);
        }else{
            if(callback!=null){
                callback.OnFailed("fail");
            }
        }
    }

    /**
     * Asks for publish_actions when the token lacks it, then posts the score.
     */
    public static void uploadScore(final int score, final OnShareResult callback) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("publish_actions");
        // Uses the read-permission flow, and any failure from it is passed to the caller unchanged
        // (OnFailed("")).
        TryRequestReadPermissionActions(permissions, new OnShareResult() {
            @Override
            public void OnSuccess(Object o) {
                uploadScoreInner(callback, score);
            }

            @Override
            public void OnFailed(Object o) {
                if(callback != null){
                    callback.OnFailed(o);
                }
            }
        });
    }

    /**
     * POSTs the score to me/scores with the current token. It reports OnSuccess("") only when the
     * JSON body has "success" true. A missing response gives OnFailed(null), and any other answer
     * gives OnFailed("").
     */
    private static void uploadScoreInner(final OnShareResult callback, int score) {
        Logger.e("uploadScoreInner");
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(callback != null){
                    if(response == null){
                        callback.OnFailed(null);
                        return;
                    }
                    Logger.e("uploadScoreInner getRawResponse=" + response.getRawResponse());
                    if(callback != null){
                        JSONObject data = response.getJSONObject();
                        boolean success = false;
                        if(data != null){
                            success = data.optBoolean("success",false);
                        }
                        if(success){
                            callback.OnSuccess("");
                        }else{
                            callback.OnFailed("");
                        }
                    }
                }
            }
        };
        Bundle params = new Bundle();
        params.putInt("score", score);
        GraphRequest r = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/scores", params, HttpMethod.POST, requestCallback);
        r.executeAsync();
    }

    /**
     * Reads back the scores uploadScoreInner posts: the player's and those of the friends who play.
     * Sends an empty string to Unity when they cannot be read, otherwise the Graph answer.
     */
    public static void GetFriendsScore(final String callbackName) {
        // Uses the current token without checking login state first. The whole Graph JSON object
        // is forwarded as one string to the OnResult method of callbackName.
        GraphRequest r = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "app/scores", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject data = response == null ? null : response.getJSONObject();
                UnityPlayer.UnitySendMessage(callbackName, "OnResult", data == null ? "" : data.toString());
            }
        });
        r.executeAsync();
    }
}
