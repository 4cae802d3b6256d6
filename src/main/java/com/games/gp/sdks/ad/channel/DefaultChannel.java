/*
 * Stands in for ChannelType.Null. It supports no ad type, is never ready and fails parameter
 * validation, so callers have nothing to load from it. Its show methods only run the base-class
 * behaviour and log a line.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class DefaultChannel extends BaseChannel {

    /**
     * Created eagerly when the class loads and shared by every caller of GetInstance.
     */
    private static DefaultChannel Instance = new DefaultChannel();

    public static DefaultChannel GetInstance() {
        return Instance;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean hasAdType(PushType pushType) {
        return false;
    }

    @Override
    public boolean isReady(PushItem pushItem) {
        return false;
    }

    /**
     * Holds no ads, so there is nothing to reload.
     */
    @Override
    public void reloadAd(PushType type, String unitId) {

    }

    @Override
    public void showAd(int position, PushItem item) {
        // The base-class show logic still runs before the log line.
        super.showAd(position, item);
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void showVideo(int position, PushItem pushItem) {
        super.showVideo(position, pushItem);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public boolean validateParam(PushType type) {
        return false;
    }
}
