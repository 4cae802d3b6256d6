/* Stand-in for the Facebook Android SDK's GameRequestContent: the message of a game request. */
package com.facebook.share.model;

public final class GameRequestContent {
	private final String message;

	private GameRequestContent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public static final class Builder {
		private String message;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(message);
		}
	}
}
