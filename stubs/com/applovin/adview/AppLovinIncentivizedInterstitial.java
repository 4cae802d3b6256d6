/* Stand-in for AppLovin's rewarded (incentivized) interstitial: preload fills; a show plays to the end, rewards, then hides. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private final String zoneId;
	private final AppLovinSdk sdk;
	private AppLovinAd preloaded;

	private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
		this.zoneId = zoneId;
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
	}

	public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
		return new AppLovinIncentivizedInterstitial(zoneId, sdk);
	}

	public void preload(final AppLovinAdLoadListener listener) {
		sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				preloaded = ad;
				listener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	/** Shows the preloaded ad; without one nothing is shown. */
	public void show(Context context, final AppLovinAdRewardListener rewardListener,
			final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
		final AppLovinAd ad = preloaded;
		preloaded = null;
		if (ad == null) {
			return;
		}
		// No screen opens and context is ignored: all callbacks fire at once in one posted run,
		// the reward with an empty map and playback fully watched, whereas AppLovin shows the ad
		// until closed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				displayListener.adDisplayed(ad);
				playbackListener.videoPlaybackBegan(ad);
				rewardListener.userRewardVerified(ad, new HashMap<String, String>());
				playbackListener.videoPlaybackEnded(ad, 100, true);
				displayListener.adHidden(ad);
			}
		});
	}
}
