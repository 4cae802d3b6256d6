/*
 * Builds and shows a modal consent dialog whose body is the text of the asset gdpr/info.txt, with
 * a title strip above it and an Accept/Deny bar below it. show() reads the asset first. initView()
 * then assembles the whole view tree in code and installs it with setContentView. Sizes come from
 * the inherited width, height, scale and getWidth members. Since show() turns cancelling off, the
 * two buttons are the only way out. Accept reports OnSuccess and Deny reports OnFailed on the
 * callback given to the constructor, each with an empty string, and both then dismiss the dialog.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.account.BaseDialog;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ServerDialog extends BaseDialog {
    /**
     * Context used to create every child view and to open the asset; it is the same one passed to
     * BaseDialog.
     */
    private Context mContext = null;
    /**
     * Background images for the body and the title strip, loaded through util.getDrawable at the
     * inherited scale.
     */
    private static final String mBgPic = "assets/gdpr/gdpr_bg.png";
    private static final String mTitlePic = "assets/gdpr/gdpr_title.png";
    private static final String mBtnPic = "assets/gdpr/gdpr_btn.png";
    /**
     * Shorter side of the dialog area, set by initView. Every width here is a fraction of it, so
     * the card fits in either orientation.
     */
    private int curWidth = 0;
    /**
     * Receives the Accept or Deny result; it is set once, in the constructor.
     */
    private OnShareResult listener = null;
    /**
     * Body text. It starts empty and is replaced by the asset contents each time show() runs.
     */
    private String showText = "";

    public ServerDialog(Context context, OnShareResult callback) {
        // The translucent full-screen theme lets the centred layout float over the screen with no
        // title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        listener = callback;
    }

    /**
     * Builds the tree layout > parent > {title, body > {buttons, scrolling text}} and sets it as
     * the content view. It must run after showText is loaded, because the text is copied into a
     * SpannableString here.
     */
    private void initView() {
        // Example: a 1080 by 1920 area gives curWidth 1080, so the title, the body and the outer
        // layout are each 1080 * 7 / 8 = 945 px wide, and the body is 1920 * 3 / 4 = 1440 px high.
        if (width > height) {
            curWidth = height;
        } else {
            curWidth = width;
        }
        RelativeLayout parent = new RelativeLayout(mContext);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout title = new RelativeLayout(mContext);
        // The body is placed with BELOW Res.id.rl_top, so this id and that rule must change together.
        title.setId(Res.id.rl_top);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(curWidth * 7 / 8, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title.setLayoutParams(titleParam);
        title.setBackgroundDrawable(util.getDrawable(mTitlePic, scale));

        TextView titleText = new TextView(mContext);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title strip wraps its content, so these getWidth(20) vertical margins set the
        // strip's height around the text.
        textParam.setMargins(0, this.getWidth(20), 0, this.getWidth(20));
        titleText.setLayoutParams(textParam);
        titleText.setText("User Information Privacy Policy Terms");
        titleText.setTextSize(16);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(Color.BLACK);

        RelativeLayout body = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8, height * 3 / 4);
        bodyParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
        body.setLayoutParams(bodyParams);
        body.setBackgroundDrawable(util.getDrawable(mBgPic, scale));

        ScrollView sv = new ScrollView(mContext);
        // Padding is scaled through getWidth, like the title margins.
        sv.setPadding(this.getWidth(50),this.getWidth(15),this.getWidth(50),this.getWidth(15));
        RelativeLayout.LayoutParams rpv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rpv.addRule(RelativeLayout.ABOVE, 2);//位于id为2的按钮栏上方.
        sv.setId(1);//给设置个id为1.
        rpv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sv.setLayoutParams(rpv);

        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams rtv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(12);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(rtv);

        SpannableString spanString = new SpannableString(showText);
        // indexOf gives -1 when the heading is absent, so the span is applied only to a match past
        // the first character; the span draws that heading at 1.3 times the 12sp body size.
        int i = showText.indexOf("Privacy Policy of the Developer Services");
        if (i > 0) {
            spanString.setSpan(new RelativeSizeSpan(1.3f), i, i + "Privacy Policy of the Developer Services".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanString);

        // The title text goes into the strip before the strip enters parent. The body is added
        // later, and its BELOW rule, not the add order, places it under the title.
        title.addView(titleText);
        parent.addView(title);

        // Horizontal bar pinned to the bottom of the body; the scroll view is laid out ABOVE this
        // bar's id 2.
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setId(2);
        // The spacer and button weights add up to 1 + 3 + 1 + 3 + 1 = 9, matching the weight sum,
        // so each spacer takes 1/9 of the bar's spare width and each button takes 3/9.
        buttons.setWeightSum(9.0f);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams buttonsParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonsParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins are raw pixels and are not scaled through getWidth.
        buttonsParam.setMargins(0,5,0,5);
        buttons.setLayoutParams(buttonsParam);

        // Empty TextViews act as spacers before, between and after the two buttons.
        TextView view1 = new TextView(mContext);
        LinearLayout.LayoutParams param11 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param11.weight = 1.0f;
        view1.setLayoutParams(param11);

        TextView view2 = new TextView(mContext);
        LinearLayout.LayoutParams param22 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param22.weight = 1.0f;
        view2.setLayoutParams(param22);

        TextView view3 = new TextView(mContext);
        LinearLayout.LayoutParams param33 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param33.weight = 1.0f;
        view3.setLayoutParams(param33);

        Button acceptButton = new Button(mContext);
        acceptButton.setText("Accept");
        acceptButton.setAllCaps(false);
        Utils.setViewColorDrawable(acceptButton,Color.argb( 255,59, 130, 218));
        LinearLayout.LayoutParams params44 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params44.weight = 3.0f;
        acceptButton.setLayoutParams(params44);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is reported before dismiss(), and the string argument is always
                // empty.
                listener.OnSuccess("");
                dismiss();
            }
        });

        Button denyButton = new Button(mContext);
        denyButton.setText("Deny");
        denyButton.setAllCaps(false);
        Utils.setViewColorDrawable(denyButton,Color.argb( 255,148, 148, 148));
        LinearLayout.LayoutParams params55 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params55.weight = 3.0f;
        denyButton.setLayoutParams(params55);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deny follows the same path as Accept, but through OnFailed.
                listener.OnFailed("");
                dismiss();
            }
        });

        // The add order sets the left-to-right placement: spacer, Accept, spacer, Deny, spacer.
        buttons.addView(view1);
        buttons.addView(acceptButton);
        buttons.addView(view2);
        buttons.addView(denyButton);
        buttons.addView(view3);

        // The bar is added before the scroll view, but the RelativeLayout resolves the scroll
        // view's ABOVE rule on id 2 at layout time, regardless of add order.
        body.addView(buttons);

        sv.addView(textView);
        body.addView(sv);

        parent.addView(body);


        // Outer wrapper of the same 7/8 width, centred in the window so the whole card sits in the
        // middle of the screen.
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(curWidth * 7 / 8, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.setLayoutParams(params);
        layout.addView(parent);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        try {
            InputStream inputStream = mContext.getAssets().open("gdpr/info.txt");
            showText = FileUtil.read(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initView();
        // Non-cancelable: the back key and outside touches do not close the dialog, leaving Accept
        // and Deny as the only exits.
        this.setCancelable(false);
    }
}
