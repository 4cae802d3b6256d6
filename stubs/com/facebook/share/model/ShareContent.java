/* Stand-in for the Facebook Android SDK's ShareContent: what a share dialog shows. */
package com.facebook.share.model;

public abstract class ShareContent {
}
