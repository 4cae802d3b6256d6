package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * One show request on its way to a channel.
 */
public class PushAdConfig {
    public AdResultCallback callback;
    public int position;
    public PushItem mItem;
    /**
     * AdController keys the waiting request by this type, so the channel's result must name it.
     */
    public PushType realAdType = PushType.Null;
    //native
    public int bgColor;
    public int xOfLeftBottom;
    public int yOfLeftBottom;
    public int height;
    //banner: true = top
    public boolean flag;
}
