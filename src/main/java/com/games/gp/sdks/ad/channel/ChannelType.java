/*
 * Turns an ad network name into one of the constants and each constant into the channel object
 * that serves it. parseType matches the text against the constant names, not against the stored
 * display strings, and falls back to Null when nothing matches. Manager then switches on the
 * constant. Null and any unmatched constant get the DefaultChannel, so callers always receive a
 * BaseChannel.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    admob("admob"),
    mobvista("mobvista"),
    applovin("applovin"),
    adcolony("adcolony"),
    ironsource("ironsource"),
    facebook("facebook"),
    gmg("gmg");

    /**
     * Display string from the constructor. It equals the constant name for all but Null, whose
     * string is empty. Only getName reads it.
     */
    private String _name = "";

    ChannelType(String name) {
        this._name = name;
    }

    public static ChannelType parseType(String channel) {
        ChannelType channelType = ChannelType.Null;
        try {
            // Lower-casing lets "Vungle" or "VUNGLE" resolve to vungle. "Null" becomes "null",
            // which matches no constant, so it still ends as Null through the catch. A null
            // argument throws on toLowerCase and is caught the same way.
            channelType = ChannelType.valueOf(channel.toLowerCase(Locale.ROOT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelType;
    }

    public BaseChannel Manager() {
        switch (this) {
            case vungle:
                return VungleManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case admob:
                return AdMobManager.getInstance();
            case gmg:
                return MobiGameManager.getInstance();
            case mobvista:
                return MobvistaManager.getInstance();
            case applovin:
                return ApplovinManager.getInstance();
            case ironsource:
                return IronsourceManager.getInstance();
            case adcolony:
                return AdcolonyManager.getInstance();
            case facebook:
                return FacebookManager.getInstance();
            case Null:
            default:
                // The fallback channel reports no ad types and is never ready, so an unknown
                // channel shows nothing.
                return DefaultChannel.GetInstance();
        }
    }

    public String getName() {
        return this._name;
    }
}
