/*
 * Shows a full-screen exit prompt built around a promotional bitmap for one ExitPushItem. The
 * constructor builds the views and reports an "exit_show" event on a background thread; a tap on
 * the image reports "exit_click" and passes the item to ExitPushManager, "More games" reports
 * "exit_more" and opens the app wall or a web page, and "Yes" ends the process. isHorizontal
 * (width greater than height) picks both how the image is sized and how the buttons are arranged,
 * with a Cancel button only in landscape. The dialog owns the bitmap and recycles it on dismiss,
 * so the caller must not draw it afterwards.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitDialog extends Dialog {

    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    private ExitPushItem mItem;
    /**
     * Recycled and set to null in dismiss; InitUI reads its size, so it must be non-null when the
     * constructor runs.
     */
    private Bitmap mBitmap;

    public ExitDialog(Context context, ExitPushItem item, Bitmap bitmap) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mItem = item;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mBitmap = bitmap;
        // InitUI reads mDisplayMetrics, mBitmap and mItem, so all three are assigned first.
        InitUI();

        new Thread(new Runnable() {
            public void run() {
                String link = mItem.linkUrl;
                // Only the part before the first '&' is reported: "a?x=1&y=2" becomes "a?x=1"; a
                // link with no '&' is sent whole.
                if (link.contains("&"))
                    link = link.substring(0, link.indexOf("&"));
                // Runs off the UI thread because SendAdResult returns the server result
                // synchronously; the result is only logged.
                String result = ADNet.getInstance().SendAdResult("exit_show", PushType.Null, 0, link);
                Logger.i("send exit_show result : " + result);
            }
        }).start();
    }

    private void InitUI() {
        RelativeLayout InnerView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        InnerView.setBackgroundColor(Color.BLACK);
        InnerView.setLayoutParams(param);

        RelativeLayout topLayout = new RelativeLayout(mContext);
        // Ids 1, 2 and 3 are what the RelativeLayout rules refer to: the title band sits above
        // view 2 and the button row below it.
        topLayout.setId(1);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayoutParams.addRule(RelativeLayout.ABOVE, 2);
        topLayout.setLayoutParams(titleLayoutParams);
        InnerView.addView(topLayout);

        RelativeLayout contentLayout = new RelativeLayout(mContext);
        contentLayout.setId(2);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image area is centred; the title band and the button row take the space left above
        // and below it.
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        InnerView.addView(contentLayout);

        if (isHorizontal()) {
            // Landscape: the image is about 69% of the screen height, and the width keeps the
            // bitmap's aspect ratio. For 720 pixels of height the product is just under 500 and
            // truncates to 499; a 600x400 bitmap then gets width 499/400*600 = 748.
            int height = (int) (mDisplayMetrics.heightPixels * 0.6944444f);
            Logger.d("densityDpi:" + mDisplayMetrics.densityDpi);
            Logger.d("density:" + mDisplayMetrics.density);
            Logger.d("scaledDensity:" + mDisplayMetrics.scaledDensity);
            Logger.d("xdpi:" + mDisplayMetrics.xdpi);
            Logger.d("ydpi:" + mDisplayMetrics.ydpi);
            // The 1.0f factor makes the division float; integer division would give 1 for a
            // 499/400 ratio.
            int width = (int) ((1.0f * height / mBitmap.getHeight()) * mBitmap.getWidth());
            contentLayoutParams.width = width;
            contentLayoutParams.height = height;
        } else {
            // Portrait: width is 540*0.8888889 = 480 on a 540-wide screen; a 600x400 bitmap then
            // gets height 480/600*400 = 320.
            int width = (int) (mDisplayMetrics.widthPixels * 0.8888889f);//480 in 540
            int height = (int) ((1.0f * width / mBitmap.getWidth()) * mBitmap.getHeight());
            contentLayoutParams.width = width;
            contentLayoutParams.height = height;
        }

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The weights below add up to this sum: landscape spacer 1.6 + Yes 0.7 + More 1.4 + Cancel
        // 0.7 + spacer 1.6 = 6, portrait Yes 2 + More 4 = 6.
        buttons.setWeightSum(6f);
        buttons.setId(3);
        // Padding values are raw pixels, so they do not scale with screen density.
        buttons.setPadding(25, 8, 25, 8);
        RelativeLayout.LayoutParams buttonsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLayoutParams.addRule(RelativeLayout.BELOW, 2);
        buttons.setLayoutParams(buttonsLayoutParams);
        InnerView.addView(buttons);

        TextView title = new TextView(mContext);
        title.setText("Are you sure to exit?");
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        topLayout.addView(title);

        ImageView imgContent = new ImageView(mContext);
        imgContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgContent.setImageBitmap(mBitmap);
        contentLayout.addView(imgContent);
        imgContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        String link = mItem.linkUrl;
                        if (link.contains("&"))
                            link = link.substring(0, link.indexOf("&"));
                        String result = ADNet.getInstance().SendAdResult("exit_click", PushType.Null, 0, link);
                        Logger.i("send click result : " + result);
                    }
                }).start();
                // Runs right away on the UI thread; it does not wait for the click report to
                // finish.
                ExitPushManager.getInstance().OnClick(mItem);
            }
        });
        Button more = new Button(mContext);
        more.setText("More games");
        setBlueDrawable(more);
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        // No link exists for this event, so an empty string is sent.
                        String result = ADNet.getInstance().SendAdResult("exit_more", PushType.Null, 0, "");
                        Logger.i("send exit_more result : " + result);
                    }
                }).start();
                // The web fallback is used only when the app wall cannot show. Its screen
                // parameter is 1 for landscape and 2 for portrait, and it follows
                // RALVATIX.staIshorizontal, not isHorizontal().
                if (AdSDKApi.canAppWallShow()) {
                    AdSDKApi.showAppWall();
                } else
                    Tools.showWebViewByDialog("http://api.gamehub.example/h5?screen=" + (RALVATIX.staIshorizontal ? "1" : "2"), null);
            }
        });
        Button exit = new Button(mContext);
        exit.setTextColor(Color.WHITE);
        exit.setText("Yes");
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Landscape order is spacer, Yes, More games, Cancel, spacer with grey Yes and Cancel;
        // portrait has only Yes and More games plus a close icon on the image.
        if (isHorizontal()) {
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.weight = 1.6f;
            relativeLayout.setLayoutParams(param1);
            buttons.addView(relativeLayout);
            setGrayDrawable(exit);
            moreParams.weight = 1.4f;
            exitParams.weight = 0.7f;
            moreParams.setMargins(12, 0, 12, 0);
        } else {
            ImageView iv = new ImageView(mContext);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(ivParams);
            ivParams.setMargins(8, 8, 8, 8);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The close icon is loaded from the asset path through SDKDrawableUtil and sits at the
            // top-left corner of the image.
            iv.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable("assets/ad/shell_close.png"));
            contentLayout.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Goes through the overridden dismiss, so the bitmap is recycled as well.
                    dismiss();
                }
            });

            exit.setBackgroundColor(Color.TRANSPARENT);
            // In portrait Yes has no background and underlined text, so it looks like a link next
            // to the blue button.
            exit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            moreParams.weight = 4.0f;
            exitParams.weight = 2f;
        }

        // Yes is added before More games; in landscape both come after the leading spacer added
        // above.
        exit.setLayoutParams(exitParams);
        buttons.addView(exit);
        more.setLayoutParams(moreParams);
        buttons.addView(more);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends the whole process at once; dismiss does not run, so the bitmap is not
                // recycled.
                System.exit(0);
            }
        });

        // Cancel and the trailing spacer are added after More games to finish the landscape row
        // and reach the 6.0 weight sum.
        if (isHorizontal()) {
            Button cancel = new Button(mContext);
            cancel.setText("Cancel");
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param2.weight = 0.7f;
            cancel.setLayoutParams(param2);
            setGrayDrawable(cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttons.addView(cancel);
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.weight = 1.6f;
            relativeLayout.setLayoutParams(param1);
            buttons.addView(relativeLayout);
        }
        setContentView(InnerView);
    }

    @Override
    public void dismiss() {
        // The window is removed before the bitmap it shows is recycled; a second dismiss skips
        // recycling because the field is already null.
        super.dismiss();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    protected boolean isHorizontal() {
        // A square screen counts as portrait.
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels;
    }

    /**
     * Within this class only the More games button gets the blue background.
     */
    public void setBlueDrawable(View v) {
        Utils.setViewColorDrawable(v, Color.BLUE);
    }

    /**
     * Within this class used for Yes and Cancel in landscape only.
     */
    public void setGrayDrawable(View v) {
        Utils.setViewColorDrawable(v, Color.GRAY);
    }
}
