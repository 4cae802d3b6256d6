/*
 * Holds one ad network's channel type, app id and app key from the config's channels list.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * Credentials of one ad network.
 */
public class PushChannelItem {
    public ChannelType mChannel = ChannelType.Null;
    public String mAppId = "";
    public String mAppKey = "";
}
