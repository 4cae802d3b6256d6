/* Stand-in for the Facebook Android SDK's HttpMethod (Graph request method). */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
