/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (a received push message). Tests make one with
 * the public constructor and hand it to the service's onMessageReceived.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteMessage {

	public static class Notification {
		private final String mTitle;
		private final String mBody;

		public Notification(String title, String body) {
			mTitle = title;
			mBody = body;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getBody() {
			return mBody;
		}
	}

	private final String mFrom;
	private final Map<String, String> mData;
	private final Notification mNotification;
	private final String mMessageId = UUID.randomUUID().toString();
	/**
	 * Set when the object is made here, not when a server sent it.
	 */
	private final long mSentTime = System.currentTimeMillis();

	/** A message from sender from, with data payload data and notification payload notification (null for data-only). */
	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		mFrom = from;
		mData = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
		mNotification = notification;
	}

	public Notification getNotification() {
		return mNotification;
	}

	public Map<String, String> getData() {
		return mData;
	}

	public String getFrom() {
		return mFrom;
	}

	/** No collapse key is given to the messages made here. */
	public String getCollapseKey() {
		return null;
	}

	public String getMessageId() {
		return mMessageId;
	}

	/** Null for a plain downstream message. */
	public String getMessageType() {
		return null;
	}

	/** Set only on upstream messages, which are not made here. */
	public String getTo() {
		return null;
	}

	public long getSentTime() {
		return mSentTime;
	}

	/** No time-to-live is given to the messages made here. */
	public int getTtl() {
		return 0;
	}
}
