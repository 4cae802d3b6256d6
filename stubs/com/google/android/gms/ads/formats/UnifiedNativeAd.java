/*
 * Stand-in for AdMob's UnifiedNativeAd: plain assets made from the unit id (headline, body, call to
 * action, advertiser, a one-colour icon); price, store and rating are absent.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UnifiedNativeAd {
	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	public static class Image {
		private final Drawable drawable;

		Image(Drawable drawable) {
			this.drawable = drawable;
		}

		public Drawable getDrawable() {
			return drawable;
		}
	}

	private final String adUnitId;

	public UnifiedNativeAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getHeadline() {
		return "Ad " + adUnitId;
	}

	public String getBody() {
		return "Native ad of unit " + adUnitId;
	}

	public String getCallToAction() {
		return "Open";
	}

	public String getAdvertiser() {
		return adUnitId;
	}

	public Image getIcon() {
		// One colour from the unit id, alpha forced opaque; AdMob returns the advertiser's icon
		// image.
		return new Image(new ColorDrawable(0xFF000000 | adUnitId.hashCode()));
	}

	public String getPrice() {
		return null;
	}

	public String getStore() {
		return null;
	}

	public Double getStarRating() {
		return null;
	}
}
