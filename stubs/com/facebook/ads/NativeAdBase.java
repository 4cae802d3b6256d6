/*
 * Stand-in for Facebook Audience Network's NativeAdBase: every load fills with plain texts made from
 * the placement id; registered views report clicks to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
	public enum NativeComponentTag {
		AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

		public static void tagView(View view, NativeComponentTag tag) {
			view.setTag(tag);
		}
	}

	private final String placementId;
	private final List<View> registered = new ArrayList<>();
	private NativeAdListener listener;

	NativeAdBase(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded(NativeAdBase.this);
			}
		});
	}

	/**
	 * Only the clickable views get a click listener; adView, mediaView and iconView are ignored,
	 * so nothing is drawn into the media or icon view, unlike the real ad.
	 */
	public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(NativeAdBase.this);
			}
		};
		for (View v : clickableViews) {
			v.setOnClickListener(click);
			registered.add(v);
		}
	}

	public void unregisterView() {
		for (View v : registered) {
			v.setOnClickListener(null);
		}
		registered.clear();
	}

	public String getAdvertiserName() {
		return "Advertiser " + placementId;
	}

	public String getAdBodyText() {
		return "Ad " + placementId;
	}

	public String getAdSocialContext() {
		return placementId;
	}

	public String getAdCallToAction() {
		return "Open";
	}

	public boolean hasCallToAction() {
		return true;
	}

	public String getSponsoredTranslation() {
		return "Sponsored";
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}
}
