/*
 * Shows a downloaded ad image as a full-screen translucent dialog and reports what the user does
 * to a MobiGame.MobiAdListener. The constructor fetches the bitmap through ImageDownloader. show()
 * builds the layout, scaling the image to fit the screen and placing a close button near its
 * top-left corner, and then wires the click and dismiss handlers. A tap on the image opens a web
 * link or a Play Store page, reports OnAdClick and dismisses the dialog. Every dismiss reports
 * OnAdClose once setFunction has run, and a failure while building the UI reports OnAdFail.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {

    private Context context = null;
    private ImageView ivClose = null;
    protected SDKDrawableUtil util = null;
    private RelativeLayout root = null;
    private ImageView ivBackground = null;
    private Bitmap bmBackground = null;
    /**
     * Short alias for WRAP_CONTENT, used to size the close icon.
     */
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private DisplayMetrics dm = null;
    /**
     * Holds the most recently constructed page; the shown code never clears it on dismiss.
     */
    public static MobiAdGamePage Instance;
    private MobiGameAdItem mData;
    /**
     * width and height hold the image size after scaling, computed in initUI and then reused for
     * the close-button offsets.
     */
    private int width;
    private int height;
    private MobiGame.MobiAdListener mListener;

    public MobiAdGamePage(Context ctx, MobiGameAdItem data, MobiGame.MobiAdListener listener) {
        super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mData = data;
        Instance = MobiAdGamePage.this;
        mListener = listener;
        init(ctx);
    }

    /**
     * Called from the constructor, so the bitmap is fetched before show(). If getAdPic gives null,
     * initUI throws on getWidth, and show() catches that and reports OnAdFail.
     */
    private void init(Context context) {
        this.context = context;
        this.util = SDKDrawableUtil.getInstance(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        ImageDownloader imageDownloader = new ImageDownloader(context);
        bmBackground = imageDownloader.getAdPic(mData.imageUrl);
    }

    private void initUI() {

        // The smaller of the two ratios is taken. For example, a 1080x1920 screen and a 540x1200
        // image give zoomX=2.0 and zoomY=1.6, so scale=1.6 and the image becomes 864x1920.
        float zoomX = (dm.widthPixels * 1f / bmBackground.getWidth());
        float zoomY = (dm.heightPixels * 1f / bmBackground.getHeight());
        // fit the image inside the screen
        float scale = zoomX > zoomY ? zoomY : zoomX;
        width = (int) (bmBackground.getWidth() * scale);
        height = (int) (bmBackground.getHeight() * scale);
        Logger.d("bmBackground.getWidth()==" + bmBackground.getWidth());
        Logger.d("bmBackground.getHeight()==" + bmBackground.getHeight());
        Logger.d("width==" + width);
        Logger.d("height==" + height);
        Logger.d("scale==" + scale);


        // The root and the image share the scaled size; the black background fills any area the
        // image does not cover.
        android.widget.RelativeLayout.LayoutParams rootParams = new android.widget
                .RelativeLayout.LayoutParams(
                width, height);

        root = new RelativeLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(rootParams);

        ivBackground = new ImageView(context);

        android.widget.RelativeLayout
                .LayoutParams backgroundParams = new RelativeLayout.LayoutParams(width, height);
        backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ivBackground.setLayoutParams(backgroundParams);
        ivBackground.setImageBitmap(bmBackground);


        this.ivClose = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        Drawable drawable = this.util.getDrawable("assets/adImg/chacha.png");
        // Offsets the close area 20px inside the corner of the centered image.
        int left = (dm.widthPixels - width) / 2 + 20;
        int top = (dm.heightPixels - height) / 2 + 20;
        Logger.d("left:" + left);
        Logger.d("top:" + top);
        this.ivClose.setLayoutParams(params);
        this.ivClose.setBackgroundDrawable(drawable);

        RelativeLayout layout = new RelativeLayout(context);
        // The close box is square: a sixth of the height in landscape, or an eighth of the width
        // in portrait (135px on a 1080-wide portrait screen).
        int size = dm.widthPixels > dm.heightPixels ? dm.heightPixels / 6 : dm.widthPixels / 8;
        android.widget.RelativeLayout.LayoutParams params1 = new android.widget
                .RelativeLayout.LayoutParams(size, size);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // In the example above, left=(1080-864)/2+20=128 and top=(1920-1920)/2+20=20.
        params1.setMargins(left, top, 0, 0);
        layout.setLayoutParams(params1);
        layout.addView(this.ivClose);
        // The whole square is the tap target, not just the icon. Dismissing here reaches OnAdClose
        // through the listener that setFunction registers.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.root.addView(ivBackground);
        this.root.addView(layout);
        this.setContentView(this.root);
    }

    private void setFunction() {
        // This fires on every dismiss, including the one after an image click, so a click reports
        // OnAdClick and then OnAdClose.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null)
                    mListener.OnAdClose();
            }
        });
        ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = null;
                try {
                    if (mData.value.startsWith("http")) {
                        Tools.callWebBrowser(Global.gameContext, mData.value);
                    } else if (mData.value.startsWith("www")) {
                        Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
                    } else {

                        uri = Uri.parse("market://details?id=" + mData
                                .value);
                        Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                    }
                } catch (Exception e) {
                }
                if (mListener != null)
                    mListener.OnAdClick();
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        // The UI is built only after the dialog is shown. If building fails before setFunction
        // runs, dismiss happens with no dismiss listener, so the failure is sent as OnAdFail.
        super.show();
        try {
            // The window background is replaced with an asset drawable before the layout is built.
            Drawable window_bg = this.util.getDrawable("assets/adImg/translate.png");
            getWindow().setBackgroundDrawable(window_bg);

            initUI();
            setFunction();
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null)
                mListener.OnAdFail("" + e);
            dismiss();
        }
    }
}
