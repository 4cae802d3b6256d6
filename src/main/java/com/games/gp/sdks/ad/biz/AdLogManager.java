/*
 * Reports ad lifecycle events to two sinks: FirebaseAnalystics events go out on the caller's
 * thread, while each ADNet SendAdResult call runs on a newly started thread. Every ADNet report
 * carries a channel name, a PushType, a position (-1 for init events) and a result string, and
 * getTypeName supplies the type label used in event names.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

public class AdLogManager {

    public static void sendStartADInitLog(final ChannelType con, final PushType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(con.getName(), type, -1, "init");
            }
        }).start();
    }

    public static void sendADInitResultLog(final ChannelType con, final PushType type, final boolean result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result string is "init_success" or "init_fail", pairing with the "init"
                // report that sendStartADInitLog sends when loading starts.
                ADNet.getInstance().SendAdResult(con.getName(), type, -1, "init_" + (result ? "success" : "fail"));
            }
        }).start();
    }

    /**
     * PushType.Null is sent with the event name in the channel-name slot, since no channel is
     * involved when there is no ad to report.
     */
    public static void sendNotAdLog(final String event, final int position, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(event, PushType.Null, position, msg);
            }
        }).start();
    }

    public static void sendRequestAdDisplayLog(PushType type, String unitId) {
        FirebaseAnalystics.Send(getTypeName(type) + "Request", unitId);
    }

    public static void sendADErrorLog(ChannelType con, PushType type, String msg) {
        // Errors are reported as play results at position 0, so any message other than "1" also
        // fires the PlayFail event.
        sendADPlayResultLog(con, type, 0, msg);
    }

    public static void sendADPlayResultLog(final ChannelType con, final PushType type, final int position, final String result) {

        // Only a result that trims to "1" counts as success; null, "0" or any other text is a
        // failure. For example, Video with result " 1 " sends "VideoPlaySuccess".
        if (result != null && "1".equals(result.trim())) {
            //观看成功上报
            FirebaseAnalystics.Send(getTypeName(type) + "PlaySuccess", con.getName());
        } else {
            //上报
            FirebaseAnalystics.Send(getTypeName(type) + "PlayFail", con.getName());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result is sent as the text "null", so the report always carries a result
                // string.
                ADNet.getInstance().SendAdResult(con.getName(), type, position, result == null ? "null" : result);
            }
        }).start();
    }

    public static void sendADDisplayLog(final ChannelType con, final PushType type, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(con.getName(), type, position, getTypeName(type));
            }
        }).start();
    }

    private static String getTypeName(PushType type) {
        // AD maps to "ScreenAd", so an AD request becomes the event "ScreenAdRequest". Other types
        // fall back to their enum name, and a null type throws at this switch.
        switch (type) {
            case Native:
                return "Native";
            case Video:
                return "Video";
            case AD:
                return "ScreenAd";
            case Banner:
                return "Banner";
        }
        return type.name();
    }
}
