/* Stand-in for the Facebook Android SDK's GraphResponse: the answer of a Graph request. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	private final String raw;

	/** json is null when the Graph answered with an error; raw always holds the body. */
	public GraphResponse(JSONObject json, String raw) {
		this.json = json;
		this.raw = raw;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public String getRawResponse() {
		return raw;
	}
}
