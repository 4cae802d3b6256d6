/*
 * Shows a full-screen "Fun Games" list of games from AdSDKApi.getAllPushDatas, each row with icon,
 * title, reward text, description and an INSTALL or ACHIEVED button. The constructor only stores
 * the context and callback; show loads the data, and when the list is empty it reports no fill to
 * the callback and the ad log and dismisses, otherwise it logs the display, builds the views and
 * attaches the adapter. Icons come from ImageDownloader: first a cache keyed by icon URL, then the
 * downloader's stored copy, and only then a download on a worker thread that posts to a
 * main-thread Handler, which refreshes the list. Two helpers keep a per-package reward flag in
 * shared preferences.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitMoreDialog extends Dialog {

    private Context mContext = null;
    private List<GameShowData> items = null;
    private ImageDownloader downloader = null;

    /**
     * One entry per icon URL; isDownloading keeps a second download of the same icon from starting
     * while one runs.
     */
    class IconCacheEntry {
        public Bitmap bitmap;
        public boolean isDownloading = false;
    }

    private ListView mListView = null;
    private ExitMoreAdapter mAdapter = null;
    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Icon edge in pixels for a 720-pixel-wide screen; show rescales it to the real width.
     */
    private int iconSize = 136;
    private OnResultListener mIntallListener = null;

    private AdResultCallback mCallback;

    /**
     * No views are built here; show builds them after it knows there is data.
     */
    public ExitMoreDialog(Context context, AdResultCallback callBack)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Logger.e("Show App wall");
        mCallback = callBack;
        mContext = context;
    }

    private void InitUI() {
        RelativeLayout inner = new RelativeLayout(mContext);
        inner.setBackgroundColor(Color.BLACK);
        // like: RelativeLayout.LayoutParams(720, 1280);
        inner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The title band takes a tenth of the screen height, e.g. 128 on a 1280-high screen.
        int titleHeight = mDisplayMetrics.heightPixels / 10;//use 1280 / 10 = 128  in 720 * 1280

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setId(1);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        inner.addView(titleLayout);

        RelativeLayout contentLayout = new RelativeLayout(mContext);
        contentLayout.setId(2);
        contentLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDisplayMetrics.heightPixels - titleHeight);
        // like: RelativeLayout.LayoutParams(720, 1280 - 128);  contentLayout top is id 1 title's bottom
        contentLayoutParams.addRule(RelativeLayout.BELOW, 1);
        contentLayout.setLayoutParams(contentLayoutParams);
        // The margins still apply because the same params object set above is read at layout time.
        contentLayoutParams.setMargins(0, 8, 0, 8);
        inner.addView(contentLayout);

        TextView title = new TextView(mContext);
        title.setText("Fun Games");
        title.setTextColor(Color.BLACK);
        title.setTextSize(28);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        titleLayout.addView(title);

        mListView = new ListView(mContext);
        mListView.setDivider(new ColorDrawable(Color.BLACK));
        mListView.setDividerHeight(8);
        // like: RelativeLayout.LayoutParams(720, 1280 - 128);
        RelativeLayout.LayoutParams mListViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(mListViewParams);
        contentLayout.addView(mListView);

        setContentView(inner);
    }

    private boolean checkIsAlreadyGetReward(GameShowData data) {
        // The key is "gmg_wall_" plus the real package name; a stored 1 means rewarded, and a
        // missing key reads as 0, so false.
        int flag = DataCenter.GetIntFromSp("gmg_wall_" + Tools.getRealPackageName(data.packageName), 0);
        if (flag == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void setAlreadyGetReward(GameShowData data) {
        // Writes the same key checkAIsAlreadyGetReward reads, so the check returns true from then
        // on.
        DataCenter.SetIntToSp("gmg_wall_" + Tools.getRealPackageName(data.packageName), 1);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The dialog is shown before the data check, so with no data it appears and is dismissed
        // at once.
        super.show();

        DataCenter.setIsVideoPlaying(false);

        items = AdSDKApi.getAllPushDatas();
        if (items == null || items.size() == 0) {
            Logger.e("app wall no data");
            if (mCallback != null)
                mCallback.OnNoData(PushType.Video.value);
            AdLogManager.sendNotAdLog("gp_wall", -1, "no fill");
            dismiss();
            return;
        }
        AdLogManager.sendNotAdLog("gp_wall", -1, "display");
        // The downloader, adapter and metrics are created here, and mDisplayMetrics must be set
        // before InitUI reads it.
        downloader = new ImageDownloader(mContext);
        mAdapter = new ExitMoreAdapter();
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();

        InitUI();

        // Scaled after InitUI but before the adapter is set, so every row built by getView uses
        // the scaled size: a 1080-wide screen gives 1080/720*136 = 204.
        iconSize = (int) ((1.0f * mDisplayMetrics.widthPixels / 720) * iconSize);
        mListView.setAdapter(mAdapter);
    }

    class ExitMoreAdapter extends BaseAdapter {

        private static final int MSG_IMG_DOWNLAOD_FINISH = 1;

        /**
         * Keyed by icon URL, so games that share an icon share one entry.
         */
        private Map<String, IconCacheEntry> imageCaches;                        //用于缓存的图片

        /**
         * Synchronized, as download threads add to it while getView reads it.
         */
        public ExitMoreAdapter() {
            // Synchronized, as download threads add to it while getView reads it.
            imageCaches = Collections.synchronizedMap(new HashMap<String, IconCacheEntry>());
        }

        @Override
        public int getCount() {
            // items is non-null and non-empty here, because show returns before setting the
            // adapter when it is not.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // A position outside the list gives null rather than an exception.
            if (i >= 0 && i < items.size()) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewgroup) {

            final GameShowData data = items.get(i);

            final ExitMoreAdapterItem h;
            // A new row is built only when there is no recycled view; otherwise the holder saved
            // in the view's tag is reused.
            if (view == null) {
                h = new ExitMoreAdapterItem();

                h.rlContent = new RelativeLayout(mContext);
                h.rlContent.setBackgroundColor(Color.WHITE);
                h.rlContent.setPadding(10, 10, 10, 10);
                RelativeLayout.LayoutParams mrlContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                h.rlContent.setLayoutParams(mrlContentParams);

                h.imgIcon = new ImageView(mContext);
                h.imgIcon.setId(1);
                RelativeLayout.LayoutParams mImgIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                // like: RelativeLayout.LayoutParams(136, 136);
                mImgIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mImgIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                h.imgIcon.setLayoutParams(mImgIconParams);
                h.rlContent.addView(h.imgIcon);

                h.btnDown = new Button(mContext);
                h.btnDown.setId(3);
                h.btnDown.setBackgroundResource(Utils.getId(mContext, "pj_blue_btn_style", "drawable"));
                RelativeLayout.LayoutParams mbtnDownParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mbtnDownParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mbtnDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                h.btnDown.setLayoutParams(mbtnDownParams);
                h.rlContent.addView(h.btnDown);

                LinearLayout llTextContent = new LinearLayout(mContext);
                llTextContent.setOrientation(LinearLayout.VERTICAL);
                llTextContent.setId(2);
                RelativeLayout.LayoutParams llTextContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The text block sits between the icon (id 1) and the button (id 3) and takes its
                // top and bottom from the icon.
                llTextContentParams.addRule(RelativeLayout.LEFT_OF, 3);
                llTextContentParams.addRule(RelativeLayout.RIGHT_OF, 1);
                llTextContentParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                llTextContentParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                llTextContentParams.setMargins(10, 0, 10, 0);
                llTextContent.setLayoutParams(llTextContentParams);
                h.rlContent.addView(llTextContent);

                h.tvTitle = new TextView(mContext);
                h.tvTitle.setId(4);
                h.tvTitle.setTextColor(Color.BLACK);
                h.tvTitle.setTextSize(16);
                LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                h.tvTitle.setLayoutParams(tvTitleParams);
                llTextContent.addView(h.tvTitle);

                LinearLayout llExtraText = new LinearLayout(mContext);
                llExtraText.setOrientation(LinearLayout.HORIZONTAL);
                llExtraText.setId(5);
                LinearLayout.LayoutParams llExtraTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llExtraText.setLayoutParams(llExtraTextParams);
                llTextContent.addView(llExtraText);

                h.tvReward = new TextView(mContext);
                h.tvReward.setTextColor(Color.BLACK);
                h.tvReward.setTextSize(12);
                llExtraText.addView(h.tvReward);

                h.tvDesc = new TextView(mContext);
                h.tvDesc.setTextColor(Color.BLACK);
                h.tvDesc.setTextSize(12);
                h.tvDesc.setId(6);
                h.tvDesc.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams tvDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tvDescParams.gravity = Gravity.BOTTOM;
                h.tvDesc.setLayoutParams(tvDescParams);
                llTextContent.addView(h.tvDesc);

                // The holder is stored on the root view returned below, so a recycled view passed
                // back in carries it.
                h.rlContent.setTag(h);
            } else {
                h = (ExitMoreAdapterItem) view.getTag();
            }

            // Each state sets its own listener, so a recycled row never keeps the INSTALL action
            // of the game it showed before; installed games get a listener that does nothing.
            if (Tools.isInstall(mContext, data.packageName)) {
                h.btnDown.setText("ACHIEVED");
                h.btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                h.btnDown.setText("INSTALL");
                h.btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // downloadUrl is used as the store id; the intent is aimed at the
                        // com.android.vending package, and the log records the row position and
                        // the real package name.
                        Uri marketUri = Uri.parse("market://details?id=" + data.downloadUrl);
                        Tools.startIntent(Global.gameContext, marketUri, "com.android.vending");
                        AdLogManager.sendNotAdLog("gp_wall_download", i, Tools.getRealPackageName(data.packageName));
                    }
                });
            }
            h.tvTitle.setText(data.title);
            h.tvDesc.setText(data.description);

            // The reward is the truncated product rewardMul times the basic number, e.g. 1.5 * 100
            // = 150, put into the format string.
            if (h.tvReward != null) {
                h.tvReward.setText(String.format(AdSDKApi.mGMGWallRewardTipFormat, (int) (data.rewardMul * AdSDKApi.mGMGWallRwardBasicNum)));
            }

            IconCacheEntry tmp = null;
            Bitmap imgBitmap = null;
            // A placeholder entry is stored when none exists, so later getView calls for the same
            // icon see its isDownloading flag.
            if (imageCaches.containsKey(data.icon)) {
                tmp = imageCaches.get(data.icon);
            }

            if (tmp != null) {
                imgBitmap = tmp.bitmap;
            } else {
                tmp = new IconCacheEntry();
                tmp.bitmap = null;
                imageCaches.put(data.icon, tmp);                                        //没下载完之前，先缓存起来
            }

            if (imgBitmap == null) {
                // Asks the downloader for an already stored copy, without going to the network.
                imgBitmap = downloader.getPicWithoutDownload(data.icon);
            }

            if (imgBitmap == null) {
                // A reused row must not keep the icon of the game it showed before.
                h.imgIcon.setImageDrawable(null);
                // At most one thread runs per icon URL. A failed download leaves the placeholder
                // with isDownloading set, so this adapter does not try that icon again.
                if (tmp.isDownloading == false) {
                    tmp.isDownloading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // getPic runs on the worker thread, which keeps network and decoding
                            // off the UI thread.
                            Bitmap bitmap = downloader.getPic(data.icon);
                            if (bitmap != null) {
                                IconCacheEntry temp = new IconCacheEntry();
                                temp.bitmap = bitmap;
                                // A fresh entry replaces the placeholder, so its isDownloading is
                                // false and its bitmap set.
                                imageCaches.put(data.icon, temp);                    //add bitmap to cache
                                Message msg = new Message();
                                msg.what = MSG_IMG_DOWNLAOD_FINISH;
                                // The position only serves the handler's range check; the icon
                                // itself is found again through the cache.
                                msg.arg1 = i;
                                msg.obj = temp;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {
                // The cache entry keeps the bitmap.
                tmp.bitmap = imgBitmap;
                tmp.isDownloading = false;
                h.imgIcon.setImageBitmap(imgBitmap);
            }
            return h.rlContent;
        }

        /**
         * Bound to the main looper, so notifyDataSetChanged runs on the UI thread even though the
         * message comes from a download thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_IMG_DOWNLAOD_FINISH: {
                        final int idx = msg.arg1;
                        GameShowData data = items.get(idx);
                        if (data != null) {
                            IconCacheEntry temp = (IconCacheEntry) msg.obj;
                            if (temp != null) {
                                // The bitmap is in the cache now. The rows are bound again, so it
                                // goes to whichever row shows this icon now, not to the view that
                                // asked for it, which may show another game by now.
                                notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Row holder kept in the row's tag, so getView reuses the views without looking them up again.
     */
    class ExitMoreAdapterItem {
        public ImageView imgIcon;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvReward;
        public Button btnDown;
        public RelativeLayout rlContent;
    }
}
