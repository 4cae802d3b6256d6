/*
 * Loads promotional exit items in the background, picks one to show when the player leaves the
 * game, and then either shows it in an ExitDialog or ends the process. Initialize must run first:
 * it sets the context and image downloader, then starts a thread that fetches the exit data, drops
 * items whose target is already installed and fetches their images ahead of time. getCurPushItem
 * chooses and caches the item after the last one shown, whose id is kept in SharedPreferences.
 * canShowExit and exitGame build on that choice, and RefreshData prunes items whose target has
 * since been installed. All state lives in the singleton's fields, which callers read while the
 * loader thread is still filling them.
 */
package com.games.gp.sdks.exit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitPushManager {
    /**
     * Single shared instance, created by getInstance on first use; every field below belongs to
     * it.
     */
    private static ExitPushManager _instance = null;
    private Context mContext;
    private ExitPushData mPushData;
    private ImageDownloader mDownloader;
    /**
     * -1 means not yet read; getLastPushItemId then loads the stored value.
     */
    private int mLastPushItemId;
    /**
     * Set by getCurPushItem once an item is chosen, so later calls in this process return the same
     * item even after a new id is recorded.
     */
    private ExitPushItem mCurPushItem;


    private ExitPushManager() {
        mContext = null;
        mDownloader = null;
        mLastPushItemId = -1;
        mCurPushItem = null;
    }

    /**
     * The first call creates the instance, and every later call returns that same one.
     */
    public static ExitPushManager getInstance() {
        if (_instance == null) {
            _instance = new ExitPushManager();
        }
        return _instance;
    }

    /**
     * Must be called before the methods that use mContext or mDownloader. The fetch and parsing
     * run on a new thread, so this returns before any item exists.
     */
    public void Initialize(Context c) {
        mContext = c;
        mDownloader = new ImageDownloader(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mPushData is published with an empty list before the fetch, so readers on other
                // threads see a non-null, possibly partly filled list; the list is synchronized
                // because they read it while this thread still adds to it.
                mPushData = new ExitPushData();
                mPushData.items = Collections.synchronizedList(new ArrayList());
                // The whole response is parsed as one JSON string. Any parse failure lands in the
                // outer catch, which skips ahead to step 3 with whatever items were added so far.
                String data = ADNet.getInstance().GetExitData();
                JSONObject jsonData;

                try {
                    jsonData = new JSONObject(data);
                    if (!jsonData.has("data")) {
                        return;
                    }
                    jsonData = jsonData.optJSONObject("data");
                    if (jsonData == null) {
                        return;
                    }

                    //1.首先处理广告信息
                    if (jsonData.has("images")) {
                        try {
                            JSONObject modelJson = jsonData.optJSONObject("images");
                            if (modelJson != null) {
                                // Each key of the images object becomes an item id. A key that is
                                // not an integer gets id 0, e.g. "7" gives 7 and "a" gives 0.
                                Iterator it = modelJson.keys();
                                if (it != null) {
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        JSONObject json = modelJson.optJSONObject(key);
                                        int ikey = 0;
                                        try {
                                            ikey = Integer.parseInt(key);
                                        } catch (Exception ex) {

                                        }
                                        ExitPushItem item = ExitPushItem.Parse(ikey, json);
                                        // Entries that fail to parse, or whose linkUrl is already
                                        // installed, are left out.
                                        if (item != null && !Tools.isInstall(mContext, item.linkUrl)) {
                                            mPushData.items.add(item);
                                        }
                                    }
                                }
                            }

                            // Once the images are listed, the current item's image is fetched on
                            // its own thread. The returned bitmap is recycled at once because only
                            // the call itself is wanted here.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ExitPushItem exitPushItem = getCurPushItem();
                                    if(exitPushItem != null) {
                                        Bitmap btMap = mDownloader.getPic(exitPushItem.imgUrl);
                                        if(btMap != null){
                                            btMap.recycle();
                                        }
                                    }
                                }
                            }).start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    //2.在处理更多广告
                    if(jsonData.has("mores")) {
                        try {
                            JSONArray array = jsonData.optJSONArray("mores");
                            for (int i = 0; i < array.length(); i++) {
                                // mores entries use their array index as id and are added to
                                // items, not to mores, so an index and an images key can give
                                // equal ids.
                                ExitPushItem item = ExitPushItem.Parse(i, array.getJSONObject(i));
                                if (item != null && !Tools.isInstall(mContext, item.linkUrl)) {
                                    mPushData.items.add(item);
                                    Bitmap btMap = mDownloader.getPic(item.imgUrl);
                                    if (btMap != null) {
                                        btMap.recycle();
                                    } else {
                                        // If the inline fetch returned nothing, the image is tried
                                        // once more on a separate thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap btMap = mDownloader.getPic(item.imgUrl);
                                                if(btMap != null){
                                                    btMap.recycle();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception ex){

                }

                //3.最后处理主界面显示的广告
                ExitPushItem exitPushItem = getCurPushItem();
                // Runs even after a failed fetch or parse. With no items, getCurPushItem returns
                // null and nothing is fetched; otherwise this call also fixes the cached current
                // item for the rest of the process.
                if(exitPushItem != null) {
                    Bitmap btMap = mDownloader.getPic(exitPushItem.imgUrl);
                    if(btMap != null){
                        btMap.recycle();
                    }
                }
            }
        }).start();
    }

    public void OnClick(ExitPushItem item) {
        String url = item.linkUrl;
        if(url.startsWith("http")) {
            Tools.callWebBrowser(mContext, url);
        }else if(url.startsWith("www")){
            Tools.callWebBrowser(mContext, url);
        }else{
            Uri uri = Uri.parse("market://details?id=" + url);
            Tools.startIntent(mContext, uri, "com.android.vending");
        }
    }

    /**
     * Removes items whose linkUrl target is now installed from both lists. Matches are gathered
     * first and removed afterwards, so the index loop never changes the list it walks.
     */
    public void RefreshData(){
        if(mPushData == null || (mPushData.items == null && mPushData.mores == null)){
            return ;
        }
        if(mPushData.items != null){
            ArrayList list = new ArrayList();
            for (int i = 0; i < mPushData.items.size(); i++) {
                ExitPushItem item = mPushData.items.get(i);
                if (Tools.isInstall(mContext, item.linkUrl)) {
                    list.add(item);
                }
            }
            if(list.size() > 0) {
                mPushData.items.removeAll(list);
            }
        }
        if(mPushData.mores != null){
            ArrayList list = new ArrayList();
            for (int i = 0; i < mPushData.mores.size(); i++) {
                ExitPushItem item = mPushData.mores.get(i);
                if (Tools.isInstall(mContext, item.linkUrl)) {
                    list.add(item);
                }
            }
            if(list.size() > 0) {
                mPushData.mores.removeAll(list);
            }
        }
    }

    /**
     * True only when a current item exists, its link and image URLs are both non-empty, and
     * getPicWithoutDownload returns a bitmap. That bitmap is recycled because only its presence
     * matters.
     */
    public boolean canShowExit(){
        boolean bShow = false;
        ExitPushItem item = getCurPushItem();
        if(item != null && mDownloader != null && mPushData != null){
            if(!TextUtils.isEmpty(item.linkUrl) && !TextUtils.isEmpty(item.imgUrl)){
                Bitmap bitmap = mDownloader.getPicWithoutDownload(item.imgUrl);
                if(bitmap != null){
                    bShow = true;
                    bitmap.recycle();
                }
            }
        }
        return bShow;
    }

    /**
     * With nothing to show, the process ends through System.exit(0). Otherwise the dialog gets a
     * fresh bitmap for the same image, and the item's id is stored so a later process starts from
     * the item after it.
     */
    public void exitGame() {
        if(!canShowExit()){
            System.exit(0);
        }else {
            ExitPushItem item = getCurPushItem();
            ExitDialog dlg = new ExitDialog(mContext, item, mDownloader.getPicWithoutDownload(item.imgUrl));
            dlg.show();
            setLastPushItemId(item.id);
        }
    }

    /**
     * Picks the first item in list order whose id exceeds the last shown id, wrapping to the first
     * item when none does. For example, ids 3, 5, 8 with last id 5 give 8, and with last id 8 give
     * 3. A missing or empty list returns null and caches nothing.
     */
    public ExitPushItem getCurPushItem() {
        if(mCurPushItem != null){
            return mCurPushItem;
        }

        if(mPushData == null || mPushData.items == null || mPushData.items.size() == 0){
            return null;
        }

        int lastId = getLastPushItemId();
        for(int i = 0; i < mPushData.items.size(); i ++) {
            ExitPushItem item = mPushData.items.get(i);
            if(item.id > lastId){
                mCurPushItem = item;
                return item;
            }
        }

        mCurPushItem = mPushData.items.get(0);

        return mCurPushItem;
    }

    public ExitPushData getData(){
        return mPushData;
    }

    public int getLastPushItemId(){
        // Only a positive value counts as cached, so a stored 0 is reread from preferences on
        // every call; 0 is also the default when nothing is stored.
        if(mLastPushItemId > 0){
            return mLastPushItemId;
        }
        SharedPreferences sp = mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE);
        mLastPushItemId = sp.getInt("exit_push_last_id", 0);
        return mLastPushItemId;
    }

    /**
     * commit writes synchronously. mLastPushItemId is left as it is, so this process keeps its
     * cached value.
     */
    public void setLastPushItemId(int id){
        mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE)
                .edit()
                .putInt("exit_push_last_id", id)
                .commit();
    }
}
