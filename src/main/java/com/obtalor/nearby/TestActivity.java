/*
 * Builds a vertical column of buttons, each of which makes one NearByAPI or RALVATIX call so the
 * nearby-player features can be tried by hand. onCreate initializes both APIs, creates the views,
 * and then attaches the click listeners. Only the GPS status result is read here, and it is
 * written to the log. The nearby-player list is paged through the start and limit fields, which
 * keep their values between clicks.
 */
package com.obtalor.nearby;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Tools;
import com.obtalor.nearby.api.NearByAPI;

public class TestActivity extends Activity {

    private final static int SHOW_MESSAGE = 1;
    private Context mContext = null;

    private Button talkBtn = null;
    private Button qrBtn = null;
    private Button getQrBtn = null;
    private Button initBtn = null;
    private Button getNearByDataBtn = null;
    private Button getFriendDataBtn = null;
    private Button getFriendInviteAmount = null;
    private Button gpsStatus = null;
    private Button setFriendInviteUid = null;

    /**
     * Shorthand for the match-parent and wrap-content sizes used by every layout parameter in
     * initView.
     */
    private int LL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private int LL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;
   

    /**
     * Paging window for the nearby-player request: start is the offset of the next page and moves
     * forward by 3 per click, while limit is the page size.
     */
    int start = 0;
    int limit = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // RALVATIX is initialized first, and the listeners later read its uid, nickname and app
        // id.
        RALVATIX.initAPI(TestActivity.this, false, null, "");
        NearByAPI.initAPI(TestActivity.this, 907, 1000001, "游戏不错", "");
        // initView must run before setFunction, because setFunction calls setOnClickListener on
        // the button fields, which stay null until initView assigns them.
        initView();
        setFunction();
    }

    private void initView() {
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_MP));

        initBtn = new Button(mContext);
        initBtn.setText("初始化");
        LinearLayout.LayoutParams initBtnLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        initBtn.setLayoutParams(initBtnLp);

        

        talkBtn = new Button(mContext);
        talkBtn.setText("聊天室");
        LinearLayout.LayoutParams talkLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        talkBtn.setLayoutParams(talkLp);

        getQrBtn = new Button(mContext);
        getQrBtn.setText("生成二维码");
        LinearLayout.LayoutParams getQrLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        getQrBtn.setLayoutParams(getQrLp);

        qrBtn = new Button(mContext);
        qrBtn.setText("扫描二维码");
        LinearLayout.LayoutParams qrLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        qrBtn.setLayoutParams(qrLp);

        // One LayoutParams object is shared by the last five buttons, giving each one match-parent
        // width and wrap-content height.
        LinearLayout.LayoutParams getNearByLp = new LinearLayout.LayoutParams(LL_MP, LL_WP);
        getNearByDataBtn = new Button(mContext);
        getNearByDataBtn.setText("获取附近的人");
        getNearByDataBtn.setLayoutParams(getNearByLp);

        getFriendDataBtn = new Button(mContext);
        getFriendDataBtn.setText("好友");
        getFriendDataBtn.setLayoutParams(getNearByLp);

        getFriendInviteAmount = new Button(mContext);
        getFriendInviteAmount.setText("获取邀请好友数量");
        getFriendInviteAmount.setLayoutParams(getNearByLp);

        gpsStatus = new Button(mContext);
        gpsStatus.setText("GPS状态");
        gpsStatus.setLayoutParams(getNearByLp);

        setFriendInviteUid = new Button(mContext);
        setFriendInviteUid.setText("设置邀请好友id");
        setFriendInviteUid.setLayoutParams(getNearByLp);

        // The order of these addView calls sets the top-to-bottom order of the buttons on screen.
        mLinearLayout.addView(getQrBtn);
        mLinearLayout.addView(qrBtn);
        mLinearLayout.addView(getNearByDataBtn);
        mLinearLayout.addView(getFriendDataBtn);
        mLinearLayout.addView(getFriendInviteAmount);
        mLinearLayout.addView(gpsStatus);
        mLinearLayout.addView(setFriendInviteUid);
        setContentView(mLinearLayout);
    }

    private void setFunction() {
        getQrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.getQrCodeFilePath(RALVATIX.getUid(), true, "");
            }
        });
        getFriendInviteAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.getInviteFriendAmount("");
            }
        });
        gpsStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // gpsStatus() is joined with an empty string so its value can be logged as text
                // under the tag test.
                Log.i("test", NearByAPI.gpsStatus() + "");
            }
        });
        setFriendInviteUid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.setInviteFriendUid(NearByAPI.getUid(), "");
            }
        });


        talkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat page address carries the RALVATIX nickname and app id as query
                // parameters and is shown in a dialog, with null as the second argument.
                Tools.showWebViewByDialog("http://203.0.113.10:8080/?nickname=" + RALVATIX.getNickName() + "&app_id="
                        + RALVATIX.getAppId() + "&", null);
            }
        });

        initBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.initAPI(TestActivity.this, "");
            }
        });

        qrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.openQrCodePage("");
            }
        });

        getNearByDataBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // start and limit are sent as decimal strings. The first click sends "0" and "3",
                // the second "3" and "3", and the third "6" and "3".
                NearByAPI.showNearByPlayer(start + "", limit + "", "");
                // start grows only after the request, so the current page is sent first, and
                // nothing here ever resets it.
                start = start + 3;
            }
        });
        getFriendDataBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearByAPI.showFriendPlayer("");
            }
        });

    }


    /**
     * Shows msg.obj, cast to String, as a short toast when msg.what equals SHOW_MESSAGE and
     * ignores other codes. It is bound to the looper of the thread that creates the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_MESSAGE:
                    String str = (String) msg.obj;
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


}
