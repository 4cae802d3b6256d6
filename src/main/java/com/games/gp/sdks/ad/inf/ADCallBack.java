/*
 * Forwards each playback outcome to AdController as a success or failure and sends a result log
 * through AdLogManager, using "1" as the result for a completion.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

public class ADCallBack {


    private ADCallBack() {

    }

    private static ADCallBack _instance = null;

    /**
     * Created lazily on first call, with no synchronization.
     */
    public static ADCallBack getInstance() {
        if (_instance == null) {
            _instance = new ADCallBack();
        }
        return _instance;
    }


    public void onPlayCompletion(ChannelType channelType, PushType adType, int place) {
        AdController.getInstance().OnPlaySuccess(adType, place);
        AdLogManager.sendADPlayResultLog(channelType, adType, place, "1");
    }

    public void onPlayError(ChannelType channelType, PushType adType, String error, int place) {
        // On failure, the error goes into the result field of the log instead of "1".
        AdController.getInstance().OnPlayFailed(adType, place);
        AdLogManager.sendADPlayResultLog(channelType, adType, place, error);
    }

}
