/*
 * Receives install-referrer broadcasts and forwards each to the Google Analytics
 * CampaignTrackingReceiver. It then splits the "referrer" extra on '&' into key=value pairs and
 * stores each trimmed pair with Global.setChannelValue.
 */
package com.games.gp.sdks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class PlayCampaignReceiver extends BroadcastReceiver {

    private static final String LOGTAG = "PlayCampaignReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // Pass the intent to the Google Analytics receiver.
        new CampaignTrackingReceiver().onReceive(context, intent);

        {

            try {
                // The store is opened on this receiver's own context, as no SDK activity may be alive.
                DataCenter.InitSp(context);
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String referrer = extras.getString("referrer");
                    android.util.Log.e("Unity", "referrer==" + referrer);
                    if(!TextUtils.isEmpty(referrer)) {
                        // Example: "src=a&med=b" stores ("src","a") and ("med","b"). Parts without
                        // '=' are skipped. "k=" splits to ["k"] and is skipped too. For "k=v=w"
                        // only "k" and "v" are used.
                        String[] params = referrer.split("&");
                        if(params != null && params.length != 0) {
                            for(int i = 0;i < params.length; i++) {
                                String para = params[i];
                                if(!TextUtils.isEmpty(para) && para.contains("=")) {
                                    String[] kv = params[i].split("=");
                                    if(kv != null && kv.length >= 2){
                                        Global.setChannelValue(kv[0].trim(), kv[1].trim());
                                        android.util.Log.d("Unity","referrer="+kv[0].trim()+" = "+kv[1].trim());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            // Any failure while storing or parsing is printed and swallowed; the forward to the
            // Analytics receiver has already run.
            e.printStackTrace();
           }
        }
    }

}
