/* Stand-in for Facebook Audience Network's AdChoicesView: a plain view. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
	public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
		super(context);
	}
}
