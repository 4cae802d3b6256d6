/* Stand-in for the Facebook Messenger SDK's ShareToMessengerParams: a file to send in Messenger. */
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {
	public final Uri uri;
	public final String mimeType;
	public final String metaData;

	/**
	 * No checks here; the real class rejects unsupported URI schemes and MIME types.
	 */
	private ShareToMessengerParams(Builder b) {
		uri = b.uri;
		mimeType = b.mimeType;
		metaData = b.metaData;
	}

	public static Builder newBuilder(Uri uri, String mimeType) {
		return new Builder(uri, mimeType);
	}

	public static class Builder {
		private final Uri uri;
		private final String mimeType;
		private String metaData;

		Builder(Uri uri, String mimeType) {
			this.uri = uri;
			this.mimeType = mimeType;
		}

		public Builder setMetaData(String metaData) {
			this.metaData = metaData;
			return this;
		}

		public ShareToMessengerParams build() {
			return new ShareToMessengerParams(this);
		}
	}
}
