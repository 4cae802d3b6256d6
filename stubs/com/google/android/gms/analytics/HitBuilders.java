/* Stand-in for Google Analytics' HitBuilders: each builder makes the parameter map of one hit. */
package com.google.android.gms.analytics;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys here are plain names like category; Google Analytics' builders use parameter keys like &ec.
 */
public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> mParams = new HashMap<String, String>();

		public EventBuilder() {
			mParams.put("hitType", "event");
		}

		public EventBuilder setCategory(String category) {
			mParams.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mParams.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mParams.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}

	public static class ScreenViewBuilder {
		private final Map<String, String> mParams = new HashMap<String, String>();

		public ScreenViewBuilder() {
			mParams.put("hitType", "screenview");
		}

		/** Takes the key=value pairs of the URL's query (or of the whole string when it has no '?'). */
		public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
			if (url == null)
				return this;
			String query = url.substring(url.indexOf('?') + 1);
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0)
					continue;
				try {
					mParams.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					// a pair that does not decode is left out
				}
			}
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
