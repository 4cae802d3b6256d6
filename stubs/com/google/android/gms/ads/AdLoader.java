/* Stand-in for AdMob's native AdLoader: every load fills with a plain UnifiedNativeAd made from the unit id
   (so its AdListener never hears of a failure). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	private final String adUnitId;
	private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

	private AdLoader(Builder b) {
		adUnitId = b.adUnitId;
		loadedListener = b.loadedListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId));
			}
		});
	}

	public static class Builder {
		private final String adUnitId;
		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			loadedListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		/**
		 * The listener is dropped, so no clicks, impressions or failures reach it, unlike the real
		 * loader.
		 */
		public Builder withAdListener(AdListener listener) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
